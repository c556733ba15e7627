package id.co.melmeria.connect.ui.detailmaterial

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import id.co.melmeria.connect.R
import id.co.melmeria.util.ext.argumentNotNull

/**
 * Asks to confirm the message; the buttons tell the listener set with setOnClickListener (yes or
 * no). The message is kept in the arguments, so a dialog the system recreates shows it again; the
 * listener is not kept, and the buttons of such a dialog only close it.
 */
class ConfirmationDialog(message: String = "") : DialogFragment() {

    private val message by argumentNotNull("message", "")

    init {
        arguments = bundleOf("message" to message)
    }

    interface OnClickListener {
        fun onYesClickListener()
        fun onNoClickListener()
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.tc_dialog_title_attention)
            .setMessage(message)
            .setPositiveButton(R.string.tc_dialog_button_sure) { _: DialogInterface, _: Int -> listener?.onYesClickListener() }
            .setNegativeButton(R.string.tc_dialog_button_cancel) { _: DialogInterface, _: Int -> listener?.onNoClickListener() }
            .create()
}
