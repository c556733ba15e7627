/*
 * Shows a web page whose address comes from the launching intent and puts its title in the
 * toolbar; subclasses can add a terms-acceptance footer. When the page asks to upload a file, the
 * chrome client stores the page's callback, checks camera and storage permissions, and opens a
 * chooser. The chooser's result comes back through onActivityResult to that stored callback.
 * isOnPageHost compares hosts with the opened URL to decide where repository headers are sent and
 * which in-page permission requests are granted. Downloads go to the system DownloadManager with
 * the page's cookies and user agent.
 */
package id.co.melmeria.user.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.R
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.argumentNotNull
import id.co.melmeria.util.ext.checkPermissionsAll
import id.co.melmeria.util.ext.property
import id.co.melmeria.util.ext.PermissionResult
import id.co.melmeria.util.ext.requestPermissions
import id.co.melmeria.util.ext.tempFileFormat
import id.co.melmeria.widget.ScrollObservableWebView

import java.io.File
import java.io.IOException
import java.util.Date

import kotlinx.android.synthetic.main.activity_web_view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.ankox.constraint.layout.applyConstraintSet
import org.jetbrains.ankox.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.ankox.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.ankox.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.ankox.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.koin.android.ext.android.inject

abstract class BaseWebViewActivity : BaseActivity() {

    /**
     * Assigned in onCreate only when the webview view is found, which is why addScrollToAgree
     * checks isInitialized first.
     */
    private lateinit var customWebViewClient: CustomWebViewClient

    /**
     * Null when the intent has no data URI; isOnPageHost then returns false and
     * onCreateOptionsMenu adds no overflow menu.
     */
    protected val url by lazy { intent?.dataString }

    protected val title: String? by argument("id.co.melmeria.user.network.Title", "")

    private val withOverflow: Boolean by argumentNotNull("id.co.melmeria.user.network.Overflow", true)

    private val buttonText: String? by argument("id.co.melmeria.user.network.ButtonText", null)

    private val userRepository: UserRepository by inject()

    private val defaultInterceptResource: Boolean by property("diwrr", false)

    /**
     * The intent extra wins when present, otherwise the stored default is used; for example, extra
     * false with stored true gives false.
     */
    private val interceptResourceResponse: Boolean by lazy {
        if (intent?.hasExtra(EXTRA_INTERCEPT) == true) {
            intent?.getBooleanExtra(EXTRA_INTERCEPT, defaultInterceptResource)
                    ?: defaultInterceptResource
        } else {
            defaultInterceptResource
        }
    }

    /**
     * A file URI string for the last temp photo, set in openFileChooser; onActivityResult returns
     * it when the camera result carries no data URI.
     */
    private var mCameraPhotoPath: String? = null

    /**
     * The page's pending upload callback; each one is completed once, with null on cancel or
     * denial, and then cleared.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    companion object {
        private const val EXTRA_INTERCEPT = "id.co.melmeria.user.network.Intercept"
        /**
         * onRequestPermissionsResult does not match this code, so its results go to the
         * superclass.
         */
        private const val REQ_STORAGE_PERMISSON: Int = 2
        private const val RC_CAMERA = 101
        private const val INPUT_FILE_REQUEST_CODE = 1
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        findViewById<ScrollObservableWebView>(R.id.webview)?.apply {
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                    // Any earlier pending callback is completed with null before it is replaced,
                    // so that earlier file input is released.
                    if (mFilePathCallback != null) {
                        mFilePathCallback?.onReceiveValue(null)
                    }

                    mFilePathCallback = callback
                    checkPermissionOrOpenCamera()
                    // Returning true tells the WebView that the callback will be completed later,
                    // from onActivityResult or onRequestPermissionsResult.
                    return true
                }

                override fun onReceivedTitle(webView: WebView?, title: String?) {
                    super.onReceivedTitle(webView, title)
                    // The page's own title is shown only when the title property is null.
                    if (this@BaseWebViewActivity.title == null) {
                        setPageTitle(title)
                    }
                }

                override fun onPermissionRequest(request: PermissionRequest?) {
                    // Every requested resource is granted, but only when the request origin's host
                    // matches the opened page's host; null requests and other hosts are denied.
                    if (request != null && isOnPageHost(request.origin?.toString())) {
                        request.grant(request.resources)
                    } else {
                        request?.deny()
                    }
                }

