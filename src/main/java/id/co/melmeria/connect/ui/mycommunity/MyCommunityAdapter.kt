/*
 * Shows a list of channels as rows with a title, the title and date of the channel's first loaded
 * item, and a background that marks owned channels. When a row's channel has no loaded items,
 * binding starts a fetch of one item through the Rainbow SDK. On success, the adapter swaps its
 * list for every channel the SDK holds, owned ones first, and redraws. fetchedChannelIds links
 * binding and fetching, so rebinding rows does not repeat requests. Taps on the image or the row
 * go to the listener.
 */
package id.co.melmeria.connect.ui.mycommunity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.manager.channel.Channel
import com.torvitec.infra.proxy.channel.IChannelProxy
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.subMoreText
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.setBackgroundColorResource
import java.util.Date

class MyCommunityAdapter(
    var context: Context,
    var list: List<Channel>,
    var listener: OnItemClickListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ids are added and never removed, and add returns false for a duplicate id. So each channel
     * triggers at most one fetch for the adapter's lifetime, even if that fetch fails.
     */
    private val fetchedChannelIds = mutableSetOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_my_community, parent, false)
        return CommunityHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommunityHolder -> {
                // Recycled holders keep the previous row's texts until they are overwritten below.
                holder.reset()
                val channel = list[position]
                // Channels without loaded items fetch their latest one, once per channel
                if (channel.channelItems.copyOfDataList.isNullOrEmpty() && fetchedChannelIds.add(channel.id)) {
                    getItem(channel)
                }

                // Each underscore becomes " - ", so "Sales_Team" shows as "Sales - Team".
                val title =  when {
                    channel.name.contains("_") -> {
                        channel.name.replace("_", " - ")
                    }
                    else -> channel.name
                }
                holder.tvMyCommunityTitle.text = title
                holder.tvMyCommunityContent.text =
                    channel.channelItems.copyOfDataList.firstOrNull()?.title ?: context.getString(R.string.tc_text_empty_material2)
                // The date is blank when there are no items. The current time is used only when a
                // first item exists but its creationDate is null.
                holder.tvDate.text = when {
                    channel.channelItems.copyOfDataList.isNullOrEmpty() -> ""
                    else -> Helper.DateUtils.toTimeString(channel.channelItems.copyOfDataList.firstOrNull()?.creationDate ?: Date())
                }

                holder.ivMyCommunity.setOnClickListener { v ->
                    listener?.onClick(v, channel, position)
                }

                // The image and the row report the same channel and the position this row was
                // bound at.
                holder.clParent.setOnClickListener { v ->
                    listener?.onClick(v, channel, position)
                }

                // Set on every bind because recycled holders would otherwise keep the previous
                // row's colour.
                holder.clParent.setBackgroundColorResource(if (channel.isOwner) R.color.sea_breeze else R.color.white)
                // post queues the call on the view, so it runs after this bind returns and sees
                // the text set above.
                holder.tvMyCommunityTitle.post {
                    holder.tvMyCommunityTitle.subMoreText(1)
                }

                holder.tvMyCommunityContent.post {
                    holder.tvMyCommunityContent.subMoreText(1)
                }
            }

            else -> {
            }
        }

    }

    /**
     * A null list is ignored and keeps the current rows.
     */
    fun updateData(mList: List<Channel>?) {
        if (mList != null) {
            this.list = mList
            notifyDataSetChanged()
        }
    }

    private fun getItem(channel: Channel) {
        val rainbow = RainbowSdk.instance()
        // Asks for a single item of this channel. Only success changes the adapter.
        rainbow.channels().fetchItems(channel, 1, object: IChannelProxy.IChannelFetchItemsListener {
            override fun onFetchItemsSuccess() {
                // Wrapped in runOnUiThread so that replacing the list and notifying the
                // RecyclerView happen on the UI thread.
                context.runOnUiThread {
                    // Owned communities first
                    val data =
                        RainbowSdk.instance().channels().allChannels.copyOfDataList.sortedByDescending { it.isOwner }
                    updateData(data)
                }
            }

            // A failure is ignored, and the id stays in fetchedChannelIds, so the channel is not
            // fetched again.
            override fun onFetchItemsFailed(p0: RainbowServiceException?) {
            }

        })
    }


    // Holder
    class CommunityHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMyCommunityTitle: TextView = view.findViewById(R.id.tvMyCommunityTitle)
        val tvMyCommunityContent: TextView = view.findViewById(R.id.tvMyCommunityContent)
        val ivMyCommunity: ImageView = view.findViewById(R.id.ivMyCommunity)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        val tvDate: TextView = view.findViewById(R.id.tvDate)

        /**
         * tvDate is not cleared here because every bind assigns it.
         */
        fun reset() {
            tvMyCommunityTitle.text = ""
            tvMyCommunityContent.text = ""
        }
    }

    // Interface
    interface OnItemClickListener {
        fun onClick(view: View, channel: Channel, position: Int)
    }


}
