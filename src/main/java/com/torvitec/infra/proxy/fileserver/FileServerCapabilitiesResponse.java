/*
 * Reads the file server's upload and download chunk-size limits from a JSON body into a
 * FileServerCapabilities object. The limits may sit under a "data" object or at the top level.
 */
package com.torvitec.infra.proxy.fileserver;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.manager.fileserver.FileServerCapabilities;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class FileServerCapabilitiesResponse extends RestResponse {
  private static final String LOG_TAG = FileServerCapabilitiesResponse.class.getSimpleName();

  /**
   * Member data.
   */
  private FileServerCapabilities m_fileServerCapabilities;

  /**
   * The raw body is logged only when private logging is enabled.
   */
  public FileServerCapabilitiesResponse(String jsonResponse) throws Exception {
    // Debug.
    if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
      RBLog.trace(LOG_TAG, ">FileDescriptorResponse; " + jsonResponse);
    }

    // This object is created before parsing, so keys missing from the body leave its default
    // values in place.
    m_fileServerCapabilities = new FileServerCapabilities();

    JSONObject rootInfo = new JSONObject(jsonResponse);
    // optJSONObject returns null when "data" is absent or is not an object, so the root is used
    // instead; both {"maxChunkSizeUpload":1024} and {"data":{"maxChunkSizeUpload":1024}} give an
    // upload limit of 1024.
    JSONObject dataInfo = rootInfo.optJSONObject("data");
    if (dataInfo != null)
      rootInfo = dataInfo;

    // Retrieve all data.
    if (rootInfo != null) {
      // maxChunkSizeUpload
      if (rootInfo.has("maxChunkSizeUpload"))
        m_fileServerCapabilities.setUploadMaxSize(rootInfo.getInt("maxChunkSizeUpload"));
      // maxChunkSizeDownload
      if (rootInfo.has("maxChunkSizeDownload"))
        m_fileServerCapabilities.setDownloadMaxSize(rootInfo.getInt("maxChunkSizeDownload"));
    }
  }

  public FileServerCapabilities getFileServerCapabilities() {
    return m_fileServerCapabilities;
  }
}
