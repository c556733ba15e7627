/*
 * Parses a receipt string of semicolon-separated lines into key/value pairs split at the first
 * colon.
 */
package id.co.melmeria.user.utils.ext

const val keyValueDelimiter = ':'
const val lineDelimiter = ';'

fun String.toPair(delimiters: Char) : Pair<String, String>? {
    val keyVal = this.split(delimiters, limit = 2)
    // A line without a colon keeps its whole text as the key with an empty value, so "Total"
    // becomes ("Total", "").
    return if (keyVal.size > 1) {
        keyVal[0] to keyVal[1]
    } else if(keyVal.size == 1) {
        keyVal[0] to ""
    }else {
        null
    }
}

fun String.toReceipt(): List<Pair<String, String>> {
    return this.split(lineDelimiter).mapNotNull { line ->
        line.toPair(keyValueDelimiter)
    }
}
