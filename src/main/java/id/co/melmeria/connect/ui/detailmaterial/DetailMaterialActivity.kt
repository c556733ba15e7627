/*
 * Shows one channel item in detail: an author line, title and body, its attached files sorted into
 * image, video, audio and document lists, and a comment thread with view, like and comment
 * counters. onCreate calls getData, which resolves the channel and item from intent extras,
 * records a view activity, wires the listeners and then builds the views. Backend calls go through
 * CommunityRepository with ResponseListener callbacks, and a successful activity save, comment
 * save or comment deletion reloads the counters and, where comments changed, the comment list.
 * Tapping an attachment downloads it when needed and otherwise opens it by type, with audio played
 * in one MediaPlayer field that is replaced on each play. The options menu opens a bottom sheet to
 * delete the item after confirmation or to edit it in CreateMaterialActivity.
 */
package id.co.melmeria.connect.ui.detailmaterial

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.manager.channel.Channel
import com.torvitec.infra.manager.channel.ChannelItem
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor
import com.torvitec.rainbowsdk.RainbowSdk
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.models.param.SaveActivityParam
import id.co.melmeria.connect.models.param.SaveCommentParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.services.CommunityRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.activity.OpenPictureActivity
import id.co.melmeria.connect.ui.cratematerial.CreateMaterialActivity
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.setTextHtml
import id.co.melmeria.connect.utils.showPopUpDialog
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import java.util.Date
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject

class DetailMaterialActivity : AppCompatActivity() {

    /**
     * The three SDK services are taken from the SDK singleton when the activity object is
     * constructed and serve channel lookups, fetches and deletes, contact lookups by jabber id,
     * and file download state.
     */
    private val channelSdk = RainbowSdk.instance().channels()
    private val contactSdk = RainbowSdk.instance().contacts()
    private val fileSdk = RainbowSdk.instance().fileStorage()

    /**
     * The connected user's identity, read in the init block; all three go into every comment save,
     * rainbowIds into activity saves and counter loads, and emailUser also into CommentAdapter.
     */
    private lateinit var rainbowIds: String
    private lateinit var emailUser: String
    private lateinit var jabberIds: String

    /**
     * Per-type file lists filled by initView; after each add the whole list is handed to that
     * type's adapter again, and listContact is rebuilt on every comment load.
     */
    private lateinit var listImage: ArrayList<RainbowFileDescriptor>
    private lateinit var listVideo: ArrayList<RainbowFileDescriptor>
    private lateinit var listAudio: ArrayList<RainbowFileDescriptor>
    private lateinit var listDocument: ArrayList<RainbowFileDescriptor>
    private lateinit var listContact: ArrayList<IRainbowContact>

    /**
     * Created in initView; every call goes through ?., so an update made before initView has run
     * does nothing.
     */
    var attachmentImageAdapter: AttachmentAdapter? = null
    var attachmentVideoAdapter: AttachmentAdapter? = null
    var attachmentAudioAdapter: AttachmentAdapter? = null
    var attachmentDocumentAdapter: AttachmentAdapter? = null
    private var commentAdapter: CommentAdapter? = null

    /**
     * Holds the last counters loaded by getInMaterial and is only read inside that callback.
     */
    private var inMaterialData: InItemMaterial? = null
    /**
     * Starts with an instance from the init block so onDestroy always has one to release;
     * playAudio swaps in a new one on each play.
     */
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * Both start empty in the init block and get their real values from intent extras in getData.
     */
    private lateinit var itemIds: String
    private lateinit var channelIds: String

    private val communityRepository by inject<CommunityRepository>()
    /**
     * Activity type codes sent as typeId by saveActivity: view on every getData run, like on every
     * tap of the like text.
     */
    private val view = 1
    private val like = 2

