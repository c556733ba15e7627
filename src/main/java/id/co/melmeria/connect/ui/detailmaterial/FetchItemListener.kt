/*
 * Receives the channel's fetch-items outcome and posts a failure or success runnable to the
 * activity's UI thread; the error object is not passed on.
 */
package id.co.melmeria.connect.ui.detailmaterial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.channel.IChannelProxy

class FetchItemListener(val activity: DetailMaterialActivity) : IChannelProxy.IChannelFetchItemsListener {
	override fun onFetchItemsFailed(error: RainbowServiceException?) {
		activity.runOnUiThread(FetchFailedRunnable(this))
	}

	override fun onFetchItemsSuccess() {
		activity.runOnUiThread(FetchSuccessRunnable(this))
	}
}
