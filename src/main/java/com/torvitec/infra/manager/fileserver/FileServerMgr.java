/*
 * Turns a local file into a conversation message or a channel item on the file server, and fetches
 * files of other servers into a local cache. Sending always goes in the same order: the whole
 * content is read into memory, a descriptor is created with its name, extension, size and one
 * viewer, and the bytes are uploaded against that descriptor. For a conversation, the message is
 * sent only after that. Each step runs in the listener of the step before it, so a failure at any
 * step reaches the caller's listener once and ends the chain.
 */
package com.torvitec.infra.manager.fileserver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.torvitec.infra.contact.ContactCacheFileMgr;
import com.torvitec.infra.http.GetFileResponse;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.ChatMgr;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.rainbow.RBLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The file server as the SDK uses it: files sent in a conversation (descriptor made readable by the
 * peer or the room, content uploaded, then the message pointing at it), descriptors by id, and
 * files of other servers kept in the file cache.
 */
public class FileServerMgr {
    private static final String LOG_TAG = "FileServerMgr";

    private final IFileProxy m_fileProxy;
    private final Context m_context;
    private final File m_cacheFolder;
    private final ContactCacheFileMgr m_fileCache;

    public FileServerMgr(IFileProxy fileProxy, Context context) {
        m_fileProxy = fileProxy;
        m_context = context;
        // The cache folder sits under the app's cache directory. It is created on the first
        // download that needs it, not here.
        m_cacheFolder = new File(context.getCacheDir(), "files");
        m_fileCache = new ContactCacheFileMgr(m_cacheFolder);
    }

    public ContactCacheFileMgr getFileCache() {
        return m_fileCache;
    }

    /**
     * Passes straight to the proxy. The descriptor comes back on the listener and is not kept
     * here.
     */
    public void getFileDescriptorFromId(String fileId, IFileProxy.IGetFileDescriptorListener listener) {
        m_fileProxy.getFileDescriptor(fileId, listener);
    }

    /** Downloads a file of another server into the file cache, named after its address. */
    public void downloadFileOtherServer(final String httpAddress, final IFileProxy.IDownloadFileListener listener) {
        // Only the success callback is changed here; progress and failures pass through unchanged.
        m_fileProxy.downloadFileOtherServer(httpAddress, new IFileProxy.IDownloadFileListener() {
            @Override
            public void onDownloadSuccess(GetFileResponse fileResponse) {
                // mkdirs does nothing when the folder already exists. The folder must exist before
                // renameTo can move a file into it.
                m_cacheFolder.mkdirs();
                File cached = new File(m_cacheFolder, Uri.parse(httpAddress).getSchemeSpecificPart().replace("/", "_"));
                if (!fileResponse.getFile().renameTo(cached))
                    RBLog.warn(LOG_TAG, "file not moved into the cache");
                listener.onDownloadSuccess(new GetFileResponse(cached));
            }

            @Override
            public void onDownloadInProgress(GetFileResponse fileResponse) {
                listener.onDownloadInProgress(fileResponse);
            }

            @Override
            public void onDownloadFailed(boolean notFound) {
                listener.onDownloadFailed(notFound);
            }
        });
    }

