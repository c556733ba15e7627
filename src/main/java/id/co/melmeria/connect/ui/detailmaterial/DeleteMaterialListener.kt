/*
 * Receives the channel's delete-item outcome and posts a failure or success runnable to the
 * activity's UI thread, where those runnables update views.
 */
package id.co.melmeria.connect.ui.detailmaterial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.channel.IChannelProxy

class DeleteMaterialListener(val activity: DetailMaterialActivity) : IChannelProxy.IChannelDeleteItemListener {
	override fun onDeleteItemFailed(error: RainbowServiceException?) {
		activity.runOnUiThread(DeleteFailedRunnable(this, error))
	}

	override fun onDeleteItemSuccess() {
		activity.runOnUiThread(DeleteSuccessRunnable(this))
	}

}
