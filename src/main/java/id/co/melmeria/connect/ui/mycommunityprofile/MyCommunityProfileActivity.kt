/*
 * Shows one channel's profile screen. It loads the channel whose id arrives in the intent and
 * fills two lists: every user, and the users whose type matches the publisher label. It also fills
 * an owner header, then looks up each user's contact asynchronously and passes the results to the
 * adapters. Tapping a row opens a bottom sheet for messaging, calling, inviting or changing the
 * user's role; each of these first resolves the contact by user id through the SDK and acts in the
 * callback. A telephony listener registered in onCreate and removed in onDestroy opens a call
 * screen whenever a call is added.
 */
package id.co.melmeria.connect.ui.mycommunityprofile

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvitec.infra.contact.Contact
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.manager.TelephonyMgr
import com.torvitec.infra.manager.call.ITelephonyListener
import com.torvitec.infra.manager.call.WebRTCCall
import com.torvitec.infra.manager.channel.Channel
import com.torvitec.infra.manager.channel.ChannelUser
import com.torvitec.infra.proxy.channel.IChannelProxy
import com.torvitec.infra.proxy.users.IUserProxy
import com.torvitec.listener.IRainbowSentInvitationListener
import com.torvitec.rainbowsdk.Channels
import com.torvitec.rainbowsdk.Contacts
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.ChatActivity
import id.co.melmeria.connect.ui.activity.WebRTCActivity
import id.co.melmeria.connect.ui.activity.WebRTCVideoActivity
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.showPopUpDialog
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import kotlinx.android.synthetic.main.trenchat_activity_group_profile.*
import org.jetbrains.anko.startActivity

/**
 * The three SDK handles and the signed-in email are read when the activity is constructed, so the
 * SDK must already be running before this screen starts.
 */
class MyCommunityProfileActivity : AppCompatActivity() {
    val channelSdk   : Channels       = RainbowSdk.instance().channels()
    val contactSdk   : Contacts       = RainbowSdk.instance().contacts()
    private var webRTCSdk    : TelephonyMgr = RainbowSdk.instance().webRTC()
    /**
     * showOption compares each tapped user's loginEmail with this value and skips showing the
     * sheet for the signed-in user's own row.
     */
    private val myProfileEmail = RainbowSdk.instance().myProfile().connectedUser.mainEmailAddress

    /**
     * Both listeners are assigned in initListener. initView hands them to the adapters, so
     * initListener must run first or these lateinit reads throw.
     */
    private lateinit var userListener : MyCommunityProfileAdapter.OnItemClickListener
    private lateinit var adminListener : MyCommunityProfileAdapter.OnItemClickListener


    private var userAdapter: MyCommunityProfileAdapter? = null
    private var adminAdapter: MyCommunityProfileAdapter? = null

    /**
     * Resolved once in onCreate and passed to addAdmin and addMember; getMember fetches its own
     * fresh copy from the SDK instead.
     */
    private var channel: Channel? = null
    /**
     * The snapshot of channel users taken by the last getMember. Its size is the number of member
     * lookups that must answer before contacts are shown.
     */
    private var listUser: List<ChannelUser> = emptyList()
        /**
         * The subset of listUser whose type equals the publisher string resource, compared
         * case-insensitively.
         */
        private var listChannelAdmin: List<ChannelUser> = emptyList()
     /**
      * Both contact lists are filled by getContact callbacks and replaced with new empty lists at
      * each getMember, so contacts from an earlier load are not carried over.
      */
     private var listContact: ArrayList<Contact> = arrayListOf()
     private var listAdmin: ArrayList<Contact> = arrayListOf()

    /**
     * Comes from the "channel_id" intent extra and is used by getMember to fetch the channel
     * again.
     */
    private var channelId : String = ""

    private var telephonyListener: ITelephonyListener? = null
    /**
     * Counts the member lookups answered since the last reset in getMember; owner lookups are
     * never counted.
     */
    private var answeredLookups = 0

    /**
     * getOwner and getContact are tags for getContact's second argument, compared by string
     * equality. The owner tag fills the header avatar; any other tag collects member contacts.
     */
    val getOwner = "GET_OWNER"
    private val getContact  = "GET_CONTACT"

    /**
     * These tags tell showOption which list the tap came from, and they decide the label and
     * action of the role button.
     */
    private val typeAdmin = "TYPE_ADMIN"
    private val typeMember = "TYPE_MEMBER"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view property below is touched.
        setContentView(R.layout.trenchat_activity_group_profile)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // channelId is a non-null String, so the intent must carry a "channel_id" string extra or
        // this assignment throws.
        channelId = intent.getStringExtra("channel_id")
        channel = channelSdk.getChannel(channelId)

