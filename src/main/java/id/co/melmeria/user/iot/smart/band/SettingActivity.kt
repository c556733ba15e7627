/*
 * Hosts one settings fragment in R.id.container, chosen from the launch's ARG_TAG. The page is
 * added only on first creation; after a recreation the fragment manager restores it. Title changes
 * and edit-alarm requests reach the activity as SettingViewModel events observed here. An edit
 * page is pushed onto the back stack, so back returns to the page beneath, and the home arrow acts
 * as back.
 */
package id.co.melmeria.user.iot.smart.band

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.smart.band.ui.settings.AlarmFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.EditAlarmFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.FeaturesFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.FindBandFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.NotifAlertFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.SettingFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel
import id.co.melmeria.user.iot.smart.band.ui.settings.ShakeToPhotoFragment
import id.co.melmeria.user.iot.util.ALARM_1ST
import id.co.melmeria.user.iot.util.ARG_ALARM_ID
import id.co.melmeria.user.iot.util.ARG_TAG
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.argumentNotNull
import kotlinx.android.synthetic.main.iot_activity_container.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The band's settings pages, one per ARG_TAG: 1 notifications, 2 and 3 the camera with shake to
 * capture, 4 find band, 5 features, 6 alarms, 7 editing an alarm (ARG_ALARM_ID); without a tag, the
 * settings list. The pages share this activity's SettingViewModel, which sets the title and opens
 * an alarm for editing.
 */
class SettingActivity : BaseActivity() {

    val settingViewModel by viewModel<SettingViewModel>()
    private val page by argumentNotNull(ARG_TAG, 0)
    private val alarmId by argumentNotNull(ARG_ALARM_ID, ALARM_1ST)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iot_activity_container)
        setSupportActionBar(toolbar)
        showToolbarBack(true)
        setToolbarTitle(R.string.pt_setting)

        // A null title leaves the current one in place.
        settingViewModel.title.observe(this, Observer { it?.let { title -> setToolbarTitle(title) } })
        // Each event replaces the container with an editor for the given alarm id. addToBackStack
        // lets back restore the previous page.
        settingViewModel.onEditAlarmClicked.observe(this, Observer { id ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, EditAlarmFragment.newInstance(id))
                .addToBackStack(null)
                .commit()
        })

        if (savedInstanceState == null) {
            // The first page is added synchronously with commitNow. Checking savedInstanceState
            // keeps a second copy from landing over the restored fragment.
            supportFragmentManager.beginTransaction().replace(R.id.container, pageFragment()).commitNow()
        }
    }

    private fun pageFragment(): Fragment = when (page) {
        1 -> NotifAlertFragment()
        // Tags 2 and 3 open the same fragment.
        2, 3 -> ShakeToPhotoFragment()
        4 -> FindBandFragment()
        5 -> FeaturesFragment()
        6 -> AlarmFragment()
        // alarmId is read only for page 7. Any page outside 1 to 7 falls through to the settings
        // list.
        7 -> EditAlarmFragment.newInstance(alarmId)
        else -> SettingFragment.newInstance()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Back pops a pushed edit page first; with an empty back stack it closes the activity.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
