/*
 * Hosts the smart-home web page in a WebView and controls what it may open and load. Link clicks
 * go through the two shouldOverrideUrlLoading methods: phone and mail links leave the app through
 * intents, and everything else loads in the same view. Each resource request passes through
 * shouldInterceptRequest, which lets through only the fixed remote prefix, URLs without a dot and
 * IP-address hosts, and answers everything else with an empty response. Once a page finishes, the
 * device values given to the constructor are pushed into the page by a delayed JavaScript call.
 */
package id.co.melmeria.user.iot.smart.home

import android.annotation.SuppressLint
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import id.co.melmeria.user.ui.BaseWebViewActivity
import id.co.melmeria.user.ui.newEmailIntent

import java.net.MalformedURLException
import java.net.URL

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.debug

/**
 * The five string values are read only in onPageFinished, where each becomes one argument of the
 * page's ipAddress function; a null value reaches the page as the text null.
 */
class CustomWebViewClient(
        private val activity: BaseWebViewActivity,
        private val interceptResourceResponse: Boolean = true,
        private val ipAddress: String? = "",
        private val macAddress: String? = "",
        private val deviceId: String? = "",
        private val roomName: String? = "",
        private val listDevices: String? = ""
) : WebViewClient() {

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        when {
            url.startsWith("tel:") -> {
                val dialURL = Uri.parse(url)
                val intent = Intent(Intent.ACTION_DIAL, dialURL)
                view?.reload()
                activity.startActivity(intent)
            }

            MailTo.isMailTo(url) -> {
                val mailTo = MailTo.parse(url)
                val intent = newEmailIntent(mailTo.to, mailTo.subject, mailTo.body, mailTo.cc)
                view?.reload()
                activity.startActivity(intent)
            }
            else -> view?.loadUrl(url)
        }

        // Returning true on every branch stops the WebView from handling the URL itself, so even
        // ordinary links load through the loadUrl call above.
        return true
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url
        val scheme = url?.scheme
        val urlToLoad: String = request?.url?.toString() ?: ""
        when {
            // Any scheme beginning with tel matches here, and the Uri goes to the dial intent
            // unchanged; a null request leaves urlToLoad empty, and that empty string falls
            // through to loadUrl.
            scheme != null && url != null && scheme.startsWith("tel") -> {
                val intent = Intent(Intent.ACTION_DIAL, url)
                view?.reload()
                activity.startActivity(intent)
            }

            MailTo.isMailTo(urlToLoad) -> {
                val mailTo = MailTo.parse(urlToLoad)
                val intent = newEmailIntent(mailTo.to, mailTo.subject, mailTo.body, mailTo.cc)
                view?.reload()
                activity.startActivity(intent)
            }
            else -> view?.loadUrl(urlToLoad)
        }

        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // WebView calls must run on the main thread. The two-second wait gives the page time after
        // load before its ipAddress function is called, and the call has an effect only if the
        // page defines that function.
        GlobalScope.launch(Dispatchers.Main) {
            delay(2000)

            // This is the method I want to execute
            val scriptSetWifiData = "javascript:ipAddress('${ipAddress.toJsString()}','${deviceId.toJsString()}','${macAddress.toJsString()}','${roomName.toJsString()}','${listDevices.toJsString()}')"
            AnkoLogger("MelmeRiaApi").debug("Execute Script: $scriptSetWifiData")

            // The javascript: URL runs in the loaded page; because each value is escaped and
            // single-quoted, a room name like Bob's room arrives as 'Bob\'s room' and cannot end
            // the string early.
            view?.loadUrl(scriptSetWifiData)
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private fun String?.toJsString(): String =
            toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    /**
     * Covers script, font and SVG types directly and asks MimeTypeMap for all others; for example,
     * a URL ending in icon.woff2 gives application/font-woff2, and an extension the map does not
     * know gives null.
     */
    private fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = when (extension) {
                "js" -> "text/javascript"
                "woff" -> "application/font-woff"
                "woff2" -> "application/font-woff2"
                "ttf" -> "application/x-font-ttf"
                "eot" -> "application/vnd.ms-fontobject"
                "svg" -> "image/svg+xml"
                else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
        }
        return type
    }

    /**
     * Fetches the URL with a new OkHttpClient, passes the content-encoding header (or utf-8 when
     * it is absent) as the encoding, and hands the body stream to the WebView unread; any
     * exception yields null.
     */
    private fun getNewResponse(url: String): WebResourceResponse? {
        var webResourceResponse: WebResourceResponse? = null
        try {
            val client = OkHttpClient()
            val finalUrl = url.trim()
            AnkoLogger("MelmeRiaApi").debug("Requesting URL: $finalUrl")

            val request = Request.Builder()
                    .url(finalUrl)
                    .build()

            // execute blocks until the response arrives, so this must not run on the main thread.
            val response = client.newCall(request).execute()
            val body = response.body()

            AnkoLogger("MelmeRiaApi").debug("Response URL: ${response.code()} ${response.message()}")

            webResourceResponse = WebResourceResponse(getMimeType(url), response.header("content-encoding", "utf-8"), body?.byteStream())
        } catch (e: Exception) {
            // Failures yield a null response
        }
        return webResourceResponse
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString()

        // This is the first dot anywhere in the URL: 0 when the URL is null and -1 when there is
        // no dot, and the allow rule admits both.
        val indexDot = url?.indexOf(".") ?: 0
        // A parse failure gives an empty host, which does not match the IP pattern.
        val hostName = try { URL(url).host } catch (e: MalformedURLException) { "" }

        return when {
            url?.startsWith("https://iot-remote.example/") == true ||
                    indexDot < 1 || Patterns.IP_ADDRESS.matcher(hostName).matches() -> {
                AnkoLogger("MelmeRiaApi").debug("Allow Loading: $url")
                super.shouldInterceptRequest(view, request)
            }
            else -> {
                AnkoLogger("MelmeRiaApi").debug("Block Loading: $url")
                // A response with null type, encoding and data replaces the real load, so the page
                // receives nothing for the blocked resource.
                WebResourceResponse(null, null, null)
            }
        }
    }

    /**
     * Applies the same allow rule as the request-based overload to the string-URL form of the
     * callback.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        val indexDot = url?.indexOf(".") ?: 0
        val hostName = try { URL(url).host } catch (e: MalformedURLException) { "" }

        return when {
            url?.startsWith("https://iot-remote.example/") == true ||
                    indexDot < 1 || Patterns.IP_ADDRESS.matcher(hostName).matches() -> {
                AnkoLogger("MelmeRiaApi").debug("Allow Loading: $url")
                super.shouldInterceptRequest(view, url)
            }
            else -> {
                AnkoLogger("MelmeRiaApi").debug("Block Loading: $url")
                WebResourceResponse(null, null, null)
            }
        }
    }
}
