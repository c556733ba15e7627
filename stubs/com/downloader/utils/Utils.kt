// Stand-in for PRDownloader's com.downloader.utils.Utils (no registry serves PRDownloader): the id helper the app calls.
package com.downloader.utils

import java.security.MessageDigest

object Utils {
    /** The same id for the same url, folder and file name: the first four bytes of their SHA-1. */
    @JvmStatic
    fun getUniqueId(url: String, dirPath: String, fileName: String): Int =
        MessageDigest.getInstance("SHA-1").digest("$url|$dirPath|$fileName".toByteArray())
            .take(4).fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xff) }
}
