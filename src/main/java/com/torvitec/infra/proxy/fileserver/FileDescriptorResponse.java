/*
 * Parses a single file descriptor answer into a RainbowFileDescriptor.
 */
package com.torvitec.infra.proxy.fileserver;

import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONObject;

/**
 * One file descriptor of the file storage: {"data": {id, fileName, typeMIME, size, isUploaded}}.
 */
public class FileDescriptorResponse extends RestResponse {
    private final RainbowFileDescriptor m_fileDescriptor;

    public FileDescriptorResponse(String jsonResponse) throws Exception {
        JSONObject root = new JSONObject(jsonResponse);
        // When "data" is absent or not an object, the root itself is read as the descriptor, so
        // both {"data": {...}} and a bare descriptor object are accepted.
        JSONObject data = root.optJSONObject("data");
        m_fileDescriptor = new RainbowFileDescriptor(data != null ? data : root);
    }

    public RainbowFileDescriptor getFileDescriptor() {
        return m_fileDescriptor;
    }
}
