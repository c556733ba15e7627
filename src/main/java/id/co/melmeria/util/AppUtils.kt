/*
 * Turns a URL into an explicit intent aimed at an activity of this same app and starts it, so
 * links open only inside the app. canOpenDeepLinkUrl asks the package manager for default-category
 * VIEW handlers and keeps the first one whose package matches the caller's. Web URLs with no such
 * handler fall back to the activity that answers the fixed browser URI. The openDeepLink variants
 * start the resulting intent and return false when nothing matched.
 */
package id.co.melmeria.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri

import androidx.fragment.app.Fragment

fun Context.canOpenDeepLinkUrl(
    url: String,
    title: String? = null,
    withOverflow: Boolean = true
): Intent? {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    val pkName = packageName
    val intentList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

    // Only web URLs get the title and overflow extras and the browser fallback; other schemes go
    // through toIntent below.
    if (url.startsWith("http://") || url.startsWith("https://")) {
        val activityInfo = intentList.firstOrNull { it.activityInfo?.isFromApplication(pkName) == true }
            ?.activityInfo

        return if (activityInfo != null) {
            activityInfo.toHttpIntent(url, title, withOverflow)
        } else this.openWebBrowserHandler(url, title, withOverflow)
    }

    return intentList.firstOrNull { it.activityInfo?.isFromApplication(pkName) == true }
        ?.activityInfo?.toIntent(url)
}

fun Context.openWebBrowserHandler(
    url: String,
    title: String? = null,
    withOverflow: Boolean = true
): Intent? {
    // The query uses the browser URI only to find the in-app browser activity; the real URL is set
    // later by toHttpIntent.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("treni://browser"))
    val pkName = packageName
    val intentList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

    val activityInfo = intentList.firstOrNull { it.activityInfo?.isFromApplication(pkName) == true }
        ?.activityInfo
    return activityInfo?.toHttpIntent(url, title, withOverflow)
}

fun ActivityInfo.isFromApplication(pkgName: String) =
    pkgName == this.packageName

fun ActivityInfo.toIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    .apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        // Setting the component makes the intent explicit, so startActivity reaches exactly this
        // activity and no chooser appears.
        component = ComponentName(applicationInfo.packageName, name)
    }

fun ActivityInfo.toHttpIntent(
    url: String,
    title: String? = null,
    withOverflow: Boolean = true
) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    .apply {
        if (title != null)
            putExtra("id.co.melmeria.user.network.Title", title)
        // The overflow flag is always added, while the title extra is left out when title is null.
        putExtra("id.co.melmeria.user.network.Overflow", withOverflow)
        addCategory(Intent.CATEGORY_DEFAULT)
        component = ComponentName(applicationInfo.packageName, name)
    }


fun Context.openDeepLink(url: String, title: String? = null, withOverflow: Boolean = true): Boolean {
    val intent = canOpenDeepLinkUrl(url, title, withOverflow)
    if (intent != null) {
        startActivity(intent)
        return true
    }

    return false
}

fun Activity.openDeepLink(url: String, title: String? = null, withOverflow: Boolean = true): Boolean {
    val intent = canOpenDeepLinkUrl(url, title, withOverflow)
    if (intent != null) {
        startActivity(intent)
        return true
    }

    return false
}

fun Fragment.openDeepLink(url: String, title: String? = null, withOverflow: Boolean = true): Boolean {
    // A detached fragment has a null context, so the intent is null and the method returns false
    // without starting anything.
    val intent = context?.canOpenDeepLinkUrl(url, title, withOverflow)
    if (intent != null) {
        startActivity(intent)
        return true
    }
    
    return false
}

fun Activity.openDeepLinkWithResult(url: String, requestCode: Int): Boolean {
    val intent = canOpenDeepLinkUrl(url)
    if (intent != null) {
        startActivityForResult(intent, requestCode)
        return true
    }
    
    return false
}

fun Fragment.openDeepLinkWithResult(url: String, requestCode: Int): Boolean {
    val intent = context?.canOpenDeepLinkUrl(url)
    if (intent != null) {
        startActivityForResult(intent, requestCode)
        return true
    }
    
    return false
}
