/*
 * Shows a day, week or month history chart under three tabs. Selecting a tab replaces the
 * container with a new steps or sleep chart, passing today's date and the tab position as the
 * type. The selected tab survives recreation through onSaveInstanceState and is selected again in
 * onCreate.
 */
package id.co.melmeria.user.iot.smart.band

import android.os.Bundle
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.smart.band.ui.tracking.SleepTrackingFragment
import id.co.melmeria.user.iot.smart.band.ui.tracking.TrackingFragment
import id.co.melmeria.user.iot.util.ARG_DATE
import id.co.melmeria.user.iot.util.ARG_TRACKING_TYPE
import id.co.melmeria.user.iot.util.EXTRA_TRACKING
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.argumentNotNull
import java.util.Date
import kotlinx.android.synthetic.main.activity_tracking.*

/**
 * The history charts of today, this week or this month: steps (EXTRA_TRACKING 1) or sleep (2).
 */
class TrackingActivity : BaseActivity() {

    private val tracking by argumentNotNull(EXTRA_TRACKING, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracking)
        setSupportActionBar(toolbar)
        showToolbarBack(true)
        setToolbarTitle(R.string.iot_tracking)

        listOf(R.string.iot_tracking_day, R.string.iot_tracking_week, R.string.iot_tracking_month).forEach {
            // Tabs are added unselected; the explicit select after the listener is registered
            // triggers the first show.
            tabs.addTab(tabs.newTab().setText(it), false)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Restores the saved tab position, or 0 (day) on a first launch. Selecting it calls show
        // through the listener.
        tabs.getTabAt(savedInstanceState?.getInt(ARG_TRACKING_TYPE) ?: 0)?.select()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_TRACKING_TYPE, tabs.selectedTabPosition)
    }

    /** Shows the chart of [type]: 0 day, 1 week, 2 month, for today. */
    private fun show(type: Int) {
        // Any tracking value other than 2 gives the steps chart.
        val fragment: Fragment = if (tracking == 2) SleepTrackingFragment() else TrackingFragment()
        // The date is taken anew on each tab switch, so every chart is for the current moment.
        fragment.arguments = bundleOf(ARG_DATE to Date(), ARG_TRACKING_TYPE to type)
        // No back stack entry is added, so back leaves the activity instead of stepping through
        // tabs.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
