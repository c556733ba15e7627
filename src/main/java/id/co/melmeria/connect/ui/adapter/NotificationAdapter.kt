/*
 * Lists notifications with date, time and message, gives unread ones a distinct background, and
 * marks an item read when it is tapped. Both date strings come from parsing the item's dateTime
 * with sqlDateFormat and reformatting it. updateData swaps in the caller's list and redraws, while
 * a tap changes the tapped item in place before reporting it through onItemClick.
 */
package id.co.melmeria.connect.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.user.iot.util.hourTimeFormat
import id.co.melmeria.user.iot.util.longDateFormat
import id.co.melmeria.user.iot.util.sqlDateFormat

import java.util.Calendar

import org.jetbrains.anko.sdk27.coroutines.onClick

class NotificationAdapter(
    var itemList: List<NotificationItem>,
    val onItemClick: (NotificationItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NotificationHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        holder as NotificationHolder

        holder.date.text = longDateFormat.format(sqlDateFormat.parse(item.dateTime))
        holder.time.text = hourTimeFormat.format(sqlDateFormat.parse(item.dateTime))
        holder.message.text = item.message

        // A null or empty readAt means unread; any other value, including one set by a tap below,
        // switches to the plain background.
        if (item.readAt.isNullOrEmpty()) {
            holder.itemView.setBackgroundResource(R.drawable.bg_unread_notification)
        } else {
            holder.itemView.setBackgroundResource(R.color.dark_80)
        }

        holder.itemView.onClick {
            // Stamps the current time in the same format used for parsing, then redraws all rows
            // so this one shows the read background before the callback runs.
            item.readAt = sqlDateFormat.format(Calendar.getInstance().time)
            notifyDataSetChanged()
            onItemClick(item)
        }
    }

    fun updateData(itemList: List<NotificationItem>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    inner class NotificationHolder(v: View) : RecyclerView.ViewHolder(v) {
        val date: TextView = v.findViewById(R.id.tv_date)
        val time: TextView = v.findViewById(R.id.tv_item_time)
        val message: TextView = v.findViewById(R.id.tv_item_message)
    }

}
