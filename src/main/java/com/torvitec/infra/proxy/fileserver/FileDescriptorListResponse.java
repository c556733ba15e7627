/*
 * Parses a list answer into RainbowFileDescriptor objects, one for each element of the data array,
 * in the answer's order.
 */
package com.torvitec.infra.proxy.fileserver;

import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of file descriptors: {"data": [descriptor, ...]}.
 */
public class FileDescriptorListResponse extends RestResponse {
    private final List<RainbowFileDescriptor> m_fileDescriptorList = new ArrayList<>();

    public FileDescriptorListResponse(String jsonResponse) throws Exception {
        // getJSONArray throws if "data" is missing or not an array. An empty array leaves the list
        // empty.
        JSONArray data = new org.json.JSONObject(jsonResponse).getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            m_fileDescriptorList.add(new RainbowFileDescriptor(data.getJSONObject(i)));
    }

    public List<RainbowFileDescriptor> getFileDescriptorList() {
        return m_fileDescriptorList;
    }
}
