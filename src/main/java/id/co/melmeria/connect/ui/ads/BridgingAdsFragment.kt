package id.co.melmeria.connect.ui.ads

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import id.co.melmeria.connect.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class BridgingAdsFragment(private val unit:() -> Unit = {}) : DialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_FullScreen)
        // Back press and outside taps are ignored, so the user must use the start button.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bridging_ads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The start button is the only dismiss path shown, since the dialog is not cancelable.
        this.view!!.findViewById<Button>(R.id.btn_start)?.onClick {
            dismiss()
        }
    }

    /**
     * The callback runs on every dismissal, so whatever follows the dialog is triggered from here. A
     * dialog the system recreated has no callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        unit()

    }
}
