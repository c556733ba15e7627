/*
 * Lets the user edit one of three alarms: it shows the alarm's time and its seven weekday repeat
 * flags, opens a 24-hour time picker when the time is tapped, and saves the checked days on the
 * save button before leaving. The alarm id argument picks which pair of LiveData is observed and
 * which id goes to the view model setters. A picked time goes to the view model as soon as the
 * picker is confirmed, while repeat days are sent only when save is pressed.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.util.ALARM_1ST
import id.co.melmeria.user.iot.util.ALARM_2ND
import id.co.melmeria.user.iot.util.ALARM_3RD
import id.co.melmeria.user.iot.util.padZero
import id.co.melmeria.util.ext.argumentNotNull
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditAlarmFragment : Fragment() {

    /**
     * Scoped to the host activity, so any other fragment in the same activity that uses
     * sharedViewModel gets this same instance.
     */
    val settingViewModel: SettingViewModel by sharedViewModel()

    /**
     * ALARM_1ST is given to argumentNotNull as the default when ARG_ALARM_ID is read.
     */
    val alarmId by argumentNotNull<Int>(ARG_ALARM_ID, ALARM_1ST)

    companion object {

        const val TAG = "EditAlarmFragment"
        private const val ARG_ALARM_ID = "ARG_ALARM_ID"

        /**
         * Use this factory method to create a new instance of [EditAlarmFragment].
         */
        @JvmStatic
        fun newInstance(alarmId: Int): EditAlarmFragment {
            // The id travels in the arguments bundle rather than a field, so it is still there
            // when the system recreates the fragment.
            return EditAlarmFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ALARM_ID, alarmId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_alarm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the pair matching alarmId is observed; an id outside the three constants leaves the
        // screen unfilled, yet the save button still sends that id to setAlarmRepeat.
        when (alarmId) {
            ALARM_1ST -> {
                // The hour is shown as it is and only the minute goes through padZero.
                settingViewModel.alarm1Time.observe(this, Observer {
                    requireView().findViewById<TextView>(R.id.tv_time)?.text =
                        it.run { "$first:${padZero(second)}" }
                })
                settingViewModel.alarm1Repeat.observe(this, Observer {
                    // A null repeat list is skipped; a non-null one is read as seven flags, Sunday
                    // at index 0 through Saturday at index 6.
                    it?.let(this::setCheckBox)
                })
            }
            ALARM_2ND -> {
                settingViewModel.alarm2Time.observe(this, Observer {
                    requireView().findViewById<TextView>(R.id.tv_time)?.text =
                        it.run { "$first:${padZero(second)}" }
                })
                settingViewModel.alarm2Repeat.observe(this, Observer {
                    it?.let(this::setCheckBox)
                })
            }
            ALARM_3RD -> {
                settingViewModel.alarm3Time.observe(this, Observer {
                    requireView().findViewById<TextView>(R.id.tv_time)?.text =
                        it.run { "$first:${padZero(second)}" }
                })
                settingViewModel.alarm3Repeat.observe(this, Observer {
                    it?.let(this::setCheckBox)
                })
            }
        }

        // The picker opens on the stored time, or on the BandRepository defaults when the LiveData
        // holds no value yet.
        requireView().findViewById<TextView>(R.id.tv_time)?.onClick {
            when (alarmId) {
                ALARM_1ST -> showTimePicker(
                    settingViewModel.alarm1Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS,
                    settingViewModel.alarm1Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES
                )
                ALARM_2ND -> showTimePicker(
                    settingViewModel.alarm2Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS,
                    settingViewModel.alarm2Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES
                )
                ALARM_3RD -> showTimePicker(
                    settingViewModel.alarm3Time.value?.first ?: BandRepository.DEFAULT_ALARM_HOURS,
                    settingViewModel.alarm3Time.value?.second ?: BandRepository.DEFAULT_ALARM_MINUTES
                )
            }
        }
        requireView().findViewById<Button>(R.id.btn_save)?.onClick {
            // The array runs Sunday to Saturday, the same order setCheckBox reads, and a checkbox
            // missing from the layout counts as unchecked.
            settingViewModel.setAlarmRepeat(
                alarmId, booleanArrayOf(
                    requireView().findViewById<CheckBox>(R.id.cb_sunday)?.isChecked ?: false,
                    requireView().findViewById<CheckBox>(R.id.cb_monday)?.isChecked ?: false,
                    requireView().findViewById<CheckBox>(R.id.cb_tuesday)?.isChecked ?: false,
                    requireView().findViewById<CheckBox>(R.id.cb_wednesday)?.isChecked ?: false,
                    requireView().findViewById<CheckBox>(R.id.cb_thursday)?.isChecked ?: false,
                    requireView().findViewById<CheckBox>(R.id.cb_friday)?.isChecked ?: false,
                    requireView().findViewById<CheckBox>(R.id.cb_saturday)?.isChecked ?: false
                ).toList()
            )
            // Closes this screen once the repeat days are sent.
            activity?.onBackPressed()
        }
    }

    /**
     * Throws if the list has fewer than seven entries; entries past index 6 are ignored.
     */
    private fun setCheckBox(item: List<Boolean>) {
        requireView().findViewById<CheckBox>(R.id.cb_sunday)?.isChecked = item[0]
        requireView().findViewById<CheckBox>(R.id.cb_monday)?.isChecked = item[1]
        requireView().findViewById<CheckBox>(R.id.cb_tuesday)?.isChecked = item[2]
        requireView().findViewById<CheckBox>(R.id.cb_wednesday)?.isChecked = item[3]
        requireView().findViewById<CheckBox>(R.id.cb_thursday)?.isChecked = item[4]
        requireView().findViewById<CheckBox>(R.id.cb_friday)?.isChecked = item[5]
        requireView().findViewById<CheckBox>(R.id.cb_saturday)?.isChecked = item[6]
    }

    fun showTimePicker(hour: Int, minute: Int) {
        // The last argument selects 24-hour mode, and the listener runs only when the user
        // confirms, so cancelling changes nothing.
        val timePickerDialog = TimePickerDialog(
            context,
            R.style.TimePickerDialog,
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                settingViewModel.setTimeAlarm(alarmId, hourOfDay, minute)
            }, hour, minute, true
        )
        // The dialog must be shown before getButton, since an AlertDialog creates its buttons only
        // then and getButton would return null earlier.
        timePickerDialog.show()
        timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            textColorResource = R.color.pt_blue
        }
        timePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
            textColorResource = R.color.dust
        }
    }
}
