package id.co.melmeria.user.iot.smart.home.pairing

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlin.Triple

/**
 * Rebuilds the triple when Wi-Fi enabled state changes; the flag is read from the model, which
 * holds the same value as t.
 */
internal class WifiEnableObserver(
    private val thisApply: MediatorLiveData<Triple<Boolean, Boolean, Boolean>>,
    private val model: WifiViewModel
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?){
        val isDeviceFound = model.listDevice.value
        val isWifiEnable = model.isWifiEnable.value
        thisApply.setValue(Triple(model.isScanning.value ?: false, !(isDeviceFound?.isEmpty() != false), isWifiEnable ?: false))
    }
}
