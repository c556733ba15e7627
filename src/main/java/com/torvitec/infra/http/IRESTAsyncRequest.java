/*
 * Declares the asynchronous REST operations: plain verbs with JSON bodies, long-timeout variants,
 * uploads of raw bytes or photos, and downloads of files and images. Every operation returns at
 * once. Its outcome arrives later through one callback call, which holds either the typed result
 * or the failure.
 */
package com.torvitec.infra.http;

import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.proxy.avatar.GetAvatarResponse;

import org.json.JSONObject;

import java.io.File;

/**
 * Asynchronous REST calls to the server; each callback receives the body, or a
 * RainbowServiceException holding the HTTP status when the call fails.
 */
public interface IRESTAsyncRequest {
    void sendGetRequest(String url, IAsyncServiceResultCallback<RESTResult> callback);

    void sendDeleteRequest(String url, IAsyncServiceResultCallback<RESTResult> callback);

    void sendPostRequest(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback);

    void sendPutRequest(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback);

    /** For calls the server takes long to answer (conference start/stop). */
    void sendPostRequestWithHugeTimeout(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback);

    void sendPutRequestWithHugeTimeout(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback);

    /**
     * Sends the bytes as they are, with no JSON wrapping, and reports the server's answer body as
     * a RESTResult.
     */
    void uploadBuffer(String url, byte[] buffer, IAsyncServiceResultCallback<RESTResult> callback);

    /**
     * Two overloads let the photo come from disk or from memory. Both give the answer body as a
     * RESTResult.
     */
    void uploadPhoto(String url, File photo, IAsyncServiceResultCallback<RESTResult> callback);

    void uploadPhoto(String url, byte[] photo, IAsyncServiceResultCallback<RESTResult> callback);

    /** GET of a file (or the range of it) into a new file of the cache folder. */
    void downloadFile(String url, com.torvitec.infra.proxy.Range range, IAsyncServiceResultCallback<GetFileResponse> callback);

    /** GET of an image (avatar, banner), decoded. */
    void getAvatarFile(String url, IAsyncServiceResultCallback<GetAvatarResponse> callback);
}
