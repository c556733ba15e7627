/*
 * Backs a band settings screen: on creation it copies each stored setting from the repository into
 * LiveData that the screen observes. Each setter then posts the new value to its LiveData and
 * passes it on to the repository. Click handlers fire one-shot events, leaving navigation and
 * dialogs to the observer. Each of the three alarms is held as three separate pieces (enabled
 * flag, hour and minute pair, weekday repeat list), and the alarm setters rebuild the full alarm
 * from those pieces before calling setAlarm.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.util.ALARM_1ST
import id.co.melmeria.user.iot.util.ALARM_2ND
import id.co.melmeria.user.iot.util.ALARM_3RD
import id.co.melmeria.util.SingleLiveEvent

/**
 * The repository is both the source of the initial values read in init and the target of every
 * setter, so the LiveData here mirror what the repository last stored plus any changes posted
 * since.
 */
class SettingViewModel(val bandRepository: BandRepository) : ViewModel() {
    /**
     * Plain MutableLiveData, so unlike the click events it replays the last title to any observer
     * that subscribes again.
     */
    private val _title = MutableLiveData<String>()
    val title: LiveData<String>
        get() = _title

    /**
     * Each SingleLiveEvent below is fired by call() from the matching click method and carries no
     * data.
     */
    private val _onProfileClicked = SingleLiveEvent<Unit>()
    val onProfileClicked: LiveData<Unit>
        get() = _onProfileClicked

    private val _onDevicesClicked = SingleLiveEvent<Unit>()
    val onDevicesClicked: LiveData<Unit>
        get() = _onDevicesClicked

    private val _onNotifAlertClicked = SingleLiveEvent<Unit>()
    val onNotifAlertClicked: LiveData<Unit>
        get() = _onNotifAlertClicked

    private val _onShakeToPhotoClicked = SingleLiveEvent<Unit>()
    val onShakeToPhotoClicked: LiveData<Unit>
        get() = _onShakeToPhotoClicked

    private val _onAlarmClicked = SingleLiveEvent<Unit>()
    val onAlarmClicked: LiveData<Unit>
        get() = _onAlarmClicked

    private val _onFindBandClicked = SingleLiveEvent<Unit>()
    val onFindBandClicked: LiveData<Unit>
        get() = _onFindBandClicked

    private val _onFeaturesClicked = SingleLiveEvent<Unit>()
    val onFeaturesClicked: LiveData<Unit>
        get() = _onFeaturesClicked

    private val _onSedentaryClicked = SingleLiveEvent<Unit>()
    val onSedentaryClicked: LiveData<Unit>
        get() = _onSedentaryClicked

    /**
     * Like the click events above, this is a SingleLiveEvent. An observer that subscribes again
     * does not get the last alarm id delivered again.
     */
    private val _onEditAlarmClicked = SingleLiveEvent<Int>()
    val onEditAlarmClicked: LiveData<Int>
        get() = _onEditAlarmClicked

    private val _onOpenCameraClicked = SingleLiveEvent<Unit>()
    val onOpenCameraClicked: LiveData<Unit>
        get() = _onOpenCameraClicked

    private val _callAlert = MutableLiveData<Boolean>()
    val callAlert: LiveData<Boolean>
        get() = _callAlert

    private val _smsAlert = MutableLiveData<Boolean>()
    val smsAlert: LiveData<Boolean>
        get() = _smsAlert

    private val _bonusAlert = MutableLiveData<Boolean>()
    val bonusAlert: LiveData<Boolean>
        get() = _bonusAlert

    private val _vibraAlert = MutableLiveData<Boolean>()
    val vibraAlert: LiveData<Boolean>
        get() = _vibraAlert

    /**
     * first is the enabled flag, second is the interval in minutes, matching the argument order of
     * setSedentaryNotify.
     */
    private val _sedentaryNotify = MutableLiveData<Pair<Boolean, Int>>()
    val sedentaryNotify: LiveData<Pair<Boolean, Int>>
        get() = _sedentaryNotify

    private val _liftEnable = MutableLiveData<Boolean>()
    val liftEnable: LiveData<Boolean>
        get() = _liftEnable

    private val _alarm1Enable = MutableLiveData<Boolean>()
    val alarm1Enable: LiveData<Boolean>
        get() = _alarm1Enable

    private val _alarm2Enable = MutableLiveData<Boolean>()
    val alarm2Enable: LiveData<Boolean>
        get() = _alarm2Enable

    private val _alarm3Enable = MutableLiveData<Boolean>()
    val alarm3Enable: LiveData<Boolean>
        get() = _alarm3Enable

    /**
     * Each alarm time is (hour, minutes), in the order used by setTimeAlarm.
     */
    private val _alarm1Time = MutableLiveData<Pair<Int, Int>>()
    val alarm1Time: LiveData<Pair<Int, Int>>
        get() = _alarm1Time

