/*
 * Reports the outcome of deleting a channel item. Each callback moves to the UI thread and hides
 * the progress bar. Failure then alerts the exception message or a generic error, and success
 * alerts a confirmation.
 */
package id.co.melmeria.connect.ui.cratematerial

import android.content.Intent
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.channel.IChannelProxy
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.material.MaterialActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.jetbrains.anko.intentFor

class DeleteItemListener(
    private val activity: CreateMaterialActivity
) : IChannelProxy.IChannelDeleteItemListener {

    override fun onDeleteItemFailed(exception: RainbowServiceException?) {
        activity.runOnUiThread {
            activity.setProgressBar(false)
            activity.showAppCompatAlert(exception?.message
                ?: activity.getString(R.string.tc_dialog_something_wrong))
        }
    }

    override fun onDeleteItemSuccess() {
        activity.runOnUiThread {
            activity.setProgressBar(false)
            activity.showAppCompatAlert(activity.getString(R.string.tc_success_remove_material)) {
                // Runs as the alert's action, so navigation waits on the alert. CLEAR_TOP returns
                // to an existing MaterialActivity for this channel and finishes the screens above
                // it.
                activity.startActivity(activity.intentFor<MaterialActivity>(
                    "channel_id" to activity.channelId
                ).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
            }
        }
    }

}
