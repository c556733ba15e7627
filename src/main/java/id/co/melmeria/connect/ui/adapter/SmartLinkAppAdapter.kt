/*
 * Renders linked-app entries as rows with a title and an icon that Glide loads from the item's
 * iconUrl, and passes the tapped entry to onItemclick. updateData keeps the caller's list itself
 * rather than a copy and redraws every row.
 */
package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.LinkAppMenu

import org.jetbrains.anko.sdk27.coroutines.onClick

class SmartLinkAppAdapter(
    val mContext: Context,
    var listItem: List<LinkAppMenu>,
    val onItemclick: (LinkAppMenu) -> Unit
) : RecyclerView.Adapter<SmartLinkAppAdapter.LinkAppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkAppViewHolder {
        return LinkAppViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_link_app,parent,false)
        )
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: LinkAppViewHolder, position: Int) {
        val item = listItem[position]
        holder.title.text = item.title
        // Glide is tied to mContext rather than to the view; each bind starts a new load into the
        // recycled ImageView, replacing any request still pending on it.
        Glide.with(mContext)
            .load(item.iconUrl)
            .into(holder.icon)

        // The handler is reattached on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.onClick {
            onItemclick(item)
        }
    }

    fun updateData(listItem: List<LinkAppMenu>) {
        this.listItem = listItem
        notifyDataSetChanged()
    }

    inner class LinkAppViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tv_item_name)
        val icon: ImageView = v.findViewById(R.id.ivIcon)
    }

}
