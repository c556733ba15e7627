/*
 * Backs the smart-home dashboard by exposing the repository's device list and IP-scan state as
 * LiveData and turning UI actions into repository calls. Switching a lamp runs on the IO
 * dispatcher. Only when the repository returns Result.Ok does it set the model's lightOn flag and
 * save it through addDevice. Any other result leaves the model unchanged.
 */
package id.co.melmeria.user.iot.smart.home.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DashboardViewModel(val smartHomeRepository: SmartHomeRepository) : ViewModel() {
    val listDevices: LiveData<List<IotDeviceModel>> = smartHomeRepository.getDevices()
    private val _onAddDeviceClicked: SingleLiveEvent<Unit> = SingleLiveEvent()
    val onAddDeviceClicked: LiveData<Unit> = _onAddDeviceClicked
    private val _showErrorDialog: MutableLiveData<String> = MutableLiveData()
    val showErrorDialog: LiveData<String> = _showErrorDialog

    private val _showNotif: MutableLiveData<String> = MutableLiveData()
    val showNotif: LiveData<String> = _showNotif


    val isScanIP = smartHomeRepository.getScanIpLiveData()
    fun scanIp() {
        smartHomeRepository.scanIp()
    }


    fun turnOn(deviceModel: IotDeviceModel) {
        GlobalScope.launch(Dispatchers.IO) {
            // A device with no address is skipped entirely, because the coroutine returns before
            // any repository call.
            val address = deviceModel.address ?: return@launch
            val result = smartHomeRepository.lampOn(ipAddress = address)
            when (result){
                is Result.Ok -> {
                    // The passed model is changed in place, so the caller's instance holds the new
                    // state too.
                    deviceModel.lightOn = true
                    smartHomeRepository.addDevice(deviceModel)
                }
                else -> {

                }
            }

        }
    }

    fun turnOff(deviceModel: IotDeviceModel) {
        GlobalScope.launch(Dispatchers.IO) {
            val address = deviceModel.address ?: return@launch
            val result = smartHomeRepository.lampRGBOff(ipAddress = address)
            when (result){
                is Result.Ok -> {
                    deviceModel.lightOn = false
                    smartHomeRepository.addDevice(deviceModel)
                }
                else -> {

                }
            }

        }
    }

    fun addDeviceClick() {
        _onAddDeviceClicked.call()
    }


    fun renameDevice(deviceModel: IotDeviceModel) {
        // Unlike the other device actions, this runs on the calling thread rather than in a
        // coroutine.
        smartHomeRepository.renameDevice(deviceModel)
    }

    fun deleteDevice(deviceModel: IotDeviceModel) {
        GlobalScope.launch(Dispatchers.IO) {
            smartHomeRepository.removeDevice(deviceModel)
            // postValue is used because this runs off the main thread. The notice goes out before
            // resetDevice, whatever the reset's outcome.
            _showNotif.postValue("Device Deleted!")

            deviceModel.address?.let {
                smartHomeRepository.resetDevice(it)
            }
        }
    }
}
