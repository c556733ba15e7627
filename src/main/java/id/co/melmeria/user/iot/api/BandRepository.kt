/*
 * Acts as the single go-between for the smart band: it calls the band SDK and also receives its
 * callbacks. User profile values, alert switches and three alarms are persisted through storage
 * delegates. Setters store a value, post it to its LiveData and, for profile fields, send the
 * whole profile to the band. Scan, connect and reconnect go to the SDK's bleModule, and the
 * MSCallbacks overrides turn band events into LiveData posts, a persisted device list and stored
 * heart-rate and blood-pressure histories. Step histories go through a local database. Status
 * changes and scanned-device merges take this instance's lock.
 */
package id.co.melmeria.user.iot.api

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadetec.ms.sdk.MSSDK
import com.quadetec.ms.sdk.interfaces.MSCallbacks
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.model.BPHistoryModel
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.iot.model.BluetoothModel
import id.co.melmeria.user.iot.model.CheckDeviceData
import id.co.melmeria.user.iot.model.HRHistoryModel
import id.co.melmeria.user.iot.model.StepHistoryModel
import id.co.melmeria.user.iot.util.AGE_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.ALARM_1ST
import id.co.melmeria.user.iot.util.ALARM_2ND
import id.co.melmeria.user.iot.util.ALARM_3RD
import id.co.melmeria.user.iot.util.BATTERY_NOT_CHARGING
import id.co.melmeria.user.iot.util.DISTANCE_UNIT_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.GENDER_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.GOAL_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.HEIGHT_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.HEIGHT_UNIT_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.MyDatabaseOpenHelper
import id.co.melmeria.user.iot.util.SLEEP_GOAL_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.UNIT_CM
import id.co.melmeria.user.iot.util.UNIT_FEET
import id.co.melmeria.user.iot.util.UNIT_KG
import id.co.melmeria.user.iot.util.UNIT_POUND
import id.co.melmeria.user.iot.util.WEIGHT_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.WEIGHT_UNIT_DEFAULT_VALUE
import id.co.melmeria.user.iot.util.cmToFeet
import id.co.melmeria.user.iot.util.feetToCm
import id.co.melmeria.user.iot.util.kgToPound
import id.co.melmeria.user.iot.util.poundToKg
import id.co.melmeria.user.iot.util.sqlDateFormat
import id.co.melmeria.user.iot.util.toDateTime
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.util.SingleLiveEvent
import id.co.melmeria.util.Storage
import id.co.melmeria.util.runIfConnectedOrResultException
import id.co.melmeria.util.storage
import id.co.melmeria.util.storageNotNull
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements MSCallbacks itself, so every LiveData below that is fed by the band changes only when
 * the SDK delivers its callbacks to this instance.
 */
