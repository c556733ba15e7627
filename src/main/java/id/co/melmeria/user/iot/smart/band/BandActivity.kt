/*
 * Shows the smart band screens as five pages with icon-only tab dots, and turns BandViewModel's
 * LiveData into UI: a loading dialog, a notification banner that hides itself, goal-achieved
 * dialogs and reconnect attempts. The settings menu item opens SettingActivity only once location
 * permission is granted. If it isn't, the item asks for it under REQ_LOCATION and
 * onRequestPermissionsResult opens the screen. The order of resIds, the pager pages and pageCount
 * must stay the same, because tab i gets icon i and page i.
 */
package id.co.melmeria.user.iot.smart.band

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.smart.band.ui.band.BandFragment
import id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel
import id.co.melmeria.user.iot.smart.band.ui.band.BloodPressureFragment
import id.co.melmeria.user.iot.smart.band.ui.band.HeartRateFragment
import id.co.melmeria.user.iot.smart.band.ui.band.SleepMonitorFragment
import id.co.melmeria.user.iot.smart.band.ui.settings.SettingFragment
import id.co.melmeria.user.iot.widget.AchievedGoalFragment
import id.co.melmeria.user.iot.widget.LoadingFragment
import id.co.melmeria.user.iot.widget.SleepAchievedFragment
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.PermissionResult
import id.co.melmeria.util.ext.checkPermissionsAny
import id.co.melmeria.util.ext.requestPermissions

import kotlinx.android.synthetic.main.band_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import org.koin.androidx.viewmodel.ext.android.viewModel

class BandActivity : BaseActivity() {

    /**
     * Koin resolves this lazily on first access, which happens in onCreate after the layout is
     * set.
     */
    val viewModel by viewModel<BandViewModel>()

