/*
 * Loads url in the base web view and exposes a JavaScriptInterface to the page under the name
 * "interface", so scripts on the page can call back into the app.
 */
package id.co.melmeria.connect.ui.activity.auth

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView

import id.co.melmeria.connect.ext.JavaScriptInterface
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.ui.BaseWebViewActivity

/** The web page where a user whose password is not set yet sets it; the page logs in through the bridge. */
class SetPasswordActivity : BaseWebViewActivity() {
    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPageByUrl(url)
        setPageTitle(title)
        // If the layout has no webview, no bridge is added and the page has no way to call back
        // into the app.
        findViewById<WebView>(R.id.webview)?.run {
            addJavascriptInterface(JavaScriptInterface(this@SetPasswordActivity, this), "interface")
        }
    }
}
