/*
 * Shows the notification list and notification detail screens in one container. The list fragment
 * is added on first creation. The detail fragment is pushed onto the back stack whenever the view
 * model publishes a detail notification. A second observer sends the user to OnBoardActivity,
 * first showing an alert when the emitted value yields a message.
 */
package id.co.melmeria.connect.ui.notification

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.notification.ui.notification.DetailNotificationFragment
import id.co.melmeria.connect.ui.notification.ui.notification.NotificationFragment
import id.co.melmeria.connect.ui.notification.ui.notification.NotificationViewModel
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.ui.BaseActivity
import org.jetbrains.anko.intentFor
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationActivity : BaseActivity() {

    val viewModel by viewModel<NotificationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_activity)

        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }

        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragments and back stack, and replacing them here would throw away a restored detail
        // screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, NotificationFragment())
                .commitNow()
        }

        // A detail value held from before recreation has already been shown once.
        var skipDetailReplay = viewModel.detailNotification.value != null

        with(viewModel) {
            // Requested on every creation, including after a configuration change.
            getNotifications()

            detailNotification
                .observe(this@NotificationActivity, Observer {
                    // LiveData hands its last value to a new observer, and after recreation the
                    // matching detail fragment has already been restored. Skipping that first
                    // delivery prevents a second copy from being pushed.
                    if (skipDetailReplay) {
                        skipDetailReplay = false
                        return@Observer
                    }
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, DetailNotificationFragment())
                        .addToBackStack("DetailNotificationFragment")
                        .commit()
                })

            navigateToLanding
                .observe(this@NotificationActivity, Observer {
                    // A null value navigates at once, with no message.
                    if (it == null) {
                        // Together these flags reuse an OnBoardActivity already in the task and
                        // finish every activity above it, instead of starting a new one.
                        startActivity(intentFor<OnBoardActivity>().apply {
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        })
                        return@Observer
                    }

                    val err = it.withContext(this@NotificationActivity)
                    // A blank or missing message navigates immediately; otherwise navigation waits
                    // until the user acts on the alert.
                    if (err.isNullOrBlank()) {
                        startActivity(intentFor<OnBoardActivity>().apply {
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        })
                    } else {
                        this@NotificationActivity.showAppCompatAlertAction(err) {
                            startActivity(intentFor<OnBoardActivity>().apply {
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            })
                        }
                    }
                })
        }
    }

    /**
     * Every menu item is handled as back, so the toolbar arrow pops the detail fragment or closes
     * the activity; super still supplies the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
