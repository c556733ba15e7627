/*
 * Exposes a fitness band's steps, sleep, heart-rate and blood-pressure data to the UI as LiveData,
 * most of it read straight from BandRepository and some derived here. When the ViewModel is built
 * it takes a one-time snapshot of the week's step total, then init may raise the first-use screen
 * and tries to reconnect the stored device. Live step status feeds the current, weekly, distance,
 * calorie and goal-reached values. Sleep figures change only when the _2 loader methods are
 * called. The two 30-second tests run in coroutines, and their flags merge into isTestRun.
 */
package id.co.melmeria.user.iot.smart.band.ui.band

import android.bluetooth.BluetoothProfile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.model.BPHistoryModel
import id.co.melmeria.user.iot.model.BluetoothModel
import id.co.melmeria.user.iot.model.HRHistoryModel
import id.co.melmeria.user.iot.model.StepHistoryModel
import id.co.melmeria.user.iot.util.BluetoothUtil
import id.co.melmeria.user.iot.util.calculateSleep
import id.co.melmeria.user.iot.util.sqlDateFormat
import id.co.melmeria.user.iot.util.toGroupDate
import id.co.melmeria.user.iot.util.toHour
import id.co.melmeria.util.SingleLiveEvent
import id.co.melmeria.util.ext.dobFormat

