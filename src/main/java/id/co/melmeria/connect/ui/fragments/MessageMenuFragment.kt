/*
 * A bottom-sheet menu for a single message. The message id is read from the "message_id" argument
 * when the view is created. The reply, copy and forward rows each pass the tapped row view to the
 * registered OnMenuSelect callback, so the caller tells the choices apart by that view's id. If no
 * callback is registered, a tap on a row does nothing.
 */
package id.co.melmeria.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.co.melmeria.connect.R

class MessageMenuFragment: BottomSheetDialogFragment() {
    var mOnMenuSelect: OnMenuSelect? = null
    var messageId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        messageId = arguments?.getString("message_id")
        return inflater.inflate(R.layout.trenchat_fragment_message_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initListener()
    }

    /**
     * Only the first listener is kept, and later calls are ignored.
     */
    fun setOnMenuSelect(listener: OnMenuSelect) {
        if (mOnMenuSelect == null) {
            this.mOnMenuSelect = listener
        }
    }

    /**
     * This uses requireView, so it must run after the view exists, which is why it is called from
     * onViewCreated.
     */
    fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.llReply).setOnClickListener {
            mOnMenuSelect?.onMenuItemSelected(it)
        }

        requireView().findViewById<LinearLayout>(R.id.llCopy).setOnClickListener {
            mOnMenuSelect?.onMenuItemSelected(it)
        }

        requireView().findViewById<LinearLayout>(R.id.llForward).setOnClickListener {
            mOnMenuSelect?.onMenuItemSelected(it)
        }

    }

    interface OnMenuSelect {
        fun onMenuItemSelected(view: View)
    }
}
