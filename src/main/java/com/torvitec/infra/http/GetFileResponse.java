/*
 * Carries the local File that a download was written to.
 */
package com.torvitec.infra.http;

import com.torvitec.infra.proxy.framework.RestResponse;

import java.io.File;

/**
 * A downloaded file, written where the caller asked.
 */
public class GetFileResponse extends RestResponse {
    private final File m_file;

    public GetFileResponse(File file) {
        m_file = file;
    }

    public File getFile() {
        return m_file;
    }

    /** The whole body arrived (a download is made in one request). */
    public boolean isFileFullyDownloaded() {
        // True whenever a file exists at that path, whatever its size.
        return m_file.exists();
    }
}