import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BandViewModel(
    val bandRepository: BandRepository
) : ViewModel() {

    companion object {
        /**
         * These are the codes posted to showNotif; this class posts only NOTIF_FAILED itself, and
         * other codes come in through setNotif.
         */
        const val NOTIF_FAILED = 0
        const val NOTIF_SUCCESS = 1
        const val TEST_DURATION = 30 * 1000L // 30 Second
    }

    val goal: LiveData<Int> = bandRepository.getStepGoalLiveData()
    val sleepGoal: LiveData<Int> = bandRepository.getSleepGoalLiveData()
    val unit: LiveData<Int> = bandRepository.getDistanceUnitLiveData()
    val connectedDevice: LiveData<BluetoothModel> = bandRepository.getConnectedDeviceLiveData()
    private val _hrHistories: LiveData<List<HRHistoryModel>> =
        bandRepository.getHearRateHistoriesLiveData()
    private val _bpHistories: LiveData<List<BPHistoryModel>> =
        bandRepository.getBloodPressureHistoriesLiveData()
    val heartRateLiveData: LiveData<Int> = bandRepository.heartRate
    val bloodPressureLiveData: LiveData<Pair<Int, Int>> = bandRepository.bloodPressure
    /**
     * The mediator copies _hrHistories so that refreshLiveData can detach and reattach the source;
     * bpHistories below works the same way.
     */
    val hrHistories: MediatorLiveData<List<HRHistoryModel>> =
        MediatorLiveData<List<HRHistoryModel>>().apply {
            addSource(_hrHistories) {
                value = it
            }
        }
    val bpHistories: MediatorLiveData<List<BPHistoryModel>> =
        MediatorLiveData<List<BPHistoryModel>>().apply {
            addSource(_bpHistories) {
                value = it
            }
        }
    private val _connectionState: LiveData<Int> =
        bandRepository.getConnectionStateLiveData()

    /**
     * This is computed once, during construction, and is never refreshed; later changes reach
     * weeklyStep only through the live step status added to it.
     */
    private val _weekStepCount: Int = getWeeklyStepsCount()

    val stepsStatus: LiveData<StepHistoryModel> = bandRepository.getStepStatusLiveData()

    /**
     * A null step status counts as 0 steps here and in every map below.
     */
    val currentSteps: LiveData<Int> = stepsStatus.map {
        it?.steps ?: 0
    }

    /**
     * This adds today's live steps to the stored snapshot, for example 4000 live plus a 30000
     * snapshot gives 34000.
     */
    private val _weeklyStep = stepsStatus.map {
        (it?.steps ?: 0) + _weekStepCount
    }
    val weeklyStep = _weeklyStep

    private val _onTrackingClicked: SingleLiveEvent<Unit> = SingleLiveEvent()
    val onTrackingClicked: LiveData<Unit> = _onTrackingClicked

    private val _onSleepTrackingClicked: SingleLiveEvent<Unit> = SingleLiveEvent()
    val onSleepTrackingClicked: LiveData<Unit> = _onSleepTrackingClicked

    private val _showNotif = MutableLiveData<Int>()
    val showNotif: LiveData<Int> = _showNotif

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _showAchievedScreen = SingleLiveEvent<Int>()
    val onShowAchievedScreen: LiveData<Int> = _showAchievedScreen

    private val _showSleepAchievedScreen = SingleLiveEvent<Int>()
    val onShowSleepAchievedScreen: LiveData<Int> = _showSleepAchievedScreen

    private val _showFtueScreen = SingleLiveEvent<Unit>()
    val showFtueScreen: LiveData<Unit> = _showFtueScreen

    private val _weeklySleepMinutes = MutableLiveData<Int>()
    val weeklySleepMinutes: LiveData<Int> = _weeklySleepMinutes

    private val _todaySleepTime = MutableLiveData<Int>()
    val todaySleepTime: LiveData<Int> = _todaySleepTime

    private val _awake = MutableLiveData<Int>()
    val awake: LiveData<Int> = _awake

    private val _lightSleep = MutableLiveData<Int>()
    val lightSleep: LiveData<Int> = _lightSleep

    private val _deepSleep = MutableLiveData<Int>()
    val deepSleep: LiveData<Int> = _deepSleep

    val isSyncEnd: LiveData<Unit> = bandRepository.getSyncEndLiveData()
    val weeklyDistance: LiveData<String> = weeklyStep.map {
        bandRepository.getDistance(it ?: 0)
    }
    val distance: LiveData<String> = stepsStatus.map {
        bandRepository.getDistance(it?.steps ?: 0)
    }
    val burned: LiveData<String> = stepsStatus.map {
        bandRepository.getCalories(it?.steps ?: 0)
    }

    private val _isHrTestRun = MutableLiveData<Boolean>()
    val isHrTestRun: LiveData<Boolean> = _isHrTestRun

    private val _isBpTestRun = MutableLiveData<Boolean>()
    val isBpTestRun: LiveData<Boolean> = _isBpTestRun

    /**
     * The result is true while either test flag is true; each source reads the other flag's
     * current value, and a flag not yet set counts as false.
     */
    val isTestRun = MediatorLiveData<Boolean>().apply {
        addSource(_isHrTestRun) { isHrTestRun ->
            value = isHrTestRun || _isBpTestRun.value == true
        }
        addSource(_isBpTestRun) { isBpTestRun ->
            value = isBpTestRun || _isHrTestRun.value == true
        }
    }

    private val _shareOnClicked = SingleLiveEvent<Unit>()
    val shareOnClicked: LiveData<Unit> = _shareOnClicked

    /**
     * Elvis binds tighter than >, so the steps are compared with goal.value or 0. The check is
     * strict: with a goal of 10000, 10000 steps gives false and 10001 gives true. A missing goal
     * counts as 0. The lambda, and with it the screen trigger, runs only while isAchieve is
     * observed.
     */
    private val _isAchieve = stepsStatus.map {
        if ((it?.steps ?: 0) > goal.value ?: 0) {
            onShowAchievedScreen()
            return@map true
        } else {
            return@map false
        }
    }
    /**
     * Records are grouped by the toGroupDate key, and records with a null start share one null
     * group. For example, one day with records of 1200 and 3400 and another with 5000 gives 3400 +
     * 5000 = 8400.
     */
    fun getWeeklyStepsCount(): Int {
        val currentDate = Calendar.getInstance().time
        val stepsHistories = bandRepository.getWeeklyHistories(currentDate)
        val stepsGroup = stepsHistories.groupBy {
            it.start?.toGroupDate()
        }
        var steps = 0
        // Each day counts with its highest recorded step total
        stepsGroup.forEach { (_, value) ->
            steps += value.maxByOrNull {
                it.steps ?: 0
            }?.steps ?: 0
        }

        return steps
    }

    val isAchieve = _isAchieve
    private val _isSleepAchieve = _todaySleepTime.map {
        // The goal is multiplied by 60 before the comparison, and reaching it counts: a goal of 8
        // gives 480, and 480 returns true. Unlike the step check, this one is inclusive.
        if (it ?: 0 >= ((sleepGoal.value ?: 0) * 60)) {
            onShowSleepAchievedScreen()
            return@map true
        } else {
            return@map false
        }
    }
    val isSleepAchieve: LiveData<Boolean> = _isSleepAchieve

    /**
     * A record with a null start counts as hour 0, so yesterday's filter drops it and today's
     * filter keeps it.
     */
    fun getTodaySleepTime_2() {
        val currentDate = Calendar.getInstance()
        val prevDate = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Last night: yesterday from noon on, plus today before noon
        val prevHistories = bandRepository.getDailyHistories(prevDate.time).filter {
            (it.start?.toHour() ?: 0) >= 12
        }
        val currHistories = bandRepository.getDailyHistories(currentDate.time).filter {
            (it.start?.toHour() ?: 0) < 12
        }
        // From the posts below, the triple holds deep, light and awake time in that order. The
        // sleep total is deep plus light, and awake time is left out.
        val sleep = calculateSleep(prevHistories + currHistories)
        // postValue lets this method run off the main thread.
        _todaySleepTime.postValue(sleep.first + sleep.second)
        _lightSleep.postValue(sleep.second)
        _deepSleep.postValue(sleep.first)
        _awake.postValue(sleep.third)
    }

    fun getWeeklySleepMinutes_2() {
        val currentDate = Calendar.getInstance().time
        // This uses the same split as today's sleep, but over the whole weekly history with no
        // noon window.
        val sleep = calculateSleep(bandRepository.getWeeklyHistories(currentDate))
        _weeklySleepMinutes.postValue(sleep.first + sleep.second)
    }

    val bluetoothStatus = BluetoothUtil

    /**
     * Init runs after the property initializers above, so the snapshot and event fields already
     * exist. When the first-use flag is false, the first-use screen is raised before the reconnect
     * attempt.
     */
    init {
        if (bandRepository.getFtue().not())
            _showFtueScreen.call()
        tryReconnect()
    }

    /**
     * Both dates are compared as dobFormat strings, so any difference that format drops is
     * ignored. A stored date is written only when none exists; when a stored date differs from
     * today, the screen is posted but the date is left alone, and setLastAchievedDate has to
     * record it. The goal value, or 0, is posted.
     */
    fun onShowAchievedScreen() {
        val todayDate = Calendar.getInstance().time
        val lastAchievedDateText = bandRepository.getLastAchievedDate()
        if (lastAchievedDateText != null) {
            val todayDateInFormat = dobFormat.format(todayDate)
            val lastAchievedDate = dobFormat.format(sqlDateFormat.parse(lastAchievedDateText))
            if (todayDateInFormat != lastAchievedDate) {
                _showAchievedScreen.postValue(goal.value ?: 0)
            }
        } else {
            bandRepository.setLastAchievedDate()
            _showAchievedScreen.postValue(goal.value ?: 0)
        }
    }

    /**
     * This mirrors onShowAchievedScreen, using the sleep date and the sleep goal instead.
     */
    fun onShowSleepAchievedScreen() {
        val todayDate = Calendar.getInstance().time
        val lastAchievedDateText = bandRepository.getSleepAchievedDate()
        if (lastAchievedDateText != null) {
            val todayDateInFormat = dobFormat.format(todayDate)
            val lastAchievedDate = dobFormat.format(sqlDateFormat.parse(lastAchievedDateText))
            if (todayDateInFormat != lastAchievedDate) {
                _showSleepAchievedScreen.postValue(sleepGoal.value ?: 0)
            }
        } else {
            bandRepository.setSleepAchievedDate()
            _showSleepAchievedScreen.postValue(sleepGoal.value ?: 0)
        }
    }

    /**
     * Recording today here stops onShowAchievedScreen from posting again while the formatted dates
     * match.
     */
    fun setLastAchievedDate() {
        bandRepository.setLastAchievedDate()
    }

    fun setSleepAchievedDate() {
        bandRepository.setSleepAchievedDate()
    }

    /**
     * A reconnect is attempted only when the state is STATE_DISCONNECTED, a device is stored and
     * Bluetooth is on. A device with a null address is passed on as an empty string.
     */
    fun tryReconnect() {
        if (bandRepository.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            val connectedDevice = bandRepository.getConnectedDevice()
            if (connectedDevice != null) {
                if (BluetoothUtil.isBluetoothOn())
                    bandRepository.startReconnect(connectedDevice.address ?: "")
            }
        }
    }

    /**
     * A test starts only when the connection state is STATE_CONNECTED; otherwise the failure
     * notice is posted.
     */
    fun startHRTest() {
        if (_connectionState.value != BluetoothProfile.STATE_CONNECTED) {
            _showNotif.postValue(NOTIF_FAILED)
        } else {
            // The coroutine raises the flag, starts the test, waits TEST_DURATION, stops the test
            // and lowers the flag, in that order. It runs in GlobalScope, so clearing the
            // ViewModel does not cancel it.
            GlobalScope.launch {
                _isHrTestRun.postValue(true)
                bandRepository.startHeartRateTest()
                delay(TEST_DURATION)
                bandRepository.stopHeartRateTest()
                _isHrTestRun.postValue(false)
            }
        }
    }

    fun startBPTest() {
        if (_connectionState.value != BluetoothProfile.STATE_CONNECTED) {
            _showNotif.postValue(NOTIF_FAILED)
        } else {
            // This follows the same start, wait, stop sequence as the heart-rate test, using the
            // blood-pressure calls and flag.
            GlobalScope.launch {
                _isBpTestRun.postValue(true)
                bandRepository.startBloodPressureTest()
                delay(TEST_DURATION)
                bandRepository.stopBloodPessureTest()
                _isBpTestRun.postValue(false)
            }
        }
    }

    /**
     * The old source is removed first because MediatorLiveData rejects a second addSource of the
     * same source with a different observer. Re-adding it delivers the source's current value
     * again once the mediator is active.
     */
    fun refreshLiveData() {
        hrHistories.apply {
            removeSource(_hrHistories)
            addSource(_hrHistories) {
                value = it
            }
        }
        bpHistories.apply {
            removeSource(_bpHistories)
            addSource(_bpHistories) {
                value = it
            }
        }
    }

    fun shareSC() {
        _shareOnClicked.call()
    }

    /**
     * Sync is requested only in connection state STATE_CONNECTED, and the loading flag is raised
     * here. Clearing it is left to setLoading.
     */
    fun requestSync() {
        if (_connectionState.value != BluetoothProfile.STATE_CONNECTED) {
            _showNotif.postValue(NOTIF_FAILED)
        } else {
            bandRepository.requestSync()
            _isLoading.postValue(true)
        }
    }

    fun onTrackingClick() {
        _onTrackingClicked.call()
    }

    fun onSleepTrackingClick() {
        _onSleepTrackingClicked.call()
    }

    fun setLoading(status: Boolean) {
        _isLoading.postValue(status)
    }

    /**
     * Whatever code the caller passes is posted as is, for example NOTIF_SUCCESS.
     */
    fun setNotif(type: Int) {
        _showNotif.postValue(type)
    }

    /**
     * The value is stored through the repository, and init reads it with getFtue to decide whether
     * to show the first-use screen.
     */
    fun setFtue(status: Boolean) {
        bandRepository.setFtue(status)
    }

}
