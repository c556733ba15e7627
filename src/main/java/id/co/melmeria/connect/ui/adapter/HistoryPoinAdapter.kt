/*
 * Lists point-history entries one per row, showing the survey name, the point amount formatted by
 * toRupiah, a localized status label, an optional source and the creation time. Each entry's
 * created_at string is parsed with sqlDateFormat and shown again as day/month/year above
 * hour:minute in the Indonesian locale. updateData replaces the whole list and redraws.
 */
package id.co.melmeria.connect.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.HistoryPoinItem
import id.co.melmeria.user.iot.util.sqlDateFormat
import id.co.melmeria.user.utils.ext.toRupiah
import id.co.melmeria.util.ext.indonesianLocale
import java.text.SimpleDateFormat
import java.util.Date

class HistoryPoinAdapter(
        private var itemList: List<HistoryPoinItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The pattern contains a newline, so the date and the time take two lines in the TextView, and
     * this single formatter is reused for every bind.
     */
    private val sdf = SimpleDateFormat("dd/MM/yyyy\nHH:mm", indonesianLocale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(
                        R.layout.item_history_poin
                        , parent
                        , false
                )

        return HistoryViewHolder(view)
    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryViewHolder) {

            val data = itemList[position]

            holder.title.text = data.survey_name
            holder.poin.text = data.point.toRupiah().toString()

            // The status is uppercased before matching, so "paid" and "Paid" both show "Lunas";
            // any other value shows an empty label.
            val status = when(data.status!!.toUpperCase()){
                "PAID" -> "Lunas"
                "PENDING" -> "Tertunda"
                else -> ""
            }
            holder.status.text = status

            // Visibility is set in both branches because a recycled holder may still hide the
            // source from an earlier bind.
            if(data.source == null){
                holder.source.visibility = View.GONE
            }else{
                holder.source.text = data.source
                holder.source.visibility = View.VISIBLE
            }

            // When parsing yields null, the current time is shown instead.
            val date = sqlDateFormat.parse(data.created_at)
            holder.tanggal.text = sdf.format(date?:Date())
        }
    }

    fun updateData(itemList: List<HistoryPoinItem>){
        this.itemList = itemList
        notifyDataSetChanged()
    }


    inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title:TextView = view.findViewById(R.id.tv_title)
        val poin: TextView = view.findViewById(R.id.tv_poin)
        val status: TextView = view.findViewById(R.id.tv_status)
        val tanggal: TextView = view.findViewById(R.id.tv_tanggal)
        val source: TextView = view.findViewById(R.id.tv_source)
    }
}
