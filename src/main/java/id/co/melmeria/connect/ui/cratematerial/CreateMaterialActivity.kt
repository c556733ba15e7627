/*
 * Lets a user create or edit a channel item with a title, a body text and file attachments, using
 * the Rainbow SDK channel and file-storage services. onCreate reads the edit flag, installs the
 * listeners, then getData loads the channel and, in edit mode, the existing item; initView then
 * builds four attachment lists split by MIME type. The menu drives send (create or update) and
 * delete; the SDK calls report back through listener objects that are given this activity.
 * setProgressBar, getLatestItem, postingMaterialToMelmeria and returnResult are internal, so those
 * listener classes can call them.
 */
package id.co.melmeria.connect.ui.cratematerial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.infra.manager.channel.Channel
import com.torvitec.infra.manager.channel.ChannelItem
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.services.RainbowPTRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.activity.OpenPictureActivity
import id.co.melmeria.connect.ui.detailmaterial.AttachmentAdapter
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import org.koin.android.ext.android.inject

class CreateMaterialActivity : AppCompatActivity() {

    /**
     * Per-type attachment lists that back the four adapters; resetListAttachment replaces them
     * during initView, so they can be read only after getData has run.
     */
    lateinit var listAudio: ArrayList<RainbowFileDescriptor>
    lateinit var listDocument: ArrayList<RainbowFileDescriptor>
    /**
     * Set to an empty list in onCreate; onBackPressed treats null or empty as having no extra
     * attachments.
     */
    var listFileDescriptor: ArrayList<RainbowFileDescriptor>? = null
    lateinit var listImage: ArrayList<RainbowFileDescriptor>
    lateinit var listVideo: ArrayList<RainbowFileDescriptor>
    lateinit var channel: Channel
    /**
     * Set only in edit mode; see the note in getData.
     */
    internal lateinit var channelItem: ChannelItem
    var attachmentAudioAdapter: AttachmentAdapter? = null
    var attachmentDocumentAdapter: AttachmentAdapter? = null
    var attachmentImageAdapter: AttachmentAdapter? = null
    var attachmentVideoAdapter: AttachmentAdapter? = null
    private lateinit var listener: AttachmentAdapter.OnItemClickListener
    /**
     * Both SDK handles are taken from the RainbowSdk singleton when the activity object is built,
     * before onCreate.
     */
    val channelSdk = RainbowSdk.instance().channels()
    private val fileSdk = RainbowSdk.instance().fileStorage()
    /**
     * Filled from the "item_id" extra only in edit mode; getData declares a local with the same
     * name that hides this field.
     */
    private var itemId: String = ""