    private val _alarm2Time = MutableLiveData<Pair<Int, Int>>()
    val alarm2Time: LiveData<Pair<Int, Int>>
        get() = _alarm2Time

    private val _alarm3Time = MutableLiveData<Pair<Int, Int>>()
    val alarm3Time: LiveData<Pair<Int, Int>>
        get() = _alarm3Time

    /**
     * Each repeat list is indexed like days in the companion object, so index 0 pairs with
     * days[0].
     */
    private val _alarm1Repeat = MutableLiveData<List<Boolean>>()
    val alarm1Repeat: LiveData<List<Boolean>>
        get() = _alarm1Repeat

    private val _alarm2Repeat = MutableLiveData<List<Boolean>>()
    val alarm2Repeat: LiveData<List<Boolean>>
        get() = _alarm2Repeat

    private val _alarm3Repeat = MutableLiveData<List<Boolean>>()
    val alarm3Repeat: LiveData<List<Boolean>>
        get() = _alarm3Repeat

    /**
     * Exposed as the repository's own LiveData, so this ViewModel never writes to it.
     */
    val onCaptureAction: LiveData<Boolean> = bandRepository.onShakeToCapture

    /**
     * postValue only queues the update on the main thread, so .value on these fields stays null
     * until that runs; the alarm setters fall back to defaults while it is null.
     */
    init {
        _callAlert.postValue(bandRepository.getCallAlert())
        _vibraAlert.postValue(bandRepository.getVibrate())
        _smsAlert.postValue(bandRepository.getSmsAlert())
        _bonusAlert.postValue(bandRepository.getBonusAlert())
        _sedentaryNotify.postValue(
            Pair(
                bandRepository.getSedentaryNotify(),
                bandRepository.getSedentaryMinutes()
            )
        )

        _liftEnable.postValue(bandRepository.getLiftEnable())

        _alarm1Enable.postValue(bandRepository.getAlarm1Enable())
        _alarm2Enable.postValue(bandRepository.getAlarm2Enable())
        _alarm3Enable.postValue(bandRepository.getAlarm3Enable())

        _alarm1Time.postValue(
            Pair(
                bandRepository.getAlarm1Hours(),
                bandRepository.getAlarm1Minutes()
            )
        )

        _alarm2Time.postValue(
            Pair(
                bandRepository.getAlarm2Hours(),
                bandRepository.getAlarm2Minutes()
            )
        )

        _alarm3Time.postValue(
            Pair(
                bandRepository.getAlarm3Hours(),
                bandRepository.getAlarm3Minutes()
            )
        )

        _alarm1Repeat.postValue(bandRepository.getAlarm1Repeat())
        _alarm2Repeat.postValue(bandRepository.getAlarm2Repeat())
        _alarm3Repeat.postValue(bandRepository.getAlarm3Repeat())
    }

    /**
     * Posted rather than set, so this may be called off the main thread.
     */
    fun setTitle(title: String) {
        _title.postValue(title)
    }

    fun profileClick() {
        _onProfileClicked.call()
    }

    fun devicesClick() {
        _onDevicesClicked.call()
    }

    fun notifAlertClick() {
        _onNotifAlertClicked.call()
    }

    fun shakeToPhotoClick() {
        _onShakeToPhotoClicked.call()
    }

    fun openCameraClick() {
        _onOpenCameraClicked.call()
    }

    fun alarmClick() {
        _onAlarmClicked.call()
    }

    fun findBandClick() {
        _onFindBandClicked.call()
    }

    fun feturesClick() {
        _onFeaturesClicked.call()
    }

    fun showSedentaryMinutesDialog() {
        _onSedentaryClicked.call()
    }

    /**
     * Unlike findBandClick, which only emits an event, this calls the repository directly.
     */
    fun findBand() {
        bandRepository.findBand()
    }

    /**
     * Each toggle below posts to the UI first and then writes the same value through the
     * repository.
     */
    fun setCallAlert(enable: Boolean) {
        _callAlert.postValue(enable)
        bandRepository.setCallAlertEnable(enable)
    }

    fun setSMSAlert(enable: Boolean) {
        _smsAlert.postValue(enable)
        bandRepository.setSMSNotifyEnable(enable)
    }

    fun setBonusAlert(enable: Boolean) {
        _bonusAlert.postValue(enable)
        bandRepository.setBonusAlertEnable(enable)
    }

    fun setVibrationEnable(enable: Boolean) {
        _vibraAlert.postValue(enable)
        bandRepository.setVibrateEnable(enable)
    }

    fun setLiftEnable(enable: Boolean) {
        _liftEnable.postValue(enable)
        bandRepository.setLiftEnable(enable)
    }

    fun setSedentaryNotify(enable: Boolean, minutes: Int) {
        _sedentaryNotify.postValue(Pair(enable, minutes))
        bandRepository.setSedentary(enable, minutes)
    }

