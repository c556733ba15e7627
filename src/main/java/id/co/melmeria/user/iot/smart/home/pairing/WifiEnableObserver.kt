/*
 * Recomputes the merged pairing state when Wi-Fi enablement changes. It reads all three parts from
 * the view model rather than from the emitted value, and a null or empty list counts as no device
 * found.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlin.Triple

internal class WifiEnableObserver(
    private val isDeviceFound: MediatorLiveData<Triple<Boolean, Boolean, Boolean>>,
    private val model: WifiViewModel
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?){
        val listDevice = model.listDevice.value
        val isWifiEnable = model.isWifiEnable.value
        isDeviceFound.setValue(Triple(model.isScanning.value ?: false, !(listDevice?.isEmpty() != false), isWifiEnable ?: false))
    }
}
