/*
 * Builds AppCompat-styled dialogs as Context extensions using Anko's alert builder with
 * appcompatX; each dialog is shown at once and, except the security popup, returned to the caller.
 * The error-oriented overloads first pass the message through filterMessage, so raw exception text
 * such as a certificate failure or timeout is replaced with a string resource. Each button
 * callback dismisses the dialog before running the caller's lambda. Dialogs with a negative button
 * get it tinted with the dust color after show(), the point at which the code looks the button up.
 */
package id.co.melmeria.user.utils.ext

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import com.google.android.material.textfield.TextInputLayout
import id.co.melmeria.user.network.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.alert
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.ankox.appcompat.v7.appcompatX

// Replaces technical connection/server error texts with messages meant for the user
private fun String.filterMessage(defaultMessage: String? = null, offlineMessage: String? = null): String {
    // Order matters here: the certificate check must come before the generic "java." check,
    // because "java.security.cert..." also starts with "java." and would otherwise get the default
    // message. "timeout" must match the whole string, ignoring case, so "TIMEOUT" is replaced but
    // "Timeout occurred" falls through unchanged.
    return when {
        startsWith("java.security.cert", true) -> {
            offlineMessage ?: "Pastikan koneksi internet aktif, atau jika sedang mengaktifkan VPN pastikan VPN dinonaktifkan."
        }
        startsWith("java.", true) || startsWith("Failed to connect", true) || startsWith("Unable to resolve", true) || equals("timeout", true) || contains("internal server error", true) -> {
            defaultMessage ?: "Transaksi tidak dapat di proses karena kendala pada sistem kami. Mohon mencoba beberapa saat lagi."
        }
        else -> {
            this
        }
    }
}

/**
 * Passes an empty listener, so closing or cancelling the dialog runs nothing extra.
 */
fun Context.showAppCompatAlert(messageToShow: String, title: String? = getString(R.string.pt_title_attention)) = showAppCompatAlert(messageToShow, title, {})

fun Context.showAppCompatAlert(
    messageToShow: String,
    title: String? = getString(R.string.pt_title_attention),
    listener: () -> Unit
): AlertDialog {
    return alert(
        appcompatX,
        messageToShow.filterMessage(defaultMessage = resources.getString(R.string.pt_err_internal_server_error), offlineMessage = resources.getString(R.string.pt_msg_offline)),
        title
    ) {
        // The listener runs both from Close and from a back or outside-touch cancel, so the caller
        // gets one callback on either path.
        positiveButton(R.string.pt_action_close) { it.dismiss(); listener() }
        onCancelled { listener() }
    }.show()
}

fun Context.showAppCompatAlertAction(messageToShow: String, title: String? = getString(R.string.pt_title_attention)) = showAppCompatAlertAction(messageToShow, title) {}

fun Context.showAppCompatAlertAction(
    messageToShow: String,
    title: String? = getString(R.string.pt_title_attention),
    listener: () -> Unit
): AlertDialog {
    return alert(
        appcompatX,
        messageToShow.filterMessage(defaultMessage = resources.getString(R.string.pt_err_internal_server_error), offlineMessage = resources.getString(R.string.pt_msg_offline)),
        title
    ) {
        // With cancelling disabled, Close is the only exit, so the listener always runs when the
        // dialog goes away.
        isCancelable = false
        positiveButton(R.string.pt_action_close) { it.dismiss(); listener() }
    }.show()
}

fun Context.showAppCompatAlertAction(
    messageToShow: String,
    title: String? = getString(R.string.pt_title_attention),
    actionTitle: String,
    actionListener: () -> Unit
) = showAppCompatAlertAction(messageToShow, title, actionTitle, actionListener, {})


fun Context.showAppCompatAlertAction(
    messageToShow: String,
    title: String? = getString(R.string.pt_title_attention),
    actionTitle: String,
    actionListener: () -> Unit,
    dismissListener: () -> Unit
): AlertDialog {
    // Close and cancel both go to dismissListener, while the action button goes only to
    // actionListener. Each path calls exactly one of the two.
    return alert(
        appcompatX,
        messageToShow.filterMessage(defaultMessage = resources.getString(R.string.pt_err_internal_server_error), offlineMessage = resources.getString(R.string.pt_msg_offline)),
        title
    ) {
        isCancelable = false
        negativeButton(R.string.pt_action_close) { it.dismiss(); dismissListener() }
        positiveButton(actionTitle) { it.dismiss(); actionListener() }
        onCancelled { it.dismiss(); dismissListener() }
    }.show().apply { getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColorResource(R.color.dust) }
}

