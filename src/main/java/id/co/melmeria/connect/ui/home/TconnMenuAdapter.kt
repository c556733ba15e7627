package id.co.melmeria.connect.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.LinkAppMenu

/**
 * The home grid of menus. The view type is the number of grid columns an item spans (1 to 3):
 * every menu takes one column.
 */
class TconnMenuAdapter(private val onClick: (LinkAppMenu) -> Unit) :
    RecyclerView.Adapter<TconnMenuAdapter.MenuHolder>() {

    var listMenu: List<LinkAppMenu> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int = 1

    override fun getItemCount(): Int = listMenu.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder =
        MenuHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tconn_menu, parent, false))

    override fun onBindViewHolder(holder: MenuHolder, position: Int) {
        val item = listMenu[position]
        holder.title.text = item.title
        if (item.iconRes != 0) holder.icon.setImageResource(item.iconRes)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class MenuHolder(v: View) : RecyclerView.ViewHolder(v) {
        val icon: ImageView = v.findViewById(R.id.ivMenuIcon)
        val title: TextView = v.findViewById(R.id.tvMenuTitle)
    }
}
