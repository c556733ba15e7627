package com.torvitec.infra.http;

/**
 * A download's progress: whether the whole file has arrived.
 */
public class GetFileResponse {
    private final boolean m_fileFullyDownloaded;

    public GetFileResponse(boolean fileFullyDownloaded) {
        m_fileFullyDownloaded = fileFullyDownloaded;
    }

    public boolean isFileFullyDownloaded() {
        return m_fileFullyDownloaded;
    }
}
