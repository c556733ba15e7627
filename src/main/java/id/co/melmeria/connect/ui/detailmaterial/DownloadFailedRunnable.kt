/*
 * Handles a failed attachment download on the UI thread by refreshing the affected row and showing
 * a generic error alert.
 */
package id.co.melmeria.connect.ui.detailmaterial

import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class DownloadFailedRunnable(private val listener: DownloadListener) : Runnable {
	override fun run() {
		// The type string picks one of four adapters to refresh at the stored position; other
		// types or a null adapter refresh nothing.
		when (listener.type) {
			"AUDIO" -> listener.activity.attachmentAudioAdapter?.updateItemFile(listener.position)
			"IMAGE" -> listener.activity.attachmentImageAdapter?.updateItemFile(listener.position)
			"VIDEO" -> listener.activity.attachmentVideoAdapter?.updateItemFile(listener.position)
			"DOCUMENT" -> listener.activity.attachmentDocumentAdapter?.updateItemFile(listener.position)
		}
		listener.activity.showAppCompatAlert(listener.activity.getString(R.string.tc_dialog_something_wrong))
	}
}
