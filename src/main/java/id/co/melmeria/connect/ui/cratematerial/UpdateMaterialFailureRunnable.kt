/*
 * Ends a failed material update on the UI thread by hiding the progress bar and showing an alert.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException

import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class UpdateMaterialFailureRunnable(private val listener: UpdateMaterialListener, private val error: RainbowServiceException?) : Runnable {
    override fun run() {
        listener.activity.apply {
            setProgressBar(false)
            // Falls back to the generic string resource when the error or its message is null.
            showAppCompatAlert(error?.message ?: getString(R.string.tc_dialog_something_wrong))
        }
    }
}
