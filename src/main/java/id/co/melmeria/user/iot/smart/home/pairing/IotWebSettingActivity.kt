/*
 * Shows a web page with a JavaScript bridge named Android. When the page calls Android.saveDevice
 * with a MAC address, the activity returns it to its caller as the "mac_address" extra with
 * RESULT_OK and closes.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.ui.BaseWebViewActivity

class IotWebSettingActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView: WebView? = findViewById(R.id.webview)
        // Skipped when the layout has no webview view, in which case the page cannot call
        // saveDevice.
        webView?.addJavascriptInterface(WebAppInterface(), "Android")
        loadPageByUrl(url)
        setPageTitle(title)
    }

    inner class WebAppInterface {
        /**
         * Only annotated methods are visible to page scripts; WebView calls this one on a
         * background thread, not the main thread.
         */
        @JavascriptInterface
        fun saveDevice(macAddress: String) {
            val intent = Intent()
            intent.putExtra("mac_address", macAddress)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
