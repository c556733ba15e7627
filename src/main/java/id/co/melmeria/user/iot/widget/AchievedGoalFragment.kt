package id.co.melmeria.user.iot.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.util.doShareSc
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The constructor arguments are not saved to arguments, so a fragment recreated by the system
 * cannot rebuild with them.
 */
class AchievedGoalFragment(private val goal: Int, private val onDismissed: () -> Unit) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.achieved_goal_fragment, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close)?.onClick {
            dismiss()
        }


        // The goal count is shown with a fixed "Steps" suffix and no plural handling.
        requireView().findViewById<TextView>(R.id.tv_goal)?.text = "$goal Steps"

        requireView().findViewById<ImageView>(R.id.iv_share)?.onClick {
            // Sharing is skipped when the fragment is no longer attached to a context.
            context?.let {
                val view =
                    requireView().findViewById<ConstraintLayout>(R.id.contentShare)
                it.doShareSc(view)
            }
        }

    }



    /**
     * The callback runs on every dismissal, from the close button or from outside the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed()
    }

}
