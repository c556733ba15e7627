/*
 * Contract for the file storage and file server requests. Every method reports its outcome through
 * the listener it is given: a success or a failure callback, plus a progress callback for uploads
 * and downloads. Callers chain calls through these listeners. A descriptor must exist, as one from
 * createFileDescriptor, before its content goes up with uploadFile or uploadFilePart.
 */
package com.torvitec.infra.manager.fileserver;

import com.torvitec.infra.http.GetFileResponse;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.Range;
import com.torvitec.infra.proxy.fileserver.Consumption;

import java.util.List;

/**
 * The REST calls of the file storage (descriptors, viewers, quota) and of the file server (upload,
 * download, capabilities); each answer comes back through one listener callback.
 */
public interface IFileProxy {
    /**
     * The filters, the limit and the offset select a page of the user's own descriptors. The
     * result arrives as one list in onRefreshSuccess.
     */
    void refreshOwnFileDescriptors(String fileName, Boolean isFileUploaded, String format, int limit, int offset, String sortField,
                                   String typeExtension, List<String> mimeTypesList, String viewerId, IRefreshListener listener);

    void getFileDescriptor(String fileId, IGetFileDescriptorListener listener);

    void copyFileDescriptorToPersonalCloud(String fileId, IGetFileDescriptorListener listener);

    void refreshOtherFileDescriptors(String viewerId, int limit, int offset, String sortField, String typeExtension,
                                     List<String> mimeTypesList, IRefreshListener listener);

    void deleteFileDescriptor(String fileId, IDeleteFileListener listener);

    void deleteViewer(String fileId, String viewerId, IDeleteViewerListener listener);

    void addViewer(String fileId, RainbowFileViewer rainbowFileViewerUser, IAddViewerListener listener);

    /**
     * Size is a boxed Long. FileServerMgr passes the byte count of the content, and a null
     * extension for a name without a dot.
     */
    void createFileDescriptor(String fileName, String extension, Long size, RainbowFileViewer rainbowFileViewerUser,
                              ICreateFileDescriptorListener listener);

    /**
     * Takes the whole content at once, together with the descriptor returned by
     * createFileDescriptor; this is how FileServerMgr calls it.
     */
    void uploadFile(byte[] data, RainbowFileDescriptor fileDescriptor, IUploadFileListener listener);

    /**
     * The block-by-block form of the upload, given a block number and whether this is the first
     * block.
     */
    void uploadFilePart(boolean firstEntry, int currentBlockNumber, byte[] buffer, RainbowFileDescriptor fileDescriptorCreated,
                        IUploadFileListener uploadFileListener);

    void downloadFileByRange(String fileDescriptorId, Range range, IDownloadFileListener listener);

    void downloadFileThumbnail(String fileDescriptorId, IDownloadFileListener listener);

    void downloadFileOtherServer(String httpAddress, IDownloadFileListener listener);

    void getConsumption(IGetConsumptionListener listener);

    void deleteAllFiles(IAllFilesDeltedListener listener);

    void getFileServerCapabilities(IGetFileServerCapabilitiesListener listener);

    interface IRefreshListener {
        void onRefreshSuccess(List<RainbowFileDescriptor> fileDescriptors);

        void onRefreshFailed();
    }

    interface IGetFileDescriptorListener {
        void onGetFileDescriptorSuccess(RainbowFileDescriptor descriptor);

        void onGetFileDescriptorFailed(RainbowServiceException exception);
    }

    interface IDeleteFileListener {
        void onDeletionSuccess();

        void onDeletionError();
    }

    interface IDeleteViewerListener {
        void onDeletionSuccess();

        void onDeletionError();
    }

    interface IAddViewerListener {
        void onAddSuccess();

        void onAddError(RainbowServiceException exception);
    }

    interface ICreateFileDescriptorListener {
        void onCreateSuccess(RainbowFileDescriptor descriptor);

        void onCreateFailed(RainbowServiceException exception);
    }

    /**
     * onUploadFailed may carry a null descriptor: FileServerMgr passes null when reading the file
     * or creating the descriptor fails.
     */
    interface IUploadFileListener {
        void onUploadSuccess(RainbowFileDescriptor descriptor);

        void onUploadInProgress(int percent);

        void onUploadFailed(RainbowFileDescriptor descriptor, RainbowServiceException exception);
    }

    /**
     * notFound tells the listener whether the failure was a missing file.
     */
    interface IDownloadFileListener {
        void onDownloadSuccess(GetFileResponse fileResponse);

        void onDownloadInProgress(GetFileResponse fileResponse);

        void onDownloadFailed(boolean notFound);
    }

    interface IGetConsumptionListener {
        void onGetSuccess(Consumption consumption);

        void onGetError();
    }

    interface IAllFilesDeltedListener {
        void onAllFilesDeletedSuccess();

        void onAllFilesDeletedFailed();
    }

    /**
     * onGetSuccess gives the server's largest upload and download chunk sizes. onGetError carries
     * no reason.
     */
    interface IGetFileServerCapabilitiesListener {
        void onGetSuccess(FileServerCapabilities capabilities);

        void onGetError();
    }
}
