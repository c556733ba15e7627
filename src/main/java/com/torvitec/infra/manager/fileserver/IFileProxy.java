package com.torvitec.infra.manager.fileserver;

import com.torvitec.infra.http.GetFileResponse;

/**
 * The file server's calls; only the download listener is used.
 */
public interface IFileProxy {
    interface IDownloadFileListener {
        void onDownloadSuccess(GetFileResponse response);

        void onDownloadInProgress(GetFileResponse response);

        /** notFound: the server has no such file. */
        void onDownloadFailed(boolean notFound);
    }
}
