/*
 * Picks which child fragment fills the conversation container, based on the stored session:
 * members see the conversation list, expired trials see the no-licence page, and users who have
 * not started a trial see the trial intro. changeFragment can also be called later to switch
 * pages.
 */
package id.co.melmeria.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.SessionHandler

/**
 * The chat screen's content: the trial intro (0), the no-licence page (1) or the conversation
 * list (2), as the user's licence decides.
 */
class ConversationFragment : BaseFragment() {

    override fun presentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.trenchat_fragment_conversation, container, false)
        // BaseFragment needs init to create the loading dialog.
        init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val session = SessionHandler(requireContext())
        // The checks run in order, so a member with an expired trial still gets the list (2). A
        // user who has clicked the trial and has not expired also falls through to 2.
        changeFragment(
            when {
                session.isMbr() -> 2
                session.isTrialExpired() -> 1
                !session.isClickTrial() -> 0
                else -> 2
            }
        )
    }

    /**
     * Any index other than 0 or 1 shows the conversation list; each call replaces the container's
     * current child.
     */
    fun changeFragment(index: Int) {
        val fragment = when (index) {
            0 -> TrialFragment()
            1 -> NoLisenceFragment()
            else -> MainConversationFragment()
        }
        childFragmentManager.beginTransaction().replace(R.id.conversationContainer, fragment).commit()
    }
}
