/*
 * Routes the result of a channel item creation on the material screen to a runnable. Each outcome
 * is posted to the activity's UI thread.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.channel.IChannelProxy

class SendMaterialListener(val activity: CreateMaterialActivity) : IChannelProxy.IChannelCreateItemListener {

    override fun onCreateMessageItemFailed(error: RainbowServiceException?) {
        // runOnUiThread defers the alert to the activity's main thread, where views may be
        // touched.
        activity.runOnUiThread(CreateMessageItemFailedRunnable(this, error))
    }

    override fun onCreateMessageItemSuccess(itemId: String?) {
        // The returned itemId is unused; the success runnable reads its state from the activity.
        activity.runOnUiThread(SendMaterialSuccessRunnable(this))
    }
}
