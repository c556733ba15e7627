package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.GuidelineItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onClick

class GuidelineCategoryAdapter(itemList: List<GuidelineItem>, private val onClick: (item: GuidelineItem, index: Int) -> Unit):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var itemList = itemList
    private var context: Context? = null
    /**
     * Starts true so the first updateData notifies at once.
     */
    private var _refresh = true
    private var pendingList: List<GuidelineItem>? = null

    inner class GuidelineViewHolder(view: View): RecyclerView.ViewHolder(view){
        val title = view.findViewById<TextView>(R.id.tv_title)
        val desc = view.findViewById<TextView>(R.id.tv_desc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept from the last parent passed in.
        context = parent.context
        return GuidelineViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_guideline_category,
                parent, false))
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is GuidelineViewHolder -> {
                val item = itemList[position]
                holder.title.text = item.category
                // For example, three files gives "3 Files | " followed by dateCreated.
                holder.desc.text = "${item.files.size} Files | ${item.dateCreated}"

                // The listener is set again on every bind, so a recycled view reports the item and
                // position it was last bound to.
                holder.itemView.onClick {
                    onClick(item, position)
                }
            }
        }
    }

    fun updateData(itemList: List<GuidelineItem>){
        // The list is held as pending and swapped in together with the notify, so the next
        // notify that runs shows the latest list.
        pendingList = itemList
        refresh()
    }

    // Notifies at most once per 500 ms; calls in between are deferred to the end of the window.
    private fun refresh(){
        if(_refresh){
            val pending = pendingList ?: return
            pendingList = null
            _refresh = false
            this.itemList = pending
            notifyDataSetChanged()

            // The flag is reset on the main thread after 500 ms, and any list that arrived in
            // that window is applied then.
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                _refresh = true
                refresh()
            }
        }
    }
}
