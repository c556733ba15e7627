/*
 * On the UI thread after a download succeeds, refreshes the attachment row named by the listener's
 * type and position, then shows a success alert.
 */
package id.co.melmeria.connect.ui.detailmaterial

import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class DownloadSuccessRunnable(private val listener: DownloadListener) : Runnable {
	override fun run() {
		// An unknown type refreshes no adapter, but the success alert is still shown.
		when (listener.type) {
			"AUDIO" -> listener.activity.attachmentAudioAdapter?.updateItemFile(listener.position)
			"IMAGE" -> listener.activity.attachmentImageAdapter?.updateItemFile(listener.position)
			"VIDEO" -> listener.activity.attachmentVideoAdapter?.updateItemFile(listener.position)
			"DOCUMENT" -> listener.activity.attachmentDocumentAdapter?.updateItemFile(listener.position)

		}
		listener.activity.showAppCompatAlert(listener.activity.getString(R.string.tc_text_success_download))

	}
}
