/*
 * Runs one chat screen, either a group room or a one-to-one contact, picked from the launching
 * intent's extras. onCreate resolves the conversation through the SDK, builds the list adapter and
 * input bar, then registers change listeners. Through those listeners, SDK updates reach a
 * debounced timer and the adapter. Older messages are paged in on a background thread from the
 * conversation's cached list. Attachments pass through picker, preview and upload screens chained
 * by request codes in onActivityResult, and voice notes are recorded while the record button is
 * held and uploaded on release.
 */
package id.co.melmeria.connect.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.list.IItemListChangeListener
import com.torvitec.infra.manager.IMMessage
import com.torvitec.infra.manager.fileserver.IFileProxy
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor
import com.torvitec.infra.manager.room.Room
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.listener.IRainbowImListener
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.param.TrackingParam
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.connect.services.TrackingRepository
import id.co.melmeria.connect.ui.adapter.ChatAdapter
import id.co.melmeria.connect.ui.fragments.AttachmentFragment
import id.co.melmeria.connect.ui.fragments.MainConversationFragment
import id.co.melmeria.connect.ui.fragments.MessageMenuFragment
import id.co.melmeria.connect.utils.ChatUtils
import id.co.melmeria.connect.utils.ContentHelper
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.trenchat_activity_chat.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject

/**
 * Acts as the click and long-click listener for every chat row, so row taps land in
 * onItemClickListener and long presses open the message menu.
 */
class ChatActivity : BaseActivity(),ChatAdapter.OnItemClickListener, ChatAdapter.OnItemLongClickListener {
    private var session: SessionHandler? = null
    /**
     * Set when a pull-to-refresh page request starts and cleared once that page is inserted.
     */
    private var isLoadMore = false
    /**
     * True when the connected user matches exactly one entry of the room's moderator list; set in
     * initBottomChatBar and read by initFirstMessage.
     */
    internal var isUserAdmin = false
    internal var listAdmin : List<IRainbowContact>? = null
    internal var room: Room? = null
    internal var mConversation: IRainbowConversation? = null
    /**
     * Incremented once per batch inserted by updateDataLoadMoreChat.
     */
    internal var page = 0
    /**
     * The timer and its task are created once by the list listener and then reused; isTimerRun
     * stays true from scheduling until it is reset, so list changes in between schedule nothing.
     */
    internal var timerTask: TimerTask? = null
    internal var timer: Timer? = null
    internal var isTimerRun = false
    /**
     * Number of messages from the cached conversation list already handed to load-more; it is the
     * start index of the next page and is reset to 0 when the chat is cleared or the screen is
     * destroyed.
     */
    var roomSize = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Id of the message whose audio is loaded in mediaPlayer; playAudio compares it with the
     * tapped message to choose between starting, switching and resuming.
     */
    private var audioPlayerMessageId: String? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var mChatAdapter: ChatAdapter
    private lateinit var attachmentFragment: AttachmentFragment
    private lateinit var messageMenuFragment: MessageMenuFragment
    /**
     * Page size, used both for the first fetch and for each load-more step.
     */
    val limit = 30
    var isRoom = false
    var contact: IRainbowContact? = null
    private var mReceiver: BroadcastReceiver? = null
    private val intentFilter = IntentFilter("melmeria.chat.download")
    /**
     * Injected through Koin; used only to report messages sent in fixed groups that the connected
     * user created.
     */
    private val trackingRepository: TrackingRepository by inject()
    private var isTrialExpired: Boolean = false
    /**
     * The message last long-pressed; both the copy action and the forward result read it.
     */
    var selectedMessage: IMMessage? = null

    /**
     * Recording state shared by startRecord and stopRecord. starRecordTime stays 0 until the
     * recorder has actually started, and stopRecord uses that to decide whether stop() may be
     * called.
     */
    private var mediaRecorder : MediaRecorder? = null
    private var recordFile : File? = null
    private var starRecordTime : Long = 0

