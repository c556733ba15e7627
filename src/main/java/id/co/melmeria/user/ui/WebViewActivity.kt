/*
 * Loads the inherited url into the web view on creation, then sets pageTitle from title.
 */
package id.co.melmeria.user.ui

import android.os.Bundle

class WebViewActivity : BaseWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPageByUrl(url)
        pageTitle = title
    }
}
