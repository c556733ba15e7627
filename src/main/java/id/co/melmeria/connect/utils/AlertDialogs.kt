/*
 * Builds and shows the app's standard dialogs as Context extensions. Most message overloads first
 * pass the text through filterMessage, which swaps technical exception texts for two string
 * resources. They then build an AppCompat dialog with Anko's alert, wire buttons that dismiss the
 * dialog before calling the caller's callback, and call show() at the end. Shorter overloads
 * delegate to longer ones with an empty callback. The input and icon dialogs inflate a layout and
 * fill or read its views directly.
 */
package id.co.melmeria.connect.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import id.co.melmeria.connect.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.ankox.appcompat.v7.appcompatX

fun Context.showAppCompatAlert(messageToShow: String,
                               title: String? = this.getString(R.string.pt_title_attention)): AlertDialog {
    // Delegates with a no-op listener, so Close and cancel only close the dialog.
    return showAppCompatAlert(messageToShow, title) {}
}

fun Context.showAppCompatAlert(messageToShow: String,
                               title: String? = this.getString(R.string.pt_title_attention),
                               listener: () -> Unit): AlertDialog {
    // Both fallback texts are read from resources here, so filterMessage never uses its hard-coded
    // defaults on this path.
    val filteredMessage: String = filterMessage(
            messageToShow,
            this.resources.getString(R.string.pt_err_internal_server_error),
            this.resources.getString(R.string.pt_msg_offline))

    return alert(appcompatX, filteredMessage, title) {
        positiveButton(R.string.pt_action_close) {
            it.dismiss()
            listener()
        }
        // This dialog stays cancelable, so back press or an outside touch lands here; the listener
        // runs whether the user taps Close or cancels.
        onCancelled {
            listener()
        }
    }.show()

}

fun Context.showAppCompatAlertAction(messageToShow: String,
                                     title: String? = this.getString(R.string.pt_title_attention)): AlertDialog {
    return showAppCompatAlertAction(messageToShow, title) {}
}

fun Context.showAppCompatAlertAction(messageToShow: String,
                                     title: String? = this.getString(R.string.pt_title_attention),
                                     listener: () -> Unit): AlertDialog {
    val filteredMessage: String = filterMessage(
            messageToShow,
            this.resources.getString(R.string.pt_err_internal_server_error),
            this.resources.getString(R.string.pt_msg_offline))

    return alert(appcompatX, filteredMessage, title) {
        // With cancelling disabled, the Close button is the only way the user can leave and the
        // only trigger of the listener.
        isCancelable = false
        positiveButton(R.string.pt_action_close) {
            it.dismiss()
            listener()
        }
    }.show()

}

fun Context.showAppCompatAlertAction(messageToShow: String,
                                     title: String? = this.getString(R.string.pt_title_attention),
                                     actionTitle: String,
                                     actionListener: () -> Unit): AlertDialog {
    // Delegates with an empty dismissListener, so only the action button has a visible effect.
    return showAppCompatAlertAction(messageToShow, title, actionTitle, actionListener) {}
}

fun Context.showAppCompatAlertAction(messageToShow: String,
                                     title: String? = this.getString(R.string.pt_title_attention),
                                     actionTitle: String,
                                     actionListener: () -> Unit,
                                     dismissListener: () -> Unit): AlertDialog {
    val filteredMessage: String = filterMessage(
            messageToShow,
            this.resources.getString(R.string.pt_err_internal_server_error),
            this.resources.getString(R.string.pt_msg_offline))

    return alert(appcompatX, filteredMessage, title) {
        isCancelable = false

        // Close runs dismissListener and the action button runs actionListener, so one button tap
        // fires exactly one of the two callbacks.
        negativeButton(R.string.pt_action_close) {
            it.dismiss()
            dismissListener()
        }
        positiveButton(actionTitle) {
            it.dismiss()
            actionListener()
        }
        onCancelled {
            it.dismiss()
            dismissListener()
        }
    }.show()
}

fun Context.showAppCompatAlertAction(messageToShow: String,
                                     title: String? = this.getString(R.string.pt_title_attention),
                                     actionTitle: String,
                                     negativeTitle: String? = null,
                                     actionListener: () -> Unit,
                                     dismissListener: () -> Unit = {}): AlertDialog {
    // The message is shown as passed, without filterMessage.
    return alert(appcompatX, messageToShow, title) {
        isCancelable = false

        // Without negativeTitle the dialog shows only the action button.
        if (negativeTitle != null)
            negativeButton(negativeTitle) {
                it.dismiss()
                dismissListener()
            }

        positiveButton(actionTitle) {
            it.dismiss()
            actionListener()
        }
        onCancelled {
            it.dismiss()
            dismissListener()
        }
    }.show()
}

fun Context.showLogoutDialog(context: CoroutineContext = Dispatchers.Main,
                             handler: suspend CoroutineScope.(DialogInterface) -> Unit): AlertDialog {
    return alert(appcompatX, R.string.pt_msg_exit, R.string.pt_title_attention) {
        isCancelable = false

        positiveButton(R.string.pt_action_exit) {
            it.dismiss()

            // The handler starts in GlobalScope on the given context (main by default), after the
            // dialog is dismissed, and receives that dialog's interface.
            GlobalScope.launch(context) { handler(it) }
        }

        // Cancel only closes the dialog and never starts the handler.
        negativeButton(R.string.pt_action_cancel) {
            it.dismiss()
        }
    }.show()
}

