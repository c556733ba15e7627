package id.co.melmeria.connect.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.UnderDevelopmentActivity
import id.co.melmeria.connect.ui.activasi.ActivasiSerialActivity
import id.co.melmeria.connect.ui.activity.BonusStatmentActivity
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.activity.playStoreUrl
import id.co.melmeria.connect.ui.myprofile.MyProfileActivity
import id.co.melmeria.connect.ui.notification.NotificationActivity
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.connect.utils.showBottomSheetDialog
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.ext.toVisibilityGone
import id.co.melmeria.util.openDeepLink

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity : AppCompatActivity() {

    val viewModel: HomeViewModel by viewModel()

    val userRepository: UserRepository by inject()

    private var broadcastReceiver: BroadcastReceiver? = null

    val tconnMenuAdapter = TconnMenuAdapter { viewModel.openMenu(it) }

    private var notificationView: View? = null

    private var badgeView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        (findViewById<View>(R.id.toolbarID) as? Toolbar)?.let {
            setSupportActionBar(it)
        }

        val navBottom = findViewById<BottomNavigationView>(R.id.navBottom)
        navBottom.setOnNavigationItemSelectedListener(
            mOnNavigationItemSelectedListener
        )

        val inflater = LayoutInflater.from(this)

        // The notification badge is attached to the first bottom navigation item
        val menuView = navBottom.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(0) as BottomNavigationItemView

        // Inflating with attachToRoot true returns itemView, the parent, not the badge layout; the
        // TextView is then found within itemView's whole subtree.
        val view = inflater?.inflate(R.layout.layout_badge, itemView, true)
        notificationView = view
        badgeView = view?.findViewById(R.id.textView)
        // The badge starts hidden and becomes visible only once notificationCount reports a value
        // above zero.
        badgeView?.visibility = View.GONE


        (findViewById<View>(R.id.recycler_view) as? RecyclerView)?.let { recyclerView ->
            val gridLayoutManager = GridLayoutManager(this, 3)
            // The adapter's view type doubles as the span count, so each item's view type must lie
            // between 1 and 3; a value outside that range makes GridLayoutManager throw.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return tconnMenuAdapter.getItemViewType(position)
                }
            }
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = tconnMenuAdapter
        }

        // The view model observes this activity's lifecycle, so it gets lifecycle callbacks
        // without being called directly from onCreate or onResume.
        lifecycle.addObserver(viewModel)


        findViewById<TextView>(R.id.tvActivasi).onClick {
            viewModel.openActivationPage()
        }

        tconnMenuAdapter.listMenu = viewModel.listMenu

        viewModel.userData.observe(this, Observer {
            val text = getString(R.string.tconn_whatsupp_today, it.fullName)
            val span = SpannableString(text)
            val fullname = it.fullName.orEmpty()
            // The bold span covers the first case-insensitive match of the name; if the name is
            // absent from the formatted text, indexOf returns -1 and setSpan throws.
            val startIndex = span.indexOf(fullname, ignoreCase = true)

            span.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                startIndex + fullname.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            findViewById<TextView>(R.id.tvWhatsUp).text = span

            findViewById<TextView>(R.id.tvIDMelmeria).text = it.userId

        })

        viewModel.toActivationPage.observe(this, Observer {
            startActivity<ActivasiSerialActivity>()
        })


        viewModel.openMenuApp.observe(this, Observer {
            // A non-empty URL takes priority; the title decides the route only when the URL is
            // empty.
            if (it.url.isNotEmpty()) {
                openDeepLink(it.url, it.title, false)
            } else {
                // The title must match exactly, including case; only this menu shows the
                // description sheet before the placeholder screen.
                when (it.title.equals("Bayar Nanti")) {
                    true -> {
                        showBottomSheetDialog(
                            title = it.title,
                            body = getString(R.string.bayar_nanti_description)
                        ) {
                            startActivity<UnderDevelopmentActivity>("ARG_TITLE" to it.title)
                        }

                    }
                    else -> {
                        startActivity<UnderDevelopmentActivity>(
                            "ARG_TITLE" to it.title
                        )
                    }


                }

            }
        })


        viewModel.isActivated.observe(this, Observer {
            findViewById<TextView>(R.id.tvActivasi).visibility =
                (!it).toVisibilityGone()
        })

        viewModel.trialLeft.observe(this, Observer {
            findViewById<TextView>(R.id.tvActivasi).text =
                getString(R.string.masa_coba_n_hari, it)
        })


        viewModel.showErrorDialog.observe(this, Observer {
            // Error text is resolved against this context and shown only when it is non-blank, so
            // an empty message produces no alert.
            it?.withContext(this)?.let { msg ->
                if (msg.isNotBlank()) {
                    showAppCompatAlert(msg)
                }
            }
        })

        viewModel.showNeedActivationDialog.observe(this, Observer {
            showAppCompatAlertAction(
                "Untuk melihat menu bonus, silakan lakukan aktivasi terlebih dahulu !",
                actionTitle = "Aktivasi",
                negativeTitle = "Kembali",
                actionListener = {
                    viewModel.openActivationPage()
                }
            )
        })


        viewModel.onOpenBonusStatement.observe(this, Observer {
            toBonusStatementPage()
        })

        viewModel.notificationCount.observe(this, Observer { count ->
            badgeView?.let { view ->
                view.visibility = (count > 0).toVisibilityGone()
                view.text = count.toString()
            }
        })

        viewModel.navigateToLanding.observe(this, Observer {
            // A null event, a blank message, and a confirmed dialog all lead to OnBoardActivity;
            // CLEAR_TOP removes activities stacked above an existing OnBoardActivity instance.
            if (it == null) {
                val openActivate = Intent(this, OnBoardActivity::class.java)
                openActivate.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                openActivate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(openActivate)
            } else {
                val text = it.withContext(this)
                if (text.isNullOrBlank()) {
                    val openActivate = Intent(this, OnBoardActivity::class.java)
                    openActivate.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    openActivate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(openActivate)
                } else {
                    showAppCompatAlertAction(
                        text,
                        listener = {
                            val openActivate = Intent(this, OnBoardActivity::class.java)
                            openActivate.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            openActivate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(openActivate)
                        }
                    )
                }
            }
        })

        viewModel.showUpdateDialog.observe(this, Observer {
            openPlayStorePopUp("")
        })

    }


    override fun onResume() {
        super.onResume()
        // The receiver lives only between onResume and onPause, so a broadcast sent while the
        // screen is in the background does not refresh the badge count.
        registerReceiver()
    }

    override fun onPause() {
        super.onPause()
        unRegisterBroadCastReceiver()
    }


    private fun toBonusStatementPage() {
        val i = Intent(this, BonusStatmentActivity::class.java)
        i.putExtra("id.co.melmeria.user.network.Title", getString(R.string.bonus))
        // The statement page address is passed as the intent data together with a title and an
        // overflow flag read by BonusStatmentActivity.
        i.data = Uri.parse("https://office.example/tconn/statement/bonus")
        i.putExtra("id.co.melmeria.user.network.Overflow", false)
        startActivity(i)
    }


    fun moveTutorialPage(page: Int) {}

    fun showTutorial(show: Boolean) {}


    /**
     * Returning true marks the tapped item as selected; any item id not listed here returns false
     * and stays unselected.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.bantuan -> {
                    // The bonus tab goes through the view model, which either opens the statement
                    // or asks for activation first; other tabs open their screens directly.
                    viewModel.openBonusStatement()

                    return@OnNavigationItemSelectedListener true
                }

                R.id.notification -> {
                    startActivity<NotificationActivity>()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.pengaturan -> {

                    startActivity<MyProfileActivity>()

                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }

    fun registerReceiver() {
        // The null check keeps a second onResume from registering a duplicate receiver, which
        // would fetch the count twice per broadcast.
        if (broadcastReceiver == null) {
            val filter = IntentFilter()
            filter.addAction("FCM")
            // Any broadcast carrying the "FCM" action triggers a count refresh; the intent's
            // contents are ignored.
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    viewModel.getNotificationCount()
                }
            }
            registerReceiver(broadcastReceiver, filter)
        }
    }

    /**
     * Resetting the field to null after unregistering lets the next onResume register again;
     * calling unregisterReceiver twice on one receiver would throw.
     */
    private fun unRegisterBroadCastReceiver() {
        when {
            broadcastReceiver != null -> {
                unregisterReceiver(broadcastReceiver)
                broadcastReceiver = null

            }

        }
    }

    private fun openPlayStorePopUp(deepLinkUrl: String) {
        val appName = resources.getString(R.string.app_name)
        // This comparison of two constant strings is always false, so debugInfo is always empty
        // and the deepLinkUrl argument is never shown.
        val debugInfo = if ("tconn" == "sit") "\n[DEBUG] $deepLinkUrl" else ""
        val message = resources.getString(R.string.update_via_playstore, appName) + debugInfo
        val upgrade = resources.getString(R.string.action_update)

        showAppCompatAlertAction(
            message,
            actionTitle = upgrade, actionListener = {
                openDeepLink(playStoreUrl())
            }, dismissListener = {
            })

    }
}
