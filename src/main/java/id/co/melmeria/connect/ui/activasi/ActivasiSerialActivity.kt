/*
 * Wires the activation form to ActivasiSerialViewModel. The typed serial goes to activate, and the
 * profile LiveData fills the status line. The loading, activated and error streams drive the
 * button and the alert dialogs. Registering the view model as a lifecycle observer makes it read
 * the status again on every resume.
 */
package id.co.melmeria.connect.ui.activasi

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.UpdateFiturActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import org.jetbrains.anko.startActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

/** Activation of the licence: shows the state of the user's trial as the server sends it. */
class ActivasiSerialActivity : AppCompatActivity() {

    private val viewModel: ActivasiSerialViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activasi)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this, checkStatus never runs on resume and the status line keeps the cached
        // profile.
        lifecycle.addObserver(viewModel)
        viewModel.profile.observe(this, Observer { profile ->
            findViewById<TextView>(R.id.tvTitleExpired).text = when {
                // Premium wins over trial days: a premium profile shows activated even while trial
                // is above zero. A trial of 0 or a null profile falls through to expired; trial 5
                // shows the n-days text with 5.
                profile?.premium == true -> getString(R.string.tc_activated)
                (profile?.trial ?: 0) > 0 -> getString(R.string.masa_coba_n_hari, profile?.trial ?: 0)
                else -> getString(R.string.tc_day_trial_expired)
            }
        })
        findViewById<Button>(R.id.btnActivasi).setOnClickListener {
            viewModel.activate(findViewById<EditText>(R.id.etCodeActivasi).text.toString())
        }
        findViewById<TextView>(R.id.tvGetSerial).setOnClickListener { startActivity<UpdateFiturActivity>() }
        // The button is disabled while a request runs so one serial is not sent twice; a null
        // loading value counts as not loading.
        viewModel.isLoading.observe(this, Observer { findViewById<Button>(R.id.btnActivasi).isEnabled = it != true })
        viewModel.activated.observe(this, Observer { showAppCompatAlert(it) })
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.takeIf { it.isNotBlank() }?.let { showAppCompatAlert(it) }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