    /**
     * Sends a file (a file path, file: or content: uri) in the conversation: its descriptor is made
     * with the peer (or the room) as viewer, the content uploaded, then the message with the file
     * and its caption goes out.
     */
    public void uploadFileToConversation(final IRainbowConversation conversation, final Uri uri, final String message,
                                         final IFileProxy.IUploadFileListener listener, final ChatMgr chatMgr) {
        final byte[] content;
        final String fileName;
        // A uri with no scheme or a file: scheme is read as a path on disk. Any other scheme, such
        // as content:, goes through the content resolver, and localFile stays null in that case.
        final File localFile = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        try {
            // The whole content is read first because the descriptor needs the exact size. If the
            // file cannot be opened or read, the send ends here, before any server call, with a
            // null descriptor in the failure.
            content = read(localFile != null ? new FileInputStream(localFile) : m_context.getContentResolver().openInputStream(uri));
            // For a content: uri the name comes from the provider, or from the last path segment
            // when the provider gives none.
            fileName = localFile != null ? localFile.getName() : displayName(uri);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "file to send not readable", e);
            listener.onUploadFailed(null, new RainbowServiceException(e));
            return;
        }
        // The extension is whatever follows the last dot: report.final.pdf gives pdf, and a name
        // with no dot gives a null extension.
        int dot = fileName.lastIndexOf('.');
        // In a room conversation the room is the viewer, so all its members may read the file.
        // Otherwise the peer's corporate id is the single user viewer.
        RainbowFileViewer viewer = conversation.isRoomType()
                ? new RainbowFileViewer(conversation.getRoom().getId(), RainbowFileViewer.Type.ROOM)
                : new RainbowFileViewer(conversation.getContact().getCorporateId(), RainbowFileViewer.Type.USER);
        m_fileProxy.createFileDescriptor(fileName, dot < 0 ? null : fileName.substring(dot + 1), (long) content.length, viewer,
                new IFileProxy.ICreateFileDescriptorListener() {
                    @Override
                    public void onCreateSuccess(final RainbowFileDescriptor created) {
                        m_fileProxy.uploadFile(content, created, new IFileProxy.IUploadFileListener() {
                            @Override
                            public void onUploadSuccess(RainbowFileDescriptor uploaded) {
                                // localFile is null for a content: uri, so in that case the
                                // descriptor gets no local file.
                                uploaded.setFile(localFile);
                                // The url is built from the application's server url, the
                                // fileserver files path and the id of the new descriptor.
                                uploaded.setFileUrl(com.torvitec.infra.application.RainbowContext.getPlatformServices().getApplicationData()
                                        .getServerUrl() + "/api/rainbow/fileserver/v1.0/files/" + uploaded.getId());
                                // The message goes out only after the content is on the server,
                                // and before the caller is told of the success.
                                chatMgr.sendMessageToConversation(conversation, message, uploaded);
                                listener.onUploadSuccess(uploaded);
                            }

                            @Override
                            public void onUploadInProgress(int percent) {
                                listener.onUploadInProgress(percent);
                            }

                            @Override
                            public void onUploadFailed(RainbowFileDescriptor descriptor, RainbowServiceException exception) {
                                listener.onUploadFailed(descriptor, exception);
                            }
                        });
                    }

                    @Override
                    public void onCreateFailed(RainbowServiceException exception) {
                        // A descriptor failure reaches the caller as an upload failure with no
                        // descriptor, the same shape as a read failure.
                        listener.onUploadFailed(null, exception);
                    }
                });
    }

    /** Uploads a file (a file path, file: or content: uri) for an item of the channel, which the channel's members may read. */
    public void uploadFileToChannel(final String channelId, final Uri uri, final IFileProxy.IUploadFileListener listener) {
        // Reads and names the file as for a conversation, but the channel is the only viewer. The
        // caller's listener gets the upload directly, so no message is sent and no local file or
        // url is set on the descriptor.
        final File localFile = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        final byte[] content;
        final String fileName;
        try {
            content = read(localFile != null ? new FileInputStream(localFile) : m_context.getContentResolver().openInputStream(uri));
            fileName = localFile != null ? localFile.getName() : displayName(uri);
        } catch (Exception e) {
            listener.onUploadFailed(null, new RainbowServiceException(e));
            return;
        }
        int dot = fileName.lastIndexOf('.');
        m_fileProxy.createFileDescriptor(fileName, dot < 0 ? null : fileName.substring(dot + 1), (long) content.length,
                new RainbowFileViewer(channelId, RainbowFileViewer.Type.CHANNEL), new IFileProxy.ICreateFileDescriptorListener() {
                    @Override
                    public void onCreateSuccess(RainbowFileDescriptor created) {
                        m_fileProxy.uploadFile(content, created, listener);
                    }

                    @Override
                    public void onCreateFailed(RainbowServiceException exception) {
                        listener.onUploadFailed(null, exception);
                    }
                });
    }

    private String displayName(Uri uri) {
        // Asks the provider for the display name column only. The try-with-resources closes the
        // cursor on every path.
        try (Cursor cursor = m_context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                return cursor.getString(0);
        }
        // Reached when the query gives no cursor, no row or a null name.
        return uri.getLastPathSegment();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Reads in 8 KiB steps into a growing buffer. The try closes the input stream even
            // when reading fails, so callers hand the stream over to this method.
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