                override fun onProgressChanged(webView: WebView?, newProgress: Int) {

                }
            }
            customWebViewClient = CustomWebViewClient(this@BaseWebViewActivity, userRepository, interceptResourceResponse, withOverflow, false)
            webViewClient = customWebViewClient
            // Cache and history are cleared, so each screen starts fresh and canGoBack in
            // onBackPressed sees only this screen's navigation.
            clearCache(true)
            clearHistory()
            settings?.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                pluginState = WebSettings.PluginState.ON
                allowFileAccess = true
            }

            // setWebContentsDebuggingEnabled exists only from API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }

            // Without storage permission, this only asks for it (API 23 and up) and drops the
            // current download, so the user has to start it again after granting.
            setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
                if (ContextCompat.checkSelfPermission(this@BaseWebViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this@BaseWebViewActivity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQ_STORAGE_PERMISSON)
                    }
                } else {
                    var request = DownloadManager.Request(Uri.parse(url))

                    // Repository headers are attached only for the page's own host, so they are
                    // not sent to other hosts.
                    if (isOnPageHost(url)) {
                        userRepository.headers.forEach {
                            request.addRequestHeader(it.key, it.value)
                        }
                    }

                    // DownloadManager fetches outside the WebView, so the WebView's cookies for
                    // this URL are copied into the request header.
                    val cookies = CookieManager.getInstance().getCookie(url)

                    // guessFileName builds the name from Content-Disposition, the URL or the MIME
                    // type; the same name is used as the title and as the file name in the public
                    // Downloads folder.
                    val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)

                    request.addRequestHeader("cookie", cookies)
                    request.setDescription("Downloading File $contentDisposition")
                    request.setMimeType(mimetype)
                    request.addRequestHeader("User-Agent", userAgent)
                    request.setTitle(filename)
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                    (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
                    Toast.makeText(applicationContext, "Downloading File $filename", Toast.LENGTH_LONG).show()
                }
            }
        }


        // The toolbar becomes the support action bar, so the menu from onCreateOptionsMenu appears
        // on it.
        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }

        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // tempFileFormat puts a timestamp in the prefix, and createTempFile adds a unique part
        // plus ".jpg"; if the file can't be created, the IOException is caught in openFileChooser.
        val imageFileName = "JPEG_${tempFileFormat.format(Date())}_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        )

        return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir)
    }

    /** Whether [link] is on the host of the page this screen was opened for. */
    internal fun isOnPageHost(link: String?): Boolean {
        // Only hosts are compared, so scheme, path and query are ignored; the same host with
        // another path matches, while a subdomain, a null link or a null page URL gives false.
        val pageHost = url?.let { Uri.parse(it).host } ?: return false
        return link?.let { Uri.parse(it).host } == pageHost
    }

    protected fun setPageTitle(title: String?) {
        // A null title sets an empty toolbar title.
        setToolbarTitle(title ?: "")
    }

    protected fun loadPageByUrl(url: String?) {
        url?.let {
            // The repository headers go out as extra HTTP headers with this load; a null url loads
            // nothing.
            webview?.loadUrl(it, userRepository.headers)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The overflow menu needs the flag and an http or https URL (the prefix check ignores
        // case).
        if (withOverflow && url?.startsWith("http", true) == true) menuInflater.inflate(R.menu.webview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_open_browser -> {
                // A blank URL fires no intent.
                url?.run {
                    if (isBlank() == true) null else this
                }?.let { url ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // A fixed browser package is tried first; if it is not installed, the
                        // intent is sent again without a package so the system picks an app.
                        setPackage("com.android.chrome")
                    }

                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // Chrome is not installed
                        intent.setPackage(null)
                        startActivity(intent)
                    }
                }
            }
        }
        // The superclass is called for every item, including after finish.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        webview?.run {
            // When the WebView is back on the opening URL the screen closes, even if there is
            // history; otherwise it steps back in WebView history, or falls back to the default
            // back action.
            if (url == this@BaseWebViewActivity.url) {
                finish()
            } else {
                if (webview?.canGoBack() == true) webview?.goBack()
                else super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RC_CAMERA -> {
                // One granted permission is enough to open the chooser; if every permission is
                // denied or the request is cancelled, the page gets null, so its file input can be
                // used again.
                if (grantResults.isNotEmpty() && grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    openFileChooser()
                } else {
                    mFilePathCallback?.onReceiveValue(null)
                    mFilePathCallback = null
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = mFilePathCallback
        // Chooser results are handled only while a page callback is pending; anything else goes to
        // the superclass.
        if (requestCode == INPUT_FILE_REQUEST_CODE && callback != null) {
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture writes to the output file and returns no data URI, so the
                // stored photo path is used; a picked image comes back in dataString; a cancel
                // leaves results null.
                if (data == null || data.data == null) {
                    mCameraPhotoPath?.let {
                        results = arrayOf(Uri.parse(it))
                    }
                } else {
                    val dataString = data.dataString
                    if (dataString != null) {
                        results = arrayOf(Uri.parse(dataString))
                    }
                }
            }

            callback.onReceiveValue(results)
            // Cleared so that onShowFileChooser does not complete the same callback a second time.
            mFilePathCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Suppress("DEPRECATION")
    private fun openFileChooser() {
        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera option is offered only if some app can handle image capture.
        if (takePictureIntent!!.resolveActivity(packageManager) != null) {
            var photoFile: File?
            try {
                photoFile = createImageFile()
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
            } catch (ex: IOException) {
                photoFile = null
                ex.printStackTrace()
            }

            if (photoFile != null) {
                // The page gets back a file: URI, while the camera app gets a FileProvider content
                // URI whose authority is the package name plus a fixed suffix.
                mCameraPhotoPath = "file:${photoFile.absolutePath}"
                takePictureIntent.putExtra(
                        "output",
                        FileProvider.getUriForFile(
                                this@BaseWebViewActivity,
                                "${applicationContext.packageName}.melmeria.image.provider",
                                photoFile))
            } else {
                // A null camera intent leaves the chooser with only the image picker.
                takePictureIntent = null
            }
        }

        // The chooser wraps a picker for openable images and adds the camera intent, if any, as an
        // extra initial option.
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "image/*"

        val intentArray = if (takePictureIntent != null) {
            arrayOf(takePictureIntent)
        } else {
            arrayOf<Intent>()
        }

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)
    }

    private fun checkPermissionOrOpenCamera() {
        // Both camera and storage permissions are needed; any other outcome requests both under
        // RC_CAMERA, and onRequestPermissionsResult handles the answer.
        when (checkPermissionsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            PermissionResult.Granted -> openFileChooser()
            PermissionResult.DialogNeeded,
            PermissionResult.NeedRequest -> requestPermissions(RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Adds the acceptance footer under the web page; with needScroll false the terms block shows
     * at once, otherwise it shows only after the page is scrolled close to the bottom.
     */
    fun showAgreeTnc(needScroll: Boolean) {
        // The footer is inflated with the parent to get layout params but is not attached yet;
        // addView attaches it.
        val acceptViewGroup = LayoutInflater.from(this@BaseWebViewActivity).inflate(R.layout.layout_accept_sk, findViewById<ConstraintLayout>(R.id.mainConstraint), false)

        findViewById<ConstraintLayout>(R.id.mainConstraint)?.addView(acceptViewGroup, 0)
        // The webview is fitted between the app bar and the footer, and the footer runs from the
        // webview's bottom to the parent's bottom.
        findViewById<ConstraintLayout>(R.id.mainConstraint)?.applyConstraintSet {
            webview.invoke {
                connect(
                        TOP to BOTTOM of app_bar_layout,
                        START to START of PARENT_ID,
                        END to END of PARENT_ID,
                        BOTTOM to TOP of acceptViewGroup
                )
            }

            acceptViewGroup.invoke {
                connect(
                        TOP to BOTTOM of webview,
                        START to START of PARENT_ID,
                        END to END of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }
        if (!needScroll) {
            findViewById<ConstraintLayout>(R.id.cl_tnc)?.visibility = View.VISIBLE
        } else {
            if (findViewById<ScrollObservableWebView>(R.id.webview) is ScrollObservableWebView) {
                findViewById<ScrollObservableWebView>(R.id.webview)?.setOnScrollChangedCallback { _, t, _, _ ->
                    val webViewHeight = findViewById<ScrollObservableWebView>(R.id.webview)?.height ?: 0
                    // Content height times scale gives the page height in pixels, and subtracting
                    // the scroll offset leaves what remains below the top edge. Example: 1000 ×
                    // 2.0 = 2000, minus t 1195 = 805, and with a view height of 800 the difference
                    // 5 ≤ 10 shows the terms block.
                    val webViewContentHeight = Math.floor((findViewById<ScrollObservableWebView>(R.id.webview).contentHeight * findViewById<ScrollObservableWebView>(R.id.webview).scale).toDouble()).toInt()
                    val rawWebContentHeight = webViewContentHeight - t
                    if (rawWebContentHeight - webViewHeight <= 10) {
                        findViewById<ConstraintLayout>(R.id.cl_tnc)?.visibility = View.VISIBLE
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<ScrollObservableWebView>(R.id.webview)?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                        val webViewHeight = findViewById<ScrollObservableWebView>(R.id.webview)?.height ?: 0
                        val webViewContentHeight = Math.floor((findViewById<ScrollObservableWebView>(R.id.webview).contentHeight * findViewById<ScrollObservableWebView>(R.id.webview).scale).toDouble()).toInt()
                        val rawWebContentHeight = webViewContentHeight - scrollY
                        if (rawWebContentHeight - webViewHeight <= 10) {
                            findViewById<ConstraintLayout>(R.id.cl_tnc)?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        // The agree button is enabled only while the checkbox is checked.
        findViewById<CheckBox>(R.id.cb_agree)?.setOnCheckedChangeListener { _, b ->
            findViewById<Button>(R.id.btn_agree)?.isEnabled = b
        }

        findViewById<Button>(R.id.btn_agree)?.apply {
            onClick {
                // RESULT_OK tells the caller that the terms were accepted.
                setResult(Activity.RESULT_OK)
                finish()
            }

            // The label comes from the ButtonText argument, otherwise from a string resource.
            text = buttonText ?: getString(R.string.pt_upgrade_member_registered)

        }
    }

    protected fun addScrollToAgree() {
        // Before onCreate has set the client, or when no webview was found, the call does nothing
        // instead of throwing UninitializedPropertyAccessException.
        if (::customWebViewClient.isInitialized)
            customWebViewClient.scrollToAgree = true
    }
}
