/*
 * Runs a file download requested by intent and reports it to the rest of the app through
 * broadcasts. onHandleIntent reads the URL, directory and file name extras, then starts a
 * PRDownloader request with progress, cancel and completion listeners attached. Each listener
 * turns its event into a broadcast on the NOTIFICATION action through publishProgress or
 * publishDownloadStatus. Receivers tell downloads apart by the id that Utils.getUniqueId computes
 * from the same three values.
 */
package id.co.melmeria.connect.services

import android.app.IntentService
import android.content.Intent
import android.util.Log

import com.downloader.Error
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.utils.Utils

class DownloadService : IntentService("DownloadService") {

    /**
     * These are the keys shared with callers and broadcast receivers, and the STATUS codes are the
     * values sent under EXTRA_DOWNLOAD_STATUS.
     */
    companion object {
        const val NOTIFICATION = "id.co.melmeria.connect.downloadservice"
        const val RESULT = "result"
        const val URL = "urlpath"
        const val FILENAME = "filename"
        const val FILEPATH = "filepath"

        const val EXTRA_PROGRESS = "progress"
        const val EXTRA_DOWNLOAD_ID = "downloadId"
        const val EXTRA_DOWNLOAD_STATUS = "downloadStatus"
        const val EXTRA_ERROR_MESSAGE = "errorMessage"

        const val STATUS_DOWNLOAD_CANCELED = 1
        const val STATUS_DOWNLOAD_COMPLETED = 2
        const val STATUS_DOWNLOAD_FAILED = 3
    }

    override fun onHandleIntent(intent: Intent?) {
        // get intent extra
        val urlPath = intent?.getStringExtra(URL)
        val fileName = intent?.getStringExtra(FILENAME)
        val filePath = intent?.getStringExtra(FILEPATH)

        // All three extras are required, and if any is missing the call ends with no broadcast at
        // all.
        if (urlPath != null && fileName != null && filePath != null) {
            // It is computed from the same URL, path and name passed to PRDownloader, so every
            // broadcast for this request carries it.
            val downloadId = Utils.getUniqueId(urlPath, filePath, fileName)

            val id = PRDownloader.download(urlPath, filePath, fileName)
                    .build()
                    .setOnProgressListener(object : OnProgressListener {
                        override fun onProgress(progress: Progress) {
                            // Skipping a non-positive total avoids a division by zero, so no
                            // progress is broadcast while the size is not known.
                            if (progress.totalBytes > 0) {
                                // Multiplying before the Long division keeps precision, so 512 of
                                // 2048 bytes gives 51200 / 2048 = 25.
                                val per: Long = progress.currentBytes.times(100).div(progress.totalBytes)
                                publishProgress(downloadId, per.toInt())
                            }
                        }
                    }).setOnCancelListener(object : OnCancelListener {
                        override fun onCancel() {
                            publishDownloadStatus(downloadId, STATUS_DOWNLOAD_CANCELED, "Download $fileName Canceled")
                        }
                    }).start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            publishDownloadStatus(downloadId, STATUS_DOWNLOAD_COMPLETED)
                        }

                        override fun onError(error: Error?) {
                            publishDownloadStatus(downloadId, STATUS_DOWNLOAD_FAILED, "Error Download $fileName. ${error?.serverErrorMessage}")
                        }
                    })
            // Logs the id that PRDownloader returns beside the locally computed downloadId.
            Log.d("Download Service", "Download Id : $id / $downloadId")
        }
    }

    /**
     * A progress broadcast carries no status extra, and receivers can use that absence to tell it
     * apart from a status broadcast.
     */
    private fun publishProgress(downloadId: Int, progress: Int) {
        val intent = Intent(NOTIFICATION)
        intent.putExtra(EXTRA_DOWNLOAD_ID, downloadId)
        intent.putExtra(EXTRA_PROGRESS, progress)
        sendBroadcast(intent)
    }

    private fun publishDownloadStatus(downloadId: Int, status: Int, error: String? = null) {
        val intent = Intent(NOTIFICATION)
        intent.putExtra(EXTRA_DOWNLOAD_ID, downloadId)
        intent.putExtra(EXTRA_DOWNLOAD_STATUS, status)
        // The message extra is added only when text is given, so a completion broadcast has none.
        error?.let { intent.putExtra(EXTRA_ERROR_MESSAGE, it) }
        sendBroadcast(intent)
    }
}