class BandRepository(
        val sdk: MSSDK,
        val smartBandApi: SmartBandApi,
        val userRepository: UserRepository,
        storage: Storage,
        val db: MyDatabaseOpenHelper
) : MSCallbacks {

  /**
   * Counts reconnect attempts after disconnects. It is reset to 0 on a connection, and also when
   * the limit in onConnectionStateChanged is passed.
   */
  private var _retry = 0

  /**
   * Each property is delegated to storage under its companion-object key, with the second argument
   * as its value when nothing is stored, so settings survive a restart.
   */
  private var _age by storageNotNull(USER_AGE, AGE_DEFAULT_VALUE, storage)
  private val _ageLiveData = MutableLiveData<Int>().apply { _age }
  private var _height by storageNotNull(USER_HEIGHT, HEIGHT_DEFAULT_VALUE, storage)
  private val _heightLiveData = MutableLiveData<Double>().apply { _height }
  private var _weight by storageNotNull(USER_WEIGHT, WEIGHT_DEFAULT_VALUE, storage)
  private val _weightLiveData = MutableLiveData<Int>().apply { _weight }
  private var _gender by storageNotNull(USER_GENDER, GENDER_DEFAULT_VALUE, storage)
  private val _genderLiveData = MutableLiveData<Int>().apply { _gender }
  private var _goal by storageNotNull(USER_STEPS_GOAL, GOAL_DEFAULT_VALUE, storage)
  private val _goalLiveData = MutableLiveData<Int>().apply { _goal }
  private var _sleepGoal by storageNotNull(USER_SLEEPS_GOAL, SLEEP_GOAL_DEFAULT_VALUE, storage)
  private val _sleepGoalLiveData = MutableLiveData<Int>().apply { _sleepGoal }
  private var _distanceUnit by storageNotNull(UNIT_DISTANCE, DISTANCE_UNIT_DEFAULT_VALUE, storage)
  private val _distanceUnitLiveData = MutableLiveData<Int>().apply { _distanceUnit }
  private var _heightUnit by storageNotNull(UNIT_HEIGHT, HEIGHT_UNIT_DEFAULT_VALUE, storage)
  private var _weightUnit by storageNotNull(UNIT_WEIGHT, WEIGHT_UNIT_DEFAULT_VALUE, storage)

  /**
   * A nullable snapshot of the last step state. onStateAndStepsChanged only copies it, so it stays
   * null until onSyncCurrentState has stored one.
   */
  private var _lastStepStatus by storage<StepHistoryModel>(LAST_STEPS_STATUS, null, storage)
  private var _lastAchievedDate by storage<String>(LAST_ACHIEVED_DATE, null, storage)
  private var _sleepAchievedDate by storage<String>(SLEEP_ACHIEVED_DATE, null, storage)
  private var _ftue by storageNotNull(SHOW_FTUE_SCREEN, false, storage)

  /**
   * Holds at most 10 readings, newest first, as kept by addHrHistori. The blood-pressure list
   * below follows the same rule through addBpHistori.
   */
  private var _hrHistories by storageNotNull(LIST_HR_HISTORIES, mutableListOf<HRHistoryModel>(), storage)
  private var _bpHistories by storageNotNull(LIST_BP_HISTORIES, mutableListOf<BPHistoryModel>(), storage)

  private var _vibrate by storageNotNull(VIBRATE_KEY, false, storage)
  private var _callAlert by storageNotNull(CALL_ALERT_KEY, false, storage)
  private var _smsAlert by storageNotNull(SMS_ALERT_KEY, false, storage)
  private var _sedentaryNotify by storageNotNull(SEDENTARY_NOTIFY_KEY, false, storage)
  private var _sedentaryMinutes by storageNotNull(SEDENTARY_MINUTES_KEY, 60, storage)
  private var _liftEnable by storageNotNull(LIFT_WRIST_KEY, false, storage)
  private var _bonusAlert by storageNotNull(BONUS_ALERT_KEY, false, storage)

  private var _alarm1Enable by storageNotNull(ALARM_1ST_ENABLE_KEY, false, storage)
  /**
   * Seven day flags for the alarm. setAlarm and setProfile read indexes 0 to 6, so a stored list
   * shorter than seven throws there.
   */
  private var _alarm1Repeat by storageNotNull(ALARM_1ST_REPEAT_KEY, listOf<Boolean>(false, false, false, false, false, false, false), storage)
  private var _alarm1Hours by storageNotNull(ALARM_1ST_HOURS_KEY, DEFAULT_ALARM_HOURS, storage)
  private var _alarm1Minutes by storageNotNull(ALARM_1ST_MINUTES_KEY, DEFAULT_ALARM_MINUTES, storage)

  private var _alarm2Enable by storageNotNull(ALARM_2ND_ENABLE_KEY, false, storage)
  private var _alarm2Repeat by storageNotNull(ALARM_2ND_REPEAT_KEY, listOf<Boolean>(false, false, false, false, false, false, false), storage)
  private var _alarm2Hours by storageNotNull(ALARM_2ND_HOURS_KEY, DEFAULT_ALARM_HOURS, storage)
  private var _alarm2Minutes by storageNotNull(ALARM_2ND_MINUTES_KEY, DEFAULT_ALARM_MINUTES, storage)

  private var _alarm3Enable by storageNotNull(ALARM_3RD_ENABLE_KEY, false, storage)
  private var _alarm3Repeat by storageNotNull(ALARM_3RD_REPEAT_KEY, listOf<Boolean>(false, false, false, false, false, false, false), storage)
  private var _alarm3Hours by storageNotNull(ALARM_3RD_HOURS_KEY, DEFAULT_ALARM_HOURS, storage)
  private var _alarm3Minutes by storageNotNull(ALARM_3RD_MINUTES_KEY, DEFAULT_ALARM_MINUTES, storage)

  fun getVibrate() = _vibrate
  fun getCallAlert() = _callAlert
  fun getSmsAlert() = _smsAlert
  fun getSedentaryNotify() = _sedentaryNotify
  fun getSedentaryMinutes() = _sedentaryMinutes
  fun getLiftEnable() = _liftEnable
  fun getBonusAlert() = _bonusAlert

  fun getAlarm1Enable() = _alarm1Enable
  fun getAlarm1Repeat() = _alarm1Repeat
  fun getAlarm1Hours() = _alarm1Hours
  fun getAlarm1Minutes() = _alarm1Minutes
  fun getAlarm2Enable() = _alarm2Enable
  fun getAlarm2Repeat() = _alarm2Repeat
  fun getAlarm2Hours() = _alarm2Hours
  fun getAlarm2Minutes() = _alarm2Minutes
  fun getAlarm3Enable() = _alarm3Enable
  fun getAlarm3Repeat() = _alarm3Repeat
  fun getAlarm3Hours() = _alarm3Hours
  fun getAlarm3Minutes() = _alarm3Minutes

  /**
   * The device the user last chose in connect. disconnect clears it. setConnectedDeviceStatus uses
   * its address to find the entry to update in the device list.
   */
  private var _connectedDevice by storage<BluetoothModel>(CONNECTED_DEVICE_KEY, storage = storage)
  private val _mConnectedDevice = MutableLiveData<BluetoothModel>().apply { _connectedDevice }
  /**
   * The persisted scan list shown to the user. Its entries' state field carries a BluetoothDevice
   * bond constant that is set here, not read from the device.
   */
  internal var _listDevice by storageNotNull(LIST_DEVICE_KEY, mutableListOf<BluetoothModel>(), storage)
  internal val _mListDevice = MutableLiveData<List<BluetoothModel>>().apply { _listDevice }

  /**
   * Posts the stored list on every call and returns the same LiveData each time, so an observer
   * that attaches later still gets the current list.
   */
  fun getListDeviceLiveData(): LiveData<List<BluetoothModel>> {
    _mListDevice.postValue(_listDevice)
    return _mListDevice
  }

  fun getConnectedDeviceLiveData(): LiveData<BluetoothModel> {
    _mConnectedDevice.postValue(_connectedDevice)
    return _mConnectedDevice
  }

  /**
   * Asks the backend whether this MAC address may be used for a smart band. It sends the user's
   * token and the SMART_BAND type with the address.
   */
  suspend fun checkDevice(macAddress: String): Result<BaseResponseImpl> = runIfConnectedOrResultException {
    smartBandApi
            .checkMacAddress(CheckDeviceData(CheckDeviceData.Companion.TypeDevice.SMART_BAND, macAddress, userRepository.userData?.token ?: "")).awaitResult { it }
  }

  private var _stepHistories: List<StepHistoryModel> = listOf()

  private val _mStepHistories: MutableLiveData<List<StepHistoryModel>> = MutableLiveData()

  /**
   * Fires once per onSyncEnd. A SingleLiveEvent is used so that a completed sync is not replayed
   * to observers that attach later.
   */
  private val _isSyncEnd = SingleLiveEvent<Unit>()

  private val _connectionState = MutableLiveData<Int>().apply { sdk.bleModule.connectionState }
  private val _firmwareVersion = MutableLiveData<String>()
  val firmwareVersion: LiveData<String> = _firmwareVersion
  // Reading the RSSI asks the band for it; the result arrives in onRSSIRead
  private val _rssiStrength = MutableLiveData<Int>().apply { sdk.bleModule.deviceRSSI }
  val rssiStrength: LiveData<Int> = _rssiStrength
  /**
   * Holds the battery percentage first and the charging state second. disconnect resets it to 0
   * and BATTERY_NOT_CHARGING.
   */
  private val _batteryStatus = MutableLiveData<Pair<Int, Int>>()
  val batteryStatus: LiveData<Pair<Int, Int>> = _batteryStatus
  private val _stepsStatus = MutableLiveData<StepHistoryModel>().apply { _lastStepStatus }
  private val _heartRate = MutableLiveData<Int>().apply { value = 0 }
  val heartRate: LiveData<Int> = _heartRate
  private val _bloodPressure = MutableLiveData<Pair<Int, Int>>().apply { value = Pair(0, 0) }
  val bloodPressure: LiveData<Pair<Int, Int>> = _bloodPressure
  /**
   * Flips on each selfie event from the band. Observers react to the change, not to whether the
   * value is true or false.
   */
  private val _onShakeToCapture = MutableLiveData<Boolean>()
  val onShakeToCapture: LiveData<Boolean> = _onShakeToCapture
  private val _heartRateHistories = MutableLiveData<List<HRHistoryModel>>()
  private val _bloodPressureHistories = MutableLiveData<List<BPHistoryModel>>()

  /**
   * Any running reconnect is stopped before a fresh scan of the given period starts. New devices
   * come back through onDeviceScanned.
   */
  fun scan(period: Long) {
    sdk.bleModule.stopReConnect()
    // A new list replaces the old one, so earlier scan results are dropped. The device that is
    // currently connected is added back with status BOND_BONDED.
    _listDevice = ArrayList<BluetoothModel>()
    sdk.bleModule.connectedDevice?.let {
      _listDevice.add(BluetoothModel(it.name, it.address, BluetoothDevice.BOND_BONDED))
    }
    // Shows the reset list right away, before scan results arrive.
    _mListDevice.postValue(_listDevice)
    sdk.bleModule.scan(period)
  }

  /**
   * _connectedDevice is set before the status update because setConnectedDeviceStatus finds the
   * list entry by that address. BOND_BONDING is only a pending mark until onServicesDiscovered
   * sets BOND_BONDED.
   */
  fun connect(device: BluetoothModel) {
    sdk.bleModule.connect(device.address)
    _connectedDevice = device
    setConnectedDeviceStatus(BluetoothDevice.BOND_BONDING)
  }

  fun disconnect() {
    sdk.bleModule.disconnect()
    // The status is cleared while _connectedDevice still holds the address. If the next line ran
    // first, no list entry would match and the old status would remain.
    setConnectedDeviceStatus(BluetoothDevice.BOND_NONE)
    _connectedDevice = null
    _firmwareVersion.postValue("")
    _batteryStatus.postValue(Pair(0, BATTERY_NOT_CHARGING))
  }

  fun getConnectionState() = sdk.bleModule.connectionState

  /**
   * Refreshes from the SDK's current state before returning, because onConnectionStateChanged only
   * posts on changes.
   */
  fun getConnectionStateLiveData(): LiveData<Int> {
    _connectionState.postValue(sdk.bleModule.connectionState)
    return _connectionState
  }

  fun getStepStatusLiveData(): LiveData<StepHistoryModel> {
    _stepsStatus.postValue(_lastStepStatus)
    return _stepsStatus
  }

  /**
   * Each profile setter follows the same order: store, post to its LiveData, then send the full
   * profile to the band through updateProfile.
   */
  fun setAge(age: Int) {
    _age = age
    _ageLiveData.postValue(_age)
    updateProfile()
  }

  fun getAgeLiveData(): LiveData<Int> {
    _ageLiveData.postValue(_age)
    return _ageLiveData
  }

  fun setGender(gender: Int) {
    _gender = gender
    _genderLiveData.postValue(_gender)
    updateProfile()
  }

  fun getGenderLiveData(): LiveData<Int> {
    _genderLiveData.postValue(_gender)
    return _genderLiveData
  }

  fun setHeight(height: Double) {
    _height = height
    _heightLiveData.postValue(_height)
    updateProfile()
  }

  fun getHeightLiveData(): LiveData<Double> {
    _heightLiveData.postValue(_height)
    return _heightLiveData
  }

  fun setWeight(weight: Int) {
    _weight = weight
    _weightLiveData.postValue(_weight)
    updateProfile()
  }

  fun getWeightLiveData(): LiveData<Int> {
    _weightLiveData.postValue(_weight)
    return _weightLiveData
  }

  fun setStepGoal(goal: Int) {
    _goal = goal
    _goalLiveData.postValue(_goal)
    updateProfile()
  }

  fun getStepGoalLiveData(): LiveData<Int> {
    _goalLiveData.postValue(_goal)
    return _goalLiveData
  }

  fun setSleepGoal(goal: Int) {
    _sleepGoal = goal
    _sleepGoalLiveData.postValue(_sleepGoal)
    updateProfile()
  }

  fun getSleepGoalLiveData(): LiveData<Int> {
    _sleepGoalLiveData.postValue(_sleepGoal)
    return _sleepGoalLiveData
  }

  fun setDistanceUnit(unit: Int) {
    _distanceUnit = unit
    _distanceUnitLiveData.postValue(_distanceUnit)
    updateProfile()
  }

  fun getDistanceUnitLiveData(): LiveData<Int> {
    _distanceUnitLiveData.postValue(_distanceUnit)
    return _distanceUnitLiveData
  }

  fun getHeightUnit(): Int {
    return _heightUnit
  }

  fun getWeightUnit(): Int {
    return _weightUnit
  }

  /**
   * The unit is stored before setHeight runs, so updateProfile already sees the new unit. Example:
   * going from UNIT_CM to UNIT_FEET turns a stored 180 cm into cmToFeet(180), and updateProfile
   * turns it back to cm for the band. Passing the current unit does nothing. A unit other than CM
   * or FEET is stored without converting the height.
   */
  fun setHeightUnit(unit: Int) {
    if (_heightUnit != unit) {
      _heightUnit = unit
      when (_heightUnit) {
        UNIT_CM -> setHeight(feetToCm(_height))
        UNIT_FEET -> setHeight(cmToFeet(_height))
      }
    }
  }

  /**
   * Same order as setHeightUnit: the new unit is stored first, then the stored weight is converted
   * by the matching function and sent through setWeight. Weight stays an Int throughout.
   */
  fun setWeightUnit(unit: Int) {
    if (_weightUnit != unit) {
      _weightUnit = unit
      when (_weightUnit) {
        UNIT_KG -> setWeight(poundToKg(_weight))
        UNIT_POUND -> setWeight(kgToPound(_weight))
      }
    }
  }

  fun getSyncEndLiveData(): LiveData<Unit> {
    return _isSyncEnd
  }

  /**
   * Records today's date, formatted with sqlDateFormat, as the last day the step goal was reached.
   * setSleepAchievedDate below does the same for the sleep goal.
   */
  fun setLastAchievedDate() {
    val timestamp = Calendar.getInstance()
    _lastAchievedDate = sqlDateFormat.format(timestamp.getTime())
  }

  fun getLastAchievedDate() = _lastAchievedDate

  fun setSleepAchievedDate() {
    val timestamp = Calendar.getInstance()
    _sleepAchievedDate = sqlDateFormat.format(timestamp.time)
  }

  fun getSleepAchievedDate() = _sleepAchievedDate

  fun getFtue() = _ftue

  fun setFtue(show: Boolean) {
    _ftue = show
  }

  /**
   * Like the other getters, posts the stored history on each call so the returned LiveData shows
   * the persisted list.
   */
  fun getHearRateHistoriesLiveData(): LiveData<List<HRHistoryModel>> {
    _heartRateHistories.postValue(_hrHistories)
    return _heartRateHistories
  }

  fun getBloodPressureHistoriesLiveData(): LiveData<List<BPHistoryModel>> {
    _bloodPressureHistories.postValue(_bpHistories)
    return _bloodPressureHistories
  }

  fun addHrHistori(data: HRHistoryModel) {
    // The newest entry goes first and the list is cut to 10 entries. Each read of the property
    // gives a fresh copy from storage, so the entry is added to the copy that is written back.
    _hrHistories = _hrHistories.apply { add(0, data) }.take(10).toMutableList()
    _heartRateHistories.postValue(_hrHistories)
  }

  fun addBpHistori(data: BPHistoryModel) {
    // Same rule as heart rate: newest first, at most 10 entries, added to the copy that is
    // written back.
    _bpHistories = _bpHistories.apply { add(0, data) }.take(10).toMutableList()
    _bloodPressureHistories.postValue(_bpHistories)
  }

  /**
   * The band always gets height in cm and weight in kg, whatever the display units are. Height is
   * truncated to an Int, so 170.9 cm is sent as 170. Posture is always 1. The sleep goal is stored
   * but not part of this profile.
   */
  private fun updateProfile() {
    val sex = _gender
    val age = _age
    val height = (if (_heightUnit == UNIT_CM) _height else feetToCm(_height)).toInt()
    val weight = if (_weightUnit == UNIT_KG) _weight else poundToKg(_weight)
    val posture = 1
    val units = _distanceUnit
    val stepGoal = _goal
    sdk.userModule.setProfile(sex, age, height, weight, posture, units, stepGoal)
  }

  fun getConnectedDevice() = _connectedDevice

  fun getBondState() = sdk.bleModule.bondState

  fun getDeviceRSSI() = sdk.bleModule.deviceRSSI

  fun stopScan() {
    sdk.bleModule.stopScan()
  }

  fun setBatteryNotification(enable: Boolean) = sdk.bleModule.setBatteryNotification(enable)

  /**
   * These calls pass straight through to the SDK. Their results, such as sync data and battery
   * level, come back through the callbacks further down.
   */
  fun requestSync() = sdk.bleModule.requestSync()

  fun startConnectionFlow() {
    return sdk.bleModule.startConnectionFlow()
  }

  fun startReconnect(address: String) {
    sdk.bleModule.startReConnect(address)
  }

  fun stopReconnect() {
    sdk.bleModule.stopReConnect()
  }

  /** An earlier test's reading is cleared first, so a test that gets none records 0. */
  fun startHeartRateTest(): Boolean {
    _heartRate.postValue(0)
    return sdk.userModule.setHeartRateTest(true)
  }

  fun findBand() = sdk.userModule.findWristband()

  /**
   * Both values are persisted first, and then the stored values are sent, so the band and storage
   * agree.
   */
  fun setSedentary(notifyEnable: Boolean, minutes: Int) {
    _sedentaryNotify = notifyEnable
    _sedentaryMinutes = minutes
    sdk.userModule.setSedentary(_sedentaryNotify, _sedentaryMinutes)
  }

  /**
   * The band is updated before storage. Call, SMS and bonus alerts below are only stored. Nothing
   * in this class sends them to the band.
   */
  fun setVibrateEnable(enable: Boolean) {
    sdk.userModule.setVibrate(enable)
    _vibrate = enable
  }

  fun setCallAlertEnable(enable: Boolean) {
    _callAlert = enable
  }

  fun setSMSNotifyEnable(enable: Boolean) {
    _smsAlert = enable
  }

  fun setBonusAlertEnable(enable: Boolean) {
    _bonusAlert = enable
  }

  /**
   * Sends the whole display configuration. Only the seventh argument depends on the lift setting,
   * and the other nine are fixed values. setDisplay keeps the lift flag in line for the next
   * connection.
   */
  fun setLiftEnable(enable: Boolean) {
    _liftEnable = enable
    sdk.userModule.setDisplay(1,
            1,
            1,
            1,
            1,
            1,
            if (_liftEnable) 1 else 0,
            0,
            0,
            1)
  }

  /**
   * Passes 1 as a fixed second argument with the caller's number.
   */
  fun setIncomingOn(number: String) = sdk.userModule.setIncomingOn(number, 1)

  fun setIncomingOf() = sdk.userModule.setIncomingOff()

  fun setSmsNotify(message: String) = sdk.userModule.setSMSNotify(message)

  fun setNotify(appId: Int, message: String) = sdk.userModule.setOtherAppNotify(appId, message)

  fun setSelfieDetection(enable: Boolean) {
    sdk.userModule.setSelfieDetection(enable)
  }

  /**
   * Only the chosen alarm slot is updated, but all three alarms are sent together, so the other
   * two keep their stored settings on the band. An idAlarm that matches no slot changes nothing
   * but still resends all three. Example: setAlarm(ALARM_2ND, true, 7, 30, flags) stores 07:30 in
   * slot 2 and resends slots 1 and 3 unchanged.
   */
  fun setAlarm(idAlarm: Int, enable: Boolean, hours: Int, minutes: Int, repeat: List<Boolean>) {
    when (idAlarm) {
      ALARM_1ST -> {
        _alarm1Enable = enable
        _alarm1Hours = hours
        _alarm1Minutes = minutes
        _alarm1Repeat = repeat
      }
      ALARM_2ND -> {
        _alarm2Enable = enable
        _alarm2Hours = hours
        _alarm2Minutes = minutes
        _alarm2Repeat = repeat
      }
      ALARM_3RD -> {
        _alarm3Enable = enable
        _alarm3Hours = hours
        _alarm3Minutes = minutes
        _alarm3Repeat = repeat
      }
    }
    sdk.userModule.setSmartAlarm(
            _alarm1Enable,
            _alarm1Hours,
            _alarm1Minutes,
            sdk.userModule.getSmartAlarmRepeat(
                    _alarm1Repeat[0],
                    _alarm1Repeat[1],
                    _alarm1Repeat[2],
                    _alarm1Repeat[3],
                    _alarm1Repeat[4],
                    _alarm1Repeat[5],
                    _alarm1Repeat[6]
            ),
            _alarm2Enable,
            _alarm2Hours,
            _alarm2Minutes,
            sdk.userModule.getSmartAlarmRepeat(
                    _alarm2Repeat[0],
                    _alarm2Repeat[1],
                    _alarm2Repeat[2],
                    _alarm2Repeat[3],
                    _alarm2Repeat[4],
                    _alarm2Repeat[5],
                    _alarm2Repeat[6]
            ),
            _alarm3Enable,
            _alarm3Hours,
            _alarm3Minutes,
            sdk.userModule.getSmartAlarmRepeat(
                    _alarm3Repeat[0],
                    _alarm3Repeat[1],
                    _alarm3Repeat[2],
                    _alarm3Repeat[3],
                    _alarm3Repeat[4],
                    _alarm3Repeat[5],
                    _alarm3Repeat[6]
            )
    )
  }

  /**
   * Records the latest delivered heart rate with the current time, or 0 if none has arrived.
   * postValue delivers on the main thread, so value holds only readings already delivered there.
   */
  fun stopHeartRateTest() {
    sdk.userModule.setHeartRateTest(false)
    addHrHistori(HRHistoryModel(toDateTime(System.currentTimeMillis()), _heartRate.value ?: 0))
  }

  /** As for the heart rate, an earlier test's reading is cleared first. */
  fun startBloodPressureTest(): Boolean {
    _bloodPressure.postValue(Pair(0, 0))
    return sdk.userModule.setBloodPressureTest(true)
  }

  /**
   * Stores systolic and diastolic from the last delivered pair, each falling back to 0, then adds
   * them to the 10-entry history.
   */
  fun stopBloodPessureTest() {
    sdk.userModule.setBloodPressureTest(false)
    addBpHistori(BPHistoryModel(toDateTime(System.currentTimeMillis()), _bloodPressure.value?.first
            ?: 0, _bloodPressure.value?.second ?: 0))
  }

  /**
   * Height is sent in cm and truncated to an Int, as in updateProfile, and the distance unit is
   * passed through as stored.
   */
  fun getDistance(steps: Int): String = sdk.sportModule.getDistanceWithHeight(steps,
          if (_heightUnit == UNIT_CM) _height.toInt() else feetToCm(_height).toInt(),
          _distanceUnit
  )

  /**
   * Height is passed in cm and weight in kg, each converted when the other unit is active.
   */
  fun getCalories(steps: Int): String = sdk.sportModule.getCalorieWithHeightAndWeight(steps,
          if (_heightUnit == UNIT_CM) _height.toInt() else feetToCm(_height).toInt(),
          if (_weightUnit == UNIT_KG) _weight else poundToKg(_weight)
  )

  /**
   * Overwrites the persisted step snapshot with the band's current state. start is only logged and
   * not kept.
   */
  override fun onSyncCurrentState(address: String?, state: Int, steps: Int, start: Long, far: Int) {
    _lastStepStatus = StepHistoryModel(address = address, state = state, steps = steps, far = far)
    _stepsStatus.postValue(_lastStepStatus)
    Log.d("SyncCurrenState", "Address: $address state: $state steps: $steps start: $start far: $far")
  }

  override fun onDeviceScanned(device: BluetoothDevice?) {
    Log.d("onDeviceScanned", "Found ${device?.address}")
    device?.let {
      // Each scanned device is merged on the IO dispatcher, one at a time, so two devices reported
      // together do not both start from the same stored list. Addresses are compared ignoring
      // case, so a device reported twice appears once.
      GlobalScope.launch(Dispatchers.IO) {
        // Locks this instance, the same monitor as the @Synchronized setConnectedDeviceStatus, so
        // scan merges and status changes do not interleave.
        synchronized(this@BandRepository) {
          val list = _listDevice
          if (list.none { item -> item.address.equals(it.address, true) }) {
            list.add(BluetoothModel(it.name, it.address, BluetoothDevice.BOND_NONE))
          }
          // Reassigning the property writes the list back to storage. Adding to the list alone
          // would not.
          _listDevice = list
          _mListDevice.postValue(_listDevice)
        }
      }
    }
  }

  override fun onWeRunConnected(connected: Boolean, name: String?) {}

  override fun onSedentaryChanged() {}

  /**
   * These history and sync-end callbacks only log. Heart-rate and blood-pressure histories are
   * kept only through the stop-test methods.
   */
  override fun onHrBpSyncEnd() {
    Log.d("HrBpSync", "End")
  }

  override fun onHrSyncHistories(address: String?, hr: Int, start: Long) {
    Log.d("SyncHrHistories", "Address: $address hr: $hr start: $start")
  }

  override fun onRSSIRead(rssi: Int) {
    _rssiStrength.postValue(rssi)
  }

  override fun onOTAChecked(checked: Boolean) {}

  override fun onOTADownloaded(downloaded: Boolean) {}

  override fun onOTAStart() {}

  override fun onOTAProcess() {}

  override fun onOTAEnd() {}

  /**
   * Keeps the stored address and distance and replaces only state and steps. With no earlier
   * snapshot the result stays null, and null is posted.
   */
  override fun onStateAndStepsChanged(state: Int, steps: Int) {
    Log.d("Step Changed", "State :$state Steps: $steps")
    _lastStepStatus = _lastStepStatus?.copy(state = state, steps = steps)
    _stepsStatus.postValue(_lastStepStatus)
  }

  override fun onSelfieChanged() {
    // A value that is null or false becomes true, and true becomes false.
    _onShakeToCapture.postValue(_onShakeToCapture.value != true)
  }

  override fun onBatteryRead(percentage: Int, state: Int) {
    Log.d("OnBatterRead", "$percentage% state: $state")
    _batteryStatus.postValue(Pair(percentage, state))
  }

  override fun onSyncEnd() {
    // A Unit event has no payload, so null is posted just to signal observers.
    _isSyncEnd.postValue(null)
    Log.d("onSync", "End")
  }

  override fun onServicesDiscovered(state: Int, werun: Boolean) {
    // Only state 0 changes the list entry, to status BOND_BONDED. Other states are ignored.
    when (state) {
      0 -> {
        setConnectedDeviceStatus(BluetoothDevice.BOND_BONDED)
      }
    }
  }

  override fun onHeartRateChanged(hr: Int) {
    _heartRate.postValue(hr)
  }

  override fun onSyncHistories(address: String?, state: Int, steps: Int, start: Long) {
    Log.d("SyncHistories", "Address: $address state: $state steps: $steps start: $start")
    // Each synced step record is written inside db.use, which supplies the database to the action.
    db.use { syncHistoriesAction(address, state, steps, start) }
  }

  /**
   * The result is captured in a local var inside db.use and returned. The list stays empty if the
   * action assigns nothing.
   */
  fun getDailyHistories(date: Date) = let {
    var listResult: List<StepHistoryModel> = listOf()
    db.use { listResult = dailyHistoriesAction(date) }
    listResult
  }

  /**
   * The week starts on the default locale's first day of the week and lasts seven days.
   */
  fun getWeeklyHistories(date: Date) = let {
    // Moves the given date back to the first day of its week in the default locale, keeping the
    // time of day.
    val start = Calendar.getInstance().apply {
      time = date
      set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
    }
    // Example: if the week starts on Sunday the 3rd, the end is Saturday the 9th.
    val end = Calendar.getInstance().apply {
      time = start.time
      add(Calendar.DAY_OF_WEEK, 6)
    }
    var listResult: List<StepHistoryModel> = listOf()
    db.use { listResult = weeklyHistoriesAction(start, end) }
    listResult
  }

  fun getMonthlyHistories(date: Date) = let {
    var listResult: List<StepHistoryModel> = listOf()
    db.use { listResult = monthlyHistoriesAction(date) }
    listResult
  }

  fun getStepHistories(fromDate: String, toDate: String) = let {
    var listResult: List<StepHistoryModel> = listOf()
    db.use { listResult = stepHistoriesAction(fromDate, toDate) }
    listResult
  }

  /**
   * When the band reports pair, setup continues only if the SDK reports it bonded. Otherwise setup
   * always runs. The static SDK fields are filled after the connection flow is started, in
   * profile-then-display order.
   */
  override fun onFirmwareVersionRead(version: String?, pair: Boolean, hrbp: Boolean) {
    _firmwareVersion.postValue(version)
    if (pair) {
      if (sdk.bleModule.bondState) {
        sdk.bleModule.startConnectionFlow()
        setProfile()
        setDisplay()
      }
    } else {
      sdk.bleModule.startConnectionFlow()
      setProfile()
      setDisplay()
    }
  }

  /**
   * Each state is posted first. Only connected and disconnected states then change the retry
   * logic.
   */
  override fun onConnectionStateChanged(state: Int) {
    Log.d("onConectionStateChanged", "State: $state")
    _connectionState.postValue(state)
    when (state) {
      BluetoothProfile.STATE_CONNECTED -> {
        _retry = 0
      }
      BluetoothProfile.STATE_DISCONNECTED -> {
        setConnectedDeviceStatus(BluetoothDevice.BOND_NONE)
        // While the counter is 0 to 100 it is raised and a reconnect starts, so up to 101 attempts
        // follow in a row. The disconnect after that resets the counter and stops reconnecting.
        if (_retry <= 100) {
          _retry++
          sdk.bleModule.startReConnect(_connectedDevice?.address ?: "")
          Log.d("Start Reconnect", " address: ${_connectedDevice?.address} retry: $_retry")
        } else {
          _retry = 0
          sdk.bleModule.stopReConnect()
        }
      }
    }
  }

  @Synchronized
  private fun setConnectedDeviceStatus(status: Int) {
    val list = _listDevice
    for (model in list) {
      if (model.address.equals(_connectedDevice?.address, true)) {
        model.state = status
        break
      }
    }
    _listDevice = list
    _mListDevice.postValue(_listDevice)
  }

  override fun onBloodPressureChanged(systolic: Int, diastolic: Int) {
    _bloodPressure.postValue(Pair(systolic, diastolic))
  }

  override fun onBpSyncHistories(address: String?, systolic: Int, diastolic: Int, start: Long) {
    Log.d("SyncBpHistories", "Address: $address systolic: $systolic diastolic: $diastolic start: $start")
  }

  /**
   * Fills the SDK's static display fields in the same order as the setDisplay call in
   * setLiftEnable, with the lift flag taken from storage.
   */
  private fun setDisplay() {
    MSSDK.Display_Time_Format = 1                   // Time format on screen on device
    MSSDK.Display_Step = 1                          // Step on screen on device
    MSSDK.Display_Distance = 1                      // Distance on screen on device
    MSSDK.Display_Calorie = 1                       // Calories on screen
    MSSDK.Display_Heart_Rate = 1                    // Heart rate on screen
    MSSDK.Display_Battery = 1                       // Battery on screen
    MSSDK.Display_Rotate = 0                        // Rotate on screen
    MSSDK.Display_LANGUAGE = 0                      // Language on screen
    MSSDK.Display_Blood_Pressure = 1                // Blood Pressure on screen
    MSSDK.Display_Lift = if (_liftEnable) 1 else 0
  }

  /**
   * Fills the SDK's static profile, device and alarm fields from storage, converting to cm and kg
   * as updateProfile does, so a reconnect gets the saved settings.
   */
  private fun setProfile() {
    MSSDK.Profile_Gender = _gender
    MSSDK.Profile_Age = _age
    MSSDK.Profile_Height = if (_heightUnit == UNIT_CM) _height.toInt() else feetToCm(_height).toInt()
    MSSDK.Profile_Weight = if (_weightUnit == UNIT_KG) _weight else poundToKg(_weight)
    MSSDK.Profile_Posture = 1
    MSSDK.Profile_Unit = _distanceUnit
    MSSDK.Profile_Target_Steps = _goal
    MSSDK.Device_Vibrate = _vibrate
    MSSDK.Device_Sedentary_Notify = _sedentaryNotify
    MSSDK.Device_Sedentary_Minutes = _sedentaryMinutes
    MSSDK.SMART_ALARM_1ST_ENABLE = _alarm1Enable
    MSSDK.SMART_ALARM_1ST_HOUR = _alarm1Hours
    MSSDK.SMART_ALARM_1ST_MINUTE = _alarm1Minutes
    MSSDK.SMART_ALARM_1ST_REPEAT = sdk.userModule.getSmartAlarmRepeat(
            _alarm1Repeat[0],
            _alarm1Repeat[1],
            _alarm1Repeat[2],
            _alarm1Repeat[3],
            _alarm1Repeat[4],
            _alarm1Repeat[5],
            _alarm1Repeat[6]
    )
    MSSDK.SMART_ALARM_2ND_ENABLE = _alarm2Enable
    MSSDK.SMART_ALARM_2ND_HOUR = _alarm2Hours
    MSSDK.SMART_ALARM_2ND_MINUTE = _alarm2Minutes
    MSSDK.SMART_ALARM_2ND_REPEAT = sdk.userModule.getSmartAlarmRepeat(
            _alarm2Repeat[0],
            _alarm2Repeat[1],
            _alarm2Repeat[2],
            _alarm2Repeat[3],
            _alarm2Repeat[4],
            _alarm2Repeat[5],
            _alarm2Repeat[6]
    )
    MSSDK.SMART_ALARM_3RD_ENABLE = _alarm3Enable
    MSSDK.SMART_ALARM_3RD_HOUR = _alarm3Hours
    MSSDK.SMART_ALARM_3RD_MINUTE = _alarm3Minutes
    MSSDK.SMART_ALARM_3RD_REPEAT = sdk.userModule.getSmartAlarmRepeat(
            _alarm3Repeat[0],
            _alarm3Repeat[1],
            _alarm3Repeat[2],
            _alarm3Repeat[3],
            _alarm3Repeat[4],
            _alarm3Repeat[5],
            _alarm3Repeat[6]
    )
  }

  companion object {
    const val USER_AGE = "user_age"
    const val USER_HEIGHT = "user_height"
    const val USER_WEIGHT = "user_weight"
    const val USER_GENDER = "user_gender"
    const val USER_STEPS_GOAL = "user_steps_goal"
    const val USER_SLEEPS_GOAL = "user_sleep_goal"
    const val USER_UNIT = "user_unit"
    const val UNIT_DISTANCE = "unit_distance"
    const val UNIT_HEIGHT = "unit_height"
    const val UNIT_WEIGHT = "unit_weight"
    const val LAST_STEPS_STATUS = "last_step_status"
    const val LAST_ACHIEVED_DATE = "last_achieved_date"
    const val SLEEP_ACHIEVED_DATE = "sleep_achieved_date"
    const val SHOW_FTUE_SCREEN = "show_ftue_screen"
    const val LIST_HR_HISTORIES = "hr_histories"
    const val LIST_BP_HISTORIES = "bp_histories"
    const val LIST_DEVICE_KEY = "list_device"
    const val CONNECTED_DEVICE_KEY = "connected_device"
    const val VIBRATE_KEY = "vibrate_key"
    const val CALL_ALERT_KEY = "call_alert_key"
    const val SMS_ALERT_KEY = "sms_alert_key"
    const val SEDENTARY_NOTIFY_KEY = "sedentary_notify_key"
    const val SEDENTARY_MINUTES_KEY = "sedentary_minutes_key"
    const val LIFT_WRIST_KEY = "lift_wrist_key"
    const val BONUS_ALERT_KEY = "bonus_alert_key"

    const val ALARM_1ST_ENABLE_KEY = "alarm_1_enable"
    const val ALARM_1ST_REPEAT_KEY = "alarm_1_repeat"
    const val ALARM_1ST_HOURS_KEY = "alarm_1_hours"
    const val ALARM_1ST_MINUTES_KEY = "alarm_1_minutes"

    const val ALARM_2ND_ENABLE_KEY = "alarm_2_enable"
    const val ALARM_2ND_REPEAT_KEY = "alarm_2_repeat"
    const val ALARM_2ND_HOURS_KEY = "alarm_2_hours"
    const val ALARM_2ND_MINUTES_KEY = "alarm_2_minutes"

    const val ALARM_3RD_ENABLE_KEY = "alarm_3_enable"
    const val ALARM_3RD_REPEAT_KEY = "alarm_3_repeat"
    const val ALARM_3RD_HOURS_KEY = "alarm_3_hours"
    const val ALARM_3RD_MINUTES_KEY = "alarm_3_minutes"

    /**
     * Together these give new alarms a stored time of 12:00.
     */
    const val DEFAULT_ALARM_HOURS = 12
    const val DEFAULT_ALARM_MINUTES = 0
  }
}
