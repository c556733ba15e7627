/*
 * Runs on the UI thread after a material delete fails: it hides the progress bar and shows an
 * alert with the error text.
 */
package id.co.melmeria.connect.ui.detailmaterial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class DeleteFailedRunnable(private val listener: DeleteMaterialListener, private val error: RainbowServiceException?) : Runnable {
	override fun run() {
		listener.activity.setProgressBar(false)
		// Falls back to the generic error string when the error or its message is null.
		listener.activity.showAppCompatAlert(if (error != null && error.message != null) error.message!! else listener.activity.getString(R.string.tc_dialog_something_wrong))
	}

}
