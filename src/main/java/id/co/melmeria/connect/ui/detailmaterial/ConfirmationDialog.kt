/*
 * Builds an AlertDialog with a fixed attention title, the given message and two buttons that
 * forward to an optional OnClickListener. The listener is a plain field set after construction, so
 * it must be set before a button is pressed; while it is null, a press only closes the dialog.
 */
package id.co.melmeria.connect.ui.detailmaterial

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import id.co.melmeria.connect.R

/**
 * Asks to confirm [message]; the buttons tell the listener set with setOnClickListener (yes or no).
 */
class ConfirmationDialog(private val message: String) : DialogFragment() {

    interface OnClickListener {
        fun onYesClickListener()
        fun onNoClickListener()
    }

    /**
     * Held only in memory, not in the fragment's saved state.
     */
    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Both buttons keep the AlertDialog default of dismissing the dialog after their callback
     * runs.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.tc_dialog_title_attention)
            .setMessage(message)
            .setPositiveButton(R.string.tc_dialog_button_sure) { _: DialogInterface, _: Int -> listener?.onYesClickListener() }
            .setNegativeButton(R.string.tc_dialog_button_cancel) { _: DialogInterface, _: Int -> listener?.onNoClickListener() }
            .create()
}
