/*
 * Shows a bottom sheet of actions on one member of a group conversation: promote to admin, demote
 * from admin, remove from the group, start an audio or video call, or look up a chat with that
 * member. onViewCreated resolves the conversation from the "conversationId" argument and builds
 * the loading indicator. setView then decides which admin rows to show from the room's moderator
 * list, creator id and FIXGROUP custom flag, and initListener wires every row. Each admin or
 * removal action shows the loader and calls the SDK's bubbles service. Its callback moves to the
 * UI thread to close the sheet through GroupProfileActivity, hide the loader and toast the
 * outcome. The contact field is never assigned in this class, so whoever shows the sheet supplies
 * it.
 */
package id.co.melmeria.connect.ui.fragments

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torvitec.infra.contact.Contact
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.manager.room.RoomParticipant
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.infra.proxy.room.IRoomProxy
import com.torvitec.rainbowsdk.RainbowSdk
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.GroupProfileActivity
import id.co.melmeria.connect.ui.custom.Loading
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import org.jetbrains.anko.runOnUiThread

class GroupUserActionFragment : BottomSheetDialogFragment() {

    /**
     * The member the actions apply to. setView reads it once when the view is created, so
     * assigning it later changes neither the title nor the visible rows, although the click
     * handlers read its current value.
     */
    var contact: Contact? = null
    private var countRetry = 0
    /**
     * The conversation whose room holds the moderator list and custom data. onViewCreated replaces
     * it when a conversationId argument is present and leaves it as assigned otherwise.
     */
    var mConversation: IRainbowConversation? = null

    /**
     * Created in onViewCreated. Until then, showLoading and dismissLoading do nothing because of
     * the safe call on it.
     */
    private var loading: Loading? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trenchat_fragment_group_user_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument or a null arguments bundle leaves mConversation untouched.
        this.arguments?.getString("conversationId")?.let {
            this.mConversation =
                RainbowSdk.instance().conversations().getConversationFromId(it)
        }

        // Built before setView and initListener, so every click handler finds the loader ready.
        loading = Loading(activity!!)

