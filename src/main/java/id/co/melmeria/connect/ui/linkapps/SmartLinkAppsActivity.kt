/*
 * Shows link menus from the view model in a three-column grid and opens the entry the user taps.
 * Entries with inApp equal to 1 first look for an activity of this app that can take the URL.
 * Failing that, a non-empty appId launches that package or its store page. Other entries go to any
 * app through a plain view intent. View-model errors appear as an alert when their text is not
 * blank.
 */
package id.co.melmeria.connect.ui.linkapps

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.content.pm.PackageManager.MATCH_DEFAULT_ONLY
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.BaseActivity
import id.co.melmeria.connect.ui.adapter.SmartLinkAppAdapter
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.isFromApplication
import id.co.melmeria.util.openWebBrowserHandler
import id.co.melmeria.util.toHttpIntent
import id.co.melmeria.util.toIntent
import org.koin.androidx.viewmodel.ext.android.viewModel

class SmartLinkAppsActivity : BaseActivity() {

    companion object {
        private const val EXTRA_INTERCEPT = "id.co.melmeria.user.network.Intercept"
    }

    private val viewModel by viewModel<SmartLinkAppsViewModel>()

    lateinit var linkAppAdapter: SmartLinkAppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_smart_link_apps)
        (findViewById<View>(R.id.action_bar) as? Toolbar)?.let { setSupportActionBar(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        linkAppAdapter = SmartLinkAppAdapter(
            this, listOf()
        ) {
            // This path passes withOverflow as false, and canOpenDeepLinkUrl hands that value on
            // to the web intents it builds.
            if (it.inApp == 1) {
                val intent: Intent? = canOpenDeepLinkUrl(
                    this,
                    it.inApp,
                    it.url,
                    it.title,
                    false
                )

                if (intent != null) {
                    startActivity(intent)
                } else {
                    // With a null or empty appId and no resolving activity, the tap does nothing.
                    if (it.appId?.isNotEmpty() == true) {
                        startNewActivity(this, it.appId)
                    }
                }
            } else {
                val intent = Intent(ACTION_VIEW, Uri.parse(it.url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles this url.
                }
            }
        }

        viewModel.linkAppMenus.observe(this, {
            linkAppAdapter.updateData(it)
        })

        viewModel.showErrorDialog.observe(this, { errorWrapper ->
            errorWrapper ?: return@observe
            // The alert is skipped when no message can be produced for this context or when the
            // message is blank.
            errorWrapper.withContext(this@SmartLinkAppsActivity)?.let {
                if (it.isNotBlank()) {
                    showAppCompatAlert(it)
                }
            }
        })

        findViewById<RecyclerView>(R.id.rvLinkApps)?.apply {
            layoutManager = GridLayoutManager(this@SmartLinkAppsActivity, 3)
            adapter = linkAppAdapter
        }

        // The adapter starts empty; the linkAppMenus observer fills it once this load posts menus.
        viewModel.getLinkApps()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onNavigateUp()
    }

    private fun startNewActivity(
        context: Context,
        packageName: String
    ) {
        // This is the package's own launch intent when it is installed; otherwise a store details
        // URI for the same package is opened.
        var intent = context.packageManager
            .getLaunchIntentForPackage(packageName)
        if (null != intent) {
        } else {
            intent = Intent(ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
        }
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Returns an intent for url, or null when the non-web branch finds no acceptable activity. Web
     * URLs always go through an activity of this package or through the browser handler.
     */
    private fun canOpenDeepLinkUrl(
        context: Context,
        inApp: Int,
        url: String,
        title: String? = null,
        withOverflow: Boolean = true
    ): Intent? {
        val pm: PackageManager = context.packageManager
        val intent = Intent(ACTION_VIEW, Uri.parse(url))
        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
        // an implicit startActivity can reach.
        val resInfos = pm.queryIntentActivities(intent, MATCH_DEFAULT_ONLY)

        if (!url.startsWith("http://") &&
            !url.startsWith("https://")
        ) {
            // Non-web link: first resolving activity, limited to this app when inApp == 1
            val iterator: Iterator<ResolveInfo> = resInfos.iterator()
            var activeInfo: ResolveInfo? = null
            while (true) {
                if (!iterator.hasNext()) {
                    break
                }
                val res = iterator.next()
                var isFromApp = true
                // When inApp is not 1, every resolver qualifies and the first in query order wins.
                // For example, inApp 0 with two resolvers picks the first one.
                if (inApp == 1) {
                    isFromApp = res.activityInfo?.isFromApplication(context.packageName)
                        ?: false
                }
                if (isFromApp) {
                    activeInfo = res
                    break
                }
            }

            // A match without activityInfo counts as no match, and the caller then falls back to
            // appId.
            return if (activeInfo?.activityInfo != null) {
                activeInfo.activityInfo.toIntent(url)
            } else null

        } else {
            var activeInfo: ResolveInfo? = null
            // This branch ignores inApp and accepts only an activity from this package. Otherwise
            // it falls through to the browser handler.
            for (res in resInfos) {
                val isFromApp =
                    res.activityInfo?.isFromApplication(context.packageName)
                        ?: false
                if (isFromApp) {
                    activeInfo = res
                    break
                }
            }


            return if (activeInfo?.activityInfo != null) {
                // If toHttpIntent gives null for the matched activity, the browser handler is used
                // as it is when nothing matched.
                activeInfo.activityInfo.toHttpIntent(url, title, withOverflow)
                    ?: context.openWebBrowserHandler(url, title, withOverflow)
            } else {
                context.openWebBrowserHandler(url, title, withOverflow)
            }
        }
    }
}
