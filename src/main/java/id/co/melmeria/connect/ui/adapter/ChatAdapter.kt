/*
 * Drives a chat RecyclerView from a list of IMMessage objects, showing sent messages on the right,
 * received ones on the left and call-log events as their own rows. getItemViewType sorts each
 * message into one of eleven layout codes, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it and sets its download or upload state from ServiceManager, the file
 * descriptor and the local file. Each media holder's reset runs before its bind branch so a
 * recycled row starts from known defaults. Taps and long-presses are handed to two listeners set
 * from outside. The add, replace and notify methods change listMessage and then tell RecyclerView
 * which rows to redraw.
 */
package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.manager.IMMessage
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import id.co.melmeria.connect.R
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.connect.ui.activity.OpenPictureActivity
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.util.canOpenDeepLinkUrl

import jp.wasabeef.glide.transformations.BlurTransformation

import org.jetbrains.anko.setTextColorResource

/**
 * listMessage is held as the very list passed in, so adds made through this adapter also show up
 * in the caller's list until replaceMessage swaps in a copy. mContext may be null: every Glide
 * load and startActivity below checks it first and is skipped when it is missing.
 */
class ChatAdapter(
    val mContext: Context?,
    private var rainbowConversation: IRainbowConversation?,
    var myContact: IRainbowContact?,
    var listMessage: MutableList<IMMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Computed on every read, so after replaceMessage reassigns listMessage it returns the new
     * list. The JvmName fixes the getter name seen from Java.
     */
    @get:JvmName("getItemList")
    val itemList: MutableList<IMMessage>
        get() = listMessage

    /**
     * The view type codes run from 0 to 10 and must stay distinct, because getItemViewType returns
     * them and onCreateViewHolder maps them back to layouts. CHAT_RIGHT_DOCUMENT (10) has no
     * branch of its own there and is reached through the else.
     */
    var CHAT_CALL_EVENT = 0
        private set
    val CHAT_LEFT_MESSAGE = 1
    val CHAT_LEFT_IMAGE = 2
    val CHAT_LEFT_AUDIO = 3
    val CHAT_LEFT_VIDEO = 4
    val CHAT_LEFT_DOCUMENT = 5
    val CHAT_RIGHT_MESSAGE = 6
    val CHAT_RIGHT_IMAGE = 7
    val CHAT_RIGHT_AUDIO = 8
    val CHAT_RIGHT_VIDEO = 9
    val CHAT_RIGHT_DOCUMENT = 10

    /**
     * Both listeners start null. Until they are set, taps on download or play buttons still toggle
     * the icons locally, but nothing is reported and no download or playback starts from here.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemLongClickListener: OnItemLongClickListener? = null
    /**
     * The messageId of the audio message that should show a pause button. It is only read during
     * binding, so a change shows on screen only after that row is rebound, for example through
     * notifyById.
     */
    var audioPlayerMessageId: String? = null

    /**
     * Turns a code from getItemViewType into a holder with its layout. Each layout is inflated
     * with attachToRoot false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            CHAT_CALL_EVENT -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_call_event, parent, false)
                CallEventHolder(v)
            }
            CHAT_LEFT_MESSAGE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_message_left, parent, false)
                ChatHolderLeftMessage(v)
            }
            CHAT_LEFT_IMAGE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_image_left, parent, false)
                ChatHolderLeftImage(v)
            }
            CHAT_LEFT_AUDIO -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_audio_left, parent, false)
                ChatHolderLeftAudio(v)
            }
            CHAT_LEFT_VIDEO -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_video_left, parent, false)
                ChatHolderLeftVideo(v)
            }
            CHAT_LEFT_DOCUMENT -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_doc_left, parent, false)
                ChatHolderLeftDocument(v)
            }
            CHAT_RIGHT_MESSAGE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_message_right, parent, false)
                ChatHolderRightMessage(v)
            }
            CHAT_RIGHT_IMAGE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_image_right, parent, false)
                ChatHolderRightImage(v)
            }
            CHAT_RIGHT_AUDIO -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_audio_right, parent, false)
                ChatHolderRightAudio(v)
            }
            CHAT_RIGHT_VIDEO -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_video_right, parent, false)
                ChatHolderRightVideo(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_chat_doc_right, parent, false)
                ChatHolderRightDocument(v)
            }
        }
    }

    /**
     * One row per message. Call events, texts and files all count alike.
     */
    override fun getItemCount(): Int = listMessage.size

    /**
     * Chooses the layout code from three facts, tested in this order: call-log presence, direction
     * and the attached file's MIME type. Example: a received message with a descriptor of type
     * "video/mp4" gives CHAT_LEFT_VIDEO (4); the same message sent by the user gives
     * CHAT_RIGHT_VIDEO (9).
     */
    override fun getItemViewType(position: Int): Int {

        val chatItem: IMMessage = listMessage[position]

        // A call-log event outranks everything else, so a message that carries one is shown as a
        // call row whatever its direction or attachment.
        return if (chatItem.callLogEvent != null)
            CHAT_CALL_EVENT
        else
            if (chatItem.isMsgSent) {
                // Chat Right
                if (chatItem.isFileDescriptorAvailable) {
                    // Image
                    if (chatItem.fileDescriptor?.typeMIME?.contains("image/") == true)
                        // contains matches anywhere in the MIME string, and image is tested before
                        // video and audio. A type such as "application/pdf" passes none of the
                        // three tests and becomes a document row, as does a descriptor whose
                        // typeMIME is null.
                        CHAT_RIGHT_IMAGE
                    // Video
                    else if (chatItem.fileDescriptor?.typeMIME?.contains("video/") == true)
                        CHAT_RIGHT_VIDEO
                    // Audio
                    else if (chatItem.fileDescriptor?.typeMIME?.contains("audio/") == true)
                        CHAT_RIGHT_AUDIO
                    else
                        CHAT_RIGHT_DOCUMENT
                } else
                    CHAT_RIGHT_MESSAGE
            } else {
                // Chat Left
                if (chatItem.isFileDescriptorAvailable) {
                    // Image
                    if (chatItem.fileDescriptor?.typeMIME?.contains("image/") == true)
                        // Same order as the sent branch. A received message with no file
                        // descriptor becomes a plain text row.
                        CHAT_LEFT_IMAGE
                    // Video
                    else if (chatItem.fileDescriptor?.typeMIME?.contains("video/") == true)
                        CHAT_LEFT_VIDEO
                    // Audio
                    else if (chatItem.fileDescriptor?.typeMIME?.contains("audio/") == true)
                        CHAT_LEFT_AUDIO
                    else
                        CHAT_LEFT_DOCUMENT
                } else
                    CHAT_LEFT_MESSAGE
            }
    }

    /**
     * Reads the message at position, works out the delivery icon once, then sets up the views of
     * whichever holder class came in. Because holders are recycled, each branch sets the
     * visibility and click handlers it relies on, in most cases after calling reset.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg: IMMessage = listMessage[position]


// Get DeliveryState icon
        val deliveryStateImageResource: Int = when (msg.deliveryState) {
            // The three sent and received states share the sent icon, and only the read state gets
            // its own icon. Only the right-side holders show this value; the left and call-event
            // branches ignore it.
            IMMessage.DeliveryState.SENT,
            IMMessage.DeliveryState.SENT_SERVER_RECEIVED,
            IMMessage.DeliveryState.SENT_CLIENT_RECEIVED -> R.drawable.ic_chat_sent
            IMMessage.DeliveryState.SENT_CLIENT_READ -> R.drawable.ic_chat_read
            else -> {
                // Any state not listed above, including one added to DeliveryState later, shows
                // the pending icon.
                R.drawable.ic_chat_pending
            }
        }

        when (holder) {
            is CallEventHolder -> {
                if (msg.isMsgSent) {
                    // Fills the outgoing-call template with the conversation contact's first name,
                    // or an empty string when there is none, then appends " : " and the call
                    // state. Example: a template "Call to %s", a name N and a state S give "Call
                    // to N : S".
                    holder.tvCallEvent?.text = String.format(mContext?.getText(R.string.tc_prefix_call_out_event).toString(), rainbowConversation?.contact?.firstName
                        ?: "") + " : " + msg.callLogEvent.state
                } else {
                    holder.tvCallEvent?.text = String.format(mContext?.getText(R.string.tc_prefix_call_in_event).toString(), rainbowConversation?.contact?.firstName
                        ?: "") + " : " + msg.callLogEvent.state
                }

                // Falls back to an empty string so that a recycled call row never keeps the time
                // of the message it showed before.
                val date: String =
                    if (msg.messageDate != null)
                        Helper.DateUtils.toTimeString(msg.messageDate)
                    else
                        ""
                holder.tvMessageTime?.text = date
            }

            is ChatHolderLeftMessage -> {
                // In a room the sender can be any member, so the name comes from looking up the
                // message's contactJid. In a one-to-one conversation the conversation's own
                // contact is the sender.
                if (rainbowConversation != null && rainbowConversation!!.isRoomType) {
                    val contact = RainbowSdk.instance().contacts().getContactFromJabberId(msg.contactJid)

                    holder.tvContactName?.text = "${contact?.firstName} ${contact?.lastName}"

                } else {
                    holder.tvContactName?.text = "${rainbowConversation?.contact?.firstName} ${rainbowConversation?.contact?.lastName}"

                }
                // A null body shows as empty text rather than leaving the previous row's text in
                // place.
                holder.tvMessage?.text = msg.messageContent ?: ""

                // The time is only written when messageDate is present; otherwise the view keeps
                // whatever text it already had.
                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.text = Helper.DateUtils.toTimeString(messageDate)
                }

                // Returning true consumes the long-press, so Android does not also deliver a click
                // to the bubble afterwards.
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }

                // A tap acts only when the text holds the feed link prefix. The digits right
                // after the prefix are parsed as the feed id, and any text after them is ignored.
                holder.vBubble?.setOnClickListener {
                    val messageContent = msg.messageContent ?: return@setOnClickListener
                    if (!messageContent.contains("http://melmeria-connect/feeds/"))
                        return@setOnClickListener
                    // Example: text "see <prefix>123abc" gives feedId 123. Text where the prefix
                    // is directly followed by a letter yields an empty digit run, toIntOrNull
                    // returns null and the tap does nothing.
                    val feedId = messageContent.substringAfter("http://melmeria-connect/feeds/").takeWhile { c -> c.isDigit() }.toIntOrNull()
                        ?: return@setOnClickListener
                    // canOpenDeepLinkUrl may yield no intent. In that case putExtra is skipped and
                    // no activity is started, so the tap is silently ignored.
                    val intent = mContext?.canOpenDeepLinkUrl("http://melmeria-connect/feeds/")
                    intent?.putExtra("feed_id", feedId)
                    if (mContext != null && intent != null)
                        mContext?.startActivity(intent)
                }
            }
            is ChatHolderLeftImage -> {
                // This holder is only created when isFileDescriptorAvailable was true in
                // getItemViewType, so the descriptor is used below without a null check.
                val fileDesc = msg.fileDescriptor
                // reset puts back the placeholder image, shows the caption and the download button
                // and hides the spinner. The branches below then change only what differs from
                // those defaults.
                holder.reset()
                if (rainbowConversation != null && rainbowConversation!!.isRoomType) {
                    val contact = RainbowSdk.instance().contacts().getContactFromJabberId(msg.contactJid)

                    holder.tvContactName?.text = "${contact?.firstName} ${contact?.lastName}"

                } else {
                    holder.tvContactName?.text = "${rainbowConversation?.contact?.firstName} ${rainbowConversation?.contact?.lastName}"

                }
                // An active download tracked by ServiceManager overrides the file checks: the row
                // shows a blurred thumbnail and a spinner even if part of the file is already on
                // disk.
                if (ServiceManager.checkDownloadingMessageId(msg.messageId)) {
                    if (fileDesc.isThumbnailAvailable) {
                        holder.ivImageContent?.let { iv ->
                            mContext?.let {
                                Glide.with(it)
                                    .load(fileDesc.thumbnailFile)
                                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                    .into(iv)
                            }
                        }

                    }
                    holder.pbDownload?.visibility = View.VISIBLE
                    holder.ivDownload?.visibility = View.GONE

                } else {
                    // The file is considered complete only when it exists and its length equals
                    // the descriptor's size. Example: size 2048 with 1024 bytes on disk takes the
                    // partial branch below.
                    if (fileDesc.file?.exists() == true) {
                        // Is file fully downloaded
                        if (fileDesc.size == fileDesc.file.length()) {
                            // With the file complete, both the spinner and the download button are
                            // hidden and the image is shown sharp, without the blur used in the
                            // other branches.
                            holder.pbDownload?.visibility = View.GONE
                            holder.ivDownload?.visibility = View.GONE
                            if (null != mContext) {
                                // Picks the first available source in this order: thumbnail,
                                // in-memory image, local file, then a non-blank fileUrl. If none
                                // applies, the placeholder set by reset stays.
                                holder.ivImageContent?.also { iv ->
                                    if (fileDesc.isThumbnailAvailable) {
                                        Glide.with(mContext)
                                            .load(fileDesc.thumbnailFile)
                                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                            .into(iv)
                                    } else if (fileDesc.image != null) {
                                        Glide.with(mContext)
                                            .load(fileDesc.image)
                                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                            .into(iv)
                                    } else if (fileDesc.file?.exists() == true) {
                                        Glide.with(mContext)
                                            .load(fileDesc.file)
                                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                            .into(iv)
                                    } else if (fileDesc?.fileUrl != null) {
                                        if (fileDesc.fileUrl.isNotBlank()) {
                                            Glide.with(mContext)
                                                .load(fileDesc.fileUrl)
                                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                                .into(iv)
                                        }
                                    }
                                }
                            }
                            // Only a complete image forwards image taps. In the other branches
                            // reset has already cleared this handler, so a tap on an unfinished
                            // image does nothing.
                            holder.ivImageContent?.setOnClickListener {
                                mOnItemClickListener?.onItemClickListener(it, msg, position)
                            }
                        } else {
                            // File is not fully downloaded
                            if (fileDesc.isThumbnailAvailable) {
                                // A partial file is shown only as a blurred thumbnail, and only
                                // when a thumbnail exists; otherwise the placeholder from reset
                                // remains.
                                if (mContext != null) {
                                    holder.ivImageContent?.let { iv ->
                                        Glide.with(mContext)
                                            .load(fileDesc.thumbnailFile)
                                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                            .into(iv)
                                    }
                                }
                            }

                            // Only 1 to 99 percent counts as in progress. Both 0 and 100 fall to
                            // else and show the download button; for example, a length mismatch at
                            // 100 percent still offers a retry.
                            when (fileDesc.percentDownloaded) {
                                in 1..99 -> {
                                    holder.pbDownload?.visibility = View.VISIBLE
                                    holder.ivDownload?.visibility = View.GONE
                                }
                                else -> {
                                    holder.pbDownload?.visibility = View.GONE
                                    holder.ivDownload?.visibility = View.VISIBLE
                                    // The tap switches to the spinner at once, before the listener
                                    // starts the download, so the user sees feedback even while
                                    // the listener is still running.
                                    holder.ivDownload?.setOnClickListener {
                                        it?.visibility = View.GONE
                                        holder.pbDownload?.visibility = View.VISIBLE
                                        mOnItemClickListener?.onItemClickListener(it, msg, position)
                                    }
                                }
                            }
                        }

                    } else {
                        // No local file at all: show a blurred thumbnail if one exists and always
                        // offer the download button.
                        if (fileDesc.isThumbnailAvailable) {
                            if (mContext != null) {
                                holder.ivImageContent?.let { iv ->
                                    Glide.with(mContext)
                                        .load(fileDesc.thumbnailFile)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                        .into(iv)
                                }
                            }
                        }
                        holder.pbDownload?.visibility = View.GONE
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener {
                            it?.visibility = View.GONE
                            holder.pbDownload?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                }
                // Hides the caption when it is empty. reset made it visible again, so a recycled
                // row that had hidden it shows it correctly when the new message has text.
                if (msg.messageContent !=null && msg.messageContent.isNotEmpty()){
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }else{
                    holder.tvMessage?.visibility =View.GONE
                }

                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.text = Helper.DateUtils.toTimeString(messageDate)
                }


                // Long-press is wired on both the image and the bubble, because the image view
                // takes its own touches and would otherwise swallow the bubble's long-press.
                holder.ivImageContent?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }


            }
            is ChatHolderLeftVideo -> {
                // Unlike the image rows, video rows load no preview into ivVideo here, so only the
                // button states change.
                val fileDesc = msg.fileDescriptor
                holder.reset()
                if (rainbowConversation != null && rainbowConversation!!.isRoomType) {
                    val contact = RainbowSdk.instance().contacts().getContactFromJabberId(msg.contactJid)

                    holder.tvContactName?.text = "${contact?.firstName} ${contact?.lastName}"

                } else {
                    holder.tvContactName?.text = "${rainbowConversation?.contact?.firstName} ${rainbowConversation?.contact?.lastName}"

                }

                // A download tracked by ServiceManager shows only the spinner. The play button
                // stays hidden from reset.
                if (ServiceManager.checkDownloadingMessageId(msg.messageId)) {
                    holder.ivDownload?.visibility = View.GONE
                    holder.pbDownload?.visibility = View.VISIBLE
                } else {
                    if (fileDesc.file?.exists() == true) {
                        // The play button appears only when the byte count matches the size, so a
                        // half-written file cannot be opened from this row.
                        if (fileDesc.size == fileDesc.file.length()) {
                            holder.ivDownload?.visibility = View.GONE
                            holder.ivPlayVideo?.visibility = View.VISIBLE
                            holder.ivPlayVideo?.setOnClickListener {
                                mOnItemClickListener?.onItemClickListener(it, msg, position)
                            }
                        } else {
                            // Same percent rule as for images: 1 to 99 shows the spinner, anything
                            // else shows the download button.
                            when (fileDesc.percentDownloaded) {
                                in 1..99 -> {
                                    holder.pbDownload?.visibility = View.VISIBLE
                                    holder.ivPlayVideo?.visibility = View.GONE
                                }
                                else -> {
                                    holder.pbDownload?.visibility = View.GONE
                                    holder.ivDownload?.visibility = View.VISIBLE
                                    holder.ivDownload?.setOnClickListener {
                                        holder.ivDownload.visibility = View.GONE
                                        holder.pbDownload?.visibility = View.VISIBLE
                                        mOnItemClickListener?.onItemClickListener(it, msg, position)
                                    }
                                }
                            }
                        }
                    } else {
                        // No local file: offer the download. The spinner stays hidden from reset
                        // until the button is tapped.
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener {
                            holder.ivDownload.visibility = View.GONE
                            holder.pbDownload?.visibility = View.VISIBLE

                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                }

                // An empty or null caption is hidden. reset restored visibility before this check.
                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }


                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.text = Helper.DateUtils.toTimeString(messageDate)
                }
                // Long-press on the video frame and on the bubble both report the same message and
                // position.
                holder.ivVideo?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }

            }
            is ChatHolderLeftAudio -> {
                // The audio rows follow the same download states as the video rows, and add play
                // and pause buttons driven by audioPlayerMessageId.
                val fileDesc = msg.fileDescriptor
                holder.reset()
                if (rainbowConversation != null && rainbowConversation!!.isRoomType) {
                    val contact = RainbowSdk.instance().contacts().getContactFromJabberId(msg.contactJid)

                    holder.tvContactName?.text = "${contact?.firstName} ${contact?.lastName}"

                } else {
                    holder.tvContactName?.text = "${rainbowConversation?.contact?.firstName} ${rainbowConversation?.contact?.lastName}"

                }
                if (ServiceManager.checkDownloadingMessageId(msg.messageId)) {
                    holder.pbDownload?.visibility = View.VISIBLE
                    holder.ivDownload?.visibility = View.GONE
                } else {
                    // The explicit null check duplicates the safe call, but either way a missing
                    // file leads to the download branch below.
                    if (fileDesc.file != null && fileDesc.file?.exists() == true) {
                        if (fileDesc.file.length() == fileDesc.size) {
                            holder.ivDownload?.visibility = View.GONE
                            // The row whose id matches the one currently playing shows pause;
                            // every other complete audio row shows play. reset hid both, so
                            // exactly one of them is visible here.
                            if (audioPlayerMessageId != null && msg.messageId == audioPlayerMessageId) {
                                holder.ivPauseAudio?.visibility = View.VISIBLE
                                holder.ivPlayAudio?.visibility = View.GONE
                            } else {
                                holder.ivPauseAudio?.visibility = View.GONE
                                holder.ivPlayAudio?.visibility = View.VISIBLE
                            }
                            // Play and pause report the same message and position and differ only
                            // in the view passed to the listener, which is what lets the callback
                            // tell them apart. The icons are swapped before the listener runs.
                            holder.ivPlayAudio?.setOnClickListener {
                                it?.visibility = View.GONE
                                holder.ivPauseAudio?.visibility = View.VISIBLE
                                mOnItemClickListener?.onItemClickListener(it, msg, position)
                            }

                            holder.ivPauseAudio?.setOnClickListener {
                                it?.visibility = View.GONE
                                holder.ivPlayAudio?.visibility = View.VISIBLE

                                mOnItemClickListener?.onItemClickListener(it, msg, position)
                            }
                        } else {
                            // Same percent rule as the other media: 1 to 99 shows the spinner, 0
                            // or 100 offers the download button.
                            when (fileDesc.percentDownloaded) {
                                in 1..99 -> {
                                    holder.pbDownload?.visibility = View.VISIBLE
                                    holder.ivDownload?.visibility = View.GONE
                                }
                                else -> {
                                    holder.pbDownload?.visibility = View.GONE
                                    holder.ivDownload?.visibility = View.VISIBLE
                                    holder.ivDownload?.setOnClickListener {
                                        it?.visibility = View.GONE
                                        holder.pbDownload?.visibility = View.VISIBLE

                                        mOnItemClickListener?.onItemClickListener(it, msg, position)
                                    }
                                }
                            }
                        }

                    } else {
                        holder.pbDownload?.visibility = View.GONE
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener {
                            it?.visibility = View.GONE
                            holder.pbDownload?.visibility = View.VISIBLE

                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                }


                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }
                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.text = Helper.DateUtils.toTimeString(messageDate)
                }

                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }

            }

            is ChatHolderLeftDocument -> {
                // Document rows never preview content. They show the file name and reuse
                // ivDownload as either a download button or, once the file is complete, a document
                // icon.
                val fileDesc = msg.fileDescriptor
                holder.reset()
                if (rainbowConversation != null && rainbowConversation!!.isRoomType) {
                    val contact = RainbowSdk.instance().contacts().getContactFromJabberId(msg.contactJid)

                    holder.tvContactName?.text = "${contact?.firstName} ${contact?.lastName}"

                } else {
                    holder.tvContactName?.text = "${rainbowConversation?.contact?.firstName} ${rainbowConversation?.contact?.lastName}"

                }
                // Shows the descriptor's file name, which replaceChatFromFilename also uses to
                // find the row.
                holder.tvDocumentName?.text = fileDesc.fileName

                // While downloading, the document tap is removed and the button is made INVISIBLE
                // rather than GONE, so it keeps its space and the layout does not shift.
                if (ServiceManager.checkDownloadingMessageId(msg.messageId)) {
                    holder.vDocument?.setOnClickListener(null)
                    holder.ivDownload?.visibility = View.INVISIBLE
                    holder.pbDownload?.visibility = View.VISIBLE
                } else {
                    if (fileDesc.file?.exists() == true) {
                        if (fileDesc.file.length() == fileDesc.size) {
                            // A complete file swaps the download arrow for a document icon and
                            // moves the tap to the whole document area. reset puts the arrow back
                            // when the holder is reused.
                            holder.ivDownload?.setImageResource(R.drawable.ic_documents_blue)
                            holder.ivDownload?.setOnClickListener(null)
                            holder.vDocument?.setOnClickListener { mOnItemClickListener?.onItemClickListener(it, msg, position) }
                        } else {
                            // Until the file is complete, tapping the document area does nothing.
                            // Only the download button, when shown, reports a tap.
                            holder.vDocument?.setOnClickListener(null)
                            when (fileDesc.percentDownloaded) {
                                in 1..99 -> {
                                    holder.ivDownload?.visibility = View.INVISIBLE
                                    holder.pbDownload?.visibility = View.VISIBLE
                                }
                                else -> {
                                    holder.ivDownload?.visibility = View.VISIBLE
                                    holder.ivDownload?.setOnClickListener {
                                        it?.visibility = View.INVISIBLE
                                        holder.pbDownload?.visibility = View.VISIBLE
                                        mOnItemClickListener?.onItemClickListener(it, msg, position)
                                    }
                                }
                            }
                        }
                    } else {
                        holder.vDocument?.setOnClickListener(null)
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener {
                            it?.visibility = View.INVISIBLE
                            holder.pbDownload?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                }

                // Empty or null captions are hidden; otherwise the caption is shown as text.
                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }
                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.text = Helper.DateUtils.toTimeString(messageDate)
                }


                // Both the document area and the bubble accept long-press, since the document area
                // has its own click handler that would otherwise take the touch.
                holder.vDocument?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
            }
            is ChatHolderRightMessage -> {
                // Sent rows show a fixed "me" label from resources instead of a contact name.
                holder.tvContactName?.text = mContext?.getText(R.string.tc_me)

                holder.tvMessage?.text = msg.messageContent

                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.let { tv ->
                        tv.text = Helper.DateUtils.toTimeString(messageDate)
                        // The time text turns white only once the message has been read and is
                        // cyan in every other delivery state, so it changes together with the read
                        // icon.
                        if (msg.deliveryState == IMMessage.DeliveryState.SENT_CLIENT_READ)

                            tv.setTextColorResource(R.color.white)
                        else
                            tv.setTextColorResource(R.color.cyan)
                    }
                }


                // Uses the icon worked out at the top of onBindViewHolder from deliveryState.
                holder.ivChatStatus?.setImageResource(deliveryStateImageResource)

                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
                // Same feed-link handling as on received text rows: only text containing the
                // prefix followed by digits opens the feed screen.
                holder.vBubble?.setOnClickListener {
                    val messageContent = msg.messageContent ?: return@setOnClickListener
                    if (!messageContent.contains("http://melmeria-connect/feeds/"))
                        return@setOnClickListener
                    val feedId = messageContent.substringAfter("http://melmeria-connect/feeds/").takeWhile { c -> c.isDigit() }.toIntOrNull()
                        ?: return@setOnClickListener
                    val intent = mContext?.canOpenDeepLinkUrl("http://melmeria-connect/feeds/")
                    intent?.putExtra("feed_id", feedId)
                    if (mContext != null && intent != null)
                        mContext?.startActivity(intent)
                }
            }
            is ChatHolderRightImage -> {
                // Sent images depend on isUploaded rather than on ServiceManager, since the user's
                // own file may still be on its way to the server.
                holder.tvContactName?.text = mContext?.getText(R.string.tc_me)
                val fileDesc = msg.fileDescriptor
                holder.reset()

                // Uploaded and present locally: show it sharp with no spinner. Uploaded but absent
                // locally: show a blurred preview with a download button.
                if (fileDesc.isUploaded) {
                    if (fileDesc.file?.exists() == true) {
                        holder.ivImageContent?.let { iv ->
                            if (null != mContext) {
                                // The source order differs from the received image row: the local
                                // file is tried before the in-memory image. Then comes a non-empty
                                // fileUrl.
                                if (fileDesc.isThumbnailAvailable) {
                                    Glide.with(mContext)
                                        .load(fileDesc.thumbnailFile)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                        .into(iv)
                                } else if (fileDesc.file?.exists() == true) {
                                    Glide.with(mContext)
                                        .load(fileDesc.file)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                        .into(iv)
                                } else if (fileDesc.image != null) {
                                    Glide.with(mContext)
                                        .load(fileDesc.image)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                        .into(iv)
                                } else if (fileDesc?.fileUrl != null) {
                                    if (fileDesc.fileUrl != "") {
                                        Glide.with(mContext)
                                            .load(fileDesc.fileUrl)
                                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15)))
                                            .into(iv)
                                    }
                                }
                            }

                        }
                        // The spinner is already hidden by reset, so only the download button
                        // needs hiding here.
                        holder.ivDownload?.visibility = View.GONE
                        holder.ivImageContent?.setOnClickListener {
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    } else {
                        // With no local file, the preview falls back to thumbnail, in-memory image
                        // or URL, always blurred, and the local file is not tried since it does
                        // not exist.
                        holder.ivImageContent?.let { iv ->
                            if (mContext != null) {
                                if (fileDesc.isThumbnailAvailable) {
                                    Glide.with(mContext)
                                        .load(fileDesc.thumbnailFile)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                        .into(iv)
                                } else if (fileDesc.image != null) {

                                    Glide.with(mContext)
                                        .load(fileDesc.image)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                        .into(iv)

                                } else if (fileDesc?.fileUrl != null) {
                                    if (fileDesc.fileUrl != "") {
                                        Glide.with(mContext)
                                            .load(fileDesc.fileUrl)
                                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                            .into(iv)
                                    }
                                }
                            }
                        }
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener {
                            it?.visibility = View.GONE
                            holder.pbDownload?.visibility = View.VISIBLE

                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }

                } else {
                    // File is not uploaded, present it from its local copy
                    if (null != mContext) {
                        // While the upload is still running, the local file is shown blurred with
                        // the spinner and no download button.
                        holder.ivImageContent?.let { iv ->
                            Glide.with(mContext)
                                .load(fileDesc.file)
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transforms(CenterCrop(), RoundedCorners(15), BlurTransformation(25)))
                                .into(iv)

                        }
                    }
                    holder.pbDownload?.visibility = View.VISIBLE
                    holder.ivDownload?.visibility = View.GONE
                }

                // Empty or null captions are hidden; reset made them visible first.
                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }
                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.let { tv ->
                        tv.text = Helper.DateUtils.toTimeString(messageDate)
                        if (msg.deliveryState == IMMessage.DeliveryState.SENT_CLIENT_READ)

                            tv.setTextColorResource(R.color.white)
                        else
                            tv.setTextColorResource(R.color.cyan)
                    }
                }


                holder.ivChatStatus?.setImageResource(deliveryStateImageResource)

                // The image and the bubble both report long-press, as on the received side.
                holder.ivImageContent?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }

            }
            is ChatHolderRightAudio -> {
                // Sent audio is playable once uploaded and present locally; before the upload
                // finishes only the spinner shows.
                holder.tvContactName?.text = mContext?.getText(R.string.tc_me)
                val fileDesc = msg.fileDescriptor

                holder.reset()
                if (fileDesc.isUploaded) {
                    if (fileDesc.file?.exists() == true) {
                        holder.ivDownload?.visibility = View.GONE
                        // Same rule as for received audio: only the row matching
                        // audioPlayerMessageId shows pause.
                        if (audioPlayerMessageId != null && msg.messageId == audioPlayerMessageId) {
                            holder.ivPauseAudio?.visibility = View.VISIBLE
                            holder.ivPlayAudio?.visibility = View.GONE
                        } else {
                            holder.ivPauseAudio?.visibility = View.GONE
                            holder.ivPlayAudio?.visibility = View.VISIBLE
                        }
                        // Play and pause swap their icons right away and report to the same
                        // listener, which tells them apart by the view it receives.
                        holder.ivPlayAudio?.setOnClickListener {
                            it?.visibility = View.GONE
                            holder.ivPauseAudio?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                        holder.ivPauseAudio?.setOnClickListener {
                            it?.visibility = View.GONE
                            holder.ivPlayAudio?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }

                    } else {
                        // Uploaded but not on this device: offer the download, which shows the
                        // spinner once tapped.
                        holder.ivDownload?.visibility = View.VISIBLE

                        holder.ivDownload?.setOnClickListener {
                            it?.visibility =View.GONE
                            holder.pbDownload?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                    // Set after both inner branches, so an uploaded row never shows the spinner
                    // when it is first bound.
                    holder.pbDownload?.visibility = View.GONE
                } else {
                    // Upload still in progress: no download or play controls, only the spinner.
                    holder.ivDownload?.visibility = View.GONE
                    holder.pbDownload?.visibility = View.VISIBLE
                }

                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }
                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }

                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.let { tv ->
                        tv.text = Helper.DateUtils.toTimeString(messageDate)
                        if (msg.deliveryState == IMMessage.DeliveryState.SENT_CLIENT_READ)

                            tv.setTextColorResource(R.color.white)
                        else
                            tv.setTextColorResource(R.color.cyan)
                    }
                }


                holder.ivChatStatus?.setImageResource(deliveryStateImageResource)

                // Long-press is wired on the audio area and the bubble so that a press on either
                // opens the same message actions.
                holder.vAudio?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
            }
            is ChatHolderRightVideo -> {
                // Sent video shows play once uploaded and stored locally, a download button if
                // uploaded but missing, and a spinner while uploading.
                holder.tvContactName?.text = mContext?.getText(R.string.tc_me)

                val fileDesc = msg.fileDescriptor
                holder.reset()


                if (fileDesc.isUploaded) {
                    if (fileDesc.file?.exists() == true) {
                        holder.ivDownload?.visibility = View.GONE
                        holder.ivPlayVideo?.visibility = View.VISIBLE
                        // Tapping play reports the message so the listener can open the video.
                        holder.ivPlayVideo?.setOnClickListener {
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    } else {
                        holder.ivDownload?.visibility = View.VISIBLE

                        holder.ivDownload?.setOnClickListener {
                            it?.visibility = View.GONE
                            holder.pbDownload?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                    // Hidden after the uploaded branch so that the uploaded states never show the
                    // spinner on bind.
                    holder.pbDownload?.visibility = View.GONE
                } else {

                    // Not uploaded yet: hide the download button and keep the spinner until a
                    // rebind after the upload.
                    holder.ivDownload?.visibility = View.GONE
                    holder.pbDownload?.visibility = View.VISIBLE
                }
                // Empty or null captions are hidden, the same as on the other media rows.
                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }

                // The time text is colored white or cyan by read state, as on the other sent rows.
                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.let { tv ->
                        tv.text = Helper.DateUtils.toTimeString(messageDate)
                        if (msg.deliveryState == IMMessage.DeliveryState.SENT_CLIENT_READ)

                            tv.setTextColorResource(R.color.white)
                        else
                            tv.setTextColorResource(R.color.cyan)
                    }
                }


                holder.ivChatStatus?.setImageResource(deliveryStateImageResource)

                // Only the bubble takes long-press on sent video rows.
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
            }
            is ChatHolderRightDocument -> {
                // Sent documents use isUploaded and the local file to choose between the document
                // icon, a download button and a spinner.
                holder.tvContactName?.text = mContext?.getText(R.string.tc_me)
                val fileDesc = msg.fileDescriptor
                holder.reset()

                if (fileDesc.isUploaded) {
                    if (fileDesc.file?.exists() == true) {
                        // With the file present, ivDownload stays visible but shows the document
                        // icon and has no tap of its own. Taps go through the document area
                        // instead.
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener(null)
                        holder.ivDownload?.setImageResource(R.drawable.ic_documents_blue)
                        holder.vDocument?.setOnClickListener { mOnItemClickListener?.onItemClickListener(it, msg, position) }
                    } else {
                        // Uploaded but absent locally: the button is made INVISIBLE when tapped so
                        // its space is kept while the spinner appears.
                        holder.pbDownload?.visibility = View.GONE
                        holder.ivDownload?.visibility = View.VISIBLE
                        holder.ivDownload?.setOnClickListener {
                            it?.visibility = View.INVISIBLE
                            holder.pbDownload?.visibility = View.VISIBLE
                            mOnItemClickListener?.onItemClickListener(it, msg, position)
                        }
                    }
                } else {
                    // Upload still in progress: spinner only. The document tap stays cleared,
                    // because this holder's reset removes it.
                    holder.pbDownload?.visibility = View.VISIBLE
                    holder.ivDownload?.visibility = View.INVISIBLE
                }
                if (msg.messageContent ==null || msg.messageContent.isEmpty()){
                    holder.tvMessage?.visibility = View.GONE

                }else{
                    holder.tvMessage?.text = msg.messageContent ?: ""

                }

                // The file name is shown in every state, including while uploading.
                holder.tvDocumentName?.text = fileDesc.fileName
                msg.messageDate?.let { messageDate ->

                    holder.tvMessageTime?.let { tv ->
                        tv.text = Helper.DateUtils.toTimeString(messageDate)
                        if (msg.deliveryState == IMMessage.DeliveryState.SENT_CLIENT_READ)

                            tv.setTextColorResource(R.color.white)
                        else
                            tv.setTextColorResource(R.color.cyan)
                    }
                }


                // Delivery icon from the value worked out at the top of onBindViewHolder.
                holder.ivChatStatus?.setImageResource(deliveryStateImageResource)


                // Only the bubble accepts long-press on sent document rows.
                holder.vBubble?.setOnLongClickListener {
                    mOnItemLongClickListener?.onItemLongClickListener(it, msg, position)
                    return@setOnLongClickListener true
                }
            }
        }
    }

    // Sub Classes Chat
    class CallEventHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * findViewById returns null when a layout lacks an id, so these fields are nullable and
         * every use in onBindViewHolder goes through a safe call.
         */
        val tvCallEvent: TextView? = v.findViewById(R.id.tvCallEvent)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
    }

    /**
     * Received text rows need no reset, because the bind sets the name, text and handlers each
     * time.
     */
    class ChatHolderLeftMessage(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
    }

    /**
     * Views of a received image row. Its click handler on ivImageContent is only present when the
     * image is complete.
     */
    class ChatHolderLeftImage(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivImageContent: ImageView? = v.findViewById(R.id.ivImageContent)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        /**
         * Restores defaults for a recycled row: a placeholder image instead of the previous
         * picture, no image tap, caption shown, download button shown and spinner hidden.
         */
        fun reset() {
            tvMessage?.text = ""
            tvMessage?.visibility = View.VISIBLE
            ivImageContent?.setImageResource(R.drawable.shape_rounded_square_blue_breeze)
            ivImageContent?.setOnClickListener(null)
            ivDownload?.visibility = View.VISIBLE
            pbDownload?.visibility = View.GONE
        }
    }

    /**
     * ivVideo is only used for long-press; the bind never loads an image into it.
     */
    class ChatHolderLeftVideo(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivVideo: ImageView? = v.findViewById(R.id.ivVideo)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val ivPlayVideo: ImageView? = v.findViewById(R.id.ivPlayVideo)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        /**
         * Hides play and the spinner and shows the download button, so the bind only needs to
         * change whichever of the three differs.
         */
        fun reset() {
            tvMessage?.text = ""
            tvMessage?.visibility = View.VISIBLE
            ivDownload?.visibility = View.VISIBLE
            ivPlayVideo?.visibility = View.GONE
            pbDownload?.visibility = View.GONE
        }
    }

    /**
     * Play and pause are separate views shown one at a time, according to audioPlayerMessageId.
     */
    class ChatHolderLeftAudio(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val ivPlayAudio: ImageView? = v.findViewById(R.id.ivPlayAudio)
        val ivPauseAudio: ImageView? = v.findViewById(R.id.ivPauseAudio)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)

        /**
         * Hides both play and pause, so a recycled row never shows both. The bind then makes at
         * most one of them visible.
         */
        fun reset() {
            tvMessage?.text = ""
            tvMessage?.visibility = View.VISIBLE
            ivDownload?.visibility = View.VISIBLE
            ivPlayAudio?.visibility = View.GONE
            ivPauseAudio?.visibility = View.GONE
            pbDownload?.visibility = View.GONE
        }
    }

    /**
     * ivDownload serves both as a download button and, for a complete file, as the document icon.
     */
    class ChatHolderLeftDocument(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvDocumentName: TextView? = v.findViewById(R.id.tvDocumentName)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        val vDocument: View? = v.findViewById(R.id.vDocument)

        /**
         * Puts back the download arrow and the document background, since a complete file replaced
         * the arrow with a document icon.
         */
        fun reset() {
            ivDownload?.setImageResource(R.drawable.ic_download_white)
            vDocument?.setBackgroundResource(R.drawable.square_round_6_blue_breeze)
            ivDownload?.visibility = View.VISIBLE
            pbDownload?.visibility = View.GONE
        }

    }

    /**
     * Sent text rows add ivChatStatus for the delivery icon.
     */
    class ChatHolderRightMessage(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        val ivChatStatus: ImageView? = v.findViewById(R.id.ivChatStatus)
    }

    /**
     * Same views as the received image row plus the delivery icon.
     */
    class ChatHolderRightImage(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivImageContent: ImageView? = v.findViewById(R.id.ivImageContent)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        val ivChatStatus: ImageView? = v.findViewById(R.id.ivChatStatus)
        /**
         * Same defaults as the received image row: placeholder image, no image tap, caption shown,
         * download button shown, spinner hidden.
         */
        fun reset() {
            tvMessage?.text = ""
            tvMessage?.visibility = View.VISIBLE
            ivImageContent?.setImageResource(R.drawable.shape_rounded_square_blue_breeze)
            ivImageContent?.setOnClickListener(null)
            ivDownload?.visibility = View.VISIBLE
            pbDownload?.visibility = View.GONE
        }
    }

    /**
     * Same views as the received video row plus the delivery icon.
     */
    class ChatHolderRightVideo(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivVideo: ImageView? = v.findViewById(R.id.ivVideo)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val ivPlayVideo: ImageView? = v.findViewById(R.id.ivPlayVideo)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        val ivChatStatus: ImageView? = v.findViewById(R.id.ivChatStatus)

        /**
         * Hides play and the spinner and shows the download button before the bind applies the
         * upload state.
         */
        fun reset() {
            tvMessage?.text = ""
            tvMessage?.visibility = View.VISIBLE
            ivDownload?.visibility = View.VISIBLE
            ivPlayVideo?.visibility = View.GONE
            pbDownload?.visibility = View.GONE

        }
    }

    /**
     * vAudio is the audio area that takes long-press alongside the bubble.
     */
    class ChatHolderRightAudio(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val ivPlayAudio: ImageView? = v.findViewById(R.id.ivPlayAudio)
        val ivPauseAudio: ImageView? = v.findViewById(R.id.ivPauseAudio)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        val vAudio: View? = v.findViewById(R.id.vAudio)
        val ivChatStatus: ImageView? = v.findViewById(R.id.ivChatStatus)
        /**
         * Both play and pause start hidden; the bind shows at most one.
         */
        fun reset() {
            tvMessage?.text = ""
            tvMessage?.visibility = View.VISIBLE
            ivDownload?.visibility = View.VISIBLE
            ivPlayAudio?.visibility = View.GONE
            ivPauseAudio?.visibility = View.GONE
            pbDownload?.visibility = View.GONE
        }
    }

    /**
     * Same views as the received document row plus the delivery icon.
     */
    class ChatHolderRightDocument(v: View) : RecyclerView.ViewHolder(v) {
        val tvContactName: TextView? = v.findViewById(R.id.tvContactName)
        val ivDownload: ImageView? = v.findViewById(R.id.ivDownload)
        val pbDownload: ProgressBar? = v.findViewById(R.id.pbDownload)
        val tvDocumentName: TextView? = v.findViewById(R.id.tvDocumentName)
        val tvMessage: TextView? = v.findViewById(R.id.tvMessage)
        val tvMessageTime: TextView? = v.findViewById(R.id.tvMessageTime)
        val vBubble: View? = v.findViewById(R.id.vBubble)
        val vDocument: View? = v.findViewById(R.id.vDocument)
        val ivChatStatus: ImageView? = v.findViewById(R.id.ivChatStatus)
        /**
         * Unlike the received document reset, this one also clears the document tap, so only a
         * present, uploaded file ends up tappable.
         */
        fun reset() {
            ivDownload?.setImageResource(R.drawable.ic_download_white)
            vDocument?.setBackgroundResource(R.drawable.square_round_6_blue_breeze)
            ivDownload?.visibility = View.VISIBLE
            pbDownload?.visibility = View.GONE
            vDocument?.setOnClickListener(null)
        }
    }

    /**
     * Appends a message, for example a media message still being sent, and inserts only the new
     * last row, so existing rows are not rebound.
     */
    fun addTempMedia(message: IMMessage) {
        listMessage.add(message)
        notifyItemInserted(listMessage.size - 1)
    }
    /**
     * Same as addTempMedia but ignores a null message, so callers can pass a lookup result
     * directly.
     */
    fun addMessage(message: IMMessage?) {
        message?.let {
            listMessage.add(it)
            notifyItemInserted(listMessage.size - 1)
        }
    }

    /**
     * Each message is inserted at index 0, so the last one in messages ends up first. Example:
     * list [C] plus [A, B] gives [B, A, C]. Only the inserted range is notified, so rows already
     * bound keep the positions captured in their click handlers.
     */
    fun addMessagesTop(messages: List<IMMessage>) {
        for (message in messages) {
            listMessage.add(0, message)
        }
        notifyItemRangeInserted(0, messages.size)
    }

    /**
     * Appends all messages and redraws every row; a null list is ignored.
     */
    fun updateMessage(messages: List<IMMessage>?) {
        if (messages == null) return
        listMessage.addAll(messages)
        notifyDataSetChanged()
    }

    /**
     * Empties the current list first, which also empties the caller's list if it is still the one
     * held, then holds a fresh copy of messages. A null argument leaves everything unchanged.
     */
    fun replaceMessage(messages: List<IMMessage>?) {
        if (messages == null) return
        listMessage.clear()
        listMessage = messages.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Finds the first message whose attached file has the same fileName as the given message and
     * swaps in the new message. The given message must carry a file descriptor, since its fileName
     * is read without a null check.
     */
    fun replaceChatFromFilename(message: IMMessage) {

        // Messages without a file descriptor are skipped, so a text message can never match.
        val indexOfMessage = listMessage.indexOfFirst {
            if (it.isFileDescriptorAvailable) it.fileDescriptor.fileName == message.fileDescriptor.fileName
            else false
        }
        val itemListSize = listMessage.size
        // indexOfFirst gives -1 when nothing matches, in which case the list stays as it is and
        // nothing is redrawn.
        if (indexOfMessage >= 0 && itemListSize > indexOfMessage) {
            listMessage.set(indexOfMessage, message)
            notifyItemChanged(indexOfMessage)
        }
    }

    /**
     * Passing null removes the listener; taps then only change icons.
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    /**
     * Receives the tapped view, the message and the position it had when the row was bound.
     */
    interface OnItemClickListener {
        fun onItemClickListener(view: View, imMessage: IMMessage, position: Int)
    }

    /**
     * Passing null removes the long-press listener, but the long-press is still consumed by the
     * views above.
     */
    fun setOnItemLongClickListener(mItemLongClickListener: OnItemLongClickListener?) {
        this.mOnItemLongClickListener = mItemLongClickListener
    }

    /**
     * Receives the long-pressed view, the message and its bind-time position.
     */
    interface OnItemLongClickListener {
        fun onItemLongClickListener(view: View, message: IMMessage, position: Int)
    }

    private fun previewImage(filePath: String) {
        val intent = Intent(mContext, OpenPictureActivity::class.java)
        intent.putExtra("file_path", filePath)
        if (mContext != null) mContext.startActivity(intent)
    }

    /**
     * singleOrNull yields null both when no message matches and when more than one does, so in
     * either case no descriptor is notified. The row itself is not redrawn here; notifyById does
     * that.
     */
    fun notifyFileDescriptorByMessageId(id: String) {

        val imMessage = listMessage.singleOrNull {
            it.messageId == id
        }
        imMessage?.fileDescriptor?.notifyFileDescriptorUpdated()

    }

    /**
     * Redraws only the row with this id, for example after audioPlayerMessageId changes. A null or
     * unknown id does nothing.
     */
    fun notifyById(messageId: String?) {
        if (messageId == null) return
        val indexOfMessage = listMessage.indexOfFirst {
            it.messageId == messageId
        }
        val itemListSize = listMessage.size
        if (indexOfMessage >= 0 && itemListSize > indexOfMessage) {
            notifyItemChanged(indexOfMessage)
        }
    }

    /**
     * Empties the held list, which may be the caller's, and redraws the now empty view.
     */
    fun clearAll() {
        listMessage.clear()
        notifyDataSetChanged()
    }

}
