/*
 * Hosts PairingFragment in the container view and adds a refresh menu item that starts a device
 * scan. The scan runs only while Bluetooth is on; otherwise a toast asks the user to turn
 * Bluetooth on. Home finishes the activity.
 */
package id.co.melmeria.user.iot.smart.band

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.smart.band.ui.pairing.PairingFragment
import id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel
import id.co.melmeria.user.iot.util.BluetoothUtil
import id.co.melmeria.user.ui.BaseActivity

import kotlinx.android.synthetic.main.pairing_activity.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class PairingActivity : BaseActivity() {

    /**
     * Koin resolves this activity-scoped view model lazily, on the first refresh tap.
     */
    val pairingvm by viewModel<PairingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pairing_activity)

        toolbar?.let {
            setSupportActionBar(toolbar)
        }
        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)
        setToolbarTitle(R.string.pt_devices)

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PairingFragment.Companion.newInstance())
                .commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pairing, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item?.itemId == R.id.refresh) {
            // When Bluetooth is off, no scan starts and only the long toast appears.
            if(BluetoothUtil.isBluetoothOn()) {
                pairingvm.scan()
            } else {
                Toast.makeText(this, getString(R.string.pt_turn_on_bluetooth), Toast.LENGTH_LONG).show()
            }


        } else if(item?.itemId == android.R.id.home) {
            finish()
        }
        // The super call runs after either branch, so its result is what the menu receives.
        return super.onOptionsItemSelected(item)
    }

}
