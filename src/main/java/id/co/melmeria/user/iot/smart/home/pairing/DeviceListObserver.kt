/*
 * Recomputes the merged pairing state whenever the device list changes. It reads the scanning
 * flag, whether the list is non-null and non-empty, and whether Wi-Fi is enabled from the view
 * model, treating null as false.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.model.IotDeviceModel
import kotlin.Triple

internal class DeviceListObserver(
    private val isDeviceFound: MediatorLiveData<Triple<Boolean, Boolean, Boolean>>,
    private val model: WifiViewModel
) : Observer<List<IotDeviceModel>> {
    override fun onChanged(t: List<IotDeviceModel>?){
        val listDevice = model.listDevice.value
        val isWifiEnable = model.isWifiEnable.value
        isDeviceFound.setValue(Triple(model.isScanning.value ?: false, !(listDevice?.isEmpty() != false), isWifiEnable ?: false))
    }
}
