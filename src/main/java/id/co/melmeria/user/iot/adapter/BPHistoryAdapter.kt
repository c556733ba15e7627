/*
 * Shows blood-pressure history in a RecyclerView, one row per BPHistoryModel with its date and its
 * systolic and diastolic values. Callers push a new list through updateData, which stores that
 * list reference and redraws every row.
 */
package id.co.melmeria.user.iot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.BPHistoryModel

class BPHistoryAdapter : RecyclerView.Adapter<BPHistoryAdapter.BPHolder>(){
    lateinit var context: Context
    var itemList: List<BPHistoryModel> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BPHolder {
        // Context is captured here because onBindViewHolder needs it for getString; RecyclerView
        // creates a holder before binding it, so the lateinit is set by then.
        context = parent.context
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bp_history, parent, false)
        return BPHolder(v)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: BPHolder, position: Int) {
        val item = itemList[position]
        holder.dateHisory?.text = item.date
        // n_mmhg takes systolic as the first format argument and diastolic as the second.
        holder.value?.text = context.getString(R.string.n_mmhg, item.systolic, item.diastolic)
    }

    fun updateData(values: List<BPHistoryModel>){
        itemList = values
        notifyDataSetChanged()
    }

    inner class BPHolder(v: View): RecyclerView.ViewHolder(v){
        /**
         * The safe cast yields null if the id is missing or is not a TextView, and binding then
         * skips that field silently.
         */
        val dateHisory: TextView? = v?.findViewById<View>(R.id.tv_date) as? TextView
        val value: TextView? = v?.findViewById<View>(R.id.tv_value) as? TextView
    }
}
