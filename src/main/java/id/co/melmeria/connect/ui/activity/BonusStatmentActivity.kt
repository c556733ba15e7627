/*
 * Shows a web page in the base web view screen and saves files that the page offers for download
 * to public storage. On a download it first checks write-storage permission, and if that is
 * missing it only requests it, on Android 6 and later, with request code 97. Otherwise it builds a
 * DownloadManager request that carries headers, cookies and the user agent, stores the file in
 * Downloads under a TConn folder and shows a toast. The page itself is loaded after the listener
 * is set.
 */
package id.co.melmeria.connect.ui.activity

import android.Manifest
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.ui.BaseWebViewActivity
import org.koin.android.ext.android.inject

class BonusStatmentActivity : BaseWebViewActivity() {

  private val userRepository: UserRepository by inject()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<WebView>(R.id.webview).setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
      if (ContextCompat.checkSelfPermission(
              this, Manifest.permission.WRITE_EXTERNAL_STORAGE
          ) != PackageManager.PERMISSION_GRANTED) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          val permissions = arrayOf(
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          )
          requestPermissions(permissions, 97)
        }

      } else {
        val request = DownloadManager.Request(Uri.parse(url))
        // DownloadManager fetches with its own client, so the repository headers (only for the
        // page's own host) and the page cookies are copied in to keep the session.
        if (isOnPageHost(url)) {
          for ((key, value) in userRepository.headers) {
            request.addRequestHeader(key, value)
          }
        }
        val cookies = CookieManager.getInstance().getCookie(url)
        // The name is guessed from the URL, the Content-Disposition and the MIME type, and it is
        // reused for the title, the destination path and the toast.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        request.addRequestHeader("cookie", cookies)
        request.setDescription("Downloading File $contentDisposition")
        request.setMimeType(mimetype)
        request.addRequestHeader("User-Agent", userAgent)
        request.setTitle(fileName)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file lands at Downloads/TConn/<fileName> in shared external storage.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS, "TConn/$fileName"
        )
        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        dm.enqueue(request)
        Toast.makeText(
            applicationContext,
            "Downloading File $fileName",
            Toast.LENGTH_LONG
        ).show()
      }
    }

    // Loading comes after setDownloadListener, so a download started by the first page is already
    // handled.
    loadPageByUrl(url)
    pageTitle = title
  }
}
