/*
 * Implements the REST calls on OkHttp. Each public method builds its request through request(),
 * which sets the JSON Accept header and, once setToken has run, a Bearer Authorization header,
 * then hands it to the generic send. send enqueues the call and turns every outcome into one
 * AsyncServiceResponseResult: transport errors and unreadable bodies become exceptions, non-2xx
 * answers become exceptions with status, message and body, and 2xx bodies pass through a
 * BodyReader into the typed result. Two clients share one configuration: the default one with
 * 30-second timeouts, and a copy with 120-second read and write timeouts for long calls and
 * uploads. The token is the only mutable state.
 */
package com.torvitec.infra.http;

import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.avatar.GetAvatarResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * IRESTAsyncRequest over OkHttp. Once signed in, every request carries the session token.
 */
public class RESTAsyncRequest implements IRESTAsyncRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    /**
     * Connect and read timeouts are 30 seconds; the write timeout stays at the library default.
     */
    private final OkHttpClient m_client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * newBuilder shares the first client's connection pool and dispatcher, so both clients reuse
     * the same connections. Read and write go up to 120 seconds; connect stays at 30.
     */
    private final OkHttpClient m_hugeTimeoutClient = m_client.newBuilder()
            .readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();
    /**
     * Null until setToken runs. It is volatile so a token set on one thread is seen by request()
     * on any other; setting null again stops the header being added.
     */
    private volatile String m_token;

    public void setToken(String token) {
        m_token = token;
    }

    @Override
    public void sendGetRequest(String url, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_client, request(url).get(), callback);
    }

    @Override
    public void sendDeleteRequest(String url, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_client, request(url).delete(), callback);
    }

    @Override
    public void sendPostRequest(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_client, request(url).post(json(body)), callback);
    }

    @Override
    public void sendPutRequest(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_client, request(url).put(json(body)), callback);
    }

    @Override
    public void sendPostRequestWithHugeTimeout(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_hugeTimeoutClient, request(url).post(json(body)), callback);
    }

    @Override
    public void sendPutRequestWithHugeTimeout(String url, JSONObject body, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_hugeTimeoutClient, request(url).put(json(body)), callback);
    }

    @Override
    public void uploadBuffer(String url, byte[] buffer, IAsyncServiceResultCallback<RESTResult> callback) {
        // Raw bytes go up with PUT as octet-stream, on the long-timeout client so the 120-second
        // write timeout applies.
        send(m_hugeTimeoutClient, request(url).put(RequestBody.create(OCTET_STREAM, buffer)), callback);
    }

    @Override
    public void uploadPhoto(String url, File photo, IAsyncServiceResultCallback<RESTResult> callback) {
        // Photos are always labelled image/jpeg, whatever their real format, and are POSTed on the
        // long-timeout client.
        send(m_hugeTimeoutClient, request(url).post(RequestBody.create(IMAGE, photo)), callback);
    }

    @Override
    public void uploadPhoto(String url, byte[] photo, IAsyncServiceResultCallback<RESTResult> callback) {
        send(m_hugeTimeoutClient, request(url).post(RequestBody.create(IMAGE, photo)), callback);
    }

    @Override
    public void getAvatarFile(String url, IAsyncServiceResultCallback<GetAvatarResponse> callback) {
        // The same GET as any other, but the raw bytes go to the GetAvatarResponse constructor
        // instead of being decoded as text. A constructor that throws is reported as a failure
        // result.
        send(m_client, request(url).get(), callback, GetAvatarResponse::new);
    }

    /**
     * GET of a file, written to the target (its folder is made when missing).
     */
    public void downloadFile(String url, final File target, IAsyncServiceResultCallback<GetFileResponse> callback) {
        send(m_client, request(url).get(), callback, body -> {
            // mkdirs returns false when the folder already exists, which does no harm here. The
            // stream then truncates any file already at the target.
            target.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
                out.write(body);
            }
            return new GetFileResponse(target);
        });
    }

    @Override
    public void downloadFile(String url, com.torvitec.infra.proxy.Range range, IAsyncServiceResultCallback<GetFileResponse> callback) {
        Request.Builder builder = request(url).get();
        // A null range fetches the whole file. Otherwise the Range header asks for part of it; a
        // 206 answer still passes isSuccessful, which accepts 200 to 299.
        if (range != null)
            builder.header("Range", range.toHeader());
        send(m_client, builder, callback, body -> {
            // Each download gets a fresh temp file in cache/downloads, named download with the
            // .tmp suffix that createTempFile adds for a null suffix. Concurrent downloads
            // therefore never overwrite each other, and nothing here deletes these files.
            File folder = new File(com.torvitec.infra.application.RainbowContext.getPlatformServices().getContext().getCacheDir(), "downloads");
            folder.mkdirs();
            File target = File.createTempFile("download", null, folder);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
                out.write(body);
            }
            return new GetFileResponse(target);
        });
    }

    /**
     * A GET with the given Authorization header instead of the session token (login, token renewal).
     */
    public void sendGetRequest(String url, String authorization, IAsyncServiceResultCallback<RESTResult> callback) {
        // header() replaces the Bearer value request() may have set, so this Authorization value
        // is the only one sent.
        send(m_client, request(url).header("Authorization", authorization).get(), callback);
    }

    private Request.Builder request(String url) {
        // header() rather than addHeader, so a later header call for the same name replaces the
        // value instead of adding a second one.
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json");
        if (m_token != null)
            builder.header("Authorization", "Bearer " + m_token);
        return builder;
    }

    private static RequestBody json(JSONObject body) {
        // A null body is sent as an empty JSON object, so POST and PUT always carry a body.
        return RequestBody.create(JSON, body == null ? "{}" : body.toString());
    }

    /**
     * Turns the full body bytes of a 2xx answer into the result type. Any exception it throws
     * reaches the callback as a failure.
     */
    private interface BodyReader<T> {
        T read(byte[] body) throws Exception;
    }

    private static void send(OkHttpClient client, Request.Builder request, final IAsyncServiceResultCallback<RESTResult> callback) {
        // Decodes the body as UTF-8 text. An empty or missing body gives an empty string, not
        // null.
        send(client, request, callback, body -> new RESTResult(new String(body, java.nio.charset.StandardCharsets.UTF_8)));
    }

    private static <T> void send(OkHttpClient client, Request.Builder request, final IAsyncServiceResultCallback<T> callback, final BodyReader<T> reader) {
        // enqueue returns at once. The callback runs later on an OkHttp dispatcher thread, not on
        // the caller's thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers failed connections, timeouts and cancellation. The exception's status
                // code stays 0 because no answer came.
                callback.handleResult(new AsyncServiceResponseResult<T>(new RainbowServiceException(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body;
                try {
                    // The whole body is read into memory before anything else, so a download needs
                    // its full size in heap.
                    body = response.body() == null ? new byte[0] : response.body().bytes();
                } catch (IOException e) {
                    callback.handleResult(new AsyncServiceResponseResult<T>(new RainbowServiceException(e)));
                    return;
                } finally {
                    // The response is closed on every path, including a failed read, to release
                    // the connection. Status code and message stay readable after close.
                    response.close();
                }
                // Any status outside 200 to 299 is a failure, and the body read above becomes the
                // exception's details. For example, a 403 with a JSON error body yields statusCode
                // 403 and the parsed errorDetails.
                if (!response.isSuccessful()) {
                    callback.handleResult(new AsyncServiceResponseResult<T>(new RainbowServiceException(response.code(),
                            response.message(), new String(body, java.nio.charset.StandardCharsets.UTF_8))));
                    return;
                }
                T result;
                try {
                    // Runs on the dispatcher thread, so the file writes of the download readers
                    // happen here too.
                    result = reader.read(body);
                } catch (Exception e) {
                    callback.handleResult(new AsyncServiceResponseResult<T>(new RainbowServiceException(e)));
                    return;
                }
                // Every path through onFailure and onResponse ends in exactly one handleResult
                // call.
                callback.handleResult(new AsyncServiceResponseResult<>(result));
            }
        });
    }
}
