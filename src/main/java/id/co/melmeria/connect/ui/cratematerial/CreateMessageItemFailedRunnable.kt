/*
 * Ends a failed item creation: hides the listener activity's progress bar, then alerts the
 * exception message, falling back to a generic error string when either is null.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

internal class CreateMessageItemFailedRunnable(
    private val listener: SendMaterialListener,
    private val exception: RainbowServiceException?
) : Runnable {

    override fun run() {
        val activity = listener.activity
        activity.setProgressBar(false)
        activity.showAppCompatAlert(exception?.message
            ?: activity.getString(R.string.tc_dialog_something_wrong))
    }

}
