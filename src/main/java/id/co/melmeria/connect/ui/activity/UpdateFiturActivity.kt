/*
 * Hosts two step fragments, placed into stepper1 and stepper3, under the upgrade title; the up
 * arrow closes the screen.
 */
package id.co.melmeria.connect.ui.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activasi.ActivasiStepper3Fragment
import id.co.melmeria.connect.ui.activasi.ActivasiStepperFragment

/** Upgrade of the account: the activation steps, each opening its office page. */
class UpdateFiturActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_fitur)
        setTitle(R.string.tc_text_upgrade)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on first creation: after a configuration change the fragment manager restores the
        // fragments itself, and replacing them again would create new instances and drop their
        // state. commitNow places them before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.stepper1, ActivasiStepperFragment())
                .replace(R.id.stepper3, ActivasiStepper3Fragment())
                .commitNow()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