    /**
     * Writes only to the repository; no LiveData here holds this flag, so the screen is not
     * updated from it.
     */
    fun setSelfieDetection(enable: Boolean) {
        bandRepository.setSelfieDetection(enable)
    }

    fun editAlarmClick(alarmId: Int) {
        _onEditAlarmClicked.postValue(alarmId)
    }

    /**
     * Updates only the LiveData. The repository gets the new time only when setAlarmRepeat or
     * setAlarmEnable next runs for this alarm and reads it back from _alarmNTime. An id matching
     * none of the three constants is ignored.
     */
    fun setTimeAlarm(alarmId: Int, hour: Int, minutes: Int) {
        when (alarmId) {
            ALARM_1ST -> _alarm1Time.postValue(Pair(hour, minutes))
            ALARM_2ND -> _alarm2Time.postValue(Pair(hour, minutes))
            ALARM_3RD -> _alarm3Time.postValue(Pair(hour, minutes))
        }
    }

    /**
     * Rebuilds the whole alarm from the stored enable flag and time plus the given repeat list,
     * because setAlarm takes every field at once. The list is passed straight through rather than
     * read back, since the posted value is not readable yet. Example: if the alarm 2 time is still
     * unset, hours and minutes fall back to the repository defaults and the enabled flag to false.
     * An unknown id does nothing.
     */
    fun setAlarmRepeat(idAlarm: Int, repeat: List<Boolean>) {
        when (idAlarm) {
            ALARM_1ST -> {
                _alarm1Repeat.postValue(repeat)

                // A null enable flag, seen before the init post runs, is sent as disabled.
                val isEnable = _alarm1Enable.value ?: false
                val hours = _alarm1Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS
                val minutes = _alarm1Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES

                bandRepository.setAlarm(idAlarm, isEnable, hours, minutes, repeat)
            }

            ALARM_2ND -> {
                _alarm2Repeat.postValue(repeat)

                val isEnable = _alarm2Enable.value ?: false
                val hours = _alarm2Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS
                val minutes = _alarm2Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES

                bandRepository.setAlarm(idAlarm, isEnable, hours, minutes, repeat)
            }

            ALARM_3RD -> {
                _alarm3Repeat.postValue(repeat)

                val isEnable = _alarm3Enable.value ?: false
                val hours = _alarm3Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS
                val minutes = _alarm3Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES

                bandRepository.setAlarm(idAlarm, isEnable, hours, minutes, repeat)
            }
        }
    }

    /**
     * Mirrors setAlarmRepeat, but takes the enable flag from the argument and the repeat list from
     * the stored state. With no stored repeat list it uses seven false entries, which parseDays
     * shows as "Sekali".
     */
    fun setAlarmEnable(idAlarm: Int, enable: Boolean) {
        // Seven entries, one per index of days.
        val noRepeatDays = arrayOf(false, false, false, false, false, false, false).toList()
        when (idAlarm) {
            ALARM_1ST -> {
                _alarm1Enable.postValue(enable)

                val hours = _alarm1Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS
                val minutes = _alarm1Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES
                // A stored repeat list is sent as is, whatever its length.
                val repeats = _alarm1Repeat.value ?: noRepeatDays

                bandRepository.setAlarm(idAlarm, enable, hours, minutes, repeats)
            }

            ALARM_2ND -> {
                _alarm2Enable.postValue(enable)

                val hours = _alarm2Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS
                val minutes = _alarm2Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES
                val repeats = _alarm2Repeat.value ?: noRepeatDays

                bandRepository.setAlarm(idAlarm, enable, hours, minutes, repeats)
            }

            ALARM_3RD -> {
                _alarm3Enable.postValue(enable)

                val hours = _alarm3Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS
                val minutes = _alarm3Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES
                val repeats = _alarm3Repeat.value ?: noRepeatDays

                bandRepository.setAlarm(idAlarm, enable, hours, minutes, repeats)
            }
        }
    }

    companion object {
        /**
         * Seven labels indexed 0 to 6; parseDays maps repeat list index i to days[i], so a repeat
         * list needs at most seven entries.
         */
        val days = arrayOf("Min", "Sen", "Sel", "Rab", "Kam", "Jum", "Sab")
    }

    /**
     * Joins the labels of the true entries with ", " in index order, or returns "Sekali" when no
     * entry is true. Example: [false, true, false, true, false, false, false] gives "Sen, Rab". A
     * true entry at index 7 or above throws ArrayIndexOutOfBoundsException.
     */
    fun parseDays(list: List<Boolean>): String {
        // Stays true only while no true entry has been seen, so an empty or all-false list returns
        // "Sekali".
        var isOnce = true
        var result = ""

        for (i in list.indices) {
            if (list[i]) {
                // A separator is added only once a label is already present, so there is no
                // leading comma.
                if (result.isNotEmpty())
                    result += ", "

                result += days[i]

                isOnce = false
            }
        }

        return if (isOnce)
            "Sekali"
        else result
    }
}
