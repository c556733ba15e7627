/*
 * Exposes Activity and WebView actions to page scripts through @JavascriptInterface methods:
 * showing toasts, clearing history, closing the activity, and passing a logged-in user id to a
 * deep link.
 */
package id.co.melmeria.connect.ext

import android.app.Activity
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import id.co.melmeria.util.openDeepLink

class JavaScriptInterface(
    private val mContext: Activity,
    private val webView: WebView
) {
    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun clearHistory() {
        // Bridge calls run off the UI thread, so clearing the WebView's history is posted to its
        // thread.
        webView.post { webView.clearHistory() }
    }

    @JavascriptInterface
    fun finish() {
        mContext.finish()
    }

    @JavascriptInterface
    fun login(userId: String) {
        // The id is encoded so its characters cannot break the query string.
        mContext.openDeepLink("tconn://landing?id=" + Uri.encode(userId))
        finish()
    }
}