    var channelId: String = ""
    var isUpdate: Boolean = false
    private var sessionHandler: SessionHandler? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_material)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        sessionHandler = SessionHandler(this)
        // A true "is_material" extra switches the screen into edit mode, which drives the branches
        // in getData, initView, sendMaterial and deleteMaterial.
        isUpdate = intent.getBooleanExtra("is_material", false)
        listFileDescriptor = ArrayList()
        // initListener must run before getData, because initView passes the lateinit listener to
        // each adapter and would throw if it were not yet assigned.
        initListener()
        getData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.send_menu, menu)
        return true
    }

    /**
     * Returns true for every item, including ids that match no branch.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.send -> sendMaterial()
            R.id.delete -> deleteMaterial()
        }
        return true
    }

    override fun onBackPressed() {
        // Leaves at once only when title and content are blank, listImage is empty and
        // listFileDescriptor is null or empty; otherwise a confirmation dialog is shown, and its
        // confirm action calls the plain super.onBackPressed.
        if (findViewById<AppCompatEditText>(R.id.etTitle).text.isNullOrBlank() && findViewById<AppCompatEditText>(R.id.etContent).text.isNullOrBlank() && listImage.isEmpty() && listFileDescriptor.isNullOrEmpty()) {
            super.onBackPressed()
        } else {
            showAppCompatAlertAction(
                getString(R.string.tc_info_cancel_remove_material),
                getString(R.string.tc_dialog_title_attention),
                getString(R.string.tc_dialog_button_sure),
                { super.onBackPressed() },
                OnBackPressedNoOp
            )
        }
    }

    private fun getData() {
        // A missing "channel_id" extra becomes an empty id, which is then passed to getChannel
        // unchanged.
        channelId = intent.getStringExtra("channel_id") ?: ""
        channel = channelSdk.getChannel(channelId)
        val itemId = intent.getStringExtra("item_id")
        // channelItem stays uninitialized when isUpdate is false. Every later read of it
        // (initView, deleteMaterial, updateMaterial, FetchLatestItemsListener) must stay behind
        // isUpdate, or it throws UninitializedPropertyAccessException.
        if (isUpdate) channelItem = channel.getChannelItemById(itemId)
        initView()
    }

    /**
     * Fresh lists, so adapters built afterwards never see entries from an earlier call.
     */
    private fun resetListAttachment() {
        listAudio = arrayListOf()
        listDocument = arrayListOf()
        listImage = arrayListOf()
        listVideo = arrayListOf()
    }

    /**
     * Function to initialize the view
     */
    private fun initView() {
        resetListAttachment()
        // The type tags "IMAGE", "VIDEO", "AUDIO" and "DOCUMENT" are the same strings that the
        // click listener and openFile compare against, so they must stay identical.
        attachmentImageAdapter = AttachmentAdapter(
            this,
            "IMAGE",
            emptyList(),
            listener
        )
        val linearLayoutManagerImage = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentImage).apply {
            layoutManager = linearLayoutManagerImage
            adapter = attachmentImageAdapter
            // Nested scrolling is off, so the list does not run its own nested scroll.
            isNestedScrollingEnabled = false
        }

        attachmentVideoAdapter = AttachmentAdapter(
            this,
            "VIDEO",
            emptyList(),
            listener
        )
        val linearLayoutManagerVideo = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentVideo).apply {
            layoutManager = linearLayoutManagerVideo
            adapter = attachmentVideoAdapter
            isNestedScrollingEnabled = false
        }

        attachmentAudioAdapter = AttachmentAdapter(
            this,
            "AUDIO",
            emptyList(),
            listener
        )
        val linearLayoutManagerAudio = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentAudio).apply {
            layoutManager = linearLayoutManagerAudio
            adapter = attachmentAudioAdapter
            isNestedScrollingEnabled = false
        }

        attachmentDocumentAdapter = AttachmentAdapter(
            this,
            "DOCUMENT",
            emptyList(),
            listener
        )
        val linearLayoutManagerDocument = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttachmentDocument).apply {
            layoutManager = linearLayoutManagerDocument
            adapter = attachmentDocumentAdapter
            isNestedScrollingEnabled = false
        }

        if (isUpdate) {
            // The !! throws if edit mode is requested without an "item_id" extra.
            itemId = intent.getStringExtra("item_id")!!
            findViewById<AppCompatEditText>(R.id.etTitle).setText(channelItem.title)
            findViewById<AppCompatEditText>(R.id.etContent).setText(channelItem.message)
            setTitle(R.string.tc_text_change_material)
            // The first matching substring wins: "image/png" goes to images, "video/mp4" to
            // videos, "audio/mpeg" to audio, and anything else, such as "application/pdf", to
            // documents. Each add is followed by passing the whole list to its adapter.
            channelItem.attachedFileList?.forEach {
                when {
                    it.typeMIME.contains("image") -> {
                        listImage.add(it)
                        attachmentImageAdapter?.updateListFile(listImage)
                    }
                    it.typeMIME.contains("video") -> {
                        listVideo.add(it)
                        attachmentVideoAdapter?.updateListFile(listVideo)
                    }
                    it.typeMIME.contains("audio") -> {
                        listAudio.add(it)
                        attachmentAudioAdapter?.updateListFile(listAudio)
                    }
                    else -> {
                        listDocument.add(it)
                        attachmentDocumentAdapter?.updateListFile(listDocument)
                    }
                }
            }
            // Entries of imageList are appended to the same image list after any image attachments
            // from attachedFileList.
            channelItem.imageList?.forEach {
                listImage.add(it)
                attachmentImageAdapter?.updateListFile(listImage)
            }
        }
    }

    private fun initListener() {
        findViewById<AppCompatEditText>(R.id.etTitle).addTextChangedListener(object :
            TextWatcher {
            // Both callbacks refresh the counter: beforeTextChanged sees the old text and
            // onTextChanged the new one, so typing a fifth character first shows 4 and then 5
            // against the limit of 160. The s!! throws if the text is ever null.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<TextView>(R.id.tvLengthTitle).text =
                    String.format(getString(R.string.tc_prefix_count_text, "${s?.length}", "160"))
                // The right-hand clear icon is shown only while the title has text, which is what
                // the touch listener below checks for.
                if (s!!.isNotEmpty()) {
                    findViewById<AppCompatEditText>(R.id.etTitle).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_delete_blue,
                        0
                    )
                } else {
                    findViewById<AppCompatEditText>(R.id.etTitle).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tvLengthTitle).text =
                    String.format(getString(R.string.tc_prefix_count_text, "${s?.length}", "160"))
                if (s!!.isNotEmpty()) {
                    findViewById<AppCompatEditText>(R.id.etTitle).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_delete_blue,
                        0
                    )
                } else {
                    findViewById<AppCompatEditText>(R.id.etTitle).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Clears the title when the clear icon at the right edge is tapped
        findViewById<AppCompatEditText>(R.id.etTitle).setOnTouchListener { view, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable; it is null whenever the
                // title is empty.
                if (findViewById<AppCompatEditText>(R.id.etTitle).compoundDrawables[2] != null) {
                    // A release counts as a tap on the icon when rawX is at least the view width
                    // minus the icon width; with a width of 600 and an icon 48 wide, that means
                    // rawX of 552 or more.
                    if (motionEvent.rawX >= (findViewById<AppCompatEditText>(R.id.etTitle).right - findViewById<AppCompatEditText>(R.id.etTitle).left - findViewById<AppCompatEditText>(
                            R.id.etTitle
                        ).compoundDrawables[2].bounds.width())
                    ) {
                        findViewById<AppCompatEditText>(R.id.etTitle).setText("")
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false leaves every other touch to the normal EditText handling, such as
            // placing the cursor.
            false
        }

        listener = object : AttachmentAdapter.OnItemClickListener {
            override fun onClick(file: RainbowFileDescriptor, type: String, position: Int) {
                // A file that is not downloaded is always fetched first. A downloaded image whose
                // image field is still null is fetched again, and every other downloaded file is
                // opened directly.
                if (fileSdk.isDownloaded(file)) {
                    if (type == "IMAGE") {
                        if (file.image == null) {
                            download(file, type, position)
                        } else {
                            openFile(file, type)
                        }
                    } else {
                        openFile(file, type)
                    }
                } else {
                    download(file, type, position)
                }
            }
        }

        findViewById<ImageView>(R.id.ivAttachment).setOnClickListener {
            browseFile()
        }

        // The keyboard and tick buttons share this InputMethodManager to show and hide the soft
        // keyboard for the title field.
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<ImageView>(R.id.ivKeyboard).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.etTitle).requestFocus()
            imm.showSoftInput(findViewById(R.id.etTitle), InputMethodManager.SHOW_IMPLICIT)
        }

        findViewById<ImageView>(R.id.ivTextStyle).setOnClickListener {
            // The text-style and bullet buttons only show an alert.
            showAppCompatAlert(getString(R.string.tc_text_on_develop))
        }

        findViewById<ImageView>(R.id.ivBulletNumbering).setOnClickListener {
            showAppCompatAlert(getString(R.string.tc_text_on_develop))
        }

        findViewById<ImageView>(R.id.ivTick).setOnClickListener {
            imm.hideSoftInputFromWindow(findViewById<AppCompatEditText>(R.id.etTitle).windowToken, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1005 is the request code that browseFile starts the picker with; any other request code
        // or a cancelled pick is ignored.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // Nothing is uploaded when the result has no URI or the resolver reports no MIME type.
            data?.data?.let { uri ->
                contentResolver.getType(uri)?.let { mimeType ->
                    if (mimeType.contains("image")) {
                        // The image flag is passed through to UploadFileListener together with the
                        // upload.
                        uploadFile(uri, true)
                    } else {
                        uploadFile(uri, false)
                    }
                }
            }
        }
    }

    /**
     * Function to delete material
     */
    private fun deleteMaterial() {
        // Deleting needs an existing item, so in create mode the menu action does nothing.
        if (!isUpdate) return
        // The progress overlay is turned on here and turned off again only by code outside this
        // class, through the internal setProgressBar.
        setProgressBar(true)
        val itemId = channelItem.id
        channelSdk.deleteItem(
            channelId, itemId,
            DeleteItemListener(this)
        )
    }

    /**
     * Function to upload file to the channel storage
     */
    private fun uploadFile(uri: Uri, isImage: Boolean) {
        setProgressBar(true)
        fileSdk?.uploadFileToChannel(
            channelId, uri,
            UploadFileListener(this, isImage)
        )
    }

    /**
     * Function to send material
     */
    private fun sendMaterial() {
        val content = findViewById<AppCompatEditText>(R.id.etContent).text.toString()
        val title = findViewById<AppCompatEditText>(R.id.etTitle).text.toString()
        // Editing asks for confirmation before anything is sent, while creating posts the item at
        // once.
        if (isUpdate) {
            showAppCompatAlertAction(
                getString(R.string.tc_info_edit_material),
                getString(R.string.tc_dialog_title_attention),
                getString(R.string.tc_dialog_button_sure),
                getString(R.string.tc_dialog_button_cancel),
                {
                    setProgressBar(true)
                    updateMaterial(title, content)
                },
                SendMaterialNoOp
            )
        } else {
            setProgressBar(true)
            // The new item is created with type BASIC, the content passed before the title, and an
            // empty string as the fifth argument.
            channelSdk.createItem(
                channel, content, ChannelItem.ItemType.BASIC, title, "",
                SendMaterialListener(this)
            )
        }
    }

    /**
     * Function to update material
     */
    private fun updateMaterial(title: String, message: String) {
        // The loaded item is changed in place before the update call, so the in-memory object
        // holds the new text whatever the update returns.
        channelItem.message = message
        channelItem.title = title
        channelSdk.updateItem(
            channel, channelItem,
            UpdateMaterialListener(this)
        )
    }

    /**
     * Function to browse material form local storage
     */
    private fun browseFile() {
        val intent = Intent()
        // Any MIME type can be picked, and the chooser lets the user select the app that supplies
        // the file.
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select a file"), 1005)
    }

    /**
     * Function to get the latest item with initial size 1
     */
    internal fun getLatestItem() {
        // Only the single newest item is requested; FetchLatestItemsListener receives it.
        channelSdk.fetchLatestItems(
            1,
            FetchLatestItemsListener(this)
        )
    }

    private fun download(fd: RainbowFileDescriptor, type: String, position: Int) {
        // The type and list position are handed to the listener along with the download.
        fileSdk.downloadFile(fd, DownloadFileListener(this, type, position))
    }

    private fun openFile(fd: RainbowFileDescriptor, type: String) {
        // Images and audio are opened from their absolute path, while video and documents are
        // shared through a FileProvider content URI.
        val file = fileSdk.getFileDownloaded(fd)
        when (type) {
            "IMAGE" -> {
                file.absolutePath.let { previewImage(it) }
            }
            "VIDEO" -> {
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                openIntentView(FileProvider.getUriForFile(this, "$packageName.user.chat.image.provider", file), "video/*")
            }
            "AUDIO" -> {
                file.absolutePath.let { playAudio(it) }
            }
            "DOCUMENT" -> {
                // Only the MIME type picks the viewer: any type containing "text" opens as
                // text/plain, and every other document, for example "application/msword", is
                // offered as application/pdf.
                val mimeType = if (fd.typeMIME.contains("text")) "text/plain" else "application/pdf"
                openIntentView(FileProvider.getUriForFile(this, "$packageName.user.chat.image.provider", file), mimeType)
            }
        }
    }

    private fun previewImage(filePath: String) {
        val intent = Intent(this, OpenPictureActivity::class.java)
        intent.putExtra("file_path", filePath)
        startActivity(intent)
    }

    private fun openIntentView(uri: Uri, contentType: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setDataAndType(uri, contentType)
            // The read grant lets the receiving app open the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                getString(R.string.tc_dialog_file_could_not_opened),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun playAudio(path: String) {
        try {
            // prepare() is synchronous, so playback starts only after the file is loaded; the
            // completion listener is attached after start and receives the same player.
            val mp = MediaPlayer()
            mp.setDataSource(path)
            mp.prepare()
            mp.start()
            mp.setOnCompletionListener(PlayAudioCompletionListener(mp))
        } catch (e: Exception) {
            // The toast is posted through runOnUiThread, so it also works if this is reached off
            // the main thread.
            runOnUiThread {
                Toast.makeText(
                    this,
                    getString(R.string.tc_dialog_unsuported_video),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    internal fun setProgressBar(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
            // FLAG_NOT_TOUCHABLE blocks all touches on the window while loading; the screen stays
            // unresponsive until a later call passes false and clears the flag.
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
     * Injected lazily by Koin on first use.
     */
    private val rainbowPTRepository: RainbowPTRepository by inject()

    /**
     * Function to post the material activity to the server
     */
    internal fun postingMaterialToMelmeria() {
        // The org code is the upper-cased NIP from the session, or an empty string when the
        // session or the value is null.
        val orgCode = sessionHandler?.getNIP()?.toUpperCase() ?: ""
        rainbowPTRepository.postingMaterialMelmeria(
            "POSTINGMATERI", orgCode,
            object : ResponseListener<BEResponse<CommentResponse>> {
                override fun onSuccess(response: BEResponse<CommentResponse>) {
                    // On success the screen closes with RESULT_OK through returnResult.
                    returnResult()
                }

                override fun onFailed(message: String) {
                    // On failure an alert is shown through the application context, and the
                    // activity stays open.
                    applicationContext?.let {
                        it.showAppCompatAlert(
                            getString(R.string.tc_dialog_something_wrong)
                        )
                    }
                }

            }
        )
    }

    internal fun returnResult() {
        // The caller receives RESULT_OK with an empty intent, so it learns only that the action
        // finished.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
