/*
 * Turns each file-storage and file-server operation into one asynchronous HTTP request and reports
 * the outcome to a listener the caller supplies. Every method except downloadFileOtherServer
 * builds its URL from the server base URL returned by getUrl plus a fixed REST path. It hands that
 * URL, with an IAsyncServiceResultCallback, to the shared IRESTAsyncRequest and returns at once.
 * The callback later checks exceptionRaised, parses the reply where one is expected, and calls the
 * matching success or failure method on the listener. Descriptor and viewer operations use the
 * filestorage path, while byte transfers and capabilities use the fileserver path; a null listener
 * is accepted everywhere and its calls are skipped.
 */
package com.torvitec.infra.proxy.fileserver;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.GetFileResponse;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.fileserver.IFileProxy;
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.manager.fileserver.RainbowFileViewer;
import com.torvitec.infra.proxy.Range;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no results between calls, so each call issues a fresh request and repeated calls reach the
 * server again.
 */
public class FileProxy implements IFileProxy {
    private static final String LOG_TAG = "FileProxy";

    /**
     * The only collaborator, set once in the constructor; every request, upload and download goes
     * through it, and most listener calls happen inside the callbacks passed to it.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    /**
     * Lists the caller's own file descriptors, with paging, sorting and filters passed as query
     * parameters; the outcome arrives later through onRefreshSuccess or onRefreshFailed.
     */
    @Override
    public void refreshOwnFileDescriptors(final String fileName, final Boolean isFileUploaded, final String format, final int limit, final int offset, final String sortField, final String typeExtension, final List<String> mimeTypesList, final
    String viewerId, final IRefreshListener listener) {
        RBLog.trace(LOG_TAG, ">refreshOwnFileDescriptors");

        // The query always starts with a format parameter after '?', so every later parameter can
        // be joined with '&' without tracking whether one was already added.
        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/filestorage/v1.0/files");

        try {
            //Format
            if (!StringsUtil.isNullOrEmpty(format)) {
                urlBuilder.append("?format=");
                urlBuilder.append(format);
            } else {
                // A null or empty format falls back to full.
                urlBuilder.append("?format=full");
            }

            //Limit, Offset
            if (limit > 0) {
                // A limit of zero or below leaves the parameter out. Offset, by contrast, is
                // always sent, so offset 0 appears as offset=0.
                urlBuilder.append("&limit=");
                urlBuilder.append(limit);
            }

            urlBuilder.append("&offset=");
            urlBuilder.append(offset);

            // sortField is appended exactly as given, with no encoding.
            if (!StringsUtil.isNullOrEmpty(sortField)) {
                urlBuilder.append("&sortField=" + sortField);
            }

            // The order depends only on the field: fileName sorts ascending (1), and any other
            // field or no field sorts descending (-1). For example, format null, limit 20, offset
            // 40 and sortField fileName give
            // ?format=full&limit=20&offset=40&sortField=fileName&sortOrder=1, while sortField null
            // gives ?format=full&limit=20&offset=40&sortOrder=-1.
            if (!StringsUtil.isNullOrEmpty(sortField) && sortField.equals("fileName")) {
                urlBuilder.append("&sortOrder=");
                urlBuilder.append(1);
            } else {
                urlBuilder.append("&sortOrder=");
                urlBuilder.append(-1);
            }

            //Filename
            if (!StringsUtil.isNullOrEmpty(fileName)) {
                // The name is URL-encoded, so '&', '=', '#' or spaces stay part of the value.
                urlBuilder.append("&fileName=" + URLEncoder.encode(fileName, "UTF-8"));
            }

            //isUploadedFile
            if (isFileUploaded != null) {
                // Tri-state filter: null omits the parameter, and TRUE or FALSE is appended as the
                // text true or false.
                urlBuilder.append("&isUploaded=" + isFileUploaded);
            }

            //Extension
            if (!StringsUtil.isNullOrEmpty(typeExtension)) {
                // The extension, the MIME types and viewerId are appended as given, without the
                // URL encoding applied to fileName, so the caller must pass values that are
                // already valid in a query string.
                urlBuilder.append("&extension=" + typeExtension);
            }

            //MimeType
            if (mimeTypesList != null) {
                // One typeMIME parameter is added per entry, so ["image/png","image/jpeg"] becomes
                // &typeMIME=image/png&typeMIME=image/jpeg; an empty list adds nothing, as does
                // null.
                for (String mime : mimeTypesList) {
                    urlBuilder.append("&typeMIME=" + mime);
                }
            }

            //viewerId
            if (!StringsUtil.isNullOrEmpty(viewerId)) {
                // Added only when viewerId is non-empty.
                urlBuilder.append("&viewerId=" + viewerId);
            }
        } catch (Exception e) {
            // This catch covers the checked UnsupportedEncodingException that URLEncoder.encode
            // declares; the listener is told through onRefreshFailed.
            RBLog.error(LOG_TAG, "Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onRefreshFailed();
            }
        }


        // Sends the URL built so far; the method returns before the reply, and handleResult
        // reports to the listener later.
        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                // A request error reaches the listener as onRefreshFailed without the exception,
                // so the listener cannot tell it apart from the parse failure below.
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "refreshOwnFileDescriptors FAILURE" + serviceResult.getException());
                    if (listener != null) {
                        listener.onRefreshFailed();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "refreshOwnFileDescriptors SUCCESS");
                    FileDescriptorListResponse rainbowFiles = null;
                    try {
                        // FileDescriptorListResponse parses the raw response body; any exception
                        // from parsing lands in the catch below and becomes onRefreshFailed.
                        rainbowFiles = new FileDescriptorListResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onRefreshSuccess(rainbowFiles.getFileDescriptorList());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST RainbowFileDescriptor result" + e);
                        if (listener != null) {
                            listener.onRefreshFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches one descriptor at files/{fileId}. fileId is appended unencoded, and a null id is
     * appended as the text null, as StringBuilder does for null strings.
     */
    @Override
    public void getFileDescriptor(String fileId, final IGetFileDescriptorListener listener) {
        RBLog.trace(LOG_TAG, ">getFileDescriptor");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files")
                .append("/")
                .append(fileId);

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                // Unlike the list refresh, failures pass an exception on: the request's own
                // exception here, or a parse error wrapped in RainbowServiceException below.
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">getFileDescriptor failure : " + serviceResult.getException());
                    if (listener != null) {
                        listener.onGetFileDescriptorFailed(serviceResult.getException());
                    }
                } else {
                    RBLog.trace(LOG_TAG, "getFileDescriptor SUCCESS");

                    try {
                        FileDescriptorResponse rainbowFile = new FileDescriptorResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetFileDescriptorSuccess(rainbowFile.getFileDescriptor());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST RainbowFileDescriptor result" + e);
                        if (listener != null) {
                            listener.onGetFileDescriptorFailed(new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a POST to files/{fileId}/copy and returns the descriptor parsed from the reply,
     * through the same listener type getFileDescriptor uses.
     */
    @Override
    public void copyFileDescriptorToPersonalCloud(String fileId, final IGetFileDescriptorListener listener) {
        RBLog.trace(LOG_TAG, ">copyFileDescriptorToPersonalCloud");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files")
                .append("/")
                .append(fileId)
                .append("/copy");

        // No JSON body is given; the file id in the path is the only input.
        m_restAsyncRequest.sendPostRequest(urlBuilder.toString(), null, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">copyFileDescriptorToPersonalCloud failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onGetFileDescriptorFailed(serviceResult.getException());
                    }
                } else {
                    RBLog.info(LOG_TAG, "copyFileDescriptorToPersonalCloud SUCCESS");

                    try {
                        // The reply is parsed as a single descriptor. A parse error is wrapped in
                        // RainbowServiceException so onGetFileDescriptorFailed always receives an
                        // exception object.
                        FileDescriptorResponse rainbowFile = new FileDescriptorResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetFileDescriptorSuccess(rainbowFile.getFileDescriptor());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "copyFileDescriptorToPersonalCloud Impossible to parse REST RainbowFileDescriptor result");
                        if (listener != null) {
                            listener.onGetFileDescriptorFailed(new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * Lists descriptors for the given viewer at files/viewers/{viewerId}. The format is fixed to
     * full and there are no fileName or isUploaded filters; otherwise the query follows
     * refreshOwnFileDescriptors.
     */
    @Override
    public void refreshOtherFileDescriptors(String viewerId, final int limit, final int offset, final String sortField, final String typeExtension, final List<String> mimeTypesList, final IRefreshListener listener) {
        RBLog.trace(LOG_TAG, ">refreshOtherFileDescriptors");
        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/filestorage/v1.0/files");
        urlBuilder.append("/viewers");
        urlBuilder.append("/");
        urlBuilder.append(viewerId);

        urlBuilder.append("?format=full");

        // Only exactly zero omits the limit here, so a negative limit is sent as given, whereas
        // refreshOwnFileDescriptors also omits negative values.
        if (limit != 0) {
            urlBuilder.append("&limit=");
            urlBuilder.append(limit);
        }

        urlBuilder.append("&offset=");
        urlBuilder.append(offset);

        if (!StringsUtil.isNullOrEmpty(sortField)) {
            urlBuilder.append("&sortField=" + sortField);
        }

        // Same ordering rule as refreshOwnFileDescriptors: ascending only when sortField is
        // fileName, descending otherwise.
        if (!StringsUtil.isNullOrEmpty(sortField) && sortField.equals("fileName")) {
            urlBuilder.append("&sortOrder=");
            urlBuilder.append(1);
        } else {
            urlBuilder.append("&sortOrder=");
            urlBuilder.append(-1);
        }

        //Extension
        if (!StringsUtil.isNullOrEmpty(typeExtension)) {
            urlBuilder.append("&extension=" + typeExtension);
        }

        //MimeType
        if (mimeTypesList != null) {
            // One typeMIME parameter per entry; null and empty lists add nothing.
            for (String mime : mimeTypesList) {
                urlBuilder.append("&typeMIME=" + mime);
            }
        }


        // No try block surrounds the URL building here, because nothing above throws a checked
        // exception.
        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">refreshOtherFileDescriptors failure : " + serviceResult.getException());
                    if (listener != null) {
                        listener.onRefreshFailed();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "refreshOtherFileDescriptors SUCCESS");

                    FileDescriptorListResponse rainbowFiles = null;
                    try {
                        // Same parsing as the own-files listing; any parse error becomes
                        // onRefreshFailed, with no exception passed.
                        rainbowFiles = new FileDescriptorListResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onRefreshSuccess(rainbowFiles.getFileDescriptorList());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "refreshOtherFileDescriptors Impossible to parse REST RainbowFileDescriptor result" + e);
                        if (listener != null) {
                            listener.onRefreshFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes a descriptor with DELETE files/{fileId}. Only whether an exception was raised
     * decides the outcome; the reply body is never read.
     */
    @Override
    public void deleteFileDescriptor(final String fileId, final IDeleteFileListener listener) {
        RBLog.trace(LOG_TAG, ">deleteFileDescriptor");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files")
                .append("/")
                .append(fileId);

        m_restAsyncRequest.sendDeleteRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">deleteFileDescriptor failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onDeletionError();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "deleteFileDescriptor SUCCESS");

                    // The try guards only the listener call, so an exception thrown by
                    // onDeletionSuccess is logged and followed by onDeletionError.
                    try {
                        //Success
                        if (listener != null) {
                            listener.onDeletionSuccess();
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST deleteFileDescriptor result" + e);
                        if (listener != null) {
                            listener.onDeletionError();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes one viewer from a file with DELETE files/{fileId}/viewers/{viewerId}. Success is
     * judged only by the absence of an exception, and the reply body is ignored.
     */
    @Override
    public void deleteViewer(final String fileId, final String viewerId, final IDeleteViewerListener listener) {
        RBLog.trace(LOG_TAG, ">deleteFileDescriptor");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files")
                .append("/")
                .append(fileId)
                .append("/viewers")
                .append("/")
                .append(viewerId);

        m_restAsyncRequest.sendDeleteRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">deleteViewer failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onDeletionError();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "deleteViewer SUCCESS");

                    // As in deleteFileDescriptor, an exception thrown by onDeletionSuccess leads
                    // to a call to onDeletionError.
                    try {
                        //Success
                        if (listener != null) {
                            listener.onDeletionSuccess();
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST deleteViewer result" + e);
                        if (listener != null) {
                            listener.onDeletionError();
                        }
                    }
                }
            }
        });
    }

    /**
     * Grants a viewer access by posting {viewerId, type} to files/{fileId}/viewers; onAddSuccess
     * carries no data because the reply is not parsed.
     */
    @Override
    public void addViewer(String fileId, final RainbowFileViewer rainbowFileViewerUser, final IAddViewerListener listener) {
        RBLog.trace(LOG_TAG, ">addViewer");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files")
                .append("/")
                .append(fileId)
                .append("/viewers");

        // When rainbowFileViewerUser is null, this object stays empty and {} is posted.
        JSONObject obj = new JSONObject();

        if (rainbowFileViewerUser != null) {
            try {

                obj.put("viewerId", rainbowFileViewerUser.getId());
                // The type is sent as its toString text; a null type throws a NullPointerException
                // here, which lands in the catch below and is reported through onAddError.
                obj.put("type", rainbowFileViewerUser.getType().toString());
            } catch (Exception e) {
                RBLog.error(LOG_TAG, "Error while filling JSON Object" + e);
                if (listener != null) {
                    listener.onAddError(new RainbowServiceException("Error while filling JSON Object" + e));
                }
            }
        }

        m_restAsyncRequest.sendPostRequest(urlBuilder.toString(), obj, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">addViewer failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onAddError(serviceResult.getException());
                    }
                } else {
                    RBLog.trace(LOG_TAG, "addViewer SUCCESS");

                    //Success
                    if (listener != null) {
                        listener.onAddSuccess();
                    }
                }
            }
        });
    }

    /**
     * Creates a descriptor by posting a JSON body to files and hands back the descriptor parsed
     * from the reply. uploadFile and uploadFilePart take a descriptor and use its getId in their
     * paths.
     */
    @Override
    public void createFileDescriptor(String fileName, String extension, Long size, RainbowFileViewer rainbowFileViewerUser, final ICreateFileDescriptorListener listener) {
        RBLog.trace(LOG_TAG, ">createFileDescriptor");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files");

        JSONObject obj = new JSONObject();

        try {
            // Each field is optional: null or empty strings and a null size are left out rather
            // than sent as null, so a call with every argument null posts {}.
            if (!StringsUtil.isNullOrEmpty(fileName)) {
                obj.put("fileName", fileName);
            }

            if (!StringsUtil.isNullOrEmpty(extension)) {
                obj.put("extension", extension);
            }

            if (size != null) {
                obj.put("size", size);
            }

            // The single viewer is wrapped in a one-element array, giving a body such as
            // {"fileName":"a","viewers":[{"viewerId":id,"type":type}]}.
            if (rainbowFileViewerUser != null) {
                JSONArray listViewer = new JSONArray();
                JSONObject viewer = new JSONObject();

                viewer.put("viewerId", rainbowFileViewerUser.getId());
                viewer.put("type", rainbowFileViewerUser.getType().toString());

                listViewer.put(viewer);

                obj.put("viewers", listViewer);
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "createFileDescriptor Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onCreateFailed(new RainbowServiceException(e));
            }
        }

        // The body is posted as filled so far.
        m_restAsyncRequest.sendPostRequest(urlBuilder.toString(), obj, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">createFileDescriptor failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onCreateFailed(serviceResult.getException());
                    }
                } else {
                    RBLog.info(LOG_TAG, "createFileDescriptor SUCCESS");

                    try {
                        // The reply is parsed as one descriptor; a parse error is passed on,
                        // wrapped in RainbowServiceException, through onCreateFailed.
                        FileDescriptorResponse rainbowFile = new FileDescriptorResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onCreateSuccess(rainbowFile.getFileDescriptor());
                        }
                    } catch (Exception e1) {
                        RBLog.error(LOG_TAG, "createFileDescriptor Impossible to parse REST RainbowFileDescriptor result");
                        if (listener != null) {
                            listener.onCreateFailed(new RainbowServiceException(e1));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the whole content in one buffer to fileserver files/{id}. fileDescriptor must not be
     * null, because getId is called before any request is made.
     */
    @Override
    public void uploadFile(byte[] data, final RainbowFileDescriptor fileDescriptor, final IUploadFileListener listener) {
        RBLog.trace(LOG_TAG, ">uploadFile");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/fileserver/v1.0/files")
                .append("/")
                .append(fileDescriptor.getId());

        m_restAsyncRequest.uploadBuffer(urlBuilder.toString(), data, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "uploadFile failure : " + serviceResult.getException());
                    if (listener != null) {
                        // On failure the listener gets back the descriptor that was passed in, so
                        // it can tell which upload failed.
                        listener.onUploadFailed(fileDescriptor, serviceResult.getException());
                    }
                } else {
                    RBLog.trace(LOG_TAG, "uploadFile SUCCESS");
                    try {
                        // On success the listener gets the descriptor parsed from the reply, not
                        // the one passed in.
                        FileDescriptorResponse rainbowFile = new FileDescriptorResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onUploadSuccess(rainbowFile.getFileDescriptor());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "uploadFile Impossible to parse REST uploadFile result" + e);
                        if (listener != null) {
                            listener.onUploadFailed(fileDescriptor, new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * Uploads one block to files/{id}/parts/{n}. For id abc and block 3, firstEntry false gives
     * .../files/abc/parts/3, while firstEntry true gives .../files/abc/parts/end and
     * currentBlockNumber is not used.
     */
    @Override
    public void uploadFilePart(boolean firstEntry, int currentBlockNumber, byte[] buffer, RainbowFileDescriptor fileDescriptorCreated, IUploadFileListener uploadFileListener) {
        RBLog.trace(LOG_TAG, ">uploadFile");

        StringBuilder urlBuilder = new StringBuilder(getUrl());

        urlBuilder.append("/api/rainbow/fileserver/v1.0/files");
        urlBuilder.append("/");
        urlBuilder.append(fileDescriptorCreated.getId());
        urlBuilder.append("/parts/");
        if (!firstEntry) {
            urlBuilder.append(currentBlockNumber);
        } else {
            urlBuilder.append("end");
        }
        // Each part reports through the same IUploadFileListener calls as uploadFile, so
        // onUploadSuccess is called once for each part that succeeds.
        m_restAsyncRequest.uploadBuffer(urlBuilder.toString(), buffer, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "uploadFile failure : " + serviceResult.getException());
                    if (uploadFileListener != null) {
                        uploadFileListener.onUploadFailed(fileDescriptorCreated, serviceResult.getException());
                    }
                } else {
                    RBLog.trace(LOG_TAG, "uploadFile SUCCESS");

                    try {
                        FileDescriptorResponse rainbowFile = new FileDescriptorResponse(serviceResult.getResult().getResponse());
                        if (uploadFileListener != null) {
                            uploadFileListener.onUploadSuccess(rainbowFile.getFileDescriptor());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "uploadFilePart Impossible to parse REST uploadFile result" + e);
                        if (uploadFileListener != null) {
                            uploadFileListener.onUploadFailed(fileDescriptorCreated, new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads content from fileserver files/{id} and passes the given Range on to downloadFile.
     */
    @Override
    public void downloadFileByRange(String fileDescriptorId, Range range, final IDownloadFileListener listener) {
        RBLog.trace(LOG_TAG, ">downloadFileByRange");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/fileserver/v1.0/files")
                .append("/")
                .append(fileDescriptorId);

        m_restAsyncRequest.downloadFile(urlBuilder.toString(), range, new IAsyncServiceResultCallback<GetFileResponse>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<GetFileResponse> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "downloadFileByRange failure : " + serviceResult.getException());
                    if (listener != null) {
                        // The boolean tells the listener whether the failure status was 404 or
                        // 403. A 404 or 403 gives true, and any other status, such as 500, gives
                        // false.
                        listener.onDownloadFailed(serviceResult.getException().getStatusCode() == 404 || serviceResult.getException().getStatusCode() == 403);
                    }
                } else {
                    RBLog.info(LOG_TAG, "downloadFileByRange SUCCESS");
                    if (listener != null) {
                        GetFileResponse getFileResponse = serviceResult.getResult();

                        // onDownloadInProgress receives a partial GetFileResponse; only a response
                        // marked fully downloaded reaches onDownloadSuccess.
                        if (getFileResponse.isFileFullyDownloaded()) {
                            listener.onDownloadSuccess(getFileResponse);
                        } else {
                            listener.onDownloadInProgress(getFileResponse);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches a preview instead of the content by adding thumbnail500=true to the same fileserver
     * path. It passes null where downloadFileByRange passes its Range.
     */
    @Override
    public void downloadFileThumbnail(String fileDescriptorId, final IDownloadFileListener listener) {
        RBLog.trace(LOG_TAG, ">downloadFileThumbnail");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/fileserver/v1.0/files")
                .append("/")
                .append(fileDescriptorId)
                .append("?thumbnail500=true");


        m_restAsyncRequest.downloadFile(urlBuilder.toString(), null, new IAsyncServiceResultCallback<GetFileResponse>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<GetFileResponse> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "downloadFileThumbnail failure : " + serviceResult.getException());
                    if (listener != null) {
                        // Same status rule as downloadFileByRange: true only for 404 or 403.
                        listener.onDownloadFailed(serviceResult.getException().getStatusCode() == 404 || serviceResult.getException().getStatusCode() == 403);
                    }
                } else {
                    RBLog.info(LOG_TAG, "downloadFileThumbnail SUCCESS");
                    if (listener != null) {
                        GetFileResponse getFileResponse = serviceResult.getResult();

                        if (getFileResponse.isFileFullyDownloaded()) {
                            listener.onDownloadSuccess(getFileResponse);
                        } else {
                            listener.onDownloadInProgress(getFileResponse);
                        }
                    }
                }
            }
        });

    }

    /**
     * Downloads from a complete address given by the caller rather than the configured server, so
     * getUrl is not used and the address is passed on unchanged.
     */
    @Override
    public void downloadFileOtherServer(String httpaddress, final IDownloadFileListener listener) {
        RBLog.trace(LOG_TAG, ">downloadFileOtherServer");


        // A null or empty address fails at once without a request. The argument is false because
        // there is no HTTP status to check.
        if (StringsUtil.isNullOrEmpty(httpaddress)) {
            RBLog.trace(LOG_TAG, ">downloadFileOtherServer httpaddress is null");
            if (listener != null) {
                listener.onDownloadFailed(false);
            }
            return;
        }

        // The builder yields exactly the text of httpaddress.
        StringBuilder urlBuilder = new StringBuilder(httpaddress);

        String fileUrl = urlBuilder.toString();

        m_restAsyncRequest.downloadFile(fileUrl, null, new IAsyncServiceResultCallback<GetFileResponse>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<GetFileResponse> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "downloadFileOtherServer failure : " + serviceResult.getException());
                    if (listener != null) {
                        // The failure and progress handling matches downloadFileByRange, including
                        // the 404 or 403 flag.
                        listener.onDownloadFailed(serviceResult.getException().getStatusCode() == 404 || serviceResult.getException().getStatusCode() == 403);
                    }
                } else {
                    RBLog.info(LOG_TAG, "downloadFileOtherServer SUCCESS");
                    if (listener != null) {
                        GetFileResponse getFileResponse = serviceResult.getResult();

                        if (getFileResponse.isFileFullyDownloaded()) {
                            listener.onDownloadSuccess(getFileResponse);
                        } else {
                            listener.onDownloadInProgress(getFileResponse);
                        }
                    }
                }
            }
        });

    }

    /**
     * Reads the user's storage consumption from filestorage users/consumption.
     */
    @Override
    public void getConsumption(final IGetConsumptionListener listener) {
        RBLog.trace(LOG_TAG, ">getConsumption");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/users/consumption");

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {

                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">getConsumption failure : " + serviceResult.getException());
                    if (listener != null) {
                        listener.onGetError();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "addViewer SUCCESS");

                    // Consumption is built from the whole RESTResult, not from getResponse as the
                    // other parsers are.
                    Consumption consumption = new Consumption(serviceResult.getResult());

                    if (listener != null) {
                        listener.onGetSuccess(consumption);
                    }
                }
            }
        });
    }

    /**
     * Takes the request object used for all traffic; nothing else is configured, since the server
     * URL is looked up on each call.
     */
    public FileProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");

        m_restAsyncRequest = restAsyncRequest;
    }

    private String getUrl() {
        // Read again for every request, so a change of server URL in the application data applies
        // to the next call without rebuilding this proxy.
        String restUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();

        // A missing URL becomes an empty string, so callers' new StringBuilder(getUrl()) does not
        // throw the NullPointerException that a null argument causes, and paths start directly
        // with /api/rainbow/.
        if (restUrl == null) {
            restUrl = "";
        }

        return restUrl;
    }

    /**
     * Removes every file with DELETE files/all; as with the other deletes, only the presence of an
     * exception decides the outcome.
     */
    @Override
    public void deleteAllFiles(final IAllFilesDeltedListener listener) {
        RBLog.trace(LOG_TAG, ">deleteAllFiles");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/filestorage/v1.0/files")
                .append("/all");

        m_restAsyncRequest.sendDeleteRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">deleteAllFiles failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onAllFilesDeletedFailed();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "deleteAllFiles SUCCESS");

                    //Success
                    if (listener != null) {
                        listener.onAllFilesDeletedSuccess();
                    }
                }
            }
        });
    }

    /**
     * Asks the fileserver for its capabilities. A parse error is reported through onGetError like
     * a request error, with no detail.
     */
    @Override
    public void getFileServerCapabilities(final IGetFileServerCapabilitiesListener listener) {
        RBLog.trace(LOG_TAG, ">getServeCapabilities");

        StringBuilder urlBuilder = new StringBuilder(getUrl())
                .append("/api/rainbow/fileserver/v1.0/capabilities");

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> serviceResult) {
                if (serviceResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">getServeCapabilities failure: " + serviceResult.getException());
                    if (listener != null) {
                        listener.onGetError();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "getServeCapabilities SUCCESS");

                    try {
                        // FileServerCapabilitiesResponse parses the raw response body, the same
                        // field the descriptor parsers use.
                        FileServerCapabilitiesResponse fileServerCapabilitiesResponse = new FileServerCapabilitiesResponse(serviceResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetSuccess(fileServerCapabilitiesResponse.getFileServerCapabilities());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "getServeCapabilities Impossible to parse REST result" + e);
                        if (listener != null) {
                            listener.onGetError();
                        }
                    }
                }
            }
        });
    }
}
