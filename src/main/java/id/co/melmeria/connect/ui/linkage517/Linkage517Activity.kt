/*
 * Collects a phone number to request account linkage. The field writes into
 * Linkage517ViewModel.phoneNumber and the button calls requestLinkage. The view model controls
 * whether the button is enabled, the loading bar and error alerts. On success it delivers a
 * message whose alert finishes the activity through its callback.
 */
package id.co.melmeria.connect.ui.linkage517

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Asks for the linkage of the account with the phone number given (the user's own at first). */
class Linkage517Activity : AppCompatActivity() {

    private val viewModel: Linkage517ViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linkage517)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val etPhone = findViewById<EditText>(R.id.etPhoneNumber)
        val btnNext = findViewById<Button>(R.id.btnNext)
        val progress = findViewById<ProgressBar>(R.id.progressBar)
        // The listener is attached before setText, so the prefilled text also passes through it
        // and sets phoneNumber to the same value.
        etPhone.textChangedListener { afterTextChanged { viewModel.phoneNumber = it?.toString().orEmpty() } }
        // The field starts with the view model's value, which outlives rotation.
        etPhone.setText(viewModel.phoneNumber)
        btnNext.setOnClickListener { viewModel.requestLinkage() }

        viewModel.btnNextEnable.observe(this, Observer { btnNext.isEnabled = it })
        viewModel.isLoading.observe(this, Observer {
            progress.visibility = if (it) View.VISIBLE else View.GONE
        })
        // A null error or null text shows no alert.
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.let { showAppCompatAlert(it) }
        })
        // The second argument is null; the trailing lambda closes this screen from the success
        // alert.
        viewModel.onSuccesRequest.observe(this, Observer { message ->
            showAppCompatAlert(message, null) { finish() }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
