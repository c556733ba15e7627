/*
 * Shows two Bayar Nanti histories on one screen: a RecyclerView filled from HistoryViewModel, and
 * PaymentHistoryFragment placed in the container view. The activity observes
 * listHistoryTransaction and hands each new list to TransactionAdapter, whose setter redraws every
 * row. The fragment is added only on first creation, because the fragment manager restores it
 * after a configuration change.
 */
package id.co.melmeria.connect.ui.bayarnanti.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.TransactionHistory
import id.co.melmeria.user.utils.ext.toRupiah
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The Bayar Nanti histories: the payment codes (HistoryViewModel), then the bill payments (PaymentHistoryFragment). */
class HistoryActivity : AppCompatActivity() {

    private val viewModel: HistoryViewModel by viewModel()
    private val adapter = TransactionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_bayar_nanti)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<RecyclerView>(R.id.rvTransaksi).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Each emission replaces the whole list, and the adapter's setter calls
        // notifyDataSetChanged, so no rows are diffed.
        viewModel.listHistoryTransaction.observe(this, Observer { adapter.items = it })
        // After recreation savedInstanceState is non-null and the restored fragment stays;
        // replacing it again would throw away its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PaymentHistoryFragment())
                .commit()
        }
    }

    /**
     * Up finishes this activity and returns to whatever screen is under it, instead of opening a
     * declared parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private class TransactionAdapter : RecyclerView.Adapter<TransactionAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Any assignment, including an empty list, rebinds all rows.
         */
        var items: List<TransactionHistory> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_pembayaran_bn, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            // The title is the bn_kode_s string with the transaction code filled in.
            view.findViewById<TextView>(R.id.tvTitle).text = view.context.getString(R.string.bn_kode_s, item.transactionCode)
            view.findViewById<TextView>(R.id.tvAmount).text = item.amount.toRupiah()
            view.findViewById<TextView>(R.id.tvTanggal).text = item.createdAt
            view.findViewById<TextView>(R.id.tvStatus).text = item.status
            // The reference-number view is always hidden in this list.
            view.findViewById<TextView>(R.id.tvNoReff).visibility = View.GONE
        }
    }
}
