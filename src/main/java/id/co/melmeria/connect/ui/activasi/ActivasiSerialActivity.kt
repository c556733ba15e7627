package id.co.melmeria.connect.ui.activasi

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import id.co.melmeria.connect.R
import id.co.melmeria.connect.services.LoginRepository

import org.koin.android.ext.android.inject

/** Activation of the licence: shows the state of the user's trial as the server last sent it. */
class ActivasiSerialActivity : AppCompatActivity() {

    private val loginRepository: LoginRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activasi)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val profile = loginRepository.getTinyProfile()
        findViewById<TextView>(R.id.tvTitleExpired).text = when {
            profile?.premium == true -> getString(R.string.tc_activated)
            (profile?.trial ?: 0) > 0 -> getString(R.string.masa_coba_n_hari, profile?.trial ?: 0)
            else -> getString(R.string.tc_day_trial_expired)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
