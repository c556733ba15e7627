package id.co.melmeria.user.iot.smart

import android.os.Bundle
import android.view.MenuItem
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.smart.band.BandActivity
import id.co.melmeria.user.iot.smart.band.PairingActivity
import id.co.melmeria.user.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_landing.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

/**
 * The hub of the connected devices (tconn://iot): the smart band opens its dashboard once a band is
 * paired, else the pairing screen.
 */
class LandingActivity : BaseActivity() {

    private val bandRepository: BandRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        setSupportActionBar(toolbar)
        showToolbarBack(true)
        setToolbarTitle(R.string.iot_smart_home)

        btn_band.onClick {
            if (bandRepository.getConnectedDevice() != null) startActivity<BandActivity>()
            else startActivity<PairingActivity>()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
