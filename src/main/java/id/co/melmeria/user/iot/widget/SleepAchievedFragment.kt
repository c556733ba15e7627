/*
 * Shows a full-screen, title-less dialog that states the sleep goal in hours and offers share and
 * close. The goal is written into the fragment arguments in init and read back through the
 * argumentNotNull delegate when the view is built. The callback is a plain constructor field and
 * runs from onDismiss after the base dismissal work.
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
 * The sleep goal reached: the goal in hours, with share and close. The goal and the callback are
 * kept as in AchievedGoalFragment.
 */
class SleepAchievedFragment(goal: Int = 0, private val onDismissed: () -> Unit = {}) : DialogFragment() {

    // Reads the "goal" key from the arguments and falls back to 0 when it is absent.
    private val goal by argumentNotNull("goal", 0)

    init {
        // Inside init, goal names the constructor parameter rather than the delegated property, so
        // the value passed in is what gets stored.
        arguments = bundleOf("goal" to goal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sleep_achieved_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close)?.onClick { dismiss() }
        // For a goal of 8, the string "8" fills the placeholder of pt_n_hours.
        view.findViewById<TextView>(R.id.tv_goal)?.text = getString(R.string.pt_n_hours, goal.toString())
        view.findViewById<ImageView>(R.id.iv_share)?.onClick {
            // When the fragment has no context, the safe call skips the share.
            context?.doShareSc(view.findViewById<ConstraintLayout>(R.id.contentShare))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Unlike FtueFragment, no isStateSaved check guards this call, so the callback runs
        // however the dialog closes.
        onDismissed()
    }
}
