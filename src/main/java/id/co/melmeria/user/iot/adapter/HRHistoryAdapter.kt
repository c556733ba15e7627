/*
 * Shows heart-rate history in a RecyclerView, one row per HRHistoryModel with its date and its
 * heart rate formatted through n_bpm. updateData replaces the whole list and redraws all rows.
 */
package id.co.melmeria.user.iot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.HRHistoryModel

class HRHistoryAdapter : RecyclerView.Adapter<HRHistoryAdapter.HRHolder>(){
    lateinit var context: Context
    var itemList: List<HRHistoryModel> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HRHolder {
        // Context is kept for getString in onBindViewHolder, which always runs after at least one
        // holder has been created.
        context = parent.context
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_hr_history, parent, false)
        return HRHolder(v)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: HRHolder, position: Int) {
        val item = itemList[position]
        holder.dateHisory?.text = item.date
        holder.value?.text = context.getString(R.string.n_bpm, item.heartRate)
    }

    fun updateData(values: List<HRHistoryModel>){
        itemList = values
        notifyDataSetChanged()
    }

    inner class HRHolder(v: View): RecyclerView.ViewHolder(v){
        /**
         * A missing id or a view that is not a TextView gives null here, so binding skips that
         * field.
         */
        val dateHisory: TextView? = v?.findViewById<View>(R.id.tv_date) as? TextView
        val value: TextView? = v?.findViewById<View>(R.id.tv_value) as? TextView
    }
}
