/*
 * Mirrors the send listener for updates. Failure goes to UpdateMaterialFailureRunnable and success
 * goes to UpdateMaterialSuccessRunnable, each run on the activity's UI thread.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.channel.IChannelProxy

class UpdateMaterialListener(val activity: CreateMaterialActivity) : IChannelProxy.IChannelCreateItemListener {

    override fun onCreateMessageItemFailed(error: RainbowServiceException?) {
        activity.runOnUiThread(UpdateMaterialFailureRunnable(this, error))
    }

    override fun onCreateMessageItemSuccess(itemId: String?) {
        // itemId is not passed on.
        activity.runOnUiThread(UpdateMaterialSuccessRunnable(this))
    }
}
