/*
 * Walks the user through recording an IR remote, one button at a time, while the device is polled
 * for the code it captured. nextRec and prevRec move a step index through the button list of the
 * current template, restart polling and publish the current button and the state of the Prev and
 * Save buttons. A captured code is stored on its button and the flow moves on by itself. Past the
 * last button polling stops and Save appears; saveRemote sends the whole model and posts the
 * finish event.
 */
package id.co.melmeria.user.iot.smart.home.irremote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.user.iot.model.RemoteButton
import id.co.melmeria.user.iot.model.RemoteType
import id.co.melmeria.user.iot.util.REMOTE_AC_MAP
import id.co.melmeria.user.iot.util.REMOTE_TV_MAP
import id.co.melmeria.util.SingleLiveEvent
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IrRemoteRecordViewModel(
    private val iotDeviceModel: IotDeviceModel,
    private val smartHomeRepository: SmartHomeRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {

    private var _timer: Timer? = null
    private val _currentButton = MutableLiveData<RemoteButton>()
    val currentButton: LiveData<RemoteButton> = _currentButton

    private val _btnNextEnable = MutableLiveData<Boolean>()
    val btnNextEnable: LiveData<Boolean> = _btnNextEnable
    private val _btnPrevVisible = MutableLiveData<Boolean>()
    val btnPrevVisible: LiveData<Boolean> = _btnPrevVisible
    private val _btnSaveVisible = MutableLiveData<Boolean>()
    val btnSaveVisible: LiveData<Boolean> = _btnSaveVisible

    private val _finishRecord = SingleLiveEvent<Unit>()
    val finishRecod: LiveData<Unit> = _finishRecord

    /**
     * The setter copies the name into the current model and enables Next only for a non-empty
     * name.
     */
    var remoteName = ""
        set(value) {
            field = value
            _irRemote.name = value
            _btnNextEnable.value = value.isNotEmpty()
        }
    var remoteBrand = ""
    var remoteModel = ""

    /**
     * A value of -1 means no button is shown yet; the first nextRec moves to index 0.
     */
    private var _step = -1

    init {
        // polling for a code runs only while no request is loading
        _isLoading.value = false
    }
    private var _irRemote = IrRemoteModel(RemoteType.TV, remoteName, remoteBrand, remoteModel, REMOTE_TV_MAP)

    fun setRemoteType(remoteType: RemoteType) {
        // Each call builds a fresh model from the current name, brand and model fields, so codes
        // recorded earlier are dropped. Types other than TV and AC keep the current model.
        _irRemote = when (remoteType) {
            RemoteType.TV -> IrRemoteModel(RemoteType.TV, remoteName, remoteBrand, remoteModel, REMOTE_TV_MAP)
            RemoteType.AC -> IrRemoteModel(RemoteType.AC, remoteName, remoteBrand, remoteModel, REMOTE_AC_MAP)
            else -> _irRemote
        }
    }

    fun nextRec() {
        // With 5 buttons the steps are 0 to 4; a call at step 4 stops polling, clears the current
        // button and shows Save.
        if (_step < _irRemote.mapButton.size - 1) {
            _step++
            startTimerTask()
            _currentButton.value = _irRemote.mapButton[_step]
            if (_step > 0) {
                _btnPrevVisible.value = true
            }
        } else {
            _timer?.cancel()
            _currentButton.value = null
            _btnSaveVisible.value = true
        }
    }

    fun prevRec() {
        // At step 0 nothing changes. Going back hides Save until the last button is passed again.
        if (_step > 0) {
            _step--
            startTimerTask()
            _currentButton.value = _irRemote.mapButton[_step]
            if (_step == 0) {
                _btnPrevVisible.value = false
            }

            _btnSaveVisible.value = false
        }
    }

    // Polls the device for a captured IR code every 2 seconds while no request is running.
    private fun startTimerTask() {
        _timer?.cancel()
        // The timer is named after the current button. A delay of 0 makes the first poll run at
        // once, then every 2 seconds.
        val timer = Timer(_irRemote.mapButton[_step].name, false)
        val timerTask = object : TimerTask() {
            override fun run() {
                // This runs on the timer thread, and a tick is skipped while a request is marked
                // as loading so that calls do not overlap.
                if (_isLoading.value == false) {
                    recIr()
                }
            }
        }
        timer.schedule(timerTask, 0, 2000)
        _timer = timer
    }

    /**
     * Polling stops but the step is kept, so a later nextRec or prevRec starts it again.
     */
    fun stopRecIr() {
        _timer?.cancel()
    }

    private fun recIr() {
        GlobalScope.launch {
            _isLoading.postValue(true)
            // A missing device address is sent as an empty string.
            val result = smartHomeRepository.recIr(iotDeviceModel.address ?: "")
            _isLoading.postValue(false)
            handle(result) {
                // An empty result means nothing was captured yet, and the next tick asks again.
                if (it.isNotEmpty()) {
                    // Stores the captured code on the button at the current step, then after a
                    // one-second pause moves to the next button, which restarts polling for it,
                    // unless the user has moved on meanwhile.
                    val step = _step
                    _irRemote.mapButton[step].data = it
                    _currentButton.postValue(_irRemote.mapButton[step])
                    delay(1000)
                    withContext(Dispatchers.Main) { if (step == _step) nextRec() }
                }
            }
        }
    }

    fun saveRemote() {
        GlobalScope.launch {
            _isLoading.postValue(true)
            val result = smartHomeRepository.addRemote(_irRemote)
            _isLoading.postValue(false)

            handle(result) {
                // The event carries no payload, so observers only react to the signal.
                _finishRecord.postValue(null)
            }
        }
    }
}
