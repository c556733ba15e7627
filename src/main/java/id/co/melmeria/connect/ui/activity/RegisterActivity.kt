/*
 * Loads the base web view activity's url and sets its title. It then exposes a
 * JavaScriptInterface, tied to this activity and its web view, to the page's scripts under the
 * name "interface".
 */
package id.co.melmeria.connect.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import id.co.melmeria.connect.ext.JavaScriptInterface
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.ui.BaseWebViewActivity

class RegisterActivity : BaseWebViewActivity() {
    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPageByUrl(url)
        setPageTitle(title)
        // If the layout has no webview, the safe call skips the bridge and the page still loads.
        findViewById<WebView>(R.id.webview)?.run {
            addJavascriptInterface(JavaScriptInterface(this@RegisterActivity, this), "interface")
        }
    }
}
