/*
 * Looks up the IR code for a pressed key and sends it to the device through the repository on a
 * background coroutine. It then reports the outcome as a toast message. Because the result arrives
 * off the main thread, the message is posted rather than set.
 */
package id.co.melmeria.user.iot.smart.home.irremote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.user.iot.model.KeyButton
import id.co.melmeria.user.network.Result

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IrRemoteViewModel(
    private val irRemote: IrRemoteModel,
    private val iotDeviceModel: IotDeviceModel?,
    private val smartHomeRepository: SmartHomeRepository
) : ViewModel() {

    /**
     * Mutable backing field, written only here, while the UI observes the read-only toastMessage.
     */
    private val _toastMessage = MutableLiveData<String>()
    val toastMessage: LiveData<String>
        get() = _toastMessage

    fun sendIr(keyButton: KeyButton) {
        GlobalScope.launch {
            // If there is no device model, the address sent is an empty string.
            val processResult = smartHomeRepository.sendIr(
                iotDeviceModel?.address.orEmpty(),
                irRemote.getIrCode(keyButton)
            )
            // Each Result branch becomes one string, and a missing error message yields empty
            // toast text.
            when (processResult) {
                is Result.Ok -> _toastMessage.postValue(processResult.data)
                is Result.Error -> _toastMessage.postValue(processResult.exception?.message().orEmpty())
                is Result.Exception -> _toastMessage.postValue(processResult.errorMessage)
            }
        }
    }
}
