package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.channel.IChannelProxy
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.last
import id.co.melmeria.user.utils.ext.showAppCompatAlert

internal typealias CreateItemListener = IChannelProxy.IChannelCreateItemListener

class FetchLatestItemsListener(
    private val activity: CreateMaterialActivity
) : IChannelProxy.IChannelFetchLatestItemsListener {

    override fun onFetchLatestItemsFailed(exception: RainbowServiceException?) {
        activity.runOnUiThread {
            activity.setProgressBar(false)
            activity.showAppCompatAlert(exception?.message
                ?: activity.getString(R.string.tc_dialog_something_wrong))
        }
    }

    /**
     * An update takes the item being edited. A new material is taken to be the newest fetched item,
     * the last element of channelItems; if that list is empty, item is null and the update goes
     * ahead without attachments.
     */
    override fun onFetchLatestItemsSuccess() {
        val channelItems = activity.channel.channelItems
        val item = if (activity.isUpdate) activity.channelItem else channelItems.last()
        // Attachments are only set when non-empty, so an empty selection leaves whatever the item
        // already had.
        if (activity.listFileDescriptor?.isNotEmpty() == true) {
            item?.attachedFileList = activity.listFileDescriptor
        }
        if (activity.listImage.isNotEmpty()) {
            item?.imageList = activity.listImage
        }

        // The update reports back through the create-item callback type.
        activity.channelSdk.updateItem(activity.channel, item, object : CreateItemListener {

            override fun onCreateMessageItemFailed(exception: RainbowServiceException?) {
                activity.runOnUiThread {
                    activity.setProgressBar(false)
                    activity.showAppCompatAlert(exception?.message
                        ?: activity.getString(R.string.tc_dialog_something_wrong))
                }
            }

            override fun onCreateMessageItemSuccess(msg: String?) {
                activity.runOnUiThread {
                    // A null server message shows the generic error text, yet the follow-up below
                    // still runs once the alert is dismissed.
                    activity.showAppCompatAlert(msg
                        ?: activity.getString(R.string.tc_dialog_something_wrong)) {
                        // A new material is posted on, as one without attachments is; an update
                        // returns the result to the caller.
                        if (activity.isUpdate) {
                            activity.returnResult()
                        } else {
                            activity.postingMaterialToMelmeria()
                        }
                    }
                }
            }

        })
    }

}
