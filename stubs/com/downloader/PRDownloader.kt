// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry serves: only the
// members this app calls. The download is handed on to OkHttp and runs on the thread that calls start()
// (the app calls it from DownloadService's worker thread); the listeners are called on that thread.
package com.downloader

import com.downloader.utils.Utils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap

enum class Status { QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN }

class Progress(val currentBytes: Long, val totalBytes: Long)

class Error(val serverErrorMessage: String?, val isConnectionError: Boolean = false)

interface OnProgressListener { fun onProgress(progress: Progress) }
interface OnCancelListener { fun onCancel() }
interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

object PRDownloader {
    private val client by lazy { OkHttpClient() }
    private val statuses = ConcurrentHashMap<Int, Status>()

    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)

    /** The state of the download with this id; UNKNOWN once it is over or when it never ran. */
    fun getStatus(downloadId: Int): Status = statuses[downloadId] ?: Status.UNKNOWN

    class DownloadRequestBuilder internal constructor(val url: String, val dirPath: String, val fileName: String) {
        fun build() = DownloadRequest(url, dirPath, fileName)
    }

    class DownloadRequest internal constructor(val url: String, val dirPath: String, val fileName: String) {
        private var progressListener: OnProgressListener? = null
        /**
         * Kept but never called: this stub has no cancel, while PRDownloader.cancel(downloadId)
         * stops the download and calls onCancel.
         */
        private var cancelListener: OnCancelListener? = null
        val downloadId = Utils.getUniqueId(url, dirPath, fileName)

        fun setOnProgressListener(listener: OnProgressListener) = apply { progressListener = listener }
        fun setOnCancelListener(listener: OnCancelListener) = apply { cancelListener = listener }

        /** Downloads into dirPath/fileName (through a temporary file) and returns the download id. */
        fun start(listener: OnDownloadListener): Int {
            // PRDownloader queues the download, returns the id at once and calls the listeners on
            // the main thread; this stub instead runs the whole download and all callbacks before
            // returning.
            statuses[downloadId] = Status.RUNNING
            val target = File(dirPath, fileName)
            val temp = File(dirPath, "$fileName.temp")
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        statuses.remove(downloadId)
                        listener.onError(Error("${response.code()} ${response.message()}"))
                        return downloadId
                    }
                    val total = body.contentLength()
                    File(dirPath).mkdirs()
                    var done = 0L
                    body.byteStream().use { input ->
                        temp.outputStream().use { out ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                done += n
                                if (total > 0) progressListener?.onProgress(Progress(done, total))
                            }
                        }
                    }
                    temp.renameTo(target)
                }
                statuses.remove(downloadId)
                listener.onDownloadComplete()
            } catch (e: java.io.IOException) {
                temp.delete()
                statuses.remove(downloadId)
                listener.onError(Error(e.message, true))
            }
            return downloadId
        }
    }
}
