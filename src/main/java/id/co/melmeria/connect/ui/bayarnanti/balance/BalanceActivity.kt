/*
 * Shows the current Bayar Nanti limit and bill, and takes an amount. Every edit goes to the view
 * model, which validates it and enables Next. Next asks the view model for the password step when
 * the account is linked, and otherwise opens the linkage screen. The goToVerifyPassword event then
 * starts the password step with the amount. The balance is reloaded on every resume, while linkage
 * is checked once per creation.
 */
package id.co.melmeria.connect.ui.bayarnanti.balance

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.bayarnanti.bayar.BayarActivity
import id.co.melmeria.connect.ui.bayarnanti.history.HistoryActivity
import id.co.melmeria.connect.ui.bayarnanti.verifypassword.VerifyPasswordActivity
import id.co.melmeria.connect.ui.linkage517.Linkage517Activity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.toRupiah
import id.co.melmeria.widget.IDRCurrencyEditText
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The available limit and the bill of Bayar Nanti; an amount within the limit goes on to the
 * password step, once the account is linked (else to the linkage request).
 */
class BalanceActivity : AppCompatActivity() {

    private val viewModel: BalanceViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_bayar_nanti)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val etAmount = findViewById<IDRCurrencyEditText>(R.id.etAmount)
        val btnNext = findViewById<Button>(R.id.btnNext)
        // getAmount is read after each change, so the view model always holds the parsed amount
        // and not the formatted text.
        etAmount.textChangedListener { afterTextChanged { viewModel.amount = etAmount.getAmount() } }
        btnNext.setOnClickListener {
            // isLinkage is read at tap time, so a tap before checkLinkage has answered sees
            // whatever value it holds then.
            if (viewModel.isLinkage) viewModel.verifyPassword() else startActivity<Linkage517Activity>()
        }
        findViewById<Button>(R.id.btnBayarTagihan).setOnClickListener { startActivity<BayarActivity>() }
        findViewById<Button>(R.id.btnRiwayat).setOnClickListener { startActivity<HistoryActivity>() }

        viewModel.currentBalance.observe(this, Observer {
            findViewById<TextView>(R.id.tvName).text = it.name
            findViewById<TextView>(R.id.tvSisaLimit).text = it.currentBalance.toRupiah()
            findViewById<TextView>(R.id.tvTagihan).text = it.currentBill.toRupiah()
        })
        viewModel.isValidAmount.observe(this, Observer { btnNext.isEnabled = it })
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.let { showAppCompatAlert(it) }
        })
        viewModel.goToVerifyPassword.observe(this, Observer { amount ->
            startActivity<VerifyPasswordActivity>(VerifyPasswordActivity.ARG_AMOUNT to amount)
        })
        // Runs after the observers are set, so its results reach the screen.
        viewModel.checkLinkage()
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume so that coming back from paying or from the history shows a fresh limit
        // and bill.
        viewModel.getBalance()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