fun Context.showBalanceNotLoadedDialog(positiveHandler: () -> Unit,
                                       negativeHandler: () -> Unit): AlertDialog {
    return alert(appcompatX, R.string.pt_err_balance_not_loaded, R.string.pt_title_attention) {
        isCancelable = false

        positiveButton(R.string.pt_action_continue) {
            it.dismiss()

            positiveHandler()
        }

        negativeButton(R.string.pt_action_cancel) {
            it.dismiss()

            negativeHandler()
        }

        // Cancelling is routed to negativeHandler, the same as the cancel button.
        onCancelled {
            it.dismiss()

            negativeHandler()
        }
    }.show()
}

fun Context.showSecurityQuestionPopup(actionListener: () -> Unit) {
    alert(appcompatX, R.string.pt_msg_set_security_answer, R.string.pt_title_attention) {
        isCancelable = false

        // Later just closes; only the set-now button calls actionListener.
        negativeButton(R.string.pt_action_set_security_answer_later) {
            it.dismiss()
        }
        positiveButton(R.string.pt_action_set_security_answer_now) {
            it.dismiss()
            actionListener()
        }

        onCancelled {
            it.dismiss()
        }
    }.show()
}

fun Context.showAppCompatAlertInputAction(
        messageToShow: String? = null,
        title: String? = this.getString(R.string.pt_title_attention),
        actionTitle: String,
        negativeTitle: String? = null,
        textHint: String? = "",
        cancelable: Boolean = false,
        actionListener: (String) -> Unit,
        dismissListener: () -> Unit = {}): AlertDialog {
    // Built with the empty builder so that title and message are set only when non-null; if both
    // are null, only the input field and buttons show.
    return alert(appcompatX) {
        if (title != null)
            this.title = title

        if (messageToShow != null)
            this.message = messageToShow

        // The root of dialog_input must be a TextInputLayout or this cast throws
        // ClassCastException; it is inflated without a parent and becomes the dialog's custom
        // view.
        var layout = (getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_input,
                null
        ) as TextInputLayout

        // With the default empty hint the field has no label.
        layout.hint = textHint

        customView = layout
        // When cancelable is true, back press or an outside touch reaches onCancelled and runs
        // dismissListener.
        isCancelable = cancelable

        if (negativeTitle != null)
            negativeButton(negativeTitle) {
                it.dismiss()
                dismissListener()
            }

        positiveButton(actionTitle) {
            it.dismiss()
            // The text is read when the button is tapped, so it holds whatever the user typed
            // last.
            actionListener(layout.editText?.text.toString())
        }
        onCancelled {
            it.dismiss()
            dismissListener()
        }
    }.show()
}

fun Context.showIconDialog(
        messageToShow: String,
        iconRes: Int,
        actionTitle: String,
        cancelable: Boolean = true,
        actionListener: () -> Unit = {}) {

    // Inflated without a parent and handed to a plain Dialog rather than the AppCompat builder.
    val view = LayoutInflater.from(this).inflate(R.layout.layout_success_dialog, null)

    view.findViewById<ImageView>(R.id.ivIcon)?.let {
        it.setImageResource(iconRes)
    }
    view.findViewById<TextView>(R.id.tvMessage)?.let {
        it.text = messageToShow
    }
    // The click handler is set on the whole inflated view, and only when tvAction exists, so a tap
    // anywhere in the content runs actionListener.
    view.findViewById<TextView>(R.id.tvAction)?.let {
        it.text = actionTitle
        view.onClick {
            actionListener()
        }
    }

    Dialog(this).run {
        setContentView(view)
        setCancelable(cancelable)
        show()

        // Sized after show() to full width, with the height wrapping the content.
        window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}

/**
 * Replaces technical error messages (certificate, connection, timeout, server errors)
 * with user-friendly ones.
 */
private fun filterMessage(
        messageToShow: String,
        defaultMessage: String? = null,
        offlineMessage: String? = null): String {
    // Checked before the broader java. prefix, which would also match certificate errors and
    // return the server message instead. For example,
    // java.security.cert.CertPathValidatorException maps to the offline text.
    if (messageToShow.startsWith("java.security.cert", true)) {
        // A null offlineMessage falls back to a hard-coded text.
        return offlineMessage
                ?: "Kamu sedang offline, silahkan cek koneksi atau pastikan paket datamu aktif"
    } else if (messageToShow.startsWith("java.", true)
            || messageToShow.startsWith("Failed to connect", true)
            || messageToShow.startsWith("Unable to resolve", true)
            || messageToShow.equals("timeout", true)
            || messageToShow.contains("internal server error", true)
    ) {
        // Case is ignored throughout. "Failed to connect to host" and "TIMEOUT" map here, but
        // "Request timeout" does not, because timeout must be the whole text, while "internal
        // server error" may appear anywhere, as in "HTTP 500 Internal Server Error".
        return defaultMessage
                ?: "Transaksi tidak dapat di proses karena kendala pada sistem kami. Mohon mencoba beberapa saat lagi."
    }
    // Any text that matches none of the checks is shown unchanged.
    return messageToShow
}
