/*
 * Shows a bottom sheet with a title, a body and one action button, and fades a TextView in or out
 * as an inline message. The extension form only forwards to the top-level function.
 */
package id.co.melmeria.connect.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.co.melmeria.connect.R
import org.jetbrains.anko.sdk27.coroutines.onClick

fun Context.showBottomSheetDialog(
    title: String = getString(R.string.pt_informasi),
    body: String,
    actionTitle: String = getString(R.string.lanjutkan),
    onClickListener: () -> Unit
) {
    val dialog = BottomSheetDialog(this)
    dialog.setContentView(R.layout.bottom_sheet_dialog)
    dialog.findViewById<TextView>(R.id.tvTitle)?.text = title
    dialog.findViewById<TextView>(R.id.tvBody)?.text = body
    dialog.findViewById<Button>(R.id.btnAction)?.apply {
        text = actionTitle
        // Dismisses first, so the sheet is already closing when the caller's callback runs.
        onClick {
            dialog.dismiss()
            onClickListener()
        }
    }
    dialog.show()
}

/**
 * Without this name, the extension and the top-level function below would compile to the same JVM
 * static signature.
 */
@JvmName("showPopUpDialogOn")
fun TextView.showPopUpDialog(show: Boolean, message: String?) = showPopUpDialog(this, show, message)

fun showPopUpDialog(view: TextView, show: Boolean, message: String?) {
    if (show) {
        view.visibility = View.VISIBLE
        view.text = message
        // Starts fully transparent so the animation fades the text in.
        view.alpha = 0f
        view.animate()
            .translationY(view.height.toFloat())
            .alpha(1F)
            .translationX(0F)
            .translationY(0F)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.VISIBLE
                    super.onAnimationEnd(animation)
                }
            })
    } else {
        view.animate()
            .alpha(0f)
            .translationX(0f)
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hides the view only after the one-second fade ends, so it stays laid out
                    // while it fades.
                    view.visibility = View.GONE
                    super.onAnimationEnd(animation)
                }
            })
            .duration = 1000
    }
}
