/*
 * Displays a payment code passed in through the launching Intent. The Transaction extra goes to
 * KodePembayaranViewModel, and the observer fills in the code, the rupiah amount and the expiry
 * text whenever that value is set. The history button opens HistoryActivity and closes this
 * screen, so Back does not return to the code.
 */
package id.co.melmeria.connect.ui.bayarnanti.kodepembayaran

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.Transaction
import id.co.melmeria.connect.ui.bayarnanti.history.HistoryActivity
import id.co.melmeria.user.utils.ext.toRupiah
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Shows the payment code [ARG_TRANSACTION] to give at the merchant. */
class KodePembayaranActivity : AppCompatActivity() {

    private val viewModel: KodePembayaranViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kode_pembayaran)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel.transaction.observe(this, Observer {
            findViewById<TextView>(R.id.tvKode).text = it.transactionCode
            findViewById<TextView>(R.id.tvAmount).text = it.amount.toRupiah()
            findViewById<TextView>(R.id.tvExpired).text = getString(R.string.bn_berlaku_sampai_s, it.expiredAt)
        })
        // With no extra, nothing is set and the fields keep their layout text. After rotation the
        // extra is read again and the same transaction is set once more.
        intent.getParcelableExtra<Transaction>(ARG_TRANSACTION)?.let { viewModel.setTransaction(it) }
        findViewById<Button>(R.id.btnRiwayat).setOnClickListener {
            // The history screen replaces this one; finish removes the code page from the back
            // stack.
            startActivity<HistoryActivity>()
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        /**
         * Key under which VerifyPasswordActivity passes the Transaction parcelable.
         */
        const val ARG_TRANSACTION = "transaction"
    }
}
