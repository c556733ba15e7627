/*
 * Copies text to the system clipboard, with the text itself as the clip label, and confirms with a
 * short toast.
 */
package id.co.melmeria.connect.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import id.co.melmeria.connect.R

/** Puts [text] on the clipboard and says so. */
fun Context.copyText(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
    // The toast shows the same fixed resource whatever text was copied.
    Toast.makeText(this, R.string.vidcon_code_copied, Toast.LENGTH_SHORT).show()
}