        // Both steps use requireView(), which is valid here because onCreateView has already
        // returned the inflated layout.
        setView()
        initListener()
    }

    private fun setView() {
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "${contact?.firstName} ${contact?.lastName}"

        // All three admin rows start hidden. A case that never reaches a VISIBLE assignment below
        // leaves them hidden.
        requireView().findViewById<RelativeLayout>(R.id.rlAddAsGroupAdmin).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility = View.GONE


        val moderators = this.mConversation?.room?.moderators

        // singleOrNull yields null when there are zero matches or several, so this is true only
        // when exactly one moderator equals the connected user. The same holds for
        // isContactModerator.
        val isMeModerator =
            moderators?.singleOrNull { it == RainbowSdk.instance().myProfile().connectedUser } != null
        val isContactModerator = moderators?.singleOrNull { it == this.contact } != null
        // True when the room's creatorId equals the contact's corporateId. The creator is then
        // spared both Remove as admin and Remove from group below.
        val isContactCreator = mConversation?.room?.creatorId == this.contact?.corporateId ?: false


        val dataRoom = this.mConversation?.room
        // The FIXGROUP key selects the fixed-group rules only when its value is true. A false
        // value, a missing key or missing custom data all lead to the same ordinary rules.
        if (dataRoom?.allCustomData != null && dataRoom.allCustomData!!.has("FIXGROUP")) {
            // In a fixed group members can only be promoted, never removed
            if (dataRoom.allCustomData?.getBoolean("FIXGROUP") == true) {
                // Only a moderator sees any admin row. For example, a fixed group where the user
                // moderates and the contact does not shows just Add as admin.
                if (isMeModerator) {
                    if (isContactModerator) {
                        requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin)
                            .visibility =
                            View.GONE

                        requireView().findViewById<RelativeLayout>(R.id.rlAddAsGroupAdmin)
                            .visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlAddAsGroupAdmin).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).visibility =
                            View.GONE
                    }
                }

            } else {
                if (isMeModerator) {
                    if (isContactModerator) {
                        // With a single moderator no row is shown, because that moderator is then
                        // both the user and the contact. For example, moderators [user, contact]
                        // with a contact who is not the creator shows Remove as admin and Remove
                        // from group.
                        if ((moderators?.size ?: 0) > 1) {
                            if (isContactCreator) {
                                requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).visibility =
                                    View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        // A contact who is not a moderator gets Add as admin and Remove from group
                        // from any moderator.
                        requireView().findViewById<RelativeLayout>(R.id.rlAddAsGroupAdmin).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility =
                            View.VISIBLE
                    }
                }
            }
        } else {
            // These are the same rules as the non-fixed branch above, applied to rooms without a
            // FIXGROUP entry.
            if (isMeModerator) {
                if (isContactModerator) {
                    if ((moderators?.size ?: 0) > 1) {
                        if (isContactCreator) {
                            requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).visibility =
                                View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility =
                                View.VISIBLE
                        }
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlAddAsGroupAdmin).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    private fun initListener() {
        // Promotes the contact through the SDK. The success and failure callbacks both close the
        // sheet, and differ only in the toast text.
        requireView().findViewById<RelativeLayout>(R.id.rlAddAsGroupAdmin).setOnClickListener {
            showLoading()

            mConversation?.let {
                it.room?.let { room ->
                    RainbowSdk.instance().bubbles().setParticipantPrivilegeToModerator(
                        room,
                        this.contact,
                        object : IRoomProxy.IChangeUserRoomDataListener {
                            override fun onChangeUserRoomDataSuccess(roomParticipant: RoomParticipant) {
                                // UI work is posted to the main thread rather than done on the
                                // callback's thread. If the fragment is detached, context is null
                                // and the block is skipped.
                                context?.runOnUiThread {
                                    GroupProfileActivity.dismissBottomFragment()
                                    dismissLoading()
                                    Toast.makeText(
                                        activity,
                                        getString(R.string.tc_success_add_contact_as_admin),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onChangeUserRoomDataFailed() {
                                context?.runOnUiThread {
                                    GroupProfileActivity.dismissBottomFragment()
                                    dismissLoading()
                                    Toast.makeText(
                                        activity,
                                        getString(R.string.tc_failed_add_contact_as_admin),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        })
                }
            }
        }

        // Demotes the contact to an ordinary participant, using the same close, hide and toast
        // sequence as promotion with its own messages.
        requireView().findViewById<RelativeLayout>(R.id.rlRemoveAsGroupAdmin).setOnClickListener {
            showLoading()

            mConversation?.let {
                it.room?.let { room ->
                    RainbowSdk.instance().bubbles().setParticipantPrivilegeToUser(
                        room,
                        this.contact,
                        object : IRoomProxy.IChangeUserRoomDataListener {
                            override fun onChangeUserRoomDataSuccess(roomParticipant: RoomParticipant) {
                                context?.runOnUiThread {
                                    GroupProfileActivity.dismissBottomFragment()
                                    dismissLoading()
                                    Toast.makeText(
                                        activity,
                                        getString(R.string.tc_success_remove_contact_as_admin),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onChangeUserRoomDataFailed() {
                                context?.runOnUiThread {
                                    GroupProfileActivity.dismissBottomFragment()
                                    dismissLoading()
                                    Toast.makeText(
                                        activity,
                                        getString(R.string.tc_failed_remove_contact_as_admin),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        })
                }
            }
        }


        // Removal asks for confirmation first. The loader and the SDK request start only from the
        // dialog's action, so dismissing the dialog sends nothing.
        requireView().findViewById<RelativeLayout>(R.id.rlRemoveFromGroup).setOnClickListener {
            mConversation?.let { conv ->
                conv.room?.let { room ->
                    activity?.let { context ->
                        val msgPrefix =
                            activity?.getString(R.string.tc_prefix_delete_group_member) ?: ""
                        // The localized prefix is a format string that receives the contact's
                        // first and last name. A null resource lookup falls back to an empty
                        // prefix.
                        val msg =
                            String.format(msgPrefix, "${contact?.firstName} ${contact?.lastName}")
                        context.showAppCompatAlertAction(
                            msg,
                            activity?.getString(R.string.pt_title_attention),
                            activity?.getString(R.string.tc_remove) ?: ""
                        ) {
                            showLoading()

                            val callback = object : IRoomProxy.IDeleteParticipantListener {
                                override fun onDeleteParticipantSuccess(
                                    roomId: String?,
                                    contactId: String?
                                ) {
                                    // The qualified this names the fragment explicitly, since this
                                    // code sits inside an anonymous listener object.
                                    this@GroupUserActionFragment.context?.runOnUiThread {
                                        GroupProfileActivity.dismissBottomFragment()
                                        dismissLoading()
                                        Toast.makeText(
                                            activity,
                                            getString(R.string.tc_success_remove_contact_from_group),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                override fun onDeleteParticipantFailure() {
                                    this@GroupUserActionFragment.context?.runOnUiThread {
                                        GroupProfileActivity.dismissBottomFragment()
                                        dismissLoading()
                                        Toast.makeText(
                                            activity,
                                            getString(R.string.tc_failed_remove_contact_from_group),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                            // The request is sent only after the callback object exists and the
                            // user has confirmed.
                            RainbowSdk.instance().bubbles()
                                .deleteParticipantFromBubble(room, this.contact, callback)
                        }
                    }
                }
            }
        }

        // The call and message rows are wired unconditionally, and setView never changes their
        // visibility.
        requireView().findViewById<RelativeLayout>(R.id.rlAudioCall).setOnClickListener {
            callWebRTC(false)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlVideoCall).setOnClickListener {
            callWebRTC(true)
        }

        // Does nothing while contact is null.
        requireView().findViewById<RelativeLayout>(R.id.rlSendMessage).setOnClickListener {
            contact?.let { createConversation(it) }
        }
    }

    /**
     * Request code 1 asks for the microphone alone. Code 2 asks for the microphone and camera, or
     * for the camera alone further down. A tap that triggers a request places no call, so the user
     * taps again after granting. Below Android M the microphone branch is skipped.
     */
    private fun callWebRTC(isVideo: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasMicrophonePermission()) {
            if (isVideo)
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA), 2
                )
            else
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(android.Manifest.permission.RECORD_AUDIO), 1
                )
        } else {
            // A video call without camera permission requests it, and the call is not placed on
            // this tap.
            if (isVideo) {
                if (hasCameraPermission())
                    RainbowSdk.instance().webRTC().makeCall(this.contact as Contact, isVideo, null)
                else
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(android.Manifest.permission.CAMERA), 2
                    )


            } else
                RainbowSdk.instance().webRTC().makeCall(this.contact as Contact, isVideo, null)

        }
    }

    /**
     * Posts to the UI thread so it can be called from SDK callbacks as well as from click
     * handlers. The fragment must still have an activity when it runs.
     */
    fun showLoading() {
        activity!!.runOnUiThread {
            loading?.show()
        }
    }

    fun dismissLoading() {
        activity!!.runOnUiThread {
            loading?.dismiss()
        }
    }

    /**
     * Checked by callWebRTC only on API 23 and above. The camera check, by contrast, runs on every
     * video tap that reaches the else branch.
     */
    private fun hasMicrophonePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks the SDK for the conversation that matches the contact's imJabberId.
     */
    private fun createConversation(contact: IRainbowContact) {
        RainbowSdk.instance().conversations().getConversationFromContact(contact.imJabberId)
    }
}
