package com.torvitec.infra.manager.fileserver;

import com.torvitec.infra.contact.ContactCacheFileMgr;
import com.torvitec.infra.http.GetFileResponse;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

/**
 * The file server as the channels use it: descriptors by id, downloads from other servers into the
 * file cache.
 */
public interface IFileProxy {
    void getFileDescriptorFromId(String fileId, IGetFileDescriptorListener listener);

    void downloadFileOtherServer(String httpAddress, IDownloadFileListener listener);

    ContactCacheFileMgr getFileCache();

    interface IDownloadFileListener {
        void onDownloadSuccess(GetFileResponse fileResponse);

        void onDownloadInProgress(GetFileResponse fileResponse);

        void onDownloadFailed(boolean isEncrypted);
    }

    interface IGetFileDescriptorListener {
        void onGetFileDescriptorSuccess(RainbowFileDescriptor descriptor);

        void onGetFileDescriptorFailed(RainbowServiceException exception);
    }
}
