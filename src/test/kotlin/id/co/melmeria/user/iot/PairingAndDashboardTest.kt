/*
 * Robolectric tests that pair a StandInBand set up with battery, steps, heart rate and stored
 * records, then check what the pairing view model, the band repository and the BandActivity
 * dashboard report. The first test reads the commands written to band.controlWrites during
 * pairing. The second reads the dashboard views and runs two heart-rate tests through the
 * repository. It then recreates the activity to check that its pages and fragments come back.
 */
package id.co.melmeria.user.iot

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import id.co.melmeria.user.iot.smart.band.BandActivity
import id.co.melmeria.user.iot.smart.band.PairingActivity
import id.co.melmeria.user.iot.smart.band.ui.band.BandFragment
import id.co.melmeria.user.iot.util.UNIT_POUND
import id.co.melmeria.user.iot.widget.AchievedGoalFragment
import id.co.melmeria.user.iot.widget.Ftue1Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.band.StandInBand

@RunWith(RobolectricTestRunner::class)
class PairingAndDashboardTest {

    @Test
    fun pairsTheBandAndRunsTheConnectionSequence() {
        val band = StandInBand().apply { battery = 64 }
        // pair returns the pairing activity, whose view model lists the device found.
        val pairing = pair(band)
        val repository = bandRepository()
        assertEquals(12, pairing.pairingvm.listDevice.value!!.single().state)
        assertEquals(64 to 3, repository.batteryStatus.value)
        // the sequence ends with the band's clock set
        assertEquals(0x04, band.controlWrites.last()[0].toInt())
        // Pairing also writes a command that starts with F1 01, the same prefix as the profile
        // command in BandSettingsTest.
        assertTrue(band.controlWrites.any { it.size > 1 && it[0] == 0xF1.toByte() && it[1] == 0x01.toByte() })
    }

    @Test
    fun dashboardShowsWhatTheBandReported() {
        // last night: deep sleep 01:00-03:00, light sleep 03:00-05:00, awake at 05:00
        val band = StandInBand().apply { steps = 4321; heartRate = 77; records = listOf(Triple(3, 60, 0), Triple(5, 180, 0), Triple(4, 300, 0)) }
        pair(band)
        // the weight kept in pounds (55 kg): calories still take it in kg
        bandRepository().setWeightUnit(UNIT_POUND)
        val controller = Robolectric.buildActivity(BandActivity::class.java).setup()
        val dashboard = controller.get()
        runFor(1)
        assertEquals("4321", dashboard.findViewById<TextView>(R.id.tv_step_count).text.toString())
        assertEquals("170 kCal", dashboard.findViewById<TextView>(R.id.tv_burned).text.toString())
        // The records at minutes 60, 180 and 300 mark 01:00, 03:00 and 05:00, so 2 h of deep plus
        // 2 h of light sleep shows as 4 hours and 0 minutes.
        assertEquals("4", dashboard.findViewById<TextView>(R.id.tv_hour).text.toString())
        assertEquals("0", dashboard.findViewById<TextView>(R.id.tv_minutes).text.toString())

        bandRepository().startHeartRateTest()
        // The band reports its heart rate of 77 between start and stop, so the first test records
        // it.
        band.measureHeartRate()
        runFor(1)
        bandRepository().stopHeartRateTest()
        runFor(1)
        val histories = bandRepository().getHearRateHistoriesLiveData()
        runFor(1)
        // first() is the newest history entry.
        assertEquals(77, histories.value!!.first().heartRate)
        // a second test that gets no reading records 0, not the first test's value; both are kept, newest first
        bandRepository().startHeartRateTest()
        runFor(1)
        bandRepository().stopHeartRateTest()
        runFor(1)
        // Newest first: the second test's 0, then the first test's 77.
        assertEquals(listOf(0, 77), histories.value!!.map { it.heartRate })

        // turned: the pages come back, the goal reached shows once, with its goal, and the guide shown comes back
        dashboard.supportFragmentManager.fragments.filterIsInstance<BandFragment>().single().showFtueScreen()
        runFor(1)
        // recreate() gives the rotation that the comment above calls "turned".
        val turned = controller.recreate().get()
        runFor(1)
        // The view pager offers five pages again after recreation.
        assertEquals(5, turned.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        val goal = turned.supportFragmentManager.fragments.filterIsInstance<AchievedGoalFragment>().single()
        // The goal-reached fragment comes back once and keeps showing its goal.
        assertEquals("1000 Steps", goal.requireView().findViewById<TextView>(R.id.tv_goal).text.toString())
        // The guide comes back under the tag "ftue".
        assertTrue(turned.supportFragmentManager.findFragmentByTag("ftue") is Ftue1Fragment)
    }
}
