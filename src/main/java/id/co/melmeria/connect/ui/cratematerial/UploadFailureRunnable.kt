/*
 * Handles a failed file upload on the UI thread by stopping the progress bar and alerting the
 * user.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException

import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class UploadFailureRunnable(private val listener: UploadFileListener, private val error: RainbowServiceException?) : Runnable {
    override fun run() {
        listener.activity.apply {
            setProgressBar(false)
            // Shows the error's message when there is one, and otherwise the generic string
            // resource.
            showAppCompatAlert(error?.message ?: getString(R.string.tc_dialog_something_wrong))
        }
    }
}
