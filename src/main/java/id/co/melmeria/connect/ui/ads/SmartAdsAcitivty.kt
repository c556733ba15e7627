/*
 * Hosts a survey and points-history screen: on creation it shows SurveyFragment, opens a
 * BridgingAdsFragment dialog whose callback asks SmartAdsViewModel for pending PUT data and the
 * survey list, and then reacts to three view-model LiveData streams. onShowHistory swaps in
 * HistoryPoinFragment on the back stack, showErrorDialog flashes a banner through
 * showErrorMessage, and navigateToLanding returns to OnBoardActivity, sometimes after an alert.
 * Toolbar back pops that back stack before finishing.
 */
package id.co.melmeria.connect.ui.ads

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.iot.util.tcoon
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ErrorWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.singleTop
import org.koin.androidx.viewmodel.ext.android.viewModel

class SmartAdsAcitivty : BaseActivity() {

    private val smartAdsViewModel: SmartAdsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_ads_acitivty)

        setSupportActionBar(findViewById(R.id.toolbar))
        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)

        // commitNow places SurveyFragment synchronously, so the container is filled before the
        // dialog is shown.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SurveyFragment()).commitNow()

        BridgingAdsFragment {
            smartAdsViewModel.getPendingPUT()
            smartAdsViewModel.getListSurvey()
        }.show(supportFragmentManager, "Bridging")

        smartAdsViewModel.onShowHistory.observe(this, Observer {
            // Added to the back stack so the toolbar handler in onOptionsItemSelected pops it and
            // returns to the survey.
            supportFragmentManager.beginTransaction().replace(R.id.container, HistoryPoinFragment()).addToBackStack("HistoryPoinFragment").commit()
        })

        smartAdsViewModel.showErrorDialog.observe(this, Observer {
            (it ?: return@Observer).withContext(this)?.let {
                showErrorMessage(it)
            }
        })

        // A null error, or one whose message is blank, navigates at once; otherwise the alert's
        // action navigates. singleTop plus clearTop reuse an existing OnBoardActivity and drop the
        // activities above it.
        smartAdsViewModel.navigateToLanding.observe(this, Observer { e: ErrorWrapper? ->
            if (e == null) {
                startActivity(intentFor<OnBoardActivity>().singleTop().clearTop())
            } else {
                val message = e.withContext(this)
                if (message.isNullOrBlank()) {
                    startActivity(intentFor<OnBoardActivity>().singleTop().clearTop())
                } else {
                    tcoon(showAppCompatAlertAction(message) {
                        startActivity(intentFor<OnBoardActivity>().singleTop().clearTop())
                    })
                }
            }
        })
    }

    fun showErrorMessage(message: String) {
        findViewById<TextView>(R.id.tvErrorMessage)?.apply {
            text = message
            visibility = View.VISIBLE
        }
        // Hide the error message again after three seconds
        GlobalScope.launch(Dispatchers.Main) {
            delay(3000)
            findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item is treated as back: a pushed history fragment is popped first,
        // otherwise the activity closes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            onBackPressed()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
