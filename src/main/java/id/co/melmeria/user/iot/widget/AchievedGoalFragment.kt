/*
 * Full-screen dialog that shows a reached step goal, closes from an icon, and hands the
 * contentShare layout to doShareSc. The goal is written into the arguments when the fragment is
 * constructed and read back through a delegate when the view is built. Every dismissal, whether
 * from the close icon or otherwise, ends in the onDismissed callback.
 */
package id.co.melmeria.user.iot.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.util.doShareSc
import id.co.melmeria.util.ext.argumentNotNull
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The goal is kept in the arguments, so a dialog the system recreates shows it again; the callback
 * is not kept, and such a dialog calls nothing when dismissed.
 */
class AchievedGoalFragment(goal: Int = 0, private val onDismissed: () -> Unit = {}) : DialogFragment() {

    private val goal by argumentNotNull("goal", 0)

    init {
        // Here goal is the constructor parameter, not the delegated property, which reads this
        // same key back with 0 as its fallback.
        arguments = bundleOf("goal" to goal)
    }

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


        requireView().findViewById<TextView>(R.id.tv_goal)?.text = "$goal Steps"

        requireView().findViewById<ImageView>(R.id.iv_share)?.onClick {
            // The share step is skipped when the fragment has no context.
            context?.let {
                val view =
                    requireView().findViewById<ConstraintLayout>(R.id.contentShare)
                it.doShareSc(view)
            }
        }

    }



    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss on every dismissal, including the one started by the close
        // icon.
        onDismissed()
    }

}
