/*
 * Stores, finds, loads and deletes bitmap files in the single folder given at construction, with
 * every file name resolved against that folder. Lookups scan the folder's listing for a name
 * prefix, so a caller can find a picture by owner id without knowing the rest of its name. Save
 * creates the folder on first use and writes PNG.
 */
package com.torvitec.infra.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvitec.rainbow.RBLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A folder of cached pictures, each file named by its owner and the date of its last update.
 */
public class ContactCacheFileMgr {
    private static final String LOG_TAG = "ContactCacheFileMgr";
    private final File m_folder;

    public ContactCacheFileMgr(File folder) {
        m_folder = folder;
    }

    public File findFileStartingBy(String prefix) {
        return findFileStartingBy(prefix, false);
    }

    /** The first file whose name starts with prefix (ignoring case if asked), or null. */
    public File findFileStartingBy(String prefix, boolean ignoreCase) {
        // listFiles gives null when the folder is missing or cannot be read; that case, like a
        // null prefix, returns null.
        File[] files = m_folder.listFiles();
        if (files == null || prefix == null)
            return null;
        // File.listFiles promises no order, so when two files share the prefix, either of them may
        // be the one returned.
        for (File file : files)
            if (file.getName().regionMatches(ignoreCase, 0, prefix, 0, prefix.length()))
                return file;
        return null;
    }

    public void save(String fileName, Bitmap bitmap) {
        // A null bitmap, or a folder that is absent and cannot be created, skips the write without
        // any report.
        if (bitmap == null || (!m_folder.isDirectory() && !m_folder.mkdirs()))
            return;
        // The stream is closed by try-with-resources even when compress throws, and an existing
        // file with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(m_folder, fileName))) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            RBLog.warn(LOG_TAG, "save failed: " + e);
        }
    }

    /** The picture saved under fileName, or null. */
    public Bitmap load(String fileName) {
        File file = new File(m_folder, fileName);
        // A missing path gives null, and decodeFile also returns null for a file it cannot decode.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void deleteFile(String fileName) {
        // The boolean result of delete is ignored, so deleting a missing file is a silent no-op.
        new File(m_folder, fileName).delete();
    }
}