    /**
     * Assigned in initListener and read by initView's adapter constructors, so initListener must
     * run first, which getData keeps.
     */
    private lateinit var listener: AttachmentAdapter.OnItemClickListener
    private lateinit var commentListener: CommentAdapter.OnItemClickListener
    /**
     * Set in getData; initView, saveActivity, saveComment and the options menu all read them, so
     * getData must have run before any of these.
     */
    private lateinit var channel: Channel
    private lateinit var channelItem: ChannelItem
    /**
     * Inflated anew on every showOption call, so each sheet gets fresh views and click handlers.
     */
    private lateinit var bottomSheet: View

    /**
     * Runs at construction, before onCreate, so the SDK must already have a connected user profile
     * when this activity is created.
     */
    init {
        rainbowIds = RainbowSdk.instance().myProfile().connectedUser.contactId
        emailUser = RainbowSdk.instance().myProfile().connectedUser.mainEmailAddress
        jabberIds = RainbowSdk.instance().myProfile().connectedUser.imJabberId
        mediaPlayer = MediaPlayer()

        itemIds = ""
        channelIds = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before getData, since initListener and initView look up
        // their views by id.
        setContentView(R.layout.trenchat_detail_material)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        getData()
    }

    /**
     * Runs on every return to the foreground, including right after onCreate; what is done with
     * the fetched items is up to FetchItemListener.
     */
    override fun onResume() {
        fetchItem()
        super.onResume()
    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.option_menu, menu)
        return true
    }

    /**
     * Home behaves like back and the option item opens the delete/edit sheet for the current item;
     * any other item still returns true, so it is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.option -> {
                showOption(channelItem)
                return true
            }
        }
        return true
    }

    /**
     * Runs on create and on every swipe-to-refresh, so each refresh records another view and
     * rebuilds the lists and adapters; if the channel has no item with the given id, a ChannelItem
     * built from just that id is used instead.
     */
    fun getData() {
        channelIds = intent.getStringExtra("channel_id")
        channel = channelSdk.getChannel(channelIds)
        itemIds = intent.getStringExtra("channel_item")
        channelItem = channel.getChannelItemById(itemIds) ?: ChannelItem(itemIds)

        // The view is saved first, and its success callback is what first loads the counters;
        // initListener must come before initView because it creates the listeners the adapters are
        // built with.
        saveActivity(view)
        initListener()
        initView()
    }

    private fun fetchItem() {
        // Asks for 10 items of the current channel, which must already be set by getData.
        channelSdk.fetchItems(channel, 10, FetchItemListener(this))
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        //image
        listImage = ArrayList()
        attachmentImageAdapter = AttachmentAdapter(this, "IMAGE", emptyList(), listener)
        val lmImage = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentImage).layoutManager = lmImage
        findViewById<RecyclerView>(R.id.rvAttachmentImage).adapter = attachmentImageAdapter
        findViewById<RecyclerView>(R.id.rvAttachmentImage).isNestedScrollingEnabled = false

        //video
        listVideo = ArrayList()
        attachmentVideoAdapter = AttachmentAdapter(this, "VIDEO", emptyList(), listener)
        val lmVideo = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentVideo).layoutManager = lmVideo
        findViewById<RecyclerView>(R.id.rvAttachmentVideo).adapter = attachmentVideoAdapter
        findViewById<RecyclerView>(R.id.rvAttachmentVideo).isNestedScrollingEnabled = false

        //audio
        listAudio = ArrayList()
        attachmentAudioAdapter = AttachmentAdapter(this, "AUDIO", emptyList(), listener)
        val lmAudio = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentAudio).layoutManager = lmAudio
        findViewById<RecyclerView>(R.id.rvAttachmentAudio).adapter = attachmentAudioAdapter
        findViewById<RecyclerView>(R.id.rvAttachmentAudio).isNestedScrollingEnabled = false

        //document
        listDocument = ArrayList()
        attachmentDocumentAdapter = AttachmentAdapter(this, "DOCUMENT", emptyList(), listener)
        val lmDocument = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentDocument).layoutManager = lmDocument
        findViewById<RecyclerView>(R.id.rvAttachmentDocument).adapter = attachmentDocumentAdapter
        findViewById<RecyclerView>(R.id.rvAttachmentDocument).isNestedScrollingEnabled = false

        // Sending stays disabled until the text watcher sees at least one character.
        findViewById<TextView>(R.id.tvBtnSent).isClickable = false

        // An item with no creation date is shown with the current time instead.
        val creationDate = Helper.DateUtils.currentRangeCreationDate(
            this,
            channelItem.creationDate ?: Date()
        )

        // The author is found by the item's jabber id, and the first and last name are joined with
        // one space.
        val contact = contactSdk.getContactFromJabberId(channelItem.contactJid)
        val author = contact.firstName + " " + contact.lastName

        findViewById<TextView>(R.id.tvAuthor).text =
            String.format(getString(R.string.tc_prefix_creation_author), creationDate, author)

        // HTML items render their message as HTML into the title view and leave tvContent
        // untouched; other types show title and message as plain text.
        if (channelItem.type === ChannelItem.ItemType.HTML) {
            findViewById<TextView>(R.id.tvTitleMaterial).setTextHtml(channelItem.message)
        } else {
            findViewById<TextView>(R.id.tvTitleMaterial).text = channelItem.title
            findViewById<TextView>(R.id.tvContent).text = channelItem.message
        }

        // Files are sorted by substring of their MIME type with the first match winning, so
        // "image/png" goes to images, "audio/mpeg" to audio and "application/pdf" falls through to
        // documents; files with no MIME type are left out of every list.
        channelItem.attachedFileList?.forEach {
            when {
                // attachments without a MIME type are skipped
                it.typeMIME == null -> {
                }

                it.typeMIME?.contains("image") == true -> {
                    listImage.add(it)
                    attachmentImageAdapter?.updateListFile(listImage)
                }

                it.typeMIME?.contains("video") == true -> {
                    listVideo.add(it)
                    attachmentVideoAdapter?.updateListFile(listVideo)
                }

                it.typeMIME?.contains("audio") == true -> {
                    listAudio.add(it)
                    attachmentAudioAdapter?.updateListFile(listAudio)
                }

                else -> {
                    listDocument.add(it)
                    attachmentDocumentAdapter?.updateListFile(listDocument)
                }
            }
        }

        // Images from imageList are appended after any attached images, so they appear below them
        // in the same list.
        channelItem.imageList?.forEach {
            listImage.add(it)
            attachmentImageAdapter?.updateListFile(listImage)
        }

        // Starts with no comments and no contacts; getListComment fills the comments and
        // getContactData the contacts afterwards.
        commentAdapter =
            CommentAdapter(
                this,
                emailUser,
                channelIds,
                emptyList(),
                emptyList(),
                commentListener
            )

        val lm = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvComment).layoutManager = lm
        findViewById<RecyclerView>(R.id.rvComment).adapter = commentAdapter

        // Comments load asynchronously, so the list may still be empty when initView returns.
        getListComment(itemIds)
    }

    /**
     * Assigns listener and commentListener, which initView passes to the adapters, and hooks the
     * text, refresh, send and like handlers.
     */
    private fun initListener() {
        findViewById<EditText>(R.id.etWriteComment)
            .addTextChangedListener(object : TextWatcher {
                // Sending is disabled at the start of every edit and turned back on in
                // onTextChanged only when the text is not empty, with the background showing which
                // state it is in.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    findViewById<TextView>(R.id.tvBtnSent).isClickable = false
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter shows the current length against "300" written into the format
                    // call, for example "12" and "300"; this watcher does not cut the text.
                    findViewById<TextView>(R.id.tvLengthText).text =
                        String.format(
                            getString(R.string.tc_prefix_count_text),
                            s?.length.toString(),
                            "300"
                        )
                    if (s?.length!! > 0) {
                        findViewById<TextView>(R.id.tvBtnSent).isClickable = true
                        findViewById<TextView>(R.id.tvBtnSent).setBackgroundResource(R.drawable.shape_rounded_button_blue)
                    } else {
                        findViewById<TextView>(R.id.tvBtnSent).isClickable = false
                        findViewById<TextView>(R.id.tvBtnSent).setBackgroundResource(R.drawable.square_round_8_light_blue)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        commentListener = CommentClickListener(this)

        // A file not yet downloaded is downloaded; a downloaded image whose descriptor has no
        // image loaded is downloaded again; any other downloaded file is opened, with type and
        // position passed on.
        listener = object : AttachmentAdapter.OnItemClickListener {
            override fun onClick(file: RainbowFileDescriptor, type: String, position: Int) {
                if (fileSdk.isDownloaded(file)) {
                    if (type == "IMAGE") {
                        if (file.image == null) {
                            download(file, type, position)
                        } else {
                            openFile(file, type, position)
                        }
                    } else {
                        openFile(file, type, position)
                    }
                } else {
                    download(file, type, position)
                }
            }
        }

        // The spinner is stopped right away, without waiting for the calls getData starts.
        findViewById<SwipeRefreshLayout>(R.id.srlDetailMaterial).setOnRefreshListener {
            getData()
            findViewById<SwipeRefreshLayout>(R.id.srlDetailMaterial).isRefreshing = false
        }

        // Only fires while the button is clickable, which the text watcher controls.
        findViewById<TextView>(R.id.tvBtnSent).setOnClickListener {
            saveComment()
        }

        // Each tap sends a like activity; the count and icon change only after the save succeeds
        // and getInMaterial returns.
        findViewById<TextView>(R.id.tvLike).setOnClickListener {
            saveActivity(like)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.tvPublished).showPopUpDialog(
                true,
                getString(R.string.tc_success_update_material)
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Delete asks for confirmation first, and both answers close the sheet, with yes deleting the
     * item by id; edit closes the sheet and opens CreateMaterialActivity for a result.
     */
    private fun showOption(item: ChannelItem) {
        bottomSheet = layoutInflater.inflate(R.layout.bottom_sheet_option_material, null)

        val bottomDialog = BottomSheetDialog(this@DetailMaterialActivity)
        val deleteMaterial = bottomSheet.findViewById<LinearLayout>(R.id.llDeleteMaterial)
        val changeMaterial = bottomSheet.findViewById<LinearLayout>(R.id.llChangeMaterial)

        bottomDialog.setContentView(bottomSheet)
        bottomDialog.show()

        deleteMaterial.onClick {
            val dialog = ConfirmationDialog(getString(R.string.tc_dialog_confirmation_delete_material))
            dialog.show(supportFragmentManager, "dialog_confirmation")
            dialog.setOnClickListener(object : ConfirmationDialog.OnClickListener {
                override fun onYesClickListener() {
                    deleteMaterial(item.id)
                    bottomDialog.dismiss()
                }

                override fun onNoClickListener() {
                    bottomDialog.dismiss()
                }
            })
        }

        changeMaterial.onClick {
            bottomDialog.dismiss()
            // The extras mark the screen as editing a material and carry the item id, channel id
            // and this screen's item id.
            startActivityForResult<CreateMaterialActivity>(
                2002,
                "is_material" to true,
                "item_id" to item.id,
                "channel_id" to channelIds,
                "channel_item" to channelItem.id
            )
        }
    }

    /**
     * Shows the progress bar and blocks touches; hiding it and handling the result are left to
     * DeleteMaterialListener.
     */
    fun deleteMaterial(itemId: String) {
        setProgressBar(true)
        channelSdk.deleteItem(channelIds, itemId, DeleteMaterialListener(this))
    }

    /**
     * Loads the view, like and comment counts and whether the current user liked the item; the
     * like icon changes only when like is true or false, so a null leaves it as it was.
     */
    private fun getInMaterial(rainbowIds: String, itemIds: String) {
        communityRepository.getCountInMaterial(rainbowIds, itemIds, object : ResponseListener<BEResponse<InItemMaterial>> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: BEResponse<InItemMaterial>) {
                if (response.success) {
                    inMaterialData = response.data
                    findViewById<TextView>(R.id.tvSeen).text = inMaterialData?.countView.toString()
                    findViewById<TextView>(R.id.tvLike).text = inMaterialData?.countLike.toString()
                    findViewById<TextView>(R.id.tvComment).text = inMaterialData?.countComment.toString()

                    if (inMaterialData?.like == true) {
                        findViewById<TextView>(R.id.tvLike).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0)
                    } else if (inMaterialData?.like == false) {
                        findViewById<TextView>(R.id.tvLike).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0)
                    }
                } else {
                    // Alerts are skipped once the activity is finishing, so no dialog is shown on
                    // a closing screen; the same check is used in every callback below.
                    if (!isFinishing) {
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                    }
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * A null channel creator id or publisher contact id is sent as an empty string; on success the
     * counters are reloaded.
     */
    private fun saveActivity(type: Int) {
        val param = SaveActivityParam()
        param.rainbowId = rainbowIds
        param.itemId = itemIds
        param.channelId = channelIds
        param.typeId = type
        param.channelCreatorId = channel.creatorId ?: ""
        param.itemPublisherId = channelItem.contact.contactId ?: ""

        communityRepository.saveActivity(param, object : ResponseListener<BEResponse<CommentResponse>> {
            override fun onSuccess(response: BEResponse<CommentResponse>) {
                if (response.success) {
                    getInMaterial(rainbowIds, itemIds)
                } else {
                    if (!isFinishing) {
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                    }
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }

        })
    }

    /**
     * On success the comments in the adapter are replaced, the total count text is set and
     * contacts are resolved; a success with null data leaves everything as it was.
     */
    private fun getListComment(itemId: String) {
        communityRepository.getListComment(itemId, object : ResponseListener<BEResponse<List<CommentResponse>>> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: BEResponse<List<CommentResponse>>) {
                if (response.success) {
                    val listComment = response.data
                    listComment?.let {
                        commentAdapter?.updateData(listComment)

                        findViewById<TextView>(R.id.tvTotalComment).text =
                            String.format(getString(R.string.tc_prefix_count_comment), listComment.size.toString())

                        getContactData(listComment)
                    }
                } else {
                    if (!isFinishing) {
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                    }
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * Sends the text as typed, with creator and publisher ids passed as they are; on success
     * counters and comments reload and the field is cleared, which makes the text watcher turn the
     * send button off again.
     */
    private fun saveComment() {
        val param = SaveCommentParam()
        param.rainbowId = rainbowIds
        param.itemId = itemIds
        param.channelId = channelIds
        param.email = emailUser
        param.message = findViewById<EditText>(R.id.etWriteComment).text.toString()
        param.channelCreatorId = channel.creatorId
        param.itemPublisherId = channelItem.contact.contactId
        param.jabberId = jabberIds

        communityRepository.saveComment(param, object : ResponseListener<BEResponse<CommentResponse>> {
            override fun onSuccess(response: BEResponse<CommentResponse>) {
                if (response.success) {
                    getInMaterial(rainbowIds, itemIds)
                    getListComment(itemIds)
                    findViewById<EditText>(R.id.etWriteComment).setText("")
                } else {
                    if (!isFinishing) {
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                    }
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * Blocks touches with the progress bar while the request runs, and on success reloads comments
     * and counters.
     */
    fun deleteComment(id: Int) {
        setProgressBar(true)
        communityRepository.deleteComment(id, object : ResponseListener<BEResponse<CommentResponse>> {
            override fun onSuccess(response: BEResponse<CommentResponse>) {
                if (response.success) {
                    // The progress bar is hidden on success, on a response with success false and
                    // on onFailed.
                    setProgressBar(false)
                    getListComment(itemIds)
                    getInMaterial(rainbowIds, itemIds)
                } else {
                    setProgressBar(false)
                    if (!isFinishing) {
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                    }
                }
            }

            override fun onFailed(message: String) {
                setProgressBar(false)
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * Looks up one contact per comment by jabber id in comment order, so contact and comment
     * indexes line up; the adapter gets the contacts only when both lists have the same size.
     */
    private fun getContactData(listComment: List<CommentResponse>?) {
        listContact = ArrayList()
        listComment?.forEach {
            listContact.add(contactSdk.getContactFromJabberId(it.jabberId))
        }
        if (listContact.size == listComment?.size) {
            commentAdapter?.updateListContact(listContact)
        }
    }

    private fun download(fd: RainbowFileDescriptor, type: String, position: Int) {
        // The listener gets type and position so the result can be tied to the tapped row.
        fileSdk.downloadFile(fd, DownloadListener(this, type, position))
    }

    /**
     * Opens the already-downloaded local file; video and documents are shared through a
     * FileProvider authority built from the package name.
     */
    private fun openFile(fd: RainbowFileDescriptor, type: String, position: Int) {
        val file = fileSdk.getFileDownloaded(fd)
        when (type) {
            "IMAGE" -> previewImage(file.absolutePath)

            "VIDEO" -> {
                val uri = FileProvider.getUriForFile(this, "$packageName.user.chat.image.provider", file)
                openIntentView(uri, "video/*")
            }

            "AUDIO" -> playAudio(file.absolutePath, position)

            "DOCUMENT" -> {
                // Any MIME type containing "text", such as "text/csv", is opened as text/plain;
                // every other document type is offered as application/pdf.
                val typeFd = if (fd.typeMIME.contains("text")) "text/plain" else "application/pdf"
                val uri = FileProvider.getUriForFile(this, "$packageName.user.chat.image.provider", file)
                openIntentView(uri, typeFd)
            }
        }
    }

    /**
     * The image's file path goes to OpenPictureActivity in the "file_path" extra.
     */
    private fun previewImage(filePath: String?) {
        val intent = Intent(this@DetailMaterialActivity, OpenPictureActivity::class.java)
        intent.putExtra("file_path", filePath)
        startActivity(intent)
    }

    /**
     * The read permission flag lets the receiving app open the content uri; if no app can take the
     * intent or starting it throws, a toast is shown instead.
     */
    private fun openIntentView(uri: Uri, contentType: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setDataAndType(uri, contentType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            toast(getString(R.string.tc_dialog_file_could_not_opened))
        }
    }

    /**
     * prepare runs synchronously on the calling thread; when playback completes, the tapped row is
     * updated by position if nothing is playing, otherwise the whole audio list is refreshed.
     */
    private fun playAudio(path: String?, position: Int) {
        try {
            // A new player is made on each play, and the previous instance is released first.
            mediaPlayer.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            mediaPlayer.start()

            mediaPlayer.setOnCompletionListener {
                if (!mediaPlayer.isPlaying) {
                    attachmentAudioAdapter?.updateItemFile(position)
                } else {
                    attachmentAudioAdapter?.updateListFile(listAudio)
                }
            }

        } catch (e: Exception) {
            // The error toast is posted through runOnUiThread, so it is shown on the main thread.
            runOnUiThread {
                toast(getString(R.string.tc_dialog_unsuported_video))
            }
        }
    }

    /**
     * While shown, FLAG_NOT_TOUCHABLE blocks all touches on the window, so every call with true
     * needs a later call with false or the screen stays unresponsive.
     */
    fun setProgressBar(show: Boolean) {
        if (show) {
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Ends this screen with RESULT_OK and an empty intent, so a caller that started it for a
     * result sees success.
     */
    fun returnResult() {
        val data = Intent()
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