    /**
     * Index i is the icon for tab i, so the order must follow getItem's page order. The loop in
     * onCreate reads one entry per tab, so five tabs need at least five entries.
     */
    private val resIds =
        arrayOf(R.drawable.vec_walk_menu
            , R.drawable.vec_sleep_menu
            , R.drawable.vec_heart_menu
            , R.drawable.vec_blood_menu
            , R.drawable.vec_settings_menu)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.band_activity)

        // The synthetic toolbar view is nullable, so the action bar is set only when the layout
        // has one.
        toolbar?.let {
            setSupportActionBar(toolbar)
        }
        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)
        setToolbarTitle(R.string.pt_smart_band)


        // On recreation the new adapter finds the pages that supportFragmentManager restored.
        view_pager?.adapter =
            BandPagerAdapter(
                supportFragmentManager
            )

        // This must run after the adapter is attached, because it builds one tab per adapter page,
        // five here, and the icon loop below needs those tabs.
        tabDots?.setupWithViewPager(
            view_pager
            , true
        )

        // With five pages, tab 0 gets vec_walk_menu and tab 4 gets vec_settings_menu.
        for (i in 0 until tabDots.tabCount) {
            tabDots.getTabAt(i)?.setIcon(resIds[i])
        }

        // One dialog instance serves every loading emission. The isAdded check means false only
        // dismisses a dialog that is actually showing.
        val loading =
            LoadingFragment()

        viewModel.showNotif.observe(this, Observer {
            showNotification(it)
        })

        viewModel.isLoading.observe(this, Observer {
            if(it) {
                loading.show(supportFragmentManager, "loadingFragment")
            } else if (loading.isAdded) {
                loading.dismiss()
            }
        })

        // Any sync-end emission closes the loading dialog and shows the success notice
        // (NOTIF_SUCCESS), whatever value it carries.
        viewModel.isSyncEnd.observe(this, Observer {
            viewModel.setLoading(false)
            viewModel.setNotif(BandViewModel.NOTIF_SUCCESS)
        })

        // Any status emission triggers the check, but a reconnect is tried only while Bluetooth
        // reports on.
        viewModel.bluetoothStatus.observe(this, Observer {
            if(viewModel.bluetoothStatus.isBluetoothOn()) {
                viewModel.tryReconnect()
            }
        })

        // A null goal is passed on as 0.
        viewModel.onShowSleepAchievedScreen.observe(this, Observer {
            showSleepAchievedScreen(it?:0)
        })

        viewModel.onShowAchievedScreen.observe(this, Observer {
            showAchievedScreen(it?:0)
        })

    }

    /**
     * NOTIF_SUCCESS means success (green, check icon); every other value shows the
     * device-not-found failure in red with no end icon.
     */
    fun showNotification(type: Int) {
        // If the banner view is missing, no styling happens, but the hide timer below still
        // starts.
        tv_notification?.run {
            val textRes =
                if(type == BandViewModel.NOTIF_SUCCESS){
                    R.string.pt_success_sync
                } else {
                    R.string.pt_sync_failed_device_not_found
                }

            textResource = textRes


            // The banner keeps its background shape and is only tinted: shamrock for success,
            // orangey_red for anything else.
            background?.let {
                val wrappedDrawable =
                    DrawableCompat.wrap(it)
                val colorRes =
                    if(type == BandViewModel.NOTIF_SUCCESS){
                        R.color.shamrock
                    } else {
                        R.color.orangey_red
                    }
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this@BandActivity, colorRes))
            }

            visibility = View.VISIBLE

            // In setCompoundDrawablesWithIntrinsicBounds, 0 means no drawable, so a failure clears
            // the check icon left from an earlier success.
            val drawableEnd = if (type == BandViewModel.NOTIF_SUCCESS) {
                R.drawable.ic_check_white
            } else {
                0
            }
            setCompoundDrawablesWithIntrinsicBounds(0,0, drawableEnd, 0)

        }
        // Hides the banner after 10 * 1000 = 10,000 ms on the main thread. The timer runs in
        // GlobalScope, so each call starts its own timer, and none is cancelled by a later
        // notification or when the activity finishes.
        GlobalScope.launch(Dispatchers.Main) {
            delay(10*1000)
            hideNotification()
        }
    }

    /**
     * Clears the text as well as hiding, so the next showNotification starts from an empty banner.
     */
    fun hideNotification() {
        tv_notification?.run {
            visibility = View.GONE
            text = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.band, menu)
        return true
    }

    /**
     * Home finishes the activity. The super call runs in every case, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item?.itemId == R.id.setting) {
            if(checkPermissionsAny(*LOCATION_PERMISSION) == PermissionResult.Granted) {
                startActivity<SettingActivity>()
            } else {
                requestPermissions(REQ_LOCATION, *LOCATION_PERMISSION)
            }
        } else if(item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        // One granted entry is enough to open settings. An empty grantResults, as in a cancelled
        // request, leaves granted false, so nothing opens.
        if(requestCode == REQ_LOCATION) {
            var granted = false
            for(res in grantResults) {
                if(res == PackageManager.PERMISSION_GRANTED) {
                    granted = true
                    break
                }
            }

            if(granted) {
                startActivity<SettingActivity>()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The dialog's callback records the sleep achievement date on the view model. The dialog is
     * shown with an empty tag.
     */
    fun showSleepAchievedScreen(goal: Int) {
        SleepAchievedFragment(goal) {
            viewModel.setSleepAchievedDate()
        }.show(supportFragmentManager, "")
    }

    /**
     * As above, but the callback records the last achieved date for the general goal.
     */
    fun showAchievedScreen(goal: Int) {
        AchievedGoalFragment(goal) {
            viewModel.setLastAchievedDate()
        }.show(supportFragmentManager, "")
    }

    /**
     * getItem is only asked for positions that have no fragment yet. The else branch covers
     * positions outside 0 to 4.
     */
    inner class BandPagerAdapter(fragmentManager: FragmentManager)
        : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> BandFragment()
                1 -> SleepMonitorFragment()
                2 -> HeartRateFragment()
                3 -> BloodPressureFragment()
                4 -> SettingFragment()
                else -> BandFragment()
            }
        }

        /**
         * Must match the number of getItem branches and the size of resIds.
         */
        private val pageCount = 5

        override fun getCount(): Int {
           return pageCount
        }
    }

    companion object {
        /**
         * onRequestPermissionsResult checks this code to tell its own location request apart from
         * others, which go to super.
         */
        const val REQ_LOCATION = 101
        val LOCATION_PERMISSION = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
