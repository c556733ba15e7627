/*
 * A descriptor is either built empty and then filled through setters, or built from the storage's
 * JSON, which marks it RESOLVED at once. update later copies a server descriptor into an existing
 * one. The download percentage is not pushed by downloads: it is computed on demand by comparing
 * the local file's length with the size.
 */
package com.torvitec.infra.manager.fileserver;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.io.File;

/**
 * A file of the file server: its id, its name, its MIME type and, once downloaded, the local copy.
 */
public class RainbowFileDescriptor {
    /** RESOLVING while only the id is known, RESOLVED once the server's descriptor is copied in. */
    public enum State { RESOLVING, RESOLVED }

    /**
     * Stays null for a descriptor built with the empty constructor until setState or update sets
     * it.
     */
    private State m_state;
    private String m_id;
    private String m_fileName;
    private String m_typeMIME;
    private File m_file;
    private long m_size;
    private boolean m_isUploaded;
    private String m_fileUrl;
    private File m_thumbnailFile;
    private Bitmap m_image;
    private int m_percentDownloaded;

    public RainbowFileDescriptor() {
    }

    /** A descriptor as the file storage answers it (id, fileName, typeMIME, size, isUploaded). */
    public RainbowFileDescriptor(JSONObject json) {
        // A missing text field becomes null, a missing size becomes 0 and a missing isUploaded
        // becomes false.
        m_id = json.optString("id", null);
        m_fileName = json.optString("fileName", null);
        m_typeMIME = json.optString("typeMIME", null);
        m_size = json.optLong("size");
        m_isUploaded = json.optBoolean("isUploaded");
        m_state = State.RESOLVED;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public String getTypeMIME() {
        return m_typeMIME;
    }

    public void setTypeMIME(String typeMIME) {
        m_typeMIME = typeMIME;
    }

    public File getFile() {
        return m_file;
    }

    public void setFile(File file) {
        m_file = file;
    }

    public State getState() {
        return m_state;
    }

    public void setState(State state) {
        m_state = state;
    }

    public long getSize() {
        return m_size;
    }

    public void setSize(long size) {
        m_size = size;
    }

    public boolean isUploaded() {
        return m_isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        m_isUploaded = uploaded;
    }

    /** Where the file server gives the file. */
    public String getFileUrl() {
        return m_fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        m_fileUrl = fileUrl;
    }

    public File getThumbnailFile() {
        return m_thumbnailFile;
    }

    /** No thumbnail is fetched apart from the file here, so none is ever on its way. */
    public boolean isThumbnailDownloadInProgress() {
        return false;
    }

    public boolean isThumbnailAvailable() {
        return m_thumbnailFile != null && m_thumbnailFile.exists();
    }

    /** The picture itself when it is held in memory (none is kept here: the file is read instead). */
    public Bitmap getImage() {
        return m_image;
    }

    public int getPercentDownloaded() {
        return m_percentDownloaded;
    }

    /** Reads again how much of the file is on the device, once a download wrote it. */
    public void notifyFileDescriptorUpdated() {
        // The percentage is file length times 100 over size, capped at 100: a size of 2000 with
        // 500 bytes on disk gives 25. A size of 0 or less counts as complete once the file exists,
        // and no file gives 0.
        if (m_file == null || !m_file.exists())
            m_percentDownloaded = 0;
        else
            m_percentDownloaded = m_size <= 0 ? 100 : (int) Math.min(100, m_file.length() * 100 / m_size);
    }

    /** Takes the server's copy of this descriptor. */
    public void update(RainbowFileDescriptor descriptor) {
        m_id = descriptor.getId();
        m_fileName = descriptor.getFileName();
        m_typeMIME = descriptor.getTypeMIME();
        m_size = descriptor.getSize();
        m_isUploaded = descriptor.isUploaded();
        // The local file is kept when the copy has none. The JSON constructor never sets a file,
        // so copying a descriptor built from JSON does not drop a downloaded copy.
        if (descriptor.getFile() != null)
            m_file = descriptor.getFile();
        // Thumbnail, image, url and percentage are not copied; only the fields above change.
        m_state = State.RESOLVED;
    }
}
