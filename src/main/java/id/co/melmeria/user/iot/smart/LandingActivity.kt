/*
 * Builds the device screen around a DashboardViewModel. onCreate wires the band and add buttons,
 * starts the address scan and observes the view model's device list, messages and add-device
 * event. Adapter callbacks toggle a device's light or open its action sheet; the sheet's choices
 * call back into the view model or open the colour and remote screens. A successful pairing result
 * starts the scan again.
 */
package id.co.melmeria.user.iot.smart

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.adapter.IoTDeviceAdapter
import id.co.melmeria.user.iot.api.BASE_SMARTHOME_IP
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.smart.band.BandActivity
import id.co.melmeria.user.iot.smart.band.PairingActivity
import id.co.melmeria.user.iot.smart.home.dashboard.DashboardViewModel
import id.co.melmeria.user.iot.smart.home.dashboard.MoreActionSheet
import id.co.melmeria.user.iot.smart.home.irremote.IRRemoteListActivity
import id.co.melmeria.user.iot.smart.home.pairing.IotSettingActivity
import id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel
import id.co.melmeria.user.iot.smart.home.rgb.RgbActivity
import id.co.melmeria.user.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_landing.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The hub of the connected devices (tconn://iot): the smart band opens its dashboard once a band is
 * paired, else the pairing screen; below it the smart-home devices, each with its switch and its
 * actions (rename, delete, colour, IR remote), and the pairing of a new one over its hotspot.
 */
class LandingActivity : BaseActivity() {

    private val bandRepository: BandRepository by inject()
    private val dashboardViewModel: DashboardViewModel by viewModel()

    /**
     * The list starts empty and is filled by the listDevices observer. The first callback turns a
     * lit device off and an unlit one on; the third ignores its event.
     */
    private val deviceAdapter = IoTDeviceAdapter(listOf(),
        { device -> if (device.lightOn) dashboardViewModel.turnOff(device) else dashboardViewModel.turnOn(device) },
        { device -> showActions(device) },
        { })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        setSupportActionBar(toolbar)
        showToolbarBack(true)
        setToolbarTitle(R.string.iot_smart_home)

        btn_band.onClick {
            // A null connected device means no band is paired yet, so the pairing screen opens
            // instead.
            if (bandRepository.getConnectedDevice() != null) startActivity<BandActivity>()
            else startActivity<PairingActivity>()
        }

        rv_iot_devices.layoutManager = LinearLayoutManager(this)
        rv_iot_devices.adapter = deviceAdapter
        btn_add_device.onClick { dashboardViewModel.addDeviceClick() }

        // each device's address: the cloud lookup by MAC, then the sweep of the local network
        dashboardViewModel.scanIp()
        dashboardViewModel.apply {
            // A null list is shown as empty.
            listDevices.observe(this@LandingActivity, Observer { deviceAdapter.updateData(it.orEmpty()) })
            showNotif.observe(this@LandingActivity, Observer { Toast.makeText(this@LandingActivity, it, Toast.LENGTH_SHORT).show() })
            onAddDeviceClicked.observe(this@LandingActivity, Observer {
                // the device is reached on its hotspot while it is being set up
                val hotspot = IotDeviceModel(getString(R.string.smarthome_new_device), WifiViewModel.DEFAULT_SSID, "", null,
                    null, null, null, false, null, null)
                // Uses the smarthome_url Koin property, or BASE_SMARTHOME_IP when it is unset, and
                // keeps only what follows the first ://. A value without :// is kept whole.
                val address = getKoin().getProperty("smarthome_url", BASE_SMARTHOME_IP).substringAfter("://")
                // REQUEST_PAIRING is how onActivityResult recognises the return from this screen.
                startActivityForResult<IotSettingActivity>(REQUEST_PAIRING, "device" to hotspot, "ip_address" to address)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // a device set up: its address is searched for as on opening
        if (requestCode == REQUEST_PAIRING && resultCode == RESULT_OK) dashboardViewModel.scanIp()
    }

    private fun showActions(device: IotDeviceModel) {
        // The sheet passes back the view id of the tapped option; an id not listed here does
        // nothing.
        MoreActionSheet(this) { viewId ->
            when (viewId) {
                R.id.tv_rename -> rename(device)
                R.id.tv_delete_device -> dashboardViewModel.deleteDevice(device)
                // A missing address or MAC is sent as an empty string, and a missing colour as
                // white.
                R.id.tv_change_color -> startActivity<RgbActivity>("ip_address" to device.address.orEmpty(),
                    "mac_address" to device.macAddress.orEmpty(), "extra_color" to (device.color ?: Color.WHITE))
                R.id.tv_remote -> startActivity<IRRemoteListActivity>("device" to device)
            }
        }.show()
    }

    private fun rename(device: IotDeviceModel) {
        // The field starts with the current name so it can be edited in place.
        val field = EditText(this).apply { id = R.id.et_device_name; setText(device.name) }
        AlertDialog.Builder(this)
            .setTitle(R.string.smarthome_rename)
            .setView(field)
            .setPositiveButton(R.string.iot_save) { _, _ ->
                device.name = field.text.toString()
                dashboardViewModel.renameDevice(device)
            }
            .setNegativeButton(R.string.iot_cancel, null)
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Compared only in onActivityResult.
         */
        private const val REQUEST_PAIRING = 31
    }
}
