/*
 * Shows a group chat's profile screen with its name, topic, photo, moderators and a paged member
 * list, and lets the user clear the chat, leave the group, add contacts, rename it or change its
 * photo. onCreate runs the setup in a fixed order: initData resolves the conversation and room
 * from intent extras, initView fills the header and builds both list adapters, initListener
 * attaches the handlers and a room change listener, and refreshAdminStatus decides which editing
 * controls are shown. The room and the admin and member lists are shared state, which the room
 * listener replaces and re-renders on the UI thread. Clearing the chat or leaving is reported back
 * to the caller through the result extras clear_chat and leave_group.
 */
package id.co.melmeria.connect.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvitec.infra.contact.Contact
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.contact.RainbowPresence
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.list.ArrayItemList
import com.torvitec.infra.list.IItemListChangeListener
import com.torvitec.infra.manager.IMMessage
import com.torvitec.infra.manager.room.Room
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.infra.proxy.room.IRoomProxy
import com.torvitec.infra.xmpp.xep.IMamNotification
import com.torvitec.listener.IRainbowContactsListener
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.GroupContactAdapter
import id.co.melmeria.connect.ui.fragments.GroupUserActionFragment
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.connect.utils.RealPathUtil
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import java.io.File

import kotlinx.android.synthetic.main.trenchat_activity_group_profile.*
import org.jetbrains.anko.startActivity

class GroupProfileActivity : BaseActivity() {
    /**
     * Recomputed from listAdmin in refreshAdminStatus and in the leave handler; it decides which
     * editing controls appear and whether leaving is allowed.
     */
    private var isUserAdmin: Boolean = false
    private var adapterAdmin: GroupContactAdapter ? = null
    private var adapterMember: GroupContactAdapter ? = null
    /**
     * Number of members the list shows. It starts at 10, grows by loadMoreStep on each Load more
     * tap, and refreshListMember clamps it down to the room's participant count.
     */
    private var limitListMember: Int = 10
    private var loadMoreStep: Int = 5
    /**
     * Returned to the caller in the result Intent; set only after the SDK confirms the user was
     * removed from the room.
     */
    internal var leaveGroup: Boolean = false
    /**
     * Returned to the caller in the result Intent; set by either complete callback of the
     * delete-all request, never by timeout or error.
     */
    internal var clearMessage: Boolean = false

    internal var mConversation: IRainbowConversation ? = null
    internal var room: Room? = null

    /**
     * Moderators of the room, filled by refreshListAdmin. The !! uses further down run only once
     * isUserAdmin is true, which requires this list to have contained the user and so to be
     * non-null.
     */
    internal var listAdmin: List<Contact>? = null
    internal var listMember: List<Contact>? = null

    /**
     * Held statically so dismissBottomFragment can close the current bottom sheet without a
     * reference to the activity; initView replaces it each time the screen is created.
     */
    companion object {
        var userClickFragment: GroupUserActionFragment? = null
        fun dismissBottomFragment() {
            userClickFragment?.dismiss()
        }
    }

    /**
     * initData must run before initView because the view reads room and mConversation; initView
     * must run before initListener because the adapters it creates get the click listener;
     * refreshAdminStatus comes last because it reads listAdmin, filled during initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_group_profile)
        (findViewById<View>(R.id.trenchat_payment_toolbar) as? Toolbar)?.let {
            setSupportActionBar(it)
        }
        init()
        showLoading()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initData()
        initView()
        initListener()
        refreshAdminStatus()
        dismissLoading()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Always finishes with RESULT_OK and both flags, so the caller learns about a cleared chat
     * even when the user just navigates back.
     */
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("clear_chat", clearMessage)
        data.putExtra("leave_group", leaveGroup)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * The conversation is looked up only when the extra is present, while the room is looked up
     * from room_id in every case. ItemListListener.dataChanged calls this again to re-resolve
     * both.
     */
    internal fun initData() {
        val conversationId: String? = intent.getStringExtra("conversationId")
        if(conversationId != null) {
            mConversation = RainbowSdk.instance().conversations().getConversationFromId(conversationId)
        }
        room = RainbowSdk.instance().bubbles().findBubbleById(intent.getStringExtra("room_id"))
    }

