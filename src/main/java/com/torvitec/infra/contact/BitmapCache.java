/*
 * Keeps contact photos in memory, keyed by corporate id and weighed in kB against a heap-derived
 * limit. getBitmap returns a cached bitmap or, on a miss, starts a background disk load and
 * returns null. The load task puts the bitmap into the cache and then calls setPhoto(null) on the
 * contact. getBitmap and the task's onPostExecute share the pending-id list, so an id has at most
 * one load running.
 */
package com.torvitec.infra.contact;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache extends LruCache<String, Bitmap> {

    private static final String LOG_TAG = "BitmapCache";
    private static BitmapCache m_bitmapCacheinstance;
    private List<String> m_onGoingTaskList = new ArrayList<>();

    private static final int MAX_PHOTO_STORAGE = 50; // nb photo
    // Cache size in kB: an eighth of the max heap, capped at 50 MB
    private static final int bitmapCacheSize = Math.min((int) ( Runtime.getRuntime().maxMemory() / 1024 / 8 ), 50 * 1024);

    private BitmapCache() {
        // Example: a 256 MB max heap gives 262144 / 8 = 32768 kB, below the 51200 kB cap, so 32768
        // becomes the limit.
        super(bitmapCacheSize);
        RBLog.info(LOG_TAG, "Create photo cache of size : " + bitmapCacheSize + " kB");
    }

    /**
     * Created lazily on the first call.
     */
    public static BitmapCache instance(){
        if(m_bitmapCacheinstance == null) {
            m_bitmapCacheinstance = new BitmapCache();
        }
        return m_bitmapCacheinstance;
    }

    @Override
    protected int sizeOf(String key, Bitmap photo) {
        // Returns kB so the units match the cache limit; a 200x200 ARGB_8888 bitmap is 160000
        // bytes, which gives 156 kB after integer division.
        return photo.getByteCount() / 1024;
    }

    public Bitmap getBitmap(final DirectoryContact contact){
        // Contacts without a photo file name get null and trigger no load.
        if(contact != null && !StringsUtil.isNullOrEmpty(contact.getPhotoFileName())) {
            String id = contact.getCorporateId();
            Bitmap bitmap = get(id);
            if (bitmap != null) {
                return bitmap;
            }

            // The id stays in the list until onPostExecute, so repeated misses during a load do
            // not start more tasks.
            if (!m_onGoingTaskList.contains(id)) {
                m_onGoingTaskList.add(id);
                new UploadPhotoFromDiskTask(contact, this).execute(id);
            }
        }

        return null;
    }

    private void addToCache(String corporateId, Bitmap bitmap) {
        put(corporateId, bitmap);
    }

    public void putBitmapToCacheAndNotify(Contact contact, Bitmap bitmap){
        // A null bitmap evicts the cached entry.
        if (bitmap == null) {
            remove(contact.getCorporateId());
        } else {
            addToCache(contact.getDirectoryContact().getCorporateId(), bitmap);
        }

        contact.setPhoto(null);
    }

    private static class UploadPhotoFromDiskTask extends AsyncTask<String,Void,Integer> {
        private String m_key;
        private BitmapCache m_instance;
        private DirectoryContact m_contact = null;

        private UploadPhotoFromDiskTask(DirectoryContact contact, BitmapCache instance) {
            m_key = contact.getPhotoFileName();
            m_instance = instance;
            m_contact = contact;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Set to 1 only when a bitmap was loaded and cached; a missing file or any exception
            // leaves it at 0.
            Integer result = 0;
            try {
                RBLog.info(LOG_TAG, "getBitmapFromDisk for key: " + m_contact.getPhotoFileName());
                Bitmap bitmap = null;
                bitmap = RainbowContext.getInfrastructure().getContactCacheMgr().getContactsCacheFile().load(m_contact.getPhotoFileName());
                if(bitmap == null) {
                    RBLog.error(LOG_TAG, "No bitmap found for : " + m_contact.getPhotoFileName());
                } else {
                    m_instance.put(m_contact.getCorporateId(), bitmap);
                    result = 1;
                }
            }catch(Exception e) {
                RBLog.error(LOG_TAG, "doInBackground exception: " + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer success) {
            // Runs whether or not the load succeeded, so a later getBitmap can retry a failed id.
            m_instance.m_onGoingTaskList.remove(m_contact.getCorporateId());
            if(success == 1 && m_contact != null){
                m_contact.setPhoto(null);
            }
            super.onPostExecute(success);
        }
    }
}
