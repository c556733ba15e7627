package id.co.melmeria.user.iot.util

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import id.co.melmeria.user.iot.R

/** Shows the dialog's buttons in the app's accent colour. */
@JvmName("tcoonOf")
fun AlertDialog.tcoon(): AlertDialog = apply {
    val color = ContextCompat.getColor(context, R.color.pt_blue)
    getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
    getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
}

fun tcoon(dialog: AlertDialog) = dialog.tcoon()
