/*
 * Shows a list of BluetoothEntity rows, each with a name, a radio button checked from selected,
 * and edit and delete buttons, and passes every tap to the ItemAction it was built with, together
 * with the entry and its position. The adapter only reads the list it holds and never changes it.
 * The owner therefore mutates that same list object and then calls notifyDataSetChanged to redraw
 * the rows.
 */
package id.co.melmeria.connect.ui.printer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.util.ext.toVisibilityGone

import org.jetbrains.anko.sdk27.coroutines.onClick

class BluetoothSelectionAdapter(val list: List<BluetoothEntity>, val itemAction: ItemAction): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.basicinfo_item_selectable, parent, false)

        return ItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ItemViewHolder. Row clicks
     * report the adapter position read when clicked.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bindData(list[position])

        holder.itemView.onClick {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemAction.onItemChoice(list[pos], pos)
            }
        }
    }

    inner class ItemViewHolder(v: View): RecyclerView.ViewHolder(v) {

        /**
         * Listeners are set again on every bind and replace those left by the row's previous
         * entry. Each captures data from this bind but reads adapterPosition only when tapped.
         */
        fun bindData(data: BluetoothEntity) {
            itemView.findViewById<TextView>(R.id.title)?.text = data.name

            if (data.selected == true) {
                itemView.findViewById<RadioButton>(R.id.rb_item).isChecked = true

            } else {
                itemView.findViewById<RadioButton>(R.id.rb_item).isChecked = false
            }

            itemView.findViewById<RadioButton>(R.id.rb_item).onClick {
                itemAction.onItemChoice(data, adapterPosition)
            }

            // Both buttons take their visibility from official through toVisibilityGone, the same
            // helper the activity uses to show a view when a condition is true.
            itemView.findViewById<ImageButton>(R.id.ib_delete_item)
                    .visibility = data.official.toVisibilityGone()

            itemView.findViewById<ImageButton>(R.id.ib_edit_item)
                    .visibility = data.official.toVisibilityGone()

            itemView.findViewById<ImageButton>(R.id.ib_delete_item).onClick {
                itemAction.onItemDelete(data, adapterPosition)
            }

            itemView.findViewById<ImageButton>(R.id.ib_edit_item).onClick {
                itemAction.onItemEdit(data, adapterPosition)
            }
        }

    }

    /**
     * In each callback, position indexes the same list the adapter was built with, so the owner
     * can update or remove that entry directly.
     */
    interface ItemAction {
        fun onItemChoice(info: BluetoothEntity, position: Int)
        fun onItemEdit(info: BluetoothEntity, position: Int)
        fun onItemDelete(info: BluetoothEntity, position: Int)
    }

}
