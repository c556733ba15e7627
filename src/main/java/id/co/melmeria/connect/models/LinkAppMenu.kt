package id.co.melmeria.connect.models

import androidx.annotation.DrawableRes

/**
 * A menu entry of the home grid or of the link-app list: inApp 1 opens url inside the app (or the
 * app appId), other values open url as it is; the icon is iconRes when set, else iconUrl.
 */
data class LinkAppMenu(
    val title: String,
    val url: String,
    val appId: String?,
    val inApp: Int,
    val iconUrl: String?,
    @DrawableRes val iconRes: Int = 0
)
