/*
 * Shows a list of video conference rooms in a RecyclerView. Assigning listItem replaces the data
 * and redraws every row. Each row shows the room's name and description, a live icon when the room
 * is running or an arrow otherwise, and passes the tapped room to the callback given to the
 * constructor.
 */
package id.co.melmeria.connect.ui.vidcon.myrooms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.models.Status
import id.co.melmeria.util.ext.toVisibilityGone
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyRoomsAdapter(
    private val onItemClickListener: (RoomVidcon) -> Unit
) : RecyclerView.Adapter<MyRoomsAdapter.MyRoomsViewHolder>() {

    var listItem: List<RoomVidcon> = listOf()
        set(value) {
            field = value
            // No diff is computed, so every row is redrawn; without this call the shown rows would
            // not match the new list that getItemCount reports.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRoomsViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_my_rooms, parent, false)
        return MyRoomsViewHolder(view)
    }

    override fun getItemCount(): Int = listItem.size

    override fun onBindViewHolder(holder: MyRoomsViewHolder, position: Int) {
        val item = listItem[position]
        holder.title.text = item.name
        holder.description.text = item.description
        // These two conditions are opposites, so for any status exactly one of the live icon and
        // the arrow gets true.
        holder.liveIndicator.visibility = (item.status == Status.RUNNING).toVisibilityGone()
        holder.arrow.visibility = (item.status != Status.RUNNING).toVisibilityGone()

        // The click handler is set again on each bind and captures this position's item, so a
        // recycled view reports the room it currently shows.
        holder.itemView.onClick {
            onItemClickListener.invoke(item)
        }
    }

    class MyRoomsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val description: TextView = itemView.findViewById(R.id.tvDescription)
        val liveIndicator: ImageView = itemView.findViewById(R.id.ivLive)
        val arrow: ImageView = itemView.findViewById(R.id.ivArrow)
    }
}
