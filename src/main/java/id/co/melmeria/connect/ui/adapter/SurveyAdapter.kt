/*
 * Shows survey items in a RecyclerView, one row per item with its title, a point amount and a
 * status button. Tapping the button passes that row's item to the callback given at construction.
 * updateData replaces the whole list and redraws every row.
 */
package id.co.melmeria.connect.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.SurveyItem
import id.co.melmeria.user.utils.ext.toRupiah
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The callback receives the SurveyItem bound to the tapped row. itemList changes only through
 * updateData.
 */
class SurveyAdapter(private var itemList: List<SurveyItem>, private val onClick:(result:SurveyItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SurveyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_survey,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SurveyViewHolder -> {
                val survey = itemList[position]
                holder.title.text = survey.title
                // "Max. " prefix only when the item has a separate minimum point value
                holder.poin.text =  "${if(survey.point!=survey.point_min){"Max. "} else{""}}${
                    survey.point.toRupiah()
                }"
                // The button is enabled only when status is "open" in any letter case, such as
                // "OPEN". Any other status shows its text with the button disabled.
                holder.action.isEnabled = survey.status.equals("open", ignoreCase = true)
                holder.action.text =survey.status
                // A listener is set on every bind, so a recycled row passes on the item now at its
                // position rather than the one it showed before.
                holder.action.onClick {
                    onClick(survey)
                }
            }
        }
    }

    fun updateData(itemList: List<SurveyItem>) {
        this.itemList = itemList
        // No diff is computed between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged()
    }

    inner class SurveyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tv_title)
        val poin = view.findViewById<TextView>(R.id.tv_poin)
        val action = view.findViewById<TextView>(R.id.tv_action)
    }
}
