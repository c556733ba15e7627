/*
 * Recomputes the merged pairing state when the scanning flag changes. It takes that flag from the
 * emitted value and reads the list and Wi-Fi state from the view model; nulls become false.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlin.Triple

internal class ScanningObserver(
    private val isDeviceFound: MediatorLiveData<Triple<Boolean, Boolean, Boolean>>,
    private val model: WifiViewModel
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        val listDevice = model.listDevice.value
        val isWifiEnable = model.isWifiEnable.value
        isDeviceFound.setValue(Triple(t ?: false, !(listDevice?.isEmpty() != false), isWifiEnable ?: false))
    }
}
