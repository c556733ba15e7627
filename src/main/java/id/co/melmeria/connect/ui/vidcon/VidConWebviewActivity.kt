/*
 * Hosts a full-screen video-meeting page in a WebView and connects the page to Android services.
 * onCreate sets up the WebView clients and then either restores saved state or checks permissions,
 * and the page loads once the permission answer arrives. Page downloads go either to a
 * create-document picker (text data URLs) or to DownloadManager. File uploads pass through a
 * permission check, the system chooser and onActivityResult, which answers the pending WebView
 * callback. A request code links each permission or activity request to its result handler. An
 * ongoing notification is shown on every onStart and removed in onDestroy.
 */
package id.co.melmeria.connect.ui.vidcon

import android.Manifest
import android.Manifest.permission
import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isGone

import com.google.android.material.appbar.AppBarLayout

import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.ui.BaseWebViewActivity
import id.co.melmeria.user.ui.newEmailIntent
import id.co.melmeria.util.openDeepLink
import id.co.melmeria.util.ext.PermissionResult
import id.co.melmeria.util.ext.checkPermissionsAll
import id.co.melmeria.util.ext.requestPermissions
import id.co.melmeria.util.ext.tempFileFormat

import org.koin.android.ext.android.getKoin

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.Date

class VidConWebviewActivity : BaseWebViewActivity() {

    /**
     * Assigned at the start of onCreate, so every other member must run after that point.
     */
    private lateinit var webView: WebView

    /**
     * Request codes tell apart the callbacks that arrive in onRequestPermissionsResult and
     * onActivityResult.
     */
    companion object {
        const val TAG = "VidconWebview"
        private const val EXTRA_INTERCEPT = "id.co.melmeria.user.network.Intercept"
        private const val INPUT_FILE_REQUEST_CODE = 1
        private const val RC_CAMERA = 101
        private const val REQ_PERMISSION = 201
        private const val REQ_CREATE_FILE = 202
        /**
         * A fixed id lets showNotification replace its earlier notification instead of adding a
         * new one, and lets dismisNotification cancel it.
         */
        private const val NOTIFICATION_ID = 999
        // Immersive full-screen system UI flags
        private const val FULL_SCREEN_SETTING = 0x0F06
    }

    /**
     * The WebView's pending upload callback. It must get exactly one onReceiveValue, with null
     * meaning cancelled, before the page can open another chooser.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mCameraPhotoPath: String? = null
    /**
     * Text decoded from a data URL download, held until the create-document picker returns a URI
     * to write it to.
     */
    private var contentString: String? = null
    /**
     * The download that was blocked by a missing storage permission, kept as a closure so it can
     * be repeated after request code 97 is granted.
     */
    private var pendingDownload: (() -> Unit)? = null

    // Create an image file
    private fun createImageFile(): File {
        // Create an image file name
        val imageFileName = "JPEG_${tempFileFormat.format(Date())}_"
        val storageDir: File = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )

