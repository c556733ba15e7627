/*
 * Reports the result of downloading one attachment. On the UI thread, type picks which of the
 * activity's four attachment adapters refreshes its row at position, and an error or success alert
 * follows. Failure and success refresh the same row; only the alert text differs. Progress updates
 * are ignored.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.GetFileResponse
import com.torvitec.infra.manager.fileserver.IFileProxy
import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

/**
 * position goes unchanged to updateItemFile, so it must index the adapter that type selects.
 */
class DownloadFileListener(
    private val activity: CreateMaterialActivity,
    private val type: String,
    private val position: Int
) : IFileProxy.IDownloadFileListener {

    override fun onDownloadFailed(value: Boolean) {
        activity.runOnUiThread {
            // Only these exact strings match. Any other type refreshes nothing, but the alert
            // still shows. A null adapter is skipped.
            when (type) {
                "AUDIO" -> {
                    activity.attachmentAudioAdapter?.updateItemFile(position)
                }
                "IMAGE" -> {
                    activity.attachmentImageAdapter?.updateItemFile(position)
                }
                "VIDEO" -> {
                    activity.attachmentVideoAdapter?.updateItemFile(position)
                }
                "DOCUMENT" -> {
                    activity.attachmentDocumentAdapter?.updateItemFile(position)
                }
            }
            activity.showAppCompatAlert(activity.getString(R.string.tc_dialog_something_wrong))
        }
    }

    override fun onDownloadInProgress(response: GetFileResponse?) {}

    override fun onDownloadSuccess(response: GetFileResponse?) {
        activity.runOnUiThread {
            // With type "IMAGE" and position 2, only row 2 of the image adapter is refreshed.
            when (type) {
                "AUDIO" -> {
                    activity.attachmentAudioAdapter?.updateItemFile(position)
                }
                "IMAGE" -> {
                    activity.attachmentImageAdapter?.updateItemFile(position)
                }
                "VIDEO" -> {
                    activity.attachmentVideoAdapter?.updateItemFile(position)
                }
                "DOCUMENT" -> {
                    activity.attachmentDocumentAdapter?.updateItemFile(position)
                }
            }
            activity.showAppCompatAlert(activity.getString(R.string.tc_text_success_download))
        }
    }

}
