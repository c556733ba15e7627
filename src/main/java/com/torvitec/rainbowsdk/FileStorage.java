/*
 * Hands uploads to the file server manager, and downloads a message's file through the REST client
 * into a folder among the app's private files. A successful download stores the file on the
 * descriptor; isDownloaded then compares that file's length with the size the descriptor declares.
 */
package com.torvitec.rainbowsdk;

import android.net.Uri;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.GetFileResponse;
import com.torvitec.infra.manager.fileserver.IFileProxy;
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;

import java.io.File;

/**
 * Facade for the file server: sends a file in a conversation, downloads a file of a message into
 * the application's files.
 */
public class FileStorage {
    /**
     * Appended to the server URL together with the file id to form the download address.
     */
    private static final String FILES_PATH = "/api/rainbow/fileserver/v1.0/files/";

    /** Sends the file (a file path, file: or content: uri) with its caption in the conversation. */
    public void uploadFileToConversation(IRainbowConversation conversation, Uri uri, String message, IFileProxy.IUploadFileListener listener) {
        // Uses the chat manager of the current XMPP session, so a session must exist before this
        // is called.
        RainbowContext.getInfrastructure().getFileServerMgr().uploadFileToConversation(conversation, uri, message, listener,
                RainbowContext.getInfrastructure().getXmppConnection().getChatMgr());
    }

    /** Uploads the file (a file path, file: or content: uri) for an item of the channel. */
    public void uploadFileToChannel(String channelId, Uri uri, IFileProxy.IUploadFileListener listener) {
        RainbowContext.getInfrastructure().getFileServerMgr().uploadFileToChannel(channelId, uri, listener);
    }

    /** Whether the whole file is on the device (a download wrote it, or it was sent from here). */
    public boolean isDownloaded(RainbowFileDescriptor fileDescriptor) {
        File file = fileDescriptor.getFile();
        // A declared size of zero or less counts as unknown, so any existing file passes;
        // otherwise the lengths must match, for example a declared 2048 bytes with 1024 on disk
        // gives false.
        return file != null && file.exists() && (fileDescriptor.getSize() <= 0 || file.length() == fileDescriptor.getSize());
    }

    /** The file on the device of a downloaded descriptor. */
    public File getFileDownloaded(RainbowFileDescriptor fileDescriptor) {
        return fileDescriptor.getFile();
    }

    public void downloadFile(final RainbowFileDescriptor fileDescriptor, final IFileProxy.IDownloadFileListener listener) {
        File dir = new File(RainbowContext.getPlatformServices().getContext().getFilesDir(), "rainbow-files");
        // Prefixing the id keeps files with the same name apart; getName drops any directory part,
        // so id "a1" with name "docs/report.pdf" gives "a1-report.pdf", and a null name becomes
        // the text "null".
        final File target = new File(dir, fileDescriptor.getId() + "-" + new File(String.valueOf(fileDescriptor.getFileName())).getName());
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl() + FILES_PATH + fileDescriptor.getId();
        RainbowContext.getInfrastructure().getRestAsyncRequest().downloadFile(url, target, result -> {
            if (result.exceptionRaised()) {
                // Tells the listener whether the server answered 404 (not found), as opposed to
                // any other failure.
                listener.onDownloadFailed(result.getException().getStatusCode() == 404);
                return;
            }
            GetFileResponse response = result.getResult();
            // Stored on the descriptor so that isDownloaded and getFileDownloaded find the file
            // later.
            fileDescriptor.setFile(response.getFile());
            listener.onDownloadSuccess(response);
        });
    }
}
