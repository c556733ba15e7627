/*
 * Robolectric tests that pair a StandInBand, drive the band's tracking, settings and profile
 * screens or the app's call, notification and push entry points, and then check either what a
 * screen shows or the last command written to band.controlWrites. Each test builds its own
 * StandInBand and passes it to pair; shared settings are reached through bandRepository(), so an
 * alert switch is turned on there before the matching event is delivered. Expected commands are
 * compared whole with assertArrayEquals, so any change in the length or field order of a command
 * fails them.
 */
package id.co.melmeria.user.iot

import android.app.Notification
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.google.firebase.messaging.RemoteMessage
import id.co.melmeria.connect.services.MyFirebaseMessagingService
import id.co.melmeria.user.iot.services.NotificationListener
import id.co.melmeria.user.iot.smart.band.SettingActivity
import id.co.melmeria.user.iot.smart.band.TrackingActivity
import id.co.melmeria.user.iot.smart.band.ui.profile.ProfileActivity
import id.co.melmeria.user.iot.util.UNIT_FEET
import id.co.melmeria.user.iot.widget.DecimalPickerFragment
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.band.StandInBand

@RunWith(RobolectricTestRunner::class)
class BandSettingsTest {

    @Test
    fun weekChartShowsTheStepsStoredFromTheBand() {
        // a week that starts on Monday
        Locale.setDefault(Locale.GERMANY)
        // walking records of today, at 08:00 and 10:00, with the day's running step count
        pair(StandInBand().apply { records = listOf(Triple(1, 480, 1200), Triple(1, 600, 3700)) })
        val tracking = Robolectric.buildActivity(TrackingActivity::class.java, Intent().putExtra("extra_tracking", 1)).setup().get()
        // Selects the second tab, the week view that holds the line chart.
        tracking.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        runFor(1)
        val chart = tracking.findViewById<LineChart>(R.id.linechart)
        // single() also checks that the week chart has just one data set.
        val week = chart.data.dataSets.single()
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d − 2 + 7) % 7 gives Monday 0
        // through Sunday 6, which is today's slot in a week that starts on Monday.
        val today = (dayOfWeek - Calendar.MONDAY + 7) % 7
        assertEquals(7, week.entries.size)
        // The day's value is the difference of the running counts: 3700 − 1200 = 2500.
        assertEquals(2500f, week.entries[today].y)
        // The label comes from a Sunday-first list by DAY_OF_WEEK − 1; on a Sunday, for example, x
        // = 6 must read "Sun".
        assertEquals(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")[dayOfWeek - 1], chart.xAxis.valueFormatter.getAxisLabel(today.toFloat(), chart.xAxis))
        assertEquals(tracking.getColor(R.color.dust), week.color)
    }

