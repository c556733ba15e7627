/*
 * Routes a WebView's navigations and, optionally, its resource loads for a BaseWebViewActivity.
 * Phone and mail links become dial and email intents, and other non-web schemes go to the
 * activity's deep-link handler. Web links are loaded again in the same WebView, with headers from
 * headersFor. When interceptResourceResponse is set, each non-blank resource request is fetched
 * through OkHttp so those headers go along too. When scrollToAgree is set, each finished page
 * tells the activity whether its content is taller than the view.
 */
package id.co.melmeria.user.ui

import android.app.Activity
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.openDeepLink

import okhttp3.OkHttpClient
import okhttp3.Request

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.debug

/**
 * scrollToAgree is a var, so callers can switch it after construction; onPageFinished reads it
 * again on every page.
 */
class CustomWebViewClient(private val activity: BaseWebViewActivity, private val userRepository: UserRepository, private val interceptResourceResponse: Boolean = false, private val withOverFlow: Boolean = false, var scrollToAgree: Boolean = false) : WebViewClient() {

    /**
     * Always returns true, so the WebView never follows a link by itself; web links are loaded
     * explicitly so headers can be attached.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            // Reloads the current page before handing the link to the dialer, and the WebView
            // stays where it was.
            view?.reload()
            activity.startActivity(intent)
        } else if (MailTo.isMailTo(url)) {
            val mailTo = MailTo.parse(url)
            val i = newEmailIntent(mailTo.to, mailTo.subject, mailTo.body, mailTo.cc)
            view?.reload()
            activity.startActivity(i)
        } else if (!url.startsWith("http") && !url.startsWith("https")) {
            activity.openDeepLink(url)
        } else {
            view?.loadUrl(url, headersFor(url))
        }

        return true
    }

    /**
     * Same routing as the String overload, but decided on the parsed scheme rather than on a
     * string prefix.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url
        val schema: String? = uri?.scheme
        val url: String = request?.url?.toString() ?: ""
        if (uri != null && schema != null && schema.startsWith("tel")) {
            val intent = Intent(Intent.ACTION_DIAL, uri)
            view?.reload()
            activity.startActivity(intent)
        } else if (MailTo.isMailTo(url)) {
            val mailTo = MailTo.parse(url)
            val i = newEmailIntent(mailTo.to, mailTo.subject, mailTo.body, mailTo.cc)
            view?.reload()
            activity.startActivity(i)
        } else if ((schema != null && schema.startsWith("http")) || (schema != null && schema.startsWith("https"))) {
            view?.loadUrl(url, headersFor(url))
        } else {
            // Everything that is not tel, mailto or http(s), including a null request, goes to
            // deep-link handling.
            activity.openDeepLink(url)
        }

        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (scrollToAgree) {
            // contentHeight is in CSS pixels and scale turns it into view pixels. With a view
            // height of 800 the threshold is 900, and content of 700 at scale 1.5 gives 1050, so
            // scrollable is true. With a null view it is 0 against 100, so false.
            val minScrollableHeight = (view?.height ?: 0) + 100
            @Suppress("DEPRECATION") val scrollable = ((view?.contentHeight ?: 0) * (view?.scale ?: 0f)).toInt() > minScrollableHeight
            activity.showAgreeTnc(scrollable)
        }
    }

    /** The session headers, for a link or resource on the page's own host only. */
    private fun headersFor(url: String): Map<String, String> =
        if (activity.isOnPageHost(url)) userRepository.headers else emptyMap()

    /**
     * Font, svg and js extensions get fixed types first; "a.woff2" gives "application/font-woff2",
     * and others such as "a.png" fall through to MimeTypeMap.
     */
    private fun getMimeType(url: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            when (extension) {
                "woff" -> return "application/font-woff"
                "woff2" -> return "application/font-woff2"
                "ttf" -> return "application/x-font-ttf"
                "eot" -> return "application/vnd.ms-fontobject"
                "svg" -> return "image/svg+xml"
                "js" -> return "text/javascript"
            }
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return null
    }

    private fun getNewResponse(url: String): WebResourceResponse? {
        return try {

            val httpClient = OkHttpClient()
            val trimmedUrl = url.trim()

            AnkoLogger("MelmeRiaApi").debug { "Requesting URL: $trimmedUrl" }

            val request = Request.Builder()
                    .url(trimmedUrl)

            // adding request header
            headersFor(trimmedUrl).forEach { (key, value) ->
                request.addHeader(key, value)
            }

            // A blocking call, which the WebView allows here because shouldInterceptRequest is
            // invoked off the UI thread.
            val response = httpClient.newCall(request.build()).execute()
            val body = response.body()

            AnkoLogger("MelmeRiaApi").debug { "Response URL: ${response.code()} ${response.message()} $trimmedUrl" }

            WebResourceResponse(
                    getMimeType(url), // You can set something other as default content-type
                    response.header("content-encoding", "utf-8"), // Again, you can set another encoding as default
                    body?.byteStream()
            )
        } catch (e: Exception) {
            // Any failure yields null, which makes the WebView load the resource itself without
            // the extra headers.
            null
        }
    }

    /**
     * Without interception, or with a null or blank URL, the default handling lets the WebView
     * fetch normally.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString()

        return if(interceptResourceResponse && !url.isNullOrBlank()) {
            getNewResponse(url)
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * The older String overload keeps the same rule as the request overload.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return if(interceptResourceResponse && !url.isNullOrBlank()) {
            getNewResponse(url)
        } else {
            super.shouldInterceptRequest(view, url)
        }
    }
}