    //region on create

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_chat)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // The session must exist before initData, and initData builds mChatAdapter, which the
        // broadcast receiver refreshes, so this order matters.
        session = SessionHandler(this)
        initData()
        initBroadcastReceiver()
        initRecord()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Call actions are offered only in one-to-one chats; rooms get no menu items.
        if (mConversation?.isRoomType == true) {

        }else{
            menuInflater?.inflate(R.menu.chat, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_voice_call -> {
                // isTrialExpired is a non-null Boolean, so this let block always runs and just
                // branches on its value.
                isTrialExpired?.let {expired->
                    if (expired) dialogTrialExpired() else callWebRTC(false)
                }
            }
            R.id.action_video_call -> {
                isTrialExpired?.let {expired->
                    if(expired) dialogTrialExpired() else callWebRTC(true)
                }


            }
        }
        return true
    }

    private fun dialogTrialExpired() {
        showAppCompatAlertAction(
            getString(R.string.tc_day_trial_expired),
            null,
            getString(R.string.tc_text_upgrade)
        ){
            startActivity<UpdateFiturActivity>()
        }
    }

    private fun callWebRTC(isVideo: Boolean) {
        // From API 23, missing permissions are requested at runtime, with request code 1 for audio
        // only and 2 when the camera is also needed. No call is placed on that tap, so the user
        // taps again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasMicrophonePermission()) {
                if (isVideo) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), 2)
                else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            } else {
                if (isVideo) {
                    // A video call needs the camera permission; without it the permission is
                    // requested and the user must tap again after granting.
                    if (hasCameraPermission()) {
                        // Inside mConversation.apply, contact resolves to the conversation's
                        // contact, so the call goes to this conversation's peer; when it is null
                        // no call is made.
                        mConversation?.apply {
                            contact?.apply {
                                RainbowSdk.instance().webRTC().makeCall(this, true, null)
                            }
                        }
                    } else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
                }else{
                    mConversation?.apply {
                        contact?.apply {
                            RainbowSdk.instance().webRTC().makeCall(this, false, null)
                        }
                    }
                }
            }
        } else {
            if (isVideo) {
                if (hasCameraPermission()) {
                    mConversation?.apply {
                        contact?.apply {
                            RainbowSdk.instance().webRTC().makeCall(this, true, null)
                        }
                    }
                }
            }
            else {
                mConversation?.apply {
                    contact?.apply {
                        RainbowSdk.instance().webRTC().makeCall(this, false, null)
                    }
                }
            }
        }
    }

    private fun initData() {
        init()
        showLoading()
        // The "room_type" extra picks between a room looked up by "room_id" and a contact looked
        // up by the jabber id in "contact_id"; a missing flag means a one-to-one chat.
        isRoom = intent?.extras?.getBoolean("room_type") ?: false
        if (isRoom) {
            val roomId = intent?.extras?.getString("room_id")
            room = RainbowSdk.instance().bubbles().findBubbleById(roomId)
            mConversation = RainbowSdk.instance().conversations().getConversationFromRoom(room)
            listAdmin = room?.moderators
            initView()
            initRainbow()
        } else {
            val contactId = intent?.extras?.getString("contact_id")
            contact = RainbowSdk.instance().contacts().getContactFromJabberId(contactId)
            // When the contact cannot be resolved, neither the view nor the SDK listeners are set
            // up, and only an alert is shown.
            if (contact != null) {
                mConversation = RainbowSdk.instance().conversations()
                    .getConversationFromContact(contactId)
                initView()
                initRainbow()
            } else {
                showAppCompatAlert(getString(R.string.tc_dialog_something_wrong),getString(R.string.tc_dialog_title_attention))
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initBroadcastReceiver() {
        // The receiver is created once and redraws the whole list whenever the download broadcast
        // arrives; it is registered here and unregistered in onDestroy.
        if (mReceiver == null) mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                mChatAdapter.notifyDataSetChanged()
            }
        }
        registerReceiver(mReceiver, intentFilter)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecord() {
        // Recording is driven by raw touch events: pressing starts it and releasing stops and
        // uploads it.
        iBVChatRecord.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(p0: View?, event: MotionEvent?): Boolean {

                when(event?.action){
                    MotionEvent.ACTION_DOWN -> {
                        // Each press requests only the first missing permission, in the order
                        // write, read, record, so several presses may be needed. Recording starts
                        // only once the check below finds all three granted.
                        if (ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                            }
                        }else if (ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE), 101)
                            }
                        }else if (ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(arrayOf( Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.RECORD_AUDIO), 102)
                            }
                        }

                        if (ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        ) {
                            /** Do record voice**/
                            startRecord()
                        }
                        return true
                    } // down

                    // Release stops only when both a file and a recorder exist, so a press whose
                    // recording failed to start does nothing here.
                    MotionEvent.ACTION_UP -> {
                        recordFile?.let { file ->
                            mediaRecorder?.let {
                               stopRecord()
                            }
                        }
                        return true
                    } // up
                }
                // Other actions, such as ACTION_MOVE, are not consumed.
                return false
            }
        })

    }

    private fun startRecord() {
        try {
            // The current time in milliseconds becomes the name prefix of a temp file in the app's
            // external music folder; createTempFile adds characters to keep the name unique.
            val tanggal = System.currentTimeMillis()
            val outputFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            if (outputFile != null && !outputFile.exists()){
                outputFile.mkdir()
            }
            var audioFile : File? = null
            try {
                audioFile= File.createTempFile(""+tanggal, ".mp3", outputFile)
            }catch (e: IOException) {
                Toast.makeText(this,e.message,Toast.LENGTH_SHORT).show()
            }


            recordFile = audioFile
            mediaRecorder = MediaRecorder()
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)

            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)

            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
            // setOutputFile(File) exists only from API 26; older versions take the path string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaRecorder?.setOutputFile(audioFile)
            }else{
                mediaRecorder?.setOutputFile(audioFile?.absolutePath)
            }

            mediaRecorder?.prepare()
            mediaRecorder?.start()

            // Set only after start() has succeeded, which is what the stop() guard in stopRecord
            // relies on.
            starRecordTime = System.currentTimeMillis()
            showHideTime(true)
        }catch (e: Exception){
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
            showHideTime(false)
            Toast.makeText(this,e.message,Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopRecord() {
        try {
            // Duration is truncated to whole seconds: a press of 800 ms gives 0 and one of 1500 ms
            // gives 1. A clock that went backwards also gives 0.
            val time = if (System.currentTimeMillis() > starRecordTime) TimeUnit.MILLISECONDS.toSeconds((System.currentTimeMillis() - starRecordTime)).toInt() else 0


            mediaRecorder?.let {
                // MediaRecorder.stop() throws a RuntimeException when nothing valid was recorded.
                // It is called only after a successful start, and that exception is swallowed so
                // release() still runs.
                if (starRecordTime > 0) {
                    try {
                        it.stop()
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }
                }
                it.release()
            }
            mediaRecorder = null

            // Recordings shorter than one second are deleted instead of sent. Longer ones are
            // uploaded from the app's own file path with myProvider true, so shareFIle wraps that
            // path in a FileProvider Uri.
            if (time > 0) {
                if (recordFile?.exists() == true) {
                    val uri: Uri = Uri.parse(recordFile?.absolutePath)

                    uploadAttachment(uri, "", "audio/",true ,false)
                }else{
                    Toast.makeText(this,getString(R.string.tc_text_file_not_found),Toast.LENGTH_SHORT).show()
                }
            } else {
                recordFile?.let { file ->
                    if (file.exists()){
                        file.delete()
                    }
                }
            }

            showHideTime(false)

            // Both fields are reset on every path, so the next press starts clean and a later
            // release finds no file.
            starRecordTime = 0
            recordFile = null
        }catch (e: Exception){
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
            starRecordTime = 0
            recordFile = null
            showHideTime(false)
            Toast.makeText(this,e.message,Toast.LENGTH_SHORT).show()
        }
    }

    private fun showHideTime(show: Boolean) {
        try {
            // Posted to the UI thread so callers on any thread can use it; the chronometer
            // restarts from zero each time because its base is set to the current elapsed
            // realtime.
            runOnUiThread {
                if (show) {
                    layoutRecord.visibility = LinearLayout.VISIBLE
                    recordTimeMessage.format = "00:%s"
                    recordTimeMessage.base = SystemClock.elapsedRealtime()
                    recordTimeMessage.start()
                } else {
                    recordTimeMessage.stop()
                    layoutRecord.visibility = LinearLayout.GONE
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    //endregion

    //region on lifecycle

    override fun onResume() {
        // The IM listener is registered only while the screen is in front, and coming back marks
        // the conversation's messages as read.
        RainbowSdk.instance().im().registerListener(imListener)
        if (mConversation != null) readAllMessage()
        super.onResume()
    }

    override fun onPause() {
        // On pause the status line switches back from the typing text to the topic or presence.
        typingHandler(false)
        RainbowSdk.instance().im().unregisterListener(imListener)
        super.onPause()
    }

    override fun onDestroy() {
        mediaPlayer?.stop()
        mediaPlayer = null
        // Sent before mConversation is cleared below, because sendIsTyping does nothing once the
        // conversation is null.
        sendIsTyping(false)
        unregisterReceiver(mReceiver)
        mConversation?.apply {
            contact?.apply {
                unregisterChangeListener(contactListener)
            }
            messages?.apply {
                unregisterChangeListener(mItemChangeListener)
            }
            // Clearing the conversation also makes the polling timer in getLastChatMessages cancel
            // itself on its next tick.
            mConversation = null
        }
        timer = null
        timerTask = null
        isTimerRun = false
        roomSize = 0
        super.onDestroy()
    }

    //endregion

    //region init chat module

    private fun initView() {
        initBottomChatBar()
        linearLayoutManager = LinearLayoutManager(this)
        // Index 0 is drawn at the top: new rows are appended at the bottom and older pages are
        // inserted at the top with addMessagesTop.
        linearLayoutManager.reverseLayout = false
        rvChat.layoutManager = linearLayoutManager
        // The adapter starts empty; rows arrive through the SDK fetch and through load-more.
        mChatAdapter = ChatAdapter(this, mConversation, RainbowSdk.instance().myProfile().connectedUser, mutableListOf())
        mChatAdapter.setOnItemClickListener(this)
        mChatAdapter.setOnItemLongClickListener(this)
        attachmentFragment = AttachmentFragment()
        messageMenuFragment = MessageMenuFragment()
        messageMenuFragment.setOnMenuSelect(messageMenuListener)
        rvChat.adapter = mChatAdapter
        // For rooms whose custom data has FIXGROUP set to true, the title depends on whether the
        // connected user's corporate id equals the room's creator id; other rooms show their name.
        // One-to-one titles are overwritten further down from contact.
        tvTitle.text =
            if (mConversation?.isRoomType == true) {

                 if (mConversation?.room?.allCustomData != null && mConversation?.room?.allCustomData?.has("FIXGROUP")!!){
                     if (mConversation?.room?.allCustomData?.getBoolean("FIXGROUP")!!){
                         if (RainbowSdk.instance().myProfile().connectedUser.corporateId == mConversation?.room?.creatorId ){
                             getString(R.string.tc_group_my_team)
                         }else{
                             getString(R.string.tc_group_my_leader)

                         }
                     }else{
                         mConversation?.room?.name
                     }
                 }else{
                     mConversation?.room?.name
                 }

            }
            else
                "${mConversation?.contact?.firstName} ${mConversation?.contact?.lastName}"
        mConversation?.contact?.photo?.let {
            Glide.with(this).load(it).apply(RequestOptions().circleCrop()).into(civVChatPhoto)
        }
        // Pull to refresh loads the next older page.
        swiperefresh.setOnRefreshListener {
            getMoreChatMessage()
        }
        iBVChatSent.setOnClickListener {
            sendTextMessage(etVChatMessage.text.toString())
            etVChatMessage.setText("")
            // The quick-message bar is hidden once anything is sent from the input box.
            initFirstMessage(false)
        }
        ibVChatAttachment.setOnClickListener {
            attachmentFragment.show(supportFragmentManager, attachmentFragment.tag)
        }
        // The record button reacts to touch events only
        iBVChatRecord.setOnClickListener { }

        etVChatMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing state follows the text: non-empty text sends true and empty text sends
                // false. Losing focus also sends false.
                if (s != null) if (s.isEmpty()) sendIsTyping(false) else sendIsTyping(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        etVChatMessage.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) sendIsTyping(hasFocus)
        }

        if (isRoom) {
            tvStatusChat.text = mConversation?.room?.topic
            room?.photo?.let {
                Glide.with(this).load(it).apply(RequestOptions().circleCrop()).into(civVChatPhoto)
            }
            civVChatPhoto.setOnClickListener {
                if (isTrialExpired) dialogTrialExpired()
                else {
                    val intent = Intent(this, GroupProfileActivity::class.java)
                    intent.putExtra("room_id", mConversation?.room?.id)
                    intent.putExtra("conversationId", mConversation?.id)
                    // Request codes 1132 and 1131 come back in onActivityResult as the leave-group
                    // and clear-chat results.
                    startActivityForResult(intent, 1132)
                }
            }
        } else {
            tvTitle.text = "${contact?.firstName} ${contact?.lastName}"
            tvStatusChat.text = ChatUtils.getPresence(this,this.contact)
            contact?.photo?.let {
                Glide.with(this).load(it).apply(RequestOptions().circleCrop()).into(civVChatPhoto)
            }

            civVChatPhoto.setOnClickListener {

                if (isTrialExpired) dialogTrialExpired()
                else {
                    val intent = Intent(this, ProfileActivity::class.java)
                    intent.putExtra("conversationId", mConversation?.id)
                    startActivityForResult(intent, 1131)
                }

            }
        }

    }

    private fun initRainbow() {
        mConversation?.apply {
            // The list listener is registered before the first fetch, so the fetched messages
            // trigger dataChanged.
            messages?.registerChangeListener(mItemChangeListener)
            // Rooms listen to the room, and one-to-one chats listen to the conversation's contact.
            if (isRoom) this@ChatActivity.room?.registerChangeListener(roomListener) else mConversation?.contact?.apply {
                registerChangeListener(contactListener)
            }
            getLastChatMessages()
        } ?: kotlin.run {
            dismissLoading()
            // Reached only when no conversation was resolved; the loading indicator is dismissed
            // before the alert.
            showAppCompatAlert(getString(R.string.tc_dialog_title_attention),getString(R.string.tc_dialog_something_wrong))
        }
    }

    internal fun initFirstMessage(isFirstMessage: Boolean) {
        // true shows the quick-message bar for an empty chat. In a FIXGROUP room where the user is
        // not the creator, only admins see it; when the user is the creator the visibility is left
        // unchanged; every other chat shows it. false always hides it.
        if (isFirstMessage){
            if (room?.allCustomData != null && room?.allCustomData?.has("FIXGROUP")!!){
                if (room?.allCustomData?.getBoolean("FIXGROUP")!!){
                    if (RainbowSdk.instance().myProfile().connectedUser.corporateId != mConversation?.room?.creatorId){
                        if (isUserAdmin){
                            rlVChatFirstChat.visibility = View.VISIBLE
                            hsvVChatFirstChat.visibility = View.VISIBLE
                            initListenerHSVFirstMessage()
                        }else{
                            rlVChatFirstChat.visibility = View.GONE
                            hsvVChatFirstChat.visibility = View.GONE
                        }
                    }
                }else{
                    rlVChatFirstChat.visibility = View.VISIBLE
                    hsvVChatFirstChat.visibility = View.VISIBLE
                    initListenerHSVFirstMessage()
                }
            }else{
                rlVChatFirstChat.visibility = View.VISIBLE
                hsvVChatFirstChat.visibility = View.VISIBLE
                initListenerHSVFirstMessage()
            }

        }else{
            rlVChatFirstChat.visibility = View.GONE
            hsvVChatFirstChat.visibility = View.GONE

        }

    }

    private fun initListenerHSVFirstMessage() {

        val child = hsvVChatFirstChat.getChildAt(0)
        if (child is LinearLayout){
            // Each Button found in the horizontal row sends its own label as a message and then
            // hides the bar.
            for (i in 1..child.childCount){
                val btn = child.getChildAt(i)
                if (btn is Button){
                    btn.setOnClickListener{
                        sendTextMessage(btn.text.toString())
                        hsvVChatFirstChat.visibility = View.GONE
                        initFirstMessage(false)

                    }
                }
            }
        }
    }

    private fun initBottomChatBar() {
        // An expired trial hides both the input box and the quick-message bar.
        if (isTrialExpired){
            layoutChatbox.visibility = View.GONE
            hsvVChatFirstChat.visibility = View.GONE

        }else{
            if (mConversation?.isRoomType == true){

                // singleOrNull gives null both for no match and for more than one, so isUserAdmin
                // needs exactly one match.
                isUserAdmin = listAdmin?.singleOrNull { it == RainbowSdk.instance().myProfile().connectedUser } != null
                if (mConversation?.room?.allCustomData != null && mConversation?.room?.allCustomData?.has("FIXGROUP")!!){
                    // In fixed groups only the creator and admins get the input box; other members
                    // see the header notice instead.
                    if (mConversation?.room?.allCustomData?.getBoolean("FIXGROUP")!!){
                        if (RainbowSdk.instance().myProfile().connectedUser.corporateId == mConversation?.room?.creatorId ){
                            layoutChatbox.visibility = View.VISIBLE
                        }else{
                            if (isUserAdmin){
                                layoutChatbox.visibility = View.VISIBLE
                                tvHeaderNotice.visibility = View.GONE
                            }else{
                                layoutChatbox.visibility = View.GONE
                                tvHeaderNotice.visibility = View.VISIBLE

                            }
                        }
                    }else{
                        layoutChatbox.visibility = View.VISIBLE
                        tvHeaderNotice.visibility = View.GONE
                    }
                }else{
                    layoutChatbox.visibility = View.VISIBLE
                    tvHeaderNotice.visibility = View.GONE
                }

            }else{
                layoutChatbox.visibility = View.VISIBLE
                tvHeaderNotice.visibility = View.GONE
            }

        }

    }

    //endregion

    //region utility

    private fun getMoreChatMessage() {
        // getConversation works off the UI thread, and loadMoreHandler brings its result back to
        // the UI thread.
        isLoadMore = true
        getConversation { loadMoreHandler(it) }
    }

    internal fun updateDataLoadMoreChat(messages: List<IMMessage>){
        // Inserts an older page at the top and keeps the view near the old first row. With 50 rows
        // loaded and 30 new, currentPosition is 20 and it scrolls to index 30, where the old first
        // row lands. With 20 rows and 30 new, currentPosition is -10 and it scrolls to 20. The 40
        // is a pixel offset from the top.
        val currentPosition = mChatAdapter.itemList.size - messages.size
        val firstPosition = if (currentPosition <= 0) mChatAdapter.itemList.size else messages.size
        isLoadMore = false
        page++
        mChatAdapter.addMessagesTop(messages)
        linearLayoutManager.scrollToPositionWithOffset(firstPosition, 40)
    }

    private fun uploadAttachment(uri: Uri?, caption: String?, mime: String, myProvider: Boolean, bottomSheet: Boolean) {
        // A local placeholder row is added and scrolled into view before the upload starts.
        // dismissAllowingStateLoss does not throw if the activity state is already saved. An
        // exception is printed and no upload happens.
        try {
            uri?.let {
                if (bottomSheet) attachmentFragment.dismissAllowingStateLoss()
                mChatAdapter.addTempMedia(createTempChat(it, caption, mime))
                rvChat.scrollToPosition(mChatAdapter.getItemCount() - 1)
                shareFIle(mConversation, this, it, caption, myProvider, UploadAttachmentListener())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createTempChat(file: Uri, message: String?, mimeType: String): IMMessage {
        // If the Uri's string is the path of an existing file it is used directly; otherwise
        // ContentHelper.getPath resolves it to a path, as for a content Uri from a picker.
        val tempFile = if(File(file.toString()).exists()) File(file.toString()) else File(ContentHelper.getPath(this,file))
        val mMessageToSent = IMMessage()
        // Marked as sent with state SENT, so the placeholder looks like an outgoing message while
        // the upload runs.
        mMessageToSent.isMsgSent = true
        mMessageToSent.messageContent = message
        val mFileDescriptor = RainbowFileDescriptor()
        mFileDescriptor.file = tempFile
        mFileDescriptor.fileName = tempFile.name
        mFileDescriptor.typeMIME = mimeType
        mMessageToSent.fileDescriptor = mFileDescriptor
        mMessageToSent.deliveryState = IMMessage.DeliveryState.SENT
        return mMessageToSent
    }

    override fun onItemClickListener(view: View, imMessage: IMMessage, position: Int) {
        // Rows dispatch by the id of the tapped view: download, video, audio play or pause, PDF
        // and image preview. An expired trial shows the upgrade dialog instead.
        isTrialExpired?.let {isTrial->
            if (isTrial) dialogTrialExpired()
            else {
                when {
                    view.id == (R.id.ivDownload) -> imMessage.fileDescriptor?.apply { ServiceManager.downloadAttachment(this@ChatActivity, mConversation?.id, imMessage.messageId, this) }
                    view.id == (R.id.ivPlayVideo) -> {
                        val uri = Uri.fromFile(imMessage.fileDescriptor.file)
                        openIntentView(uri, "video/*")}
                    view.id == (R.id.ivPlayAudio) -> {
                        playAudio(imMessage.messageId,imMessage.fileDescriptor.file.absolutePath)
                    }
                    view.id == (R.id.ivPauseAudio) -> {
                        mediaPlayer?.pause()
                    }
                    view.id == (R.id.vDocument) -> {
                        val uri = Uri.fromFile(imMessage.fileDescriptor.file)
                        openIntentView(uri, "application/pdf")}
                    view.id == (R.id.ivImageContent) -> previewImage(imMessage.fileDescriptor.file.absolutePath)
                    else -> {}
                }

            }
        }
    }

    private fun openIntentView(uri: Uri, contentType: String){
        // Any failure, such as no installed app handling the content type, shows a toast instead.
        try {
            val intent = Intent(Intent.ACTION_VIEW,uri)
            intent.setDataAndType(uri,contentType)
            startActivity(intent)
        }catch (e: Exception){
            Toast.makeText(this,getString(R.string.tc_dialog_file_could_not_opened),Toast.LENGTH_SHORT).show()
        }

    }

    private fun previewImage(filePath: String){
        val intent = Intent(this, OpenPictureActivity::class.java)
        intent.putExtra("file_path", filePath)
        startActivity(intent)
    }

    private fun playAudio(mId:String,path:String){
        try {

            // There are three cases. With no player, one is created for this message. With a
            // different message, the old player is stopped, its row refreshed, and a new player
            // started. With the same message, the paused player resumes. prepare() blocks the
            // calling thread until the file is ready.
            when {
                (audioPlayerMessageId == null)-> {
                    mediaPlayer = MediaPlayer()
                    audioPlayerMessageId = mId
                    mChatAdapter.audioPlayerMessageId = mId
                    mediaPlayer?.setDataSource(path)
                    mediaPlayer?.prepare()

                    mediaPlayer?.start()
                    // On completion the adapter's playing id is cleared and the row is redrawn,
                    // and the listener and player reference are dropped.
                    mediaPlayer?.setOnCompletionListener {
                        audioPlayerMessageId = ""
                        mChatAdapter.audioPlayerMessageId = null
                        mChatAdapter.notifyById(mId)
                        mediaPlayer?.setOnCompletionListener(null)
                        mediaPlayer = null
                    }
                }
                (!audioPlayerMessageId.equals(null) && !audioPlayerMessageId.equals(mId) )-> {
                    mediaPlayer?.stop()
                    mediaPlayer?.setOnCompletionListener(null)
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                    mChatAdapter.notifyById(audioPlayerMessageId)
                    audioPlayerMessageId = mId
                    mChatAdapter.audioPlayerMessageId = mId
                    mediaPlayer?.setDataSource(path)
                    mediaPlayer?.prepare()

                    mediaPlayer?.start()

                    mediaPlayer?.setOnCompletionListener {
                        audioPlayerMessageId = ""
                        mChatAdapter.audioPlayerMessageId = null
                        mChatAdapter.notifyById(mId)
                        mediaPlayer?.setOnCompletionListener(null)
                        mediaPlayer = null
                    }

                }
                (!audioPlayerMessageId.equals(null) && audioPlayerMessageId.equals(mId) )-> {
                    mediaPlayer?.start()
                }
            }

        }catch (e : Exception){
            // A bad path or unsupported format drops the player reference, redraws the row and
            // shows a toast.
            runOnUiThread {
                if (mediaPlayer != null) {
                    mediaPlayer?.setOnCompletionListener(null)
                    mediaPlayer = null
                }

                mChatAdapter.notifyById(mId)
                toast(getString(R.string.tc_dialog_unsuported_video))
            }
        }
    }

    override fun onItemLongClickListener(view: View, message: IMMessage, position: Int) {
        // The long-pressed message is kept in selectedMessage for the copy and forward actions.
        if (isTrialExpired) dialogTrialExpired() else {
            selectedMessage = message
            messageMenuFragment.show(supportFragmentManager, messageMenuFragment.tag)
        }
    }

    private val messageMenuListener = object : MessageMenuFragment.OnMenuSelect {
        override fun onMenuItemSelected(view: View) {
            when {
                view.id == (R.id.llCopy) -> {
                    // Copies the text of the long-pressed message, or an empty string when it has
                    // none.
                    Helper.copyToClipboard(this@ChatActivity, "message", selectedMessage?.messageContent
                        ?: "", getString(R.string.tc_message_copied))
                }
                view.id == (R.id.llReply) -> {

                }
                // Forward lets the user pick recipients in ForwardActivity; the chosen ids come
                // back under request code 9901.
                view.id == (R.id.llForward) -> startActivityForResult(Intent(this@ChatActivity, ForwardActivity::class.java), 9901)
            }


            supportFragmentManager.beginTransaction().commitAllowingStateLoss()
            messageMenuFragment.dismiss()
        }

    }

    //endregion

    //region on activity result

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are routed by request code. 96 and 99 carry a picked content Uri, and 95 and 951
        // carry a file path kept on attachmentFragment. Each of these goes to
        // SendAttachmentActivity, whose result returns as 1002, 1004, 1001 or 1003 with an
        // optional caption and is uploaded as an image or video. 98 and 97 are uploaded at once as
        // audio or PDF.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1131 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Clearing the chat resets roomSize, so load-more starts again from the newest
                // cached message, and shows the quick-message bar.
                val clearChat = data.getBooleanExtra("clear_chat", false)
                if (clearChat) {
                    mChatAdapter.clearAll()
                    roomSize = 0
                    initFirstMessage(true)
                }
            }
        }else if (requestCode == 1132 && resultCode == Activity.RESULT_OK){
            if (data != null) {

                val leaveGroup = data.getBooleanExtra("leave_group", false)
                if (leaveGroup) {
                    finish()
                }
            }

        } else if (requestCode == 96) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(this, SendAttachmentActivity::class.java)
                // With my_provider false the Uri is used as is. The 95 and 951 paths pass true,
                // and shareFIle then wraps the path in a FileProvider Uri.
                intent.putExtra("my_provider", false)
                intent.data = data?.data
                startActivityForResult(intent, 1002)
            }
        } else if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(this, SendAttachmentActivity::class.java)
                intent.putExtra("my_provider", false)
                intent.putExtra("is_video", true)
                intent.data = data?.data
                startActivityForResult(intent, 1004)
            }
        } else if (requestCode == 98) {
            if (resultCode == Activity.RESULT_OK) {
                uploadAttachment(data?.data, "", "audio/", false, true)
            }
        } else if (requestCode == 97) {
            if (resultCode == Activity.RESULT_OK) {
                uploadAttachment(data?.data, "", "application/pdf", false, true)
            }
        } else if (requestCode == 95) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(this, SendAttachmentActivity::class.java)
                intent.putExtra("my_provider", true)
                intent.putExtra("file_path", attachmentFragment.file_path)
                intent.putExtra("file_name", attachmentFragment.file_name)
                intent.putExtra("is_video", false)
                startActivityForResult(intent, 1001)
            }
        }  else if (requestCode == 951) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(this, SendAttachmentActivity::class.java)
                intent.putExtra("my_provider", true)
                intent.putExtra("file_path", attachmentFragment.file_path)
                intent.putExtra("file_name", attachmentFragment.file_name)
                intent.putExtra("is_video", true)
                startActivityForResult(intent, 1003)
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // ifBlank turns a caption made only of spaces into an empty one.
                val caption = data?.getStringExtra("message") ?: ""
                uploadAttachment(data?.data, caption.ifBlank { "" }, "image/", false, true)
            }
        } else if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                val caption = data?.getStringExtra("message") ?: ""
                uploadAttachment(data?.data, caption.ifBlank { "" }, "video/", false, true)
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    getStringExtra("file_path")?.apply {
                        val uri = Uri.parse(this)
                        val caption = getStringExtra("message") ?: ""
                        uploadAttachment(uri, caption.ifBlank { "" }, "image/", true, true)
                    }
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    getStringExtra("file_path")?.apply {
                        val uri = Uri.parse(this)
                        val caption = getStringExtra("message") ?: ""
                        uploadAttachment(uri, caption.ifBlank { "" }, "video/", true, true)
                    }
                }
            }
        } else if (requestCode == 9901 && resultCode == Activity.RESULT_OK) {
            // Each selected jabber id gets the long-pressed message; an id without a conversation
            // gets a not-found toast, so one toast appears per recipient.
            val extra = data?.getStringArrayListExtra("list_jabber_id")
            extra?.apply {
                forEach {
                    val conversation = RainbowSdk.instance().conversations().getConversationFromContact(it)
                    if (conversation != null){
                        RainbowSdk.instance().im().sendMessageToConversation(conversation,selectedMessage)
                        runOnUiThread { Toast.makeText(this@ChatActivity,getString(R.string.tc_text_forwarded),Toast.LENGTH_SHORT).show() }
                    }else{
                         runOnUiThread {
                            Toast.makeText(this@ChatActivity,getString(R.string.tc_text_contact_not_found),Toast.LENGTH_SHORT).show() }
                    }

                }
            }
        }
    }

    //endregion

    //region call back

    private val roomListener = ChatRoomListener(this)

    private val contactListener = ChatActivityContactListener(this)

    private val imListener = ChatActivityImListener(this)

    private val mItemChangeListener = object : IItemListChangeListener {
        // Debounces list changes: the first change schedules timerTask one second later, and later
        // changes are ignored while isTimerRun is true.
        override fun dataChanged() {
            if (mConversation != null && !isTimerRun) {
                isTimerRun = true
                if (timer == null) {
                    timer = Timer()
                    timerTask = ChatActivityTimerTask(this@ChatActivity)
                }
                timer?.schedule(timerTask, 1000)
            }
        }

    }

    //endregion

    //region handler

    fun typingHandler(isTyping: Boolean) {
        runOnUiThread {
            // Shows the typing text, or restores the room topic or the contact's presence.
            if (isTyping) tvStatusChat.text = getString(R.string.tc_text_typing) else if (mConversation?.isRoomType == true) tvStatusChat.text = mConversation?.room?.topic else tvStatusChat.text = ChatUtils.getPresence(this, mConversation?.contact)
        }
    }

    fun loadMoreHandler(messages: List<IMMessage>?) {
        // Runs on the UI thread because getConversation calls it from a worker thread; a null list
        // only stops the refresh spinner.
        runOnUiThread {
            messages?.let {
                updateDataLoadMoreChat(it)
            }
            swiperefresh.isRefreshing = false
        }
    }

    fun readAllMessage() {
        if (mConversation != null) {
            RainbowSdk.instance().im().markMessagesFromConversationAsRead(mConversation)
        }
    }

    fun sendIsTyping(isTyping: Boolean) {
        if (mConversation != null) {
            RainbowSdk.instance().im().sendIsTyping(mConversation, isTyping)
        }
    }

    private fun sendTextMessage(message: String) {
        if (mConversation != null) {
            // The message is sent first. For a FIXGROUP room created by the connected user it is
            // also reported through trackingRepository with the user's corporate id, email, the
            // room id and the text.
            RainbowSdk.instance().im().sendMessageToConversation(mConversation, message)

            if (mConversation?.isRoomType == true ){
                if (mConversation?.room?.allCustomData != null && mConversation?.room?.allCustomData?.has("FIXGROUP")!!){
                    if (mConversation?.room?.allCustomData?.getBoolean("FIXGROUP")!!){
                        if (RainbowSdk.instance().myProfile().connectedUser.corporateId == mConversation?.room?.creatorId){
                            trackingRepository.sendMessage(TrackingParam(RainbowSdk.instance().myProfile().connectedUser.corporateId,RainbowSdk.instance().myProfile().connectedUser.mainEmailAddress,mConversation?.room?.id,message),
                                SendTextMessageListener())
                        }
                    }
                }
            }
        }

    }

    //endregion

    //region timer

    private fun initTimerTask() {
        // Marks the conversation read, clears isTimerRun so the next list change can schedule
        // again, and redraws the list on the UI thread.
        timerTask = object : TimerTask() {
            override fun run() {
                if (mConversation != null) {
                    RainbowSdk.instance().im().markMessagesFromConversationAsRead(mConversation)
                    isTimerRun = false
                    runOnUiThread { mChatAdapter.notifyDataSetChanged() }
                }
            }
        }
    }

    //endregion

    private fun getLastChatMessages() {
        // Fetches the latest limit messages once MainConversationFragment.readyToChat is true.
        // Until then it polls every second on a Timer thread, and it cancels itself after fetching
        // or once mConversation has been cleared.
        mConversation?.let { rainbowConversation ->
            if (MainConversationFragment.readyToChat) {
                RainbowSdk.instance().im().getMessagesFromConversation(rainbowConversation, limit)
            } else {
                val myTimer = Timer()
                myTimer.schedule(object : TimerTask() {
                    override fun run() {
                        val conversation = mConversation
                        if (conversation != null && conversation == mConversation) {
                            if (MainConversationFragment.readyToChat) {
                                RainbowSdk.instance().im().getMessagesFromConversation(mConversation, limit)
                                myTimer.cancel()
                                myTimer.purge()
                            }
                        } else {
                            myTimer.cancel()
                            myTimer.purge()
                        }
                    }

                }, 1000.toLong(), 1000.toLong())
            }

        }

    }

    private fun getConversation(callback: (List<IMMessage>?) -> Unit) {
        // Runs on a new thread and pages through a reversed copy of the cached messages. With
        // roomSize 0, limit 30 and 75 cached, it returns indices 0 to 29 and roomSize becomes 30.
        // The next call returns 30 to 59 and roomSize becomes 60.
        object : Thread() {
            override fun run() {
                val end = roomSize + limit
                val size = mConversation?.messages?.count ?: 0
                // The test is strictly greater, so with 75 cached and end 90, or 60 cached and end
                // 60, no slice is taken. More messages are requested from the server instead, and
                // the callback gets null, which only stops the spinner.
                if (size > end) {
                    val messages = mConversation?.messages?.copyOfDataList?.reversed()?.subList(roomSize, end)
                    roomSize += (messages?.size ?: 0)
                    callback(messages)
                } else {
                    RainbowSdk.instance().im().getMoreMessagesFromConversation(mConversation, limit)
                    callback(null)
                }
            }
        }.start()

    }

    private fun membershipHandler() {
        // Business sessions hide the trial header. Other sessions show it: when isTrialExpired is
        // true, a positive count of days from now to the stored trial end date is shown, and
        // otherwise the expired text. A missing end date counts as now, giving 0 days.
        if (session?.isBussiness() == true) {
            llTrialHeader.visibility = View.GONE
        } else {
            llTrialHeader.visibility = View.VISIBLE
            if (isTrialExpired) {
                val day = Helper.DateUtils.daysBetween( Date(), session?.getTrialEndDate() ?: Date())
                if (day > 0) tvTitleUpgrade.text = String.format(getString(R.string.tc_prefix_day_trial), day)
                else tvTitleUpgrade.text = getString(R.string.tc_day_trial_expired)
            } else tvTitleUpgrade.text = getString(R.string.tc_day_trial_expired)
        }
    }

    private fun shareFIle(conversation: IRainbowConversation?, mContext: Context, uriFile: Uri?, message: String?, myProvider: Boolean, mListener: IFileProxy.IUploadFileListener) {
        conversation?.let {
            uriFile?.let {
                // With myProvider the Uri string is a plain file path, turned into a content Uri
                // under an authority that must match a FileProvider declared for this package;
                // otherwise the Uri is uploaded unchanged.
                val url = if (myProvider) FileProvider.getUriForFile(mContext, packageName + ".user.chat.image.provider", File(uriFile.toString())) else it
                RainbowSdk.instance().fileStorage().uploadFileToConversation(conversation, url, message, mListener)
            }
        }
    }


    /**
     * Both helpers only check the current grant state; they never request anything.
     */
    private fun hasMicrophonePermission() = ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) == PackageManager.PERMISSION_GRANTED)

    private fun hasCameraPermission() = ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) == PackageManager.PERMISSION_GRANTED)




}