    private fun initView() {
        // A new action sheet is built for this screen and given the conversation id, so actions on
        // a tapped member apply to this group's conversation.
        userClickFragment = GroupUserActionFragment()
        val bundle = Bundle()
        bundle.putString("conversationId", mConversation?.id)
        userClickFragment?.arguments = bundle
        room?.let{
            if(it.allCustomData != null) {
                // A room whose custom data has FIXGROUP set to true is a fixed group: its title
                // becomes the "my team" text when the connected user's corporateId equals the
                // room's creatorId, otherwise the "my leader" text, and renaming and leaving are
                // hidden. Every other case shows the room's own name.
                if(it.allCustomData.has("FIXGROUP")) {
                    if(it.allCustomData.getBoolean("FIXGROUP")) {
                        val myUser: IRainbowContact = RainbowSdk.instance().myProfile().connectedUser
                        if(myUser.corporateId == it.creatorId) {
                            tvName.text = getString(R.string.tc_group_my_team)
                        } else {
                            tvName.text = getString(R.string.tc_group_my_leader)
                        }
                        ivArrowGroupName.visibility = View.GONE
                        rlGroupName.setOnClickListener(null)
                        rvLeave.visibility = View.GONE
                    } else {
                        tvName.text = it.name
                    }
                } else {
                    tvName.text = it.name
                }
            } else {
                tvName.text = it.name
            }

            tvDesc.text = it.topic
            // The count covers all active participants, not only the number currently shown in the
            // paged member list.
            tvCountContact.text = String.format(getString(R.string.tc_prefix_member), it.activeParticipantsAsContactList?.size)
            Glide.with(this).load(room?.photo).apply(
                RequestOptions()
                    .error(R.drawable.default_contact)
                    .circleCrop()
            ).into(icGroup)
        }

        // Nested scrolling is turned off so both lists scroll with the enclosing layout instead of
        // separately.
        rvAdmin.isNestedScrollingEnabled = false
        rvMember.isNestedScrollingEnabled = false

        // Both adapters start empty; refreshListAdmin and refreshListMember fill them right after.
        adapterAdmin = GroupContactAdapter(this, emptyList())
        rvAdmin.layoutManager = LinearLayoutManager(this)
        rvAdmin.adapter = adapterAdmin
        adapterMember = GroupContactAdapter(this, emptyList())
        rvMember.layoutManager = LinearLayoutManager(this)
        rvMember.adapter = adapterMember
        refreshListAdmin()
        refreshListMember()
    }