        // Order matters: listeners before adapters (initView needs them), and views before
        // getMember, which writes into the adapters and text views.
        initListener()
        initView()
        getMember()
    }

    override fun onDestroy() {
        // The same instance registered in initListener is removed here. The let guard covers the
        // case where it was never created.
        telephonyListener?.let { webRTCSdk.unregisterTelephonyListener(it) }
        super.onDestroy()
    }

    /**
     * Returns true for every item, so any menu selection is reported as handled; only home has an
     * action, going back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> { onBackPressed() }
        }
        return true
    }

    private fun initView(){

        // Both adapters start with empty data and contacts. getMember later fills them through
        // updateData and updateContact.
        userAdapter = MyCommunityProfileAdapter(this, emptyList(), emptyList(), userListener)
        rvMember.layoutManager = LinearLayoutManager(this)
        rvMember.adapter = userAdapter

        adminAdapter = MyCommunityProfileAdapter(this, emptyList(), emptyList(), adminListener)
        rvAdmin.layoutManager = LinearLayoutManager(this)
        rvAdmin.adapter = adminAdapter

        // Add-contact, load-more and leave controls of the shared layout are hidden on this
        // screen.
        tvAddContact.visibility = View.GONE
        rvLoadMore.visibility = View.GONE
        rvLeave.visibility = View.GONE

        // The title is a fixed string resource rather than the channel's name; the description
        // stays blank if the channel is null.
        tvName.text = getString(R.string.tc_group_my_team)
        tvDesc.text = channel?.description
    }

    private fun initListener(){


        // Each list gets its own listener so that showOption knows whether the tapped row came
        // from members or admins.
        userListener = object : MyCommunityProfileAdapter.OnItemClickListener {
            override fun onClick(view: View, user: ChannelUser) {
                showOption(user, typeMember)
            }
        }

        adminListener = object : MyCommunityProfileAdapter.OnItemClickListener {
            override fun onClick(view: View, user: ChannelUser) {
                showOption(user, typeAdmin)
            }
        }

        // Opens the video screen only for a non-null call started with video. A null call, or one
        // without video, opens the audio screen. Removed and modified calls are ignored.
        telephonyListener = object : ITelephonyListener{
                override fun onCallAdded(call: WebRTCCall?) {
                    if (call != null && call.wasInitiatedWithVideo()) {
                        this@MyCommunityProfileActivity.startActivity<WebRTCVideoActivity>()
                    } else {
                        this@MyCommunityProfileActivity.startActivity<WebRTCActivity>()
                    }
                }

                override fun onCallRemoved(call: WebRTCCall?) {

                }

                override fun onCallModified(call: WebRTCCall?) {

                }
            }
        webRTCSdk.registerTelephonyListener(telephonyListener)

        // Tapping the popup view passes false and null to showPopUpDialog, whereas the action
        // callbacks pass true and a message.
        tvAdded.setOnClickListener {
            tvAdded.showPopUpDialog(false, null)
        }

    }

    /**
     * Builds a new sheet on every tap. The views are wired here, and each action dismisses the
     * dialog before starting its SDK request.
     */
    private fun showOption(user: ChannelUser, type: String){
        val bottomSheet = layoutInflater.inflate(R.layout.bottom_sheet_option_contact, null)
        val dialog = BottomSheetDialog(this)

        val tvContactName = bottomSheet.findViewById(R.id.tvContactName) as TextView
        val tvSendMessage = bottomSheet.findViewById(R.id.tvSendMessage) as TextView
        val tvAudioCall = bottomSheet.findViewById(R.id.tvAudioCall) as TextView
        val tvVideoCall = bottomSheet.findViewById(R.id.tvVideoCall) as TextView
        val tvAddFriend = bottomSheet.findViewById(R.id.tvAddFriend) as TextView
        val tvAddAdmin = bottomSheet.findViewById(R.id.tvAddAdmin) as TextView

        // On an admin row the role button gets the add-as-member label and later calls addMember.
        // On a member row it keeps the layout's label and calls addAdmin.
        if(type == typeAdmin){
            tvAddAdmin.text = getString(R.string.tc_add_as_group_member)
        }

        // The owner's row hides the role button. The check lowercases both the user type and the
        // owner string resource in the default locale, so they must match apart from case.
        if(user.type.toLowerCase() == getString(R.string.tc_owner).toLowerCase()){
            tvAddAdmin.visibility = View.GONE
        } else {
            tvAddAdmin.visibility = View.VISIBLE
        }

        // For the signed-in user's own row the dialog is never shown, though the views below are
        // still set up.
        if(user.loginEmail != myProfileEmail){
            dialog.setContentView(bottomSheet)
            dialog.show()
        }



        // Searches the local roster copy for an exact, case-sensitive email match. If no roster
        // contact matches, the add-friend option is shown.
        val contact = contactSdk.rainbowContacts.copyOfDataList.find { element -> element.mainEmailAddress == user.loginEmail }
        if(contact == null){
            tvAddFriend.visibility = View.VISIBLE
        } else {
            tvAddFriend.visibility = View.GONE
        }


        tvContactName.text = user.displayName

        tvSendMessage.setOnClickListener {
            dialog.dismiss()
            getConversation(user)
        }

        // Action 1 makes an audio call and action 2 a video call; actionCall ignores any other
        // value.
        tvAudioCall.setOnClickListener {
            dialog.dismiss()
            actionCall(1, user)
        }

        tvVideoCall.setOnClickListener {
            dialog.dismiss()
            actionCall(2, user)
        }

        tvAddFriend.setOnClickListener {
            dialog.dismiss()
            addFriend(user)
        }

        // The role button promotes a member via addAdmin, or adds an admin as a member via
        // addMember.
        if(type == typeMember){
            tvAddAdmin.setOnClickListener {
                dialog.dismiss()
                addAdmin(user)
            }
        } else {
            tvAddAdmin.setOnClickListener {
                dialog.dismiss()
                addMember(user)
            }
        }
    }

    /**
     * Resolves a user's contact by id. Callbacks are moved to the UI thread because they touch
     * views and adapters, and they are dropped once the activity is finishing, so those lookups
     * are never counted.
     */
    private fun getContact(user: ChannelUser, getType: String){

        contactSdk.getUserDataFromId(user.id, object : IUserProxy.IGetUserDataListener {
            override fun onSuccess(contact: Contact?) {
                if (!isFinishing) {
                    runOnUiThread {
                        // A null member contact adds nothing but still counts as answered. A null
                        // owner contact leaves the header avatar unchanged.
                        if(contact == null && getType != getOwner){
                            onContactLookupAnswered()
                        }
                        if(contact != null){
                            if(getType == getOwner){
                                // The avatar loads only when the owner contact has a corporateId.
                                // Helper.getUrlAvatar builds the URL, and Glide draws it
                                // circle-cropped into the header image.
                                contact.corporateId?.let {
                                    Glide.with(ciVItemContactPhoto)
                                        .load(Helper.getUrlAvatar(it))
                                        .apply(RequestOptions().circleCrop())
                                        .into(ciVItemContactPhoto)
                                }
                            } else {
                                listContact.add(contact)
                                // Publisher contacts also go to listAdmin, and the admin adapter
                                // receives the list on every match rather than waiting for all
                                // lookups.
                                if(user.type.toLowerCase() == getString(R.string.tc_publisher).toLowerCase()){
                                    listAdmin.add(contact)
                                    adminAdapter?.updateContact(listAdmin)
                                }
                                // Member contacts reach the adapter only once every lookup has
                                // answered, and an empty list is sent until then. With 5 users,
                                // callbacks 1 to 4 push an empty list and the 5th pushes all 5. A
                                // failed or null lookup adds no contact but still counts as
                                // answered.
                                onContactLookupAnswered()
                            }
                        }
                    }
                }
            }

            override fun onFailure(exception: RainbowServiceException?) {
                if (!isFinishing) {
                    runOnUiThread {
                        // Only member failures count toward the total. Every failed lookup, owner
                        // or member, shows its own alert with the exception message or a generic
                        // fallback.
                        if(getType != getOwner) onContactLookupAnswered()
                        showAppCompatAlert(
                            exception?.message
                                ?: getString(R.string.tc_dialog_something_wrong)
                        )
                    }
                }
            }
        })
    }

    private fun onContactLookupAnswered() {
        answeredLookups++
        if (listUser.size == answeredLookups) {
            // toList passes a new list, so contacts added to listContact later do not change what
            // the adapter already holds.
            userAdapter?.updateContact(listContact.toList())
        } else {
            userAdapter?.updateContact(listOf())
        }
    }

    /**
     * Reads the channel again by id, so after a role change it sees the users' updated types.
     * addAdmin and addMember call it to refresh the screen.
     */
    fun getMember(){
        val channel: Channel = channelSdk.getChannel(channelId)

        listUser = channel.users.copyOfDataList

        if(listUser.isEmpty()){
        }

        userAdapter?.updateData(listUser)

        // Example: users typed owner, publisher and member give one entry here, the publisher,
        // since the owner type does not match.
        listChannelAdmin = listUser.filter {data ->
                data.type.toLowerCase() == getString(R.string.tc_publisher).toLowerCase()
        }

        adminAdapter?.updateData(listChannelAdmin)

        // With 5 users, the tc_prefix_member format receives 5.
        tvCountContact.text = String.format(getString(R.string.tc_prefix_member), listUser.size)

        // getAdmin starts the owner lookup before the counters reset; that lookup never touches
        // answeredLookups or listContact, so the order does not matter for it.
        getAdmin()
        // The lists and counter must be reset before the loop starts lookups; otherwise callbacks
        // would count against the previous load and add to old contacts.
        listContact = arrayListOf()
        answeredLookups = 0
        listAdmin = arrayListOf()
        // The admin adapter is given the empty list at once, clearing contacts from an earlier
        // load until new publisher lookups answer.
        adminAdapter?.updateContact(listAdmin)
        for(data in listUser){
            getContact(data, getContact)
        }

        // The spinner hides once the requests are sent, not when they answer; contacts fill in
        // afterwards.
        pbLoading.visibility = View.GONE
    }

    /**
     * Picks the last user whose type matches the owner string. With no owner, the header name and
     * avatar are left as they are.
     */
    private fun getAdmin(){
        var admin: ChannelUser? = null
        for(data in listUser){
            if(data.type.toLowerCase() == getString(R.string.tc_owner).toLowerCase()){
                admin = data
            }
        }
        admin?.let {
            tvVItemContactName.text = it.displayName
            getContact(it, getOwner)
        }
    }

    /**
     * Permissions are checked when the lookup answers. Audio needs only CALL_PHONE. If CALL_PHONE
     * is missing, permission is requested with code 994 and no call is made; nothing in this class
     * retries the call after the user grants it.
     */
    private fun actionCall(action: Int, user: ChannelUser){
        contactSdk.getUserDataFromId(user.id, object : IUserProxy.IGetUserDataListener {
            override fun onSuccess(contact: Contact?) {
                val cekPermissionCall = ContextCompat.checkSelfPermission(this@MyCommunityProfileActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                val cekPermissionCamera = ContextCompat.checkSelfPermission(this@MyCommunityProfileActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                //bila izin sudah di terima
                if(cekPermissionCall){
                    //cek tipe action call
                    when(action){
                        // A null contact makes no audio call and shows no message.
                        1 -> {
                            if(contact != null) {
                                webRTCSdk.makeCall(contact, false, null)
                            }
                        }
                        // Video also needs CAMERA and RECORD_AUDIO; without them both are
                        // requested with code 991 and no call is made. A null contact makes no call
                        // and shows no message.
                        2 -> {
                            if(contact != null) {
                                if(cekPermissionCamera && ContextCompat.checkSelfPermission(this@MyCommunityProfileActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                                    webRTCSdk.makeCall(contact, true, null)
                                } else {
                                    ActivityCompat.requestPermissions(this@MyCommunityProfileActivity, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), 991)
                                }
                            }
                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(this@MyCommunityProfileActivity, arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE), 994)
                }
            }

            override fun onFailure(exception: RainbowServiceException?) {
                // Any lookup failure is reported as contact not found, whatever the exception
                // says.
                this@MyCommunityProfileActivity.showAppCompatAlert(this@MyCommunityProfileActivity.getString(R.string.tc_text_contact_not_found))
            }
        })
    }

    /**
     * Resolves the contact, then adds it as a publisher in a one-element list. On success it shows
     * the popup and alert and calls getMember so the admin list gains the user. Both failure paths
     * hide the spinner and show a generic alert.
     */
    private fun addAdmin(user: ChannelUser){
        pbLoading.visibility = View.VISIBLE
        contactSdk.getUserDataFromId(user.id, object : IUserProxy.IGetUserDataListener{
            override fun onSuccess(contact: Contact?) {

                channelSdk.addPublishersToChannel(
                    channel,
                    listOf(contact),
                    object : IChannelProxy.IChannelUpdateUsersListener {
                        override fun onUpdateUsersSuccess() {
                            runOnUiThread{
                                val text =  String.format(getString(R.string.tc_prefix_added_admin), user.displayName)
                                tvAdded.showPopUpDialog(true, text)
                                pbLoading.visibility = View.GONE
                                getMember()
                                showAppCompatAlert(getString(R.string.tc_success_add_contact_as_admin))
                            }
                        }

                        override fun onUpdateUsersFailed(exception: RainbowServiceException?) {
                            runOnUiThread {
                                pbLoading.visibility = View.GONE
                                this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                            }
                        }
                    }
                )
            }

            override fun onFailure(exception: RainbowServiceException?) {
                runOnUiThread {
                    pbLoading.visibility = View.GONE
                    this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * Same flow as addAdmin but through addMembersToChannel; showOption reaches it from admin
     * rows. A successful result also reloads both lists via getMember.
     */
    private fun addMember(user: ChannelUser){
        pbLoading.visibility = View.VISIBLE
        contactSdk.getUserDataFromId(user.id, object : IUserProxy.IGetUserDataListener{
            override fun onSuccess(contact: Contact?) {
                channelSdk.addMembersToChannel(
                    channel,
                    listOf(contact),
                    object : IChannelProxy.IChannelUpdateUsersListener {
                        override fun onUpdateUsersSuccess() {
                            runOnUiThread{
                                val text =  String.format(getString(R.string.tc_prefix_added_member), user.displayName)
                                tvAdded.showPopUpDialog(true, text)
                                pbLoading.visibility = View.GONE
                                getMember()
                                showAppCompatAlert(getString(R.string.tc_success_add_contact_as_member))
                            }
                        }

                        override fun onUpdateUsersFailed(exception: RainbowServiceException?) {
                            runOnUiThread {
                                pbLoading.visibility = View.GONE
                                this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                            }
                        }
                    }
                )
            }

            override fun onFailure(exception: RainbowServiceException?) {
                runOnUiThread {
                    pbLoading.visibility = View.GONE
                    this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * The spinner shows until the lookup answers. A null contact still opens ChatActivity, with a
     * null contact_id.
     */
    private fun getConversation(user: ChannelUser){
        pbLoading.visibility = View.VISIBLE
        contactSdk.getUserDataFromId(user.id, object : IUserProxy.IGetUserDataListener {
            override fun onSuccess(contact: Contact?) {
                runOnUiThread{
                    pbLoading.visibility = View.GONE
                    // The chat is keyed by the contact's jabber id, with room_type false.
                    this@MyCommunityProfileActivity.startActivity<ChatActivity>(
                        "room_type" to false,
                        "contact_id" to contact?.imJabberId)
                }
            }

            override fun onFailure(exception: RainbowServiceException?) {
                runOnUiThread {
                    pbLoading.visibility = View.GONE
                    this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * Sends a roster invitation using the contact's corporateId. Error callbacks hide the spinner
     * and show an alert: the generic one, or the exception's message when available. Success shows
     * the popup and the success alert without reloading the lists.
     */
    private fun addFriend(user: ChannelUser){
        pbLoading.visibility = View.VISIBLE
        contactSdk.getUserDataFromId(user.id, object : IUserProxy.IGetUserDataListener {
            override fun onSuccess(contact: Contact?) {
                contactSdk.addRainbowContactToRoster(contact?.corporateId, object : IRainbowSentInvitationListener{
                    override fun onInvitationError() {
                        runOnUiThread {
                            pbLoading.visibility = View.GONE
                            this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                        }
                    }

                    override fun onInvitationSentError(exception: RainbowServiceException?) {
                        runOnUiThread {
                            pbLoading.visibility = View.GONE
                            this@MyCommunityProfileActivity.showAppCompatAlert(
                                exception?.message
                                    ?: getString(R.string.tc_dialog_something_wrong)
                            )
                        }
                    }

                    override fun onInvitationSentSuccess() {
                        runOnUiThread {
                            val text =  String.format(getString(R.string.tc_prefix_added_friend), user.displayName)
                            tvAdded.showPopUpDialog(true, text)
                            pbLoading.visibility = View.GONE
                            this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_text_success_add_firend))
                        }
                    }
                })
            }

            override fun onFailure(exception: RainbowServiceException?) {
                runOnUiThread {
                    pbLoading.visibility = View.GONE
                    this@MyCommunityProfileActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }
}
