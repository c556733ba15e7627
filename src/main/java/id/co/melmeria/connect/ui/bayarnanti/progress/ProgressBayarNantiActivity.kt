/*
 * Binds the progress layout to ProgressBayarNantiViewModel through data binding and reacts to its
 * LiveData. The view model drives the circular progress, the percent label, whether the activate
 * button is enabled, a loading bar, error alerts and, after activation, the move to
 * BalanceActivity. Tapping activate is the only user action; everything else comes back from the
 * view model.
 */
package id.co.melmeria.connect.ui.bayarnanti.progress

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.ActivityProgressBayarNantiBinding
import id.co.melmeria.connect.ui.bayarnanti.balance.BalanceActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The points gathered towards Bayar Nanti; activates it once the target is reached. */
class ProgressBayarNantiActivity : AppCompatActivity() {

    private val viewModel: ProgressBayarNantiViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityProgressBayarNantiBinding>(
            this, R.layout.activity_progress_bayar_nanti
        )
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // refresh the views.
        binding.lifecycleOwner = this
        binding.vm = viewModel
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.btnActivate.setOnClickListener { viewModel.activate() }
        viewModel.showPercentProgress.observe(this, Observer {
            binding.progressCircular.progress = it
            // The same value sets the circle and, as an Int, the argument of the bn_percent_n
            // label.
            binding.tvPrecent.text = getString(R.string.bn_percent_n, it.toInt())
        })
        viewModel.buttonActivateEnable.observe(this, Observer { binding.btnActivate.isEnabled = it })
        viewModel.isLoading.observe(this, Observer {
            binding.progressbar.visibility = if (it) View.VISIBLE else View.GONE
        })
        // The error is turned into text with this activity as context; a null error or null text
        // shows no alert.
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.let { showAppCompatAlert(it) }
        })
        // The balance screen replaces this one, so Back skips the finished progress page.
        viewModel.goToBalance.observe(this, Observer {
            startActivity<BalanceActivity>()
            finish()
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
