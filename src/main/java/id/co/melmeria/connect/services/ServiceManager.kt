/*
 * Tracks which message attachments are downloading in a shared in-memory list and starts those
 * downloads through the Rainbow SDK file storage. downloadAttachment adds the message id first and
 * removes it in both the failure and success callbacks, so checkDownloadingMessageId reports
 * downloads still in flight. Only success broadcasts the conversation and message ids. logoutApp
 * separately signs out the SDK connection.
 */
package id.co.melmeria.connect.services

import android.content.Context
import android.content.Intent
import com.torvitec.infra.http.GetFileResponse
import com.torvitec.infra.manager.fileserver.IFileProxy
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor
import com.torvitec.listener.SignoutResponseListener
import com.torvitec.rainbowsdk.RainbowSdk

class ServiceManager {
    companion object{
        var listDLMsgId = ArrayList<String>()

        // for send/message with "file" attachment
        fun downloadAttachment(context: Context, conversationId : String?, messageId : String, fileDescriptor: RainbowFileDescriptor) {
            // With a null conversationId, nothing is flagged or downloaded.
            conversationId?.run {
                // set flag with messageId
                addDownloadingMessageId(messageId)

                // download the file
                RainbowSdk.instance().fileStorage().downloadFile(fileDescriptor, object : IFileProxy.IDownloadFileListener {
                    override fun onDownloadFailed(p0: Boolean) {
                        // remove flag who has "messageId"
                        deleteDownloadingMessageId(messageId)
                    }
                    override fun onDownloadSuccess(p0: GetFileResponse?) {
                        // remove flag who has "messageId"
                        deleteDownloadingMessageId(messageId)

                        // broadcast to all who belongs with conversationId
                        context.sendBroadcast(Intent("melmeria.chat.download").apply {
                            putExtra("conversationId", conversationId)
                            putExtra("messageId", messageId)
                        })
                    }

                    override fun onDownloadInProgress(p0: GetFileResponse?) {
                    }
                })
            }
        }

        fun addDownloadingMessageId(messageId : String) {
            listDLMsgId.add(messageId)
        }

        fun deleteDownloadingMessageId(messageId : String) {
            // Removes only the first matching entry. The id must be present, because indexOf
            // returns -1 for a missing id and removeAt(-1) throws.
            listDLMsgId.removeAt(listDLMsgId.indexOf(messageId))
        }

        // true only when exactly one entry matches messageId
        fun checkDownloadingMessageId(messageId: String) : Boolean {
            // Example: with [a, b, a], a gives false because two entries match, and b gives true.
            val holderElement = listDLMsgId.singleOrNull{ mId -> mId == messageId }
            return holderElement != null
        }

        fun logoutApp() {
            // Any exception from the SDK or from signout is caught and dropped, and the success
            // callback is empty, so callers get no result.
            try {
                RainbowSdk.instance()?.run {
                    connection()?.run {
                        signout(object : SignoutResponseListener(){
                            override fun onSignoutSucceeded() {
                            }
                        })
                    }
                }
            }catch (e : Exception) {}
        }
    }

    interface LoginCallback {
        fun success()
        fun failed(message: String)
    }
}
