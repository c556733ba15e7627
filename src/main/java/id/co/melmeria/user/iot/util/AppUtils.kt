/*
 * Returns the app's manifest label: the string resource when labelRes is set, otherwise the
 * literal nonLocalizedLabel.
 */
package id.co.melmeria.user.iot.util

import android.content.Context

fun Context.getApplicationName(): String {
    val applicationInfo = applicationInfo
    val stringId = applicationInfo.labelRes
    return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else getString(
        stringId
    )
}
