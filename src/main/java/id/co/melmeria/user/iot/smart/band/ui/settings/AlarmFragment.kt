/*
 * Shows three alarms held in the shared SettingViewModel and sends the user's changes back to it.
 * For each alarm, the view model's LiveData for enabled state, time and repeat days fill a switch
 * and two text views. A tap on a time text reports that alarm to the view model through
 * editAlarmClick, and a switch toggle passes the new state to setAlarmEnable. The screen title is
 * also set through the view model.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.util.ALARM_1ST
import id.co.melmeria.user.iot.util.ALARM_2ND
import id.co.melmeria.user.iot.util.ALARM_3RD
import id.co.melmeria.user.iot.util.padZero
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Holds no alarm state of its own, so each value shown comes from the view model's LiveData.
 */
class AlarmFragment: Fragment(){

    /**
     * Koin's sharedViewModel scopes the instance to the hosting activity, so other fragments of
     * that activity reach the same alarm data and title.
     */
    val settingViewModel: SettingViewModel by sharedViewModel()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Passing false attaches nothing here; the container only supplies layout parameters, and
        // the fragment manager adds the view.
        return inflater.inflate(R.layout.fragment_alarm, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Observers look up the fragment's current view each time they fire
        settingViewModel.alarm1Enable.observe(this, Observer{
            this@AlarmFragment.view!!.findViewById<Switch>(R.id.switch_alarm1)?.isChecked = it
        })
        settingViewModel.alarm2Enable.observe(this, Observer{
            this@AlarmFragment.view!!.findViewById<Switch>(R.id.switch_alarm2)?.isChecked = it
        })
        settingViewModel.alarm3Enable.observe(this, Observer{
            this@AlarmFragment.view!!.findViewById<Switch>(R.id.switch_alarm3)?.isChecked = it
        })
        settingViewModel.alarm1Time.observe(this, Observer {
            // The time is a pair of hour then minute: the hour is printed as it is and only the
            // minute goes through padZero, so Pair(7, 5) gives "7:" followed by padZero of 5.
            this@AlarmFragment.view!!.findViewById<TextView>(R.id.tv_alarm1)?.text = "${it.first}:${it.second.padZero()}"
        })
        settingViewModel.alarm2Time.observe(this, Observer {
            this@AlarmFragment.view!!.findViewById<TextView>(R.id.tv_alarm2)?.text = "${it.first}:${it.second.padZero()}"
        })
        settingViewModel.alarm3Time.observe(this, Observer {
            this@AlarmFragment.view!!.findViewById<TextView>(R.id.tv_alarm3)?.text = "${it.first}:${it.second.padZero()}"
        })
        settingViewModel.alarm1Repeat.observe(this, Observer {
            // Turning the repeat value into readable text is left to the view model's parseDays.
            this@AlarmFragment.view!!.findViewById<TextView>(R.id.tv_repeat_alarm1)?.text = settingViewModel.parseDays(it)
        })
        settingViewModel.alarm2Repeat.observe(this, Observer {
            this@AlarmFragment.view!!.findViewById<TextView>(R.id.tv_repeat_alarm2)?.text = settingViewModel.parseDays(it)
        })
        settingViewModel.alarm3Repeat.observe(this, Observer {
            this@AlarmFragment.view!!.findViewById<TextView>(R.id.tv_repeat_alarm3)?.text = settingViewModel.parseDays(it)
        })

        // No picker opens here; the click only tells the view model which of the three alarms to
        // edit.
        view.findViewById<TextView>(R.id.tv_alarm1)?.onClick {
            settingViewModel.editAlarmClick(ALARM_1ST)
        }
        view.findViewById<TextView>(R.id.tv_alarm2)?.onClick {
            settingViewModel.editAlarmClick(ALARM_2ND)
        }
        view.findViewById<TextView>(R.id.tv_alarm3)?.onClick {
            settingViewModel.editAlarmClick(ALARM_3RD)
        }
        // The lambda's second argument is the switch's new checked state, passed as is with the
        // alarm's constant.
        view.findViewById<Switch>(R.id.switch_alarm1)?.onCheckedChange { _, b ->
            settingViewModel.setAlarmEnable(ALARM_1ST, b)
        }
        view.findViewById<Switch>(R.id.switch_alarm2)?.onCheckedChange { _, b ->
            settingViewModel.setAlarmEnable(ALARM_2ND, b)
        }
        view.findViewById<Switch>(R.id.switch_alarm3)?.onCheckedChange { _, b ->
            settingViewModel.setAlarmEnable(ALARM_3RD, b)
        }

        // The title goes through the view model rather than straight to the activity.
        settingViewModel.setTitle(getString(R.string.pt_alarm))
    }

    companion object {

        const val TAG = "AlarmFragment"

        /**
         * Day names are indexed from Sunday at 0 to Saturday at 6; nothing in this class reads
         * them.
         */
        val days = arrayOf("Sun","Mon","Tue","Wed","Thu","Fri","Sat")
    }

}