    private fun initListener() {
        adapterAdmin?.setOnItemClickListener(itemClickListener)
        adapterMember?.setOnItemClickListener(itemClickListener)
        rlClearChat.setOnClickListener {
            val mActivity = this
            showAppCompatAlertAction(getString(R.string.tc_dialog_remove_all_chat), null, getString(R.string.tc_dialog_button_remove)) {
                mActivity.showLoading()
                // Callback UI work is posted with runOnUiThread, so it does not rely on which
                // thread the SDK calls back on. Both complete variants mark the chat as cleared
                // and show the same toast; timeout and error only hide the loader and show an
                // alert.
                RainbowSdk.instance().conversations().deleteAllMessages(mConversation, object: IMamNotification {
                    override fun complete(messages: ArrayItemList<IMMessage>?, complete: Boolean) {
                        clearMessage = true
                        runOnUiThread {
                            Toast.makeText(this@GroupProfileActivity, getString(R.string.tc_text_chat_deleted), Toast.LENGTH_SHORT).show()
                            mActivity.dismissLoading()
                        }
                    }

                    override fun complete(req: String?, complete: Boolean) {
                        clearMessage = true
                        runOnUiThread {
                            Toast.makeText(this@GroupProfileActivity, getString(R.string.tc_text_chat_deleted), Toast.LENGTH_SHORT).show()
                            mActivity.dismissLoading()
                        }
                    }

                    override fun timeout() {
                        runOnUiThread {
                            mActivity.dismissLoading()
                            showAppCompatAlert(getString(R.string.tc_dialog_something_wrong), getString(R.string.tc_dialog_title_attention))
                        }
                    }

                    override fun error(p0: java.lang.Exception?) {
                        runOnUiThread {
                            mActivity.dismissLoading()
                            showAppCompatAlert(getString(R.string.tc_dialog_something_wrong), getString(R.string.tc_dialog_title_attention))
                        }
                    }

                })
            }
        }
        rvLeave.setOnClickListener {
            // The user counts as admin only when listed exactly once among the moderators
            var adminMatch: Contact? = null
            var found = false
            listAdmin?.forEach {
                if(it == RainbowSdk.instance().myProfile().connectedUser) {
                    if(!found) {
                        adminMatch = it
                        found = true
                    } else {
                        adminMatch = null
                    }
                }
            }
            if(found) {
                isUserAdmin = adminMatch != null
            }else {
                isUserAdmin = false
            }
            // A non-admin may always leave. An admin may leave only when the moderator list has
            // more than one entry; for example, a list holding just the user gives size 1, so the
            // blocking alert is shown instead.
            if(!isUserAdmin) {
                doLeaveGroupAlert()
            } else if(listAdmin!!.size > 1) {
                doLeaveGroupAlert()
            } else {
                donotLeaveGroupAlert()
            }
        }
        tvAddContact.setOnClickListener {
            // FROM tells AddContactGroupActivity it was opened from this screen, and
            // conversationId tells it which group to add to.
            val intent = Intent(this, AddContactGroupActivity::class.java)
            intent.putExtra("FROM", "GROUP_PROFILE")
            intent.putExtra("conversationId", mConversation?.id)
            startActivity(intent)
        }
        rvLoadMore.setOnClickListener {
            loadMoreListMember()
        }
        tvChangePhoto.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // Request code 96 routes the picked image to the avatar upload branch of
            // onActivityResult.
            startActivityForResult(Intent.createChooser(intent, this.getString(R.string.tc_text_select_picture)), 96)
        }
        // Registered here and unregistered in onDestroy, so room updates stop once the screen is
        // gone.
        room?.registerChangeListener(roomListener)
    }

    private fun doLeaveGroupAlert() {
        val mActivity = this
        showAppCompatAlertAction(getString(R.string.tc_dialog_leave_from_group), null, getString(R.string.tc_dialog_button_leave)) {
            mActivity.showLoading()
            // Removes the connected user from the room. On success it sets leaveGroup and finishes
            // with the same extras as onBackPressed; on failure the screen stays open with only a
            // toast.
            RainbowSdk.instance().bubbles().deleteParticipantFromBubble(room, RainbowSdk.instance().myProfile().connectedUser, object: IRoomProxy.IDeleteParticipantListener {
                override fun onDeleteParticipantSuccess(p0: String?, p1: String?) {
                    runOnUiThread {
                        mActivity.dismissLoading()
                        Toast.makeText(this@GroupProfileActivity, getString(R.string.tc_success_leave_group), Toast.LENGTH_SHORT).show()
                        leaveGroup = true
                        val data = Intent()
                        data.putExtra("clear_chat", clearMessage)
                        data.putExtra("leave_group", leaveGroup)
                        setResult(RESULT_OK, data)
                        finish()
                    }
                }

                override fun onDeleteParticipantFailure() {
                    runOnUiThread {
                        mActivity.dismissLoading()
                        Toast.makeText(this@GroupProfileActivity, getString(R.string.tc_failed_leave_group), Toast.LENGTH_SHORT).show()
                    }
                }

            })
        }
    }

    /**
     * Shown to a sole moderator, who is not allowed to leave the group.
     */
    private fun donotLeaveGroupAlert() {
        showAppCompatAlertAction(
            getString(R.string.tc_dialog_donot_leave_from_group)
        )
    }

    internal fun refreshAdminStatus() {
        // The user counts as admin only when listed exactly once among the moderators
        var adminMatch: Contact? = null
        var found = false
        listAdmin?.forEach {
            if(it == RainbowSdk.instance().myProfile().connectedUser) {
                if(!found) {
                    adminMatch = it
                    found = true
                } else {
                    adminMatch = null
                }
            }
        }
        if(found) {
            isUserAdmin = adminMatch != null
        } else {
            isUserAdmin = false
        }
        // Non-admins lose add-contact, the name and description arrows and change-photo. For
        // admins, a FIXGROUP room keeps the leave row hidden; otherwise the row is made visible
        // only when there is more than one moderator, and with exactly one it keeps its earlier
        // visibility.
        if(!isUserAdmin)  {
            tvAddContact.visibility = View.GONE
            ivArrowGroupName.visibility = View.GONE
            ivArrowGroupDesc.visibility = View.GONE
            tvChangePhoto.visibility = View.GONE
        } else {
            if (room?.allCustomData?.has("FIXGROUP") == true) {
                if (room?.allCustomData?.getBoolean("FIXGROUP") == true) {
                    rvLeave.visibility = View.GONE
                } else {
                    if (listAdmin!!.size > 1) {
                        rvLeave.visibility = View.VISIBLE
                    }
                }
            } else {
                if (listAdmin!!.size > 1) {
                    rvLeave.visibility = View.VISIBLE
                }
            }

            ivArrowGroupName.visibility = View.VISIBLE
            ivArrowGroupDesc.visibility = View.VISIBLE
            tvChangePhoto.visibility = View.VISIBLE
        }
        // Both handlers open ChangeGroupNameDesc with the current name and topic; is_group_name
        // selects which of the two is edited.
        if(isUserAdmin) {
            rlGroupName.setOnClickListener {
                startActivity<ChangeGroupNameDesc>("room_id" to room?.id, "is_group_name" to true, "group_name" to room?.name, "group_desc" to room?.topic)
            }
            rlGroupDesc.setOnClickListener {
                startActivity<ChangeGroupNameDesc>("room_id" to room?.id, "is_group_name" to false, "group_name" to room?.name, "group_desc" to room?.topic)
            }
        }
    }

    /**
     * Feeds the moderator list straight from the room; refreshAdminStatus depends on this having
     * run first.
     */
    internal fun refreshListAdmin() {
        listAdmin = room?.moderators
        adapterAdmin?.updateData(listAdmin)
    }

    /**
     * Example with 23 participants: limit 10 shows 10 and keeps Load more visible; after taps the
     * limit goes to 15, then 20, then 25, which is at least 23, so it is clamped to 23 and the
     * button hides. take runs before the sort, so the shown members are the first N in the room's
     * order, then sorted by first name and last name.
     */
    internal fun refreshListMember() {
        if(limitListMember >= (room?.activeParticipantsAsContactList?.size ?: 0)) {
            limitListMember = room?.activeParticipantsAsContactList?.size ?: 0
            rvLoadMore.visibility = View.GONE
        } else {
            rvLoadMore.visibility = View.VISIBLE
        }
        listMember = room?.activeParticipantsAsContactList?.asSequence()?.take(limitListMember)?.sortedWith(compareBy({ it.firstName }, { it.lastName }))?.toMutableList()
        adapterMember?.updateData(listMember)
    }

    /**
     * The list update is synchronous, so the loader is shown and dismissed within the same call.
     */
    private fun loadMoreListMember() {
        showLoading()
        limitListMember += loadMoreStep
        refreshListMember()
        dismissLoading()
    }

    private val itemListListener: IItemListChangeListener = ItemListListener()

    /**
     * Both outcomes only restore the photo view and hide the spinner that onActivityResult showed;
     * the bitmap and the exception are not used.
     */
    private val avatarListener: IRoomProxy.IRoomAvatarListener =
        object : IRoomProxy.IRoomAvatarListener {
            override fun onAvatarSuccess(bitmap: Bitmap?) {
                runOnUiThread {
                    icGroup.visibility = View.VISIBLE
                    pbAvatarGroup.visibility = View.GONE
                }
            }

            override fun onAvatarFailure(exception: RainbowServiceException?) {
                runOnUiThread {
                    icGroup.visibility = View.VISIBLE
                    pbAvatarGroup.visibility = View.GONE
                }
            }
        }

    /**
     * While the upload runs, the photo is hidden behind a spinner. The content Uri is turned into
     * a file path through RealPathUtil; a missing Uri, an unresolved path or a missing file
     * restores the view and shows an alert, and otherwise avatarListener restores the view when
     * the upload finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK && requestCode == 96) {
            pbAvatarGroup.visibility= View.VISIBLE
            icGroup.visibility = View.INVISIBLE
            data?.data?.let {
                RealPathUtil.getRealPath(this, it)?.let { path ->
                    val file = File(path)
                    if (file.exists()) {
                        RainbowSdk.instance().bubbles().uploadRoomAvatar(room, file, avatarListener)
                    } else {
                        showAvatarFileNotFound()
                    }
                } ?: showAvatarFileNotFound()
            } ?: showAvatarFileNotFound()
        }
    }

    private fun showAvatarFileNotFound() {
        icGroup.visibility = View.VISIBLE
        pbAvatarGroup.visibility = View.GONE
        showAppCompatAlert(getString(R.string.tc_file_not_found), getString(R.string.tc_dialog_title_attention))
    }

    /**
     * Unregistered before super.onDestroy so no room update reaches views that are being torn
     * down.
     */
    override fun onDestroy() {
        room?.unregisterChangeListener(roomListener)
        super.onDestroy()
    }

    /**
     * Replaces the held room with the updated instance and re-renders the header and lists on the
     * UI thread. refreshListAdmin must run before refreshAdminStatus, because the status check
     * reads listAdmin. conferenceUpdated is ignored.
     */
    private val roomListener: Room.RoomListener = object: Room.RoomListener {
        override fun roomUpdated(p0: Room?) {
            runOnUiThread {
                room = p0
                tvName.text = p0?.name
                tvDesc.text = p0?.topic
                Glide.with(this@GroupProfileActivity).load(p0?.photo).apply(
                    RequestOptions()
                        .error(R.drawable.default_contact)
                        .circleCrop()).into(icGroup)
                refreshListAdmin()
                refreshAdminStatus()
                refreshListMember()
            }
        }

        override fun conferenceUpdated(p0: Room?) {
        }
    }

    private val contactsListener: IRainbowContactsListener =
        object : IRainbowContactsListener {
            override fun onPresenceChanged(
                rainbowContact: IRainbowContact?,
                rainbowPresence: RainbowPresence?
            ) {
                adapterAdmin?.updatePresence(rainbowContact as Contact)
                adapterMember?.updatePresence(rainbowContact as Contact)
            }

            override fun onContactUpdated(rainbowContact: IRainbowContact?) {
                adapterAdmin?.updatePresence(rainbowContact as Contact)
                adapterMember?.updatePresence(rainbowContact as Contact)
            }
        }

    /**
     * Opens the shared action sheet for the tapped contact, except when the contact is the
     * connected user, compared by contactId.
     */
    private val itemClickListener = object: GroupContactAdapter.OnItemClickListener {
        override fun onItemClickListener(view: View, contact: Contact?, position: Int) {
            contact?.let {
                if(
                    RainbowSdk.instance().myProfile().connectedUser?.contactId != it.contactId
                ) {
                    GroupProfileActivity.userClickFragment?.contact = it
                    GroupProfileActivity.userClickFragment?.show(supportFragmentManager, GroupProfileActivity.userClickFragment?.tag)
                }

            }
        }
    }

    /**
     * Re-resolves the conversation and room, reloads both lists from the room, then posts the view
     * refresh to the UI thread.
     */
    private inner class ItemListListener: IItemListChangeListener {
        override fun dataChanged() {
            showLoading()
            initData()
            listAdmin = room?.moderators
            listMember = room?.activeParticipantsAsContactList
            runOnUiThread(RefreshRunnable())
            dismissLoading()
        }

        private inner class RefreshRunnable: Runnable {
            override fun run() {
                // listAdmin was already reloaded in dataChanged, so refreshAdminStatus can run
                // here before refreshListAdmin.
                refreshAdminStatus()
                refreshListAdmin()
                refreshListMember()
            }
        }
    }


}
