/*
 * A fragment with a start-trial button. A tap records the trial click in the session and calls
 * changeFragment(2) on the parent ConversationFragment. presentView inflates the layout, wires the
 * button and runs the inherited init.
 */
package id.co.melmeria.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.SessionHandler
import org.jetbrains.anko.sdk27.coroutines.onClick

class TrialFragment : BaseFragment() {
    private var session: SessionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            session = SessionHandler(it)
        }

        super.onCreate(savedInstanceState)
    }

    override fun presentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.trenchat_fragment_trial, container, false)

        view.findViewById<Button>(R.id.btnStartTrial).onClick {
            // If the parent is missing or is not a ConversationFragment, the cast yields null, so
            // the session is still updated but no fragment change happens.
            val parentFragment = try {
                parentFragment as ConversationFragment
            } catch (e: Exception) {
                null
            }
            session?.setClickTrial()
            parentFragment?.changeFragment(2)
        }

        init()

        return view
    }

}
