/*
 * Plain holder of two sizes, set and read through accessors. Both stay 0 until set, and nothing
 * here checks that a value is positive.
 */
package com.torvitec.infra.manager.fileserver;

/**
 * The file server's limits: the largest chunk it takes in one upload and gives in one download.
 */
public class FileServerCapabilities {
    private int m_uploadMaxSize;
    private int m_downloadMaxSize;

    public int getUploadMaxSize() {
        return m_uploadMaxSize;
    }

    public void setUploadMaxSize(int uploadMaxSize) {
        m_uploadMaxSize = uploadMaxSize;
    }

    public int getDownloadMaxSize() {
        return m_downloadMaxSize;
    }

    public void setDownloadMaxSize(int downloadMaxSize) {
        m_downloadMaxSize = downloadMaxSize;
    }
}
