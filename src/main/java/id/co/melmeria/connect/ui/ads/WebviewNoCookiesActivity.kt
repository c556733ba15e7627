/*
 * Shows a web page in a WebView with all stored cookies removed and new cookies refused, then
 * loads the url and shows the title that the base activity provides.
 */
package id.co.melmeria.connect.ui.ads

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import id.co.melmeria.user.ui.BaseWebViewActivity

class WebviewNoCookiesActivity : BaseWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        // The empty callback ignores whether removal succeeded.
        cookieManager.removeAllCookies(ValueCallback<Boolean> { })

        /**
         * this line will prevent current WebView from remember cookies.
         */
        cookieManager.setAcceptCookie(false)

        loadPageByUrl(url)
        setPageTitle(title)
    }
}
