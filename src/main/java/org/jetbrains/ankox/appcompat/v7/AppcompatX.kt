/*
 * Adapts Anko's AlertBuilder interface to the AndroidX AlertDialog.Builder. Each property setter
 * and button method forwards to the one builder this instance holds, and build or show ends the
 * chain. The properties are write-only: every getter throws through noGetter. appcompatX is a
 * reference to the constructor, so it can be passed wherever a builder factory is expected.
 */
package org.jetbrains.ankox.appcompat.v7

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AlertBuilderFactory

/** Anko's appcompat-v7 alert factory ported to AndroidX: `alert(appcompatX, ...)` builds an androidx.appcompat AlertDialog. */
val appcompatX: AlertBuilderFactory<AlertDialog> = ::AppcompatXAlertBuilder

class AppcompatXAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    override var title: CharSequence
        get() = noGetter()
        set(value) {
            builder.setTitle(value)
        }

    override var message: CharSequence
        get() = noGetter()
        set(value) {
            builder.setMessage(value)
        }

    override var customView: View
        get() = noGetter()
        set(value) {
            builder.setView(value)
        }

    override var isCancelable: Boolean
        get() = noGetter()
        set(value) {
            builder.setCancelable(value)
        }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        // Android's listener also passes the index of the button; only the dialog is handed on to
        // onClicked.
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        // The lambda is taken directly as the OnCancelListener, since both receive just the
        // dialog.
        builder.setOnCancelListener(handler)
    }

    /**
     * Creates the dialog without showing it; show below both creates and shows it.
     */
    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()

    /**
     * Returns Nothing, so it fits as any property's getter and makes every read fail at once.
     */
    private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")
}
