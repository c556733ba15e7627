/*
 * Lays out the screen through data binding, with the view model bound as bayarViewModel so the
 * layout reads and writes its fields. The activity itself only shows errors and, once the payment
 * is accepted, an alert with the paid amount that closes the screen.
 */
package id.co.melmeria.connect.ui.bayarnanti.bayar

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.ActivityBayarBinding
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.toRupiah
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Pays the Bayar Nanti bill, with the amount and the password (activity_bayar, BayarViewModel). */
class BayarActivity : AppCompatActivity() {

    private val viewModel: BayarViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityBayarBinding>(this, R.layout.activity_bayar)
        // Without a lifecycle owner, LiveData used in the layout would not update the views.
        binding.lifecycleOwner = this
        binding.bayarViewModel = viewModel
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.let { showAppCompatAlert(it) }
        })
        viewModel.paid.observe(this, Observer { amount ->
            showAppCompatAlert(getString(R.string.bn_pembayaran_diterima_s, amount.toRupiah()), null) { finish() }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
