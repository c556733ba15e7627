/*
 * Shows IR remote models as a clickable list. Each row is labelled from a string resource
 * formatted with the remote's name and type, and a tap passes that row's model to the callback
 * given at construction.
 */
package id.co.melmeria.user.iot.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.IrRemoteModel
import org.jetbrains.anko.sdk27.coroutines.onClick

class IrRemoteListAdapter(private val onItemCLick: (IrRemoteModel) -> Unit) :
    RecyclerView.Adapter<IrRemoteListAdapter.IrRemoteListViewHolder>() {

    class IrRemoteListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.tvName)
    }

    /**
     * Assigning a new list redraws every row at once, so callers need no separate notify call; the
     * list starts empty.
     */
    var listItem: List<IrRemoteModel> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrRemoteListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_remote_ir, parent, false);
        return IrRemoteListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: IrRemoteListViewHolder, position: Int) {
        val item = listItem[position]
        // The s2 resource is formatted with name and then remoteType as its two arguments.
        holder.name.text = holder.itemView.context.getString(
            R.string.s2,
            item.name,
            item.remoteType
        )
        // Rebound on each bind, so a recycled row reports its current item.
        holder.itemView.onClick {
            onItemCLick(item)
        }
    }
}