    @Test
    fun alarmSetInSettingsReachesTheBand() {
        val band = StandInBand()
        pair(band)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent().putExtra("ARG_TAG", 6)).setup().get()
        // The alarm is switched on before its time is picked.
        settings.findViewById<Switch>(R.id.switch_alarm1).performClick()
        runFor(1)
        settings.findViewById<TextView>(R.id.tv_alarm1).performClick()
        runFor(1)
        settings.settingViewModel.setTimeAlarm(1, 6, 30) // the time picker's answer
        settings.findViewById<CheckBox>(R.id.cb_monday).isChecked = true
        // Monday and Friday are the repeat days set for alarm 1, which is saved for 06:30.
        settings.findViewById<CheckBox>(R.id.cb_friday).isChecked = true
        runFor(1)
        // Saving writes the whole alarm command, and the test reads it as the band's last control
        // write.
        settings.findViewById<Button>(R.id.btn_save).performClick()
        runFor(1)
        // 0C, any alarm on, then per alarm: enabled, hour, minute, repeat days (bit 0 Sunday)
        assertArrayEquals(
            byteArrayOf(0x0C, 1, 1, 6, 30, 0x22, 0, 12, 0, 0, 0, 12, 0, 0),
            band.controlWrites.last()
        )
    }

    @Test
    fun profileValuesReachTheBand() {
        val band = StandInBand()
        pair(band)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // ageClick opens the number picker under the fragment tag "picker".
        profile.pvm.ageClick()
        runFor(1)
        val picker = profile.supportFragmentManager.findFragmentByTag("picker") as DecimalPickerFragment
        // The picked value 31 becomes the age field of the profile command below.
        picker.requireView().findViewById<NumberPicker>(R.id.numberPicker).value = 31
        picker.requireView().findViewById<Button>(R.id.btn_positive).performClick()
        runFor(1)
        // F1 01 gender age height weight posture unit, step goal low byte first
        assertArrayEquals(
            byteArrayOf(0xF1.toByte(), 1, 0, 31, 170.toByte(), 55, 1, 0, 0xE8.toByte(), 3),
            band.controlWrites.last()
        )
    }

    @Test
    fun aHeightInFeetKeepsItsTenthThroughThePicker() {
        pair(StandInBand())
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The unit is set before the height, so 5.3 is taken in feet.
        profile.pvm.setHeightUnit(UNIT_FEET)
        profile.pvm.setHeight(5.3)
        runFor(1)
        profile.pvm.heightClick()
        runFor(1)
        val picker = profile.supportFragmentManager.findFragmentByTag("picker") as DecimalPickerFragment
        // The picker is confirmed unchanged; the height must come back as 5.3 within 1e-9, so the
        // tenth survives the picker.
        picker.requireView().findViewById<Button>(R.id.btn_positive).performClick()
        runFor(1)
        assertEquals(5.3, bandRepository().getHeightLiveData().value!!, 1e-9)
    }

    @Test
    fun incomingCallIsMirroredToTheBandWhenCallAlertsAreOn() {
        val band = StandInBand()
        pair(band)
        // Call alerts must be on before the phone-state broadcast arrives.
        bandRepository().setCallAlertEnable(true)
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "081298765432")
        )
        runFor(1)
        // F2 01, the caller's length and number (no contact of that number)
        assertArrayEquals(byteArrayOf(0xF2.toByte(), 1, 12) + "081298765432".toByteArray(), band.controlWrites.last())
    }

    @Test
    fun smsIsMirroredToTheBandWhenSmsAlertsAreOn() {
        val band = StandInBand()
        pair(band)
        // SMS alerts must be on before the notification is posted.
        bandRepository().setSMSNotifyEnable(true)
        val sms = Notification.Builder(RuntimeEnvironment.getApplication(), "sms").setTicker("Ibu: Sudah sampai?")
            .setContentTitle("Ibu").setContentText("Sudah sampai?").build()
        // The notification is handed to the listener service directly, as if posted by
        // com.android.mms.
        Robolectric.buildService(NotificationListener::class.java).create().get().onNotificationPosted(
            StatusBarNotification("com.android.mms", "com.android.mms", 7, null, 0, 0, sms, Process.myUserHandle(), null, 0L)
        )
        runFor(1)
        // F2 02 01: a message waiting (the firmware version the code reads is empty, so no text is pushed)
        assertArrayEquals(byteArrayOf(0xF2.toByte(), 2, 1, 0, 0, 0), band.controlWrites.last())
    }

    @Test
    fun pushBonusTextIsMirroredToTheBandWhenBonusAlertsAreOn() {
        val band = StandInBand()
        pair(band)
        // Bonus alerts must be on before the push arrives.
        bandRepository().setBonusAlertEnable(true)
        // A data-only message carrying title and message is handed to the service directly.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("x@fcm.googleapis.com").setData(mapOf("title" to "Bonus", "message" to "Bonus Rp10.000 masuk")).build()
        )
        runFor(1)
        // the push text goes the SMS way: F2 02 01, a message waiting
        assertArrayEquals(byteArrayOf(0xF2.toByte(), 2, 1, 0, 0, 0), band.controlWrites.last())
    }
}
