/*
 * Shows payment history in a list. The fragment observes the view model's listHistory from
 * onCreate and passes each new list to a private adapter, which onViewCreated attaches to the
 * RecyclerView. Each row shows a fixed title and four fields of one PaymentHistory.
 */
package id.co.melmeria.connect.ui.bayarnanti.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.PaymentHistory
import id.co.melmeria.user.utils.ext.toRupiah
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentHistoryFragment : Fragment() {

    private val historyPaymentAdapter = HistoryPaymentAdapter()
    private val paymentHistoryViewModel by viewModel<PaymentHistoryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself is the lifecycle owner, so updates can reach the adapter before the
        // view exists; the adapter is a field and keeps the latest list.
        paymentHistoryViewModel.listHistory.observe(this, Observer { listHistory ->
            historyPaymentAdapter.listItem = listHistory
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the layout returned by onCreateView; the !! throws if it is null.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = historyPaymentAdapter
        }
    }

    private class HistoryPaymentAdapter : RecyclerView.Adapter<HistoryPaymentAdapter.HistoryPaymentViewHolder>() {

        inner class HistoryPaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tvTitle)
            val amount: TextView = view.findViewById(R.id.tvAmount)
            val tanggal: TextView = view.findViewById(R.id.tvTanggal)
            val status: TextView = view.findViewById(R.id.tvStatus)
            val referensi: TextView = view.findViewById(R.id.tvNoReff)
        }

        private var lastItemPosition = 0
        private var offset = 4

        /**
         * Each new list replaces the old one, and the setter calls notifyDataSetChanged, so every
         * row is rebound with no diffing.
         */
        var listItem: List<PaymentHistory> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryPaymentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_pembayaran_bn, parent, false)
            return HistoryPaymentViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listItem.size
        }

        /**
         * position indexes listItem directly; it stays in range because getItemCount returns the
         * size of that same list.
         */
        override fun onBindViewHolder(holder: HistoryPaymentViewHolder, position: Int) {
            val item = listItem[position]
            holder.apply {
                // The title is the same literal on every row; only the other four fields come from
                // the item.
                title.text = "Pembayaran Limit Bayar Nanti"
                amount.text = item.amount.toRupiah()
                tanggal.text = item.createdAt
                status.text = item.status
                // The reference number is put into the no_reff_s format string from the row's own
                // context.
                referensi.text = itemView.context.getString(R.string.no_reff_s, item.referenceNumber)
            }
        }
    }
}
