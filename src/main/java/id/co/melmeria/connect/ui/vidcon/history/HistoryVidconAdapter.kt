/*
 * Shows a list of past video-conference rooms and asks for more data as the user nears the end.
 * Assigning listItem replaces the whole list and redraws every row. onBindViewHolder fills each
 * row and wires its tap to onItemClickListener. When it binds the row four from the end, it calls
 * onLoadMoreListener, at most once per new, higher position.
 */
package id.co.melmeria.connect.ui.vidcon.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.HistoryVidCon
import id.co.melmeria.connect.models.Status
import id.co.melmeria.util.ext.toVisibilityGone
import org.jetbrains.anko.sdk27.coroutines.onClick

class HistoryVidconAdapter(
    private val onItemClickListener: ((HistoryVidCon) -> Unit),
    private val onLoadMoreListener: (() -> Unit)
) :
    RecyclerView.Adapter<HistoryVidconAdapter.HistoryVidconViewHolder>() {

    /**
     * The list is replaced whole with no diffing, so any assignment redraws every row.
     */
    var listItem: List<HistoryVidCon> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This is the highest position that has already fired a load-more. It only grows, so scrolling
     * back up or rebinding the same row never fires again.
     */
    private var lastItemPosition: Int = 0
    private val offet: Int = 4

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryVidconViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_vidcon, parent, false)
        return HistoryVidconViewHolder(
            view
        )
    }

    override fun getItemCount() = listItem.size

    override fun onBindViewHolder(holder: HistoryVidconViewHolder, position: Int) {
        val room = listItem[position]
        holder.title.text = room.roomName
        // The second format argument adds the suffix only when isMine is 1; otherwise it is an
        // empty string.
        holder.moderator.text = holder.itemView.context.getString(
            R.string.moderator_s_s,
            room.moderatorName,
            if (room.isMine == 1) "(Anda)" else ""
        )
        holder.date.text = room.createdAt
        holder.live.visibility = (room.status == Status.RUNNING).toVisibilityGone()
        // The listener is set on every bind, so a recycled row reports the room it now shows.
        holder.itemView.onClick {
            onItemClickListener.invoke(room)
        }

        // With 10 items the trigger is position 6; after more arrive for 20 items, it moves to 16,
        // which passes the lastItemPosition check. With 4 or fewer items the target is position 0
        // or below, and the check never passes.
        if (position == listItem.size - offet && lastItemPosition < position) {
            lastItemPosition = position
            onLoadMoreListener.invoke()
        }
    }

    class HistoryVidconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val moderator: TextView = itemView.findViewById(R.id.tvModerator)
        val date: TextView = itemView.findViewById(R.id.tvDate)
        val live: ImageView = itemView.findViewById(R.id.ivLive)
    }
}
