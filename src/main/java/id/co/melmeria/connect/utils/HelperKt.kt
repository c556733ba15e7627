/*
 * Kotlin extensions on a nullable TextView that render HTML or cut long text; each leaves a null
 * receiver untouched.
 */
@file:JvmName("HelperKt")

package id.co.melmeria.connect.utils

import android.os.Build
import android.text.Html
import android.widget.TextView

fun TextView?.setTextHtml(content: String?){
    // From API 24, compact mode with paragraph line breaks is used; older versions use the legacy
    // call. Null content renders as empty.
    if(Build.VERSION.SDK_INT >= 24){
        this?.text = Html.fromHtml(content ?: "", Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)

    }else{
        this?.text = Html.fromHtml(content ?: "")

    }
}

fun TextView?.subMoreText(maxLine : Int): Unit? {
    // Cuts only when lineCount exceeds maxLine, keeping text from the start of the first line to
    // the end index of line maxLine, then adding "...".
    return if (this?.lineCount ?: 0 > maxLine) {
        this?.let {
            val lineStart = it.layout.getLineStart(0)
            val lineEnd = it.layout.getLineEnd(maxLine)
            it.text = "${it.text.subSequence(lineStart, lineEnd).toString()}..."
        }
    } else {
        this?.text = this?.text
        Unit
    }
}
