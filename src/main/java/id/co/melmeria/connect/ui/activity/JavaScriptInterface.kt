/*
 * Lets WebView JavaScript close the given activity through a finish method.
 */
package id.co.melmeria.connect.ui.activity

import android.app.Activity
import android.webkit.JavascriptInterface

internal class JavaScriptInterface(val context: Activity) {
    @JavascriptInterface
    fun finish() {
        context.finish()
    }
}
