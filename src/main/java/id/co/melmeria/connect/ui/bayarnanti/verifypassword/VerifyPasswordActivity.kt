/*
 * Collects the password for a Bayar Nanti payment of the amount passed in the Intent and submits
 * it through VerifyPasswordViewModel. Text edits are copied into passwordText, the view model
 * decides whether the button is enabled, and a click calls createTransaction. While loading, the
 * progress bar takes the button's place. An error shows an alert, and a created transaction opens
 * KodePembayaranActivity with it and closes this screen.
 */
package id.co.melmeria.connect.ui.bayarnanti.verifypassword

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.bayarnanti.kodepembayaran.KodePembayaranActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.toRupiah
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Pays [ARG_AMOUNT] with Bayar Nanti after the password: the server answers with a payment code. */
class VerifyPasswordActivity : AppCompatActivity() {

    /**
     * The amount reaches the view model as a Koin parameter when the view model is first made; a
     * missing extra gives 0.
     */
    private val viewModel: VerifyPasswordViewModel by viewModel {
        parametersOf(intent.getLongExtra(ARG_AMOUNT, 0L))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_password_bayar_nanti)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val btnVerify = findViewById<Button>(R.id.btnVerify)
        val pbVerify = findViewById<ProgressBar>(R.id.pbVerify)
        // The amount is read once here, not observed.
        findViewById<TextView>(R.id.tvAmount).text = viewModel.amount.toRupiah()
        findViewById<EditText>(R.id.etPassword).textChangedListener {
            // A null Editable becomes an empty string, so passwordText never gets null.
            afterTextChanged { viewModel.passwordText = it?.toString().orEmpty() }
        }
        btnVerify.setOnClickListener { viewModel.createTransaction() }

        viewModel.btnEnable.observe(this, Observer { btnVerify.isEnabled = it })
        viewModel.isLoading.observe(this, Observer { loading ->
            pbVerify.visibility = if (loading) View.VISIBLE else View.GONE
            // Hiding the button while loading stops a second submit during the request.
            btnVerify.visibility = if (loading) View.GONE else View.VISIBLE
        })
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.let { showAppCompatAlert(it) }
        })
        viewModel.goToPaymentCode.observe(this, Observer { transaction ->
            startActivity<KodePembayaranActivity>(KodePembayaranActivity.ARG_TRANSACTION to transaction)
            // Finishing removes the password screen, so Back from the code page does not lead to
            // it.
            finish()
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        /**
         * Intent key for the payment amount, read as a Long.
         */
        const val ARG_AMOUNT = "amount"
    }
}