        return File.createTempFile(
            imageFileName, /* prefix */ ".jpg", /* suffix */ storageDir /* directory */
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake for the whole meeting, because a video call gets little touch
        // input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        webView = findViewById(id.co.melmeria.user.auth.R.id.webview)
        // The safe call means a layout without this app bar is skipped, so nothing is hidden.
        findViewById<AppBarLayout>(R.id.app_bar_layout)?.isGone = true

        // Logs the default agent before it is replaced on the next line.
        Log.d(TAG, "User Agent String ${webView.settings.userAgentString}")
        // Replaces the default user agent with a fixed mobile-browser string, so the page sees the
        // same agent on every device.
        webView.settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 9; Redmi Note 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Mobile Safari/537.36"
        webView.webViewClient = CustomWebViewClient(this)
        webView.setDownloadListener(object : DownloadListener {

            override fun onDownloadStart(
                url: String,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long,
            ) {

                // True when the write permission is missing. In that case the download is held
                // back rather than started.
                val writeExt = ContextCompat.checkSelfPermission(
                    this@VidConWebviewActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED

                if(writeExt){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val requestedPermissions = arrayOf<String>(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        // The closure calls this same listener again with the same arguments, so
                        // the permission check runs once more after the grant.
                        pendingDownload = { onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength) }
                        requestPermissions(requestedPermissions, 97)
                    }
                }else{

                    if (mimetype == "text/plain") {
                        // Text data URLs cannot go through DownloadManager, so their payload is
                        // decoded here and saved through the document picker. The header before
                        // the first comma decides how. For example, "data:text/plain;base64,…" is
                        // Base64-decoded, while "data:text/plain,a%20b" is URL-decoded to "a b".
                        if (url.startsWith("data")) {
                            contentString = if (url.substringBefore(",").endsWith(";base64", ignoreCase = true))
                                String(Base64.decode(url.substringAfter(","), Base64.DEFAULT))
                            else URLDecoder.decode(url.split(",")[1], "UTF-8")
                            // The early return skips the DownloadManager path. The text is written
                            // later, in onActivityResult.
                            createFile("vidcon-" + System.currentTimeMillis(), null)
                            return
                        }
                    }

                    //Create a DownloadManager.Request with all the information necessary to start the download
                    val request = DownloadManager.Request(Uri.parse(url))

                    val cookieManager = CookieManager.getInstance()
                    // DownloadManager fetches the file outside the WebView, so the WebView's
                    // cookies for this URL are copied into the request to keep the page's session.
                    val cookie = cookieManager.getCookie(url)
                    // Builds the name from the URL, the Content-Disposition header and the MIME
                    // type. The same name is used for the title, the destination and the toast.
                    val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)

                    request.addRequestHeader("cookie", cookie)
                    request.setDescription("Downloading File $contentDisposition")
                    request.setMimeType(mimetype)
                    request.addRequestHeader("User-Agent", userAgent)
                    request.setTitle(filename)
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    // The file is saved as Downloads/TConn/vidcon/<filename> in shared storage.
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "TConn/vidcon/$filename"
                    )
                    val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                    dm.enqueue(request)
                    Toast.makeText(
                        applicationContext,
                        "Downloading File $filename", Toast.LENGTH_LONG
                    ).show()
                }
            }

        })
        webView.webChromeClient = object : WebChromeClient() {


            // Fullscreen video state: the view the page asked to show, its callback, and the
            // orientation and system UI flags to put back when it is hidden.
            private var mCustomView: View? = null
            private var mCustomViewCallback: CustomViewCallback? = null
            private var mOriginalOrientation = 0
            private var mOriginalSystemUiVisibility = 0


            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                val pageHost = webView.url?.let { Uri.parse(it).host }
                if (pageHost != null && request.origin?.host.equals(pageHost, ignoreCase = true)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }

            override fun onHideCustomView() {
                Log.d(TAG, "onHideCustomView")
                (window.decorView as FrameLayout).removeView(mCustomView)
                mCustomView = null
                // Restores the flags and orientation saved in onShowCustomView before the WebView
                // is told the view is gone.
                window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
                requestedOrientation = mOriginalOrientation
                mCustomViewCallback!!.onCustomViewHidden()
                mCustomViewCallback = null

                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }


            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?,
            ) {
                Log.d(TAG, "onShowCustomView")
                // If a fullscreen view is already showing, that view is hidden and the new request
                // is dropped. Only one custom view exists at a time.
                if (mCustomView != null) {
                    onHideCustomView()
                    return
                }
                mCustomView = view
                // Saved before any change so that onHideCustomView can restore them exactly.
                mOriginalSystemUiVisibility = window.decorView.systemUiVisibility
                mOriginalOrientation = requestedOrientation
                mCustomViewCallback = callback
                (window.decorView as FrameLayout).addView(
                    mCustomView,
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                )
                window.decorView.systemUiVisibility = FULL_SCREEN_SETTING
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                // The system may bring the bars back when the user touches the screen. This
                // listener puts the fullscreen layout and flags back each time that happens.
                mCustomView!!.setOnSystemUiVisibilityChangeListener(object: View.OnSystemUiVisibilityChangeListener{
                    override fun onSystemUiVisibilityChange(visibility: Int) {
                        updateControls()
                    }

                })
            }

            override fun getDefaultVideoPoster(): Bitmap? {
                // Returns a small blank bitmap as the poster for videos that have none, replacing
                // the WebView's built-in placeholder.
                return Bitmap.createBitmap(
                        /* width = */
                        10,
                        /* height = */
                        10,
                        Bitmap.Config.ARGB_8888
                )
            }
            fun updateControls() {
                // Only called from the listener set in onShowCustomView, so mCustomView is
                // non-null and attached here.
                val params = mCustomView!!.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = 0
                params.topMargin = 0
                params.leftMargin = 0
                params.rightMargin = 0
                params.height = FrameLayout.LayoutParams.MATCH_PARENT
                params.width = FrameLayout.LayoutParams.MATCH_PARENT
                mCustomView!!.layoutParams = params
                window.decorView.systemUiVisibility = FULL_SCREEN_SETTING
            }
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {

                // A chooser that is still pending is cancelled with null first, so the old
                // callback is answered before the new one replaces it.
                if (mFilePathCallback != null) {
                    mFilePathCallback?.onReceiveValue(null)
                }

                mFilePathCallback = filePathCallback
                checkPermissionOrOpenCamera()
                // Returning true tells the WebView that this activity now owns the callback and
                // will answer it later.
                return true
            }
        }
        setTitle(getTitle())

        // On recreation the WebView history is restored and the permission request is skipped.
        // Only a fresh start asks for permissions and loads the URL.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else {
            checkPermission()
        }
    }

    fun checkPermission() {
        val permissionResult = checkPermissionsAll(listOf(
            permission.RECORD_AUDIO,
            permission.CAMERA,
            permission.READ_EXTERNAL_STORAGE,
            permission.WRITE_EXTERNAL_STORAGE,
        ))
        // When all four permissions are granted the page loads at once. Otherwise it loads from
        // onRequestPermissionsResult after the user answers.
        if (permissionResult is PermissionResult.Granted)
            loadPageByUrl(url)
        else {
            requestPermissions(REQ_PERMISSION, permission.RECORD_AUDIO,
                permission.CAMERA, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun openFileChooser() {
        // Any MIME type may be picked. The result returns in onActivityResult under
        // INPUT_FILE_REQUEST_CODE.
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "*/*"

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select File to Upload")

        startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)
    }

    internal fun checkPermissionOrOpenCamera() {
        val permissionResult = checkPermissionsAll(listOf(
            Manifest.permission.CAMERA,
            permission.WRITE_EXTERNAL_STORAGE,
        ))
        // Only the Granted, DialogNeeded and NeedRequest results are acted on. For any other
        // result neither the chooser nor a request starts.
        if (permissionResult is PermissionResult.Granted)
            openFileChooser()
        else if (permissionResult is PermissionResult.DialogNeeded || permissionResult is PermissionResult.NeedRequest) {
            requestPermissions(RC_CAMERA, Manifest.permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    override fun onBackPressed() {
        val keluar = getString(R.string.keluar)
        // Back does not leave at once. The activity finishes only when the dialog action is
        // chosen.
        showAppCompatAlertAction("Apakah anda yakin ingin keluar dari meeting ini?", actionTitle = keluar) {
            finish()
        }
    }

    override fun onDestroy() {
        // Destroys the WebView before super so that page media and timers stop, then removes the
        // meeting notification.
        webView.destroy()
        dismisNotification()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView history in the bundle that onCreate later reads.
        webView.saveState(outState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        when {
            requestCode == REQ_PERMISSION -> {
                // The page loads whatever the user answered, so a denial still opens the meeting
                // without the refused features.
                loadPageByUrl(url)
            }
            requestCode == 97 -> {
                // The closure is cleared before it runs so that a later result cannot repeat the
                // same download. Only the first grant result is checked.
                val download = pendingDownload
                pendingDownload = null
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    download?.invoke()
            }
            requestCode == RC_CAMERA -> {
                if (grantResults.isNotEmpty()) {
                    var granted = false
                    // Any one granted permission is enough to open the chooser. For example,
                    // camera granted and storage denied still opens it.
                    for (grantResult in grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED)
                            granted = true
                    }
                    if (granted)
                        openFileChooser()
                    else {
                        // When everything is denied, the upload is cancelled so the page can ask
                        // again.
                        mFilePathCallback?.onReceiveValue(null)
                        mFilePathCallback = null
                    }
                } else {
                    return
                }
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var results: Array<Uri>? = null
        // A local copy, so the callback can still be answered after the field is cleared further
        // down.
        val mFilePathCallback = mFilePathCallback
        // Results that are not uploads and come with no pending upload are treated as a possible
        // create-document answer.
        if ((requestCode != INPUT_FILE_REQUEST_CODE && mFilePathCallback == null)) {
            if(requestCode == REQ_CREATE_FILE && data != null){
                val writeUri = data.data
                writeUri?.also { uri ->
                    try {
                        // Opens the picked document in write mode and writes contentString as
                        // bytes. If contentString is null, the file stays empty. Both use blocks
                        // close the stream and the descriptor even if the write fails.
                        contentResolver.openFileDescriptor(uri, "w")?.use {
                            FileOutputStream(it.fileDescriptor).use {
                                this.contentString?.apply {
                                    it.write(toByteArray())
                                }
                            }
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

        } else {
            when {
                resultCode == Activity.RESULT_OK -> {
                    if (data == null || data.data == null) { // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            results = arrayOf(Uri.parse(mCameraPhotoPath))
                        }
                    } else {
                        // A picked file arrives as the intent's data URI and is passed on as a
                        // one-element array.
                        data.dataString?.also {
                            results = arrayOf(Uri.parse(it))
                        }
                    }
                }
            }

            // Answered on every path. A cancelled or empty result sends null, which the WebView
            // treats as no file chosen.
            mFilePathCallback?.onReceiveValue(results)
            this.mFilePathCallback = null
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun showNotification() {
        // Tapping the notification starts an activity with this activity's launch intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val channelId = getString(R.string.vidcon)
        val channelName = getString(R.string.vidcon)
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.vec_tconn_logo_white)
            .setContentTitle(getString(R.string.vidcon))
            .setContentText("Meeting is On Progress")
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O on. Creating one that already exists with the same id
        // is allowed, so calling this on every onStart is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // A null tag with the fixed id means each onStart replaces the same ongoing notification.
        notificationManager.notify(null, NOTIFICATION_ID, notification.build())

    }

    fun dismisNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
    }

    override fun onStart() {
        super.onStart()
        // The notification comes back each time the activity becomes visible, for example after
        // returning from the file chooser.
        showNotification()
    }

    private fun createFile(fileName: String, pickerInitialUri: Uri?) {
        // Opens the system save dialog for a plain-text file suggested under fileName. The chosen
        // URI returns to onActivityResult under REQ_CREATE_FILE.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/plain"
            putExtra(Intent.EXTRA_TITLE, fileName)
            putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri)
        }
        startActivityForResult(intent, REQ_CREATE_FILE)
    }


    /**
     * Holds the activity so it can start intents and read the Koin property from outside it.
     */
    class CustomWebViewClient(private val activity: VidConWebviewActivity): WebViewClient(){

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {

            val uri = request?.url
            val urlScheme = request?.url?.scheme
            val urlString = request?.url?.toString() ?: ""

            // tel links open the dialer. The WebView is reloaded because it never navigates to the
            // link itself.
            if (uri != null && urlScheme != null && urlScheme.startsWith("tel")) {
                val intent = Intent(Intent.ACTION_DIAL, uri)
                view?.reload()
                activity.startActivity(intent)
            } else if (MailTo.isMailTo(urlString)) {
                val mailTo = MailTo.parse(urlString)
                // Builds an email intent from the parsed recipient, subject, body and cc.
                val intent = newEmailIntent(mailTo.to, mailTo.subject, mailTo.body, mailTo.cc)
                view?.reload()
                activity.startActivity(intent)
            } else if (urlScheme != null && urlScheme.startsWith("http") || urlScheme != null && urlScheme.startsWith("https")) {
                val url = request?.url
                // the host pattern of the meeting pages is the "vidcon_meeting_host" setting
                val meetingHost = activity.getKoin().getProperty("vidcon_meeting_host", "meeting.example")
                // Only the meeting host and its subdomains load inside the WebView. For example,
                // with host "a.b", "x.a.b" and "A.B" load but "xa.b" does not. Other http or https
                // links are not loaded anywhere.
                if (url != null && url.host?.let { it.equals(meetingHost, ignoreCase = true) || it.endsWith(".$meetingHost", ignoreCase = true) } == true){
                    view?.loadUrl(urlString)
                }
            } else {
                // Schemes other than tel, mailto and http are passed to openDeepLink.
                activity.openDeepLink(urlString)
            }

            // Always true, so the WebView never navigates by itself. Every link loads only through
            // the branches above.
            return true

        }

    }

}
