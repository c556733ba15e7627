/*
 * Shows an AlertDialog from a Context that must be an Activity, with a title, an optional custom
 * view, a message and up to two buttons whose colors are set after showing. Messages about
 * connection failures are replaced with a fixed Indonesian text before display.
 */
package id.co.melmeria.user.auth.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import id.co.melmeria.user.auth.R

/**
 * The check looks only at the start of the message and ignores case, so "failed to connect to
 * host" is replaced while other messages pass through unchanged.
 */
private fun String.filterMessage(): String {
    return if (startsWith("Failed to connect", true) ||
        startsWith("Unable to resolve", true)
        ) "Gagal terhubung ke server"
    else this
}

fun Context.showDialogInfo(
    view: View? = null,
    title: String = getString(R.string.pt_title_attention),
    message: String?,
    cancelable: Boolean = true,
    positiveButton: String = getString(R.string.pt_action_close),
    onPositiveClickListener: DialogInterface.OnClickListener? = null,
    negativeButton: String? = null,
    onNegativeClickListener: DialogInterface.OnClickListener? = null
) {
    var dialog: AlertDialog? = null
    // The cast throws ClassCastException when the receiver is not an Activity, such as an
    // application context.
    val activity = (this as Activity)
    if(!activity.isFinishing) {
        val builder = AlertDialog.Builder(this)
            .setView(view)
            .setTitle(title)
            .setMessage(if (message != null) message.filterMessage() else null)
            .setCancelable(cancelable)
        builder.setPositiveButton(
            positiveButton,
            onPositiveClickListener
        )
        builder.setNegativeButton(negativeButton, onNegativeClickListener)
        if(dialog?.isShowing == true){
            dialog?.dismiss()
        }
        dialog = builder.create()
        dialog?.show()
        dialog?.setOnDismissListener {
            dialog = null
        }
        // Colors are set after show() because getButton returns null until the dialog has been
        // shown.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(
            ContextCompat.getColor(this, R.color.btn_bg_landing_enabled)
        )
        dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(Color.GRAY)
    }
}
