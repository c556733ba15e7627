package id.co.melmeria.user.iot.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import id.co.melmeria.user.iot.R

/**
 * One page of the first-use guide of the band screen; [next] runs when the page is closed. A page
 * the system recreates has no [next], and closing it calls nothing.
 */
open class FtueFragment(private val layout: Int, private val next: () -> Unit) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_next)?.setOnClickListener { dismiss() }
    }

    /** A dialog closed because its screen is turned (its state saved) calls nothing. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isStateSaved) next()
    }
}

class Ftue1Fragment(next: () -> Unit = {}) : FtueFragment(R.layout.fragment_ftue1, next)

class Ftue2Fragment(next: () -> Unit = {}) : FtueFragment(R.layout.fragment_ftue2, next)
