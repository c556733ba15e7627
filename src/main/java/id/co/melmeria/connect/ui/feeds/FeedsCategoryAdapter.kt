/*
 * Shows feed categories as a row of chips and highlights the one at the selected position. A tap
 * stores that position, tells the listener which category was picked and rebinds all rows, which
 * moves the highlight. updateData replaces the list but keeps the selected index.
 */
package id.co.melmeria.connect.ui.feeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.FeedsCategory
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class FeedsCategoryAdapter(
    val context: Context,
    private var listFeedsCategory: List<FeedsCategory>,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the highlighted chip; it starts at 0, so the first category is highlighted until
     * another is tapped.
     */
    private var selected = 0

    interface OnItemClickListener {
        fun onClick(feedsCategory: FeedsCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.trenchat_item_category_feeds, parent, false)
        return CategoryHolder(view)
    }

    override fun getItemCount(): Int {
        return listFeedsCategory.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryHolder) {
            val itemCategory = listFeedsCategory[position]
            val scale = context.resources.displayMetrics.density
            holder.tvCategoryFeeds.text = itemCategory.nameCategory
            // Both styles are set explicitly so a recycled chip does not keep an old highlight.
            if (position == selected) {
                with(holder.tvCategoryFeeds) {
                    backgroundResource = R.drawable.bg_feed_category_selected
                    textColorResource = R.color.dark_80
                }
            } else {
                with(holder.tvCategoryFeeds) {
                    backgroundResource = R.drawable.bg_feed_category
                    textColorResource = R.color.white
                }
            }

            holder.tvCategoryFeeds.setOnClickListener {
                // The position is the one captured at bind time. The listener is called before
                // notifyDataSetChanged, and the full redraw restyles the old and new chips.
                selected = position
                listener.onClick(itemCategory)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * A null list is ignored; selected is not reset, so the same position stays highlighted in the
     * new list.
     */
    fun updateData(newList: List<FeedsCategory>?) {
        if (newList != null) {
            listFeedsCategory = newList
            notifyDataSetChanged()
        }
    }

    class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCategoryFeeds: TextView = view.findViewById(R.id.tvCategoryFeeds)
    }
}