/**
 * Unlike the other message overloads, this one shows messageToShow unfiltered. The negative button
 * exists only when negativeTitle is non-null. Otherwise getButton returns null and the safe call
 * skips tinting.
 */
fun Context.showAppCompatAlertAction(
    messageToShow: String,
    title: String? = getString(R.string.pt_title_attention),
    actionTitle: String,
    negativeTitle: String? = null,
    actionListener: () -> Unit,
    dismissListener: () -> Unit = {}
) = alert(appcompatX, messageToShow, title) {
    isCancelable = false
    if(negativeTitle != null) negativeButton(negativeTitle) { it.dismiss(); dismissListener() }
    positiveButton(actionTitle) { it.dismiss(); actionListener() }
    onCancelled { it.dismiss(); dismissListener() }
}.show().apply { getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColorResource(R.color.dust) }

fun Context.showAppCompatAlertInputAction(
    messageToShow: String? = null,
    title: String? = getString(R.string.pt_title_attention),
    actionTitle: String,
    negativeTitle: String? = null,
    textHint: String? = "",
    cancelable: Boolean = false,
    actionListener: (String) -> Unit,
    dismissListener: () -> Unit = {}
) = alert(appcompatX) {
    title?.let { this.title = it }
    messageToShow?.let { message = it }
    // Inflates with a null parent and casts the layout's root to TextInputLayout, so the cast
    // throws if dialog_input's root is a different view type.
    val inputLayout = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_input, null) as TextInputLayout
    inputLayout.hint = textHint
    customView = inputLayout
    isCancelable = cancelable
    if(negativeTitle != null) negativeButton(negativeTitle) { it.dismiss(); dismissListener() }
    // The text is read when the button is clicked, not when the dialog is built. If the layout
    // holds no EditText, the null text's toString() yields the string "null".
    positiveButton(actionTitle) { it.dismiss(); actionListener(inputLayout.editText?.text.toString()) }
    onCancelled { it.dismiss(); dismissListener() }
}.show().apply { getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColorResource(R.color.dust) }

/**
 * The handler starts only after Exit dismisses the dialog. It runs in GlobalScope on the given
 * context (Main by default), receives the dismissed DialogInterface, and is not bound to the
 * Context's lifetime.
 */
fun Context.showLogoutDialog(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(DialogInterface) -> Unit) = alert(
    appcompatX,
    R.string.pt_msg_exit,
    R.string.pt_title_attention
) {
    isCancelable = false

    positiveButton(R.string.pt_action_exit) {
        it.dismiss()
        GlobalScope.launch(context) { handler(this, it) }
    }
    negativeButton(R.string.pt_action_cancel) {
        it.dismiss()
    }
}.show().apply {
    getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColorResource(R.color.dust)
}

/**
 * Cancel and any cancellation both route to negativeHandler, so the caller always receives exactly
 * one of the two callbacks.
 */
fun Context.showBalanceNotLoadedDialog(
    positiveHandler: () -> Unit,
    negativeHandler: () -> Unit
) = alert(
    appcompatX,
    R.string.pt_err_balance_not_loaded,
    R.string.pt_title_attention
) {
    isCancelable = false
    positiveButton(R.string.pt_action_continue) {
        it.dismiss()
        positiveHandler()
    }
    negativeButton(R.string.pt_action_cancel) {
        it.dismiss()
        negativeHandler()
    }
    onCancelled {
        it.dismiss()
        negativeHandler()
    }
}.show().apply {
    getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColorResource(R.color.dust)
}

fun Context.showSecurityQuestionPopup(
    actionListener: () -> Unit
) {
    // Only the "now" button calls actionListener. "Later" and cancellation just dismiss. This
    // function returns Unit rather than the dialog.
    val alertDialog = alert(
        appcompatX,
        R.string.pt_msg_set_security_answer,
        R.string.pt_title_attention
    ) {
        isCancelable = false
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
    // The tint is applied to the dialog returned by show().
    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColorResource(R.color.dust)
}
