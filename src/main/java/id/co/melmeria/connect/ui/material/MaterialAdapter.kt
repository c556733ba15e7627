/*
 * Binds channel items into RecyclerView rows that all use one layout, showing each item's text,
 * its first image, its attachments by MIME type, its like, view and comment counts, and its
 * creation time and author. Counts come from a second list that is matched to items by itemId, and
 * that list is only used while both lists have the same size. updateData and updateListCount
 * replace either list and rebind every row. Taps on a row, its option icon or its like counter go
 * to one listener with the tapped view's id. dataCount is a single adapter field that each bind
 * overwrites before using it.
 */
package id.co.melmeria.connect.ui.material

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.manager.channel.ChannelItem
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.setTextHtml
import id.co.melmeria.connect.utils.subMoreText
import java.util.concurrent.TimeUnit

/**
 * The context is used for Glide loads, string resources and audio metadata. The list gives the row
 * count and order, while listCount only supplies counts. The listener receives every click from
 * every row.
 */
class MaterialAdapter(
    var context: Context,
    var list: List<ChannelItem>,
    private var listCount: ArrayList<InItemMaterial>?,
    var listener: MaterialAdapter.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the count chosen for the row being bound. Rows only read it during their own bind,
     * apart from the like click, which captures its own copy.
     */
    private var dataCount: InItemMaterial? = null

    /**
     * The viewType is ignored, so every row inflates the same layout into a MaterialHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.trenchat_item_material, parent, false)
        return MaterialHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the item list only. A shorter or longer count list never adds or
        // removes rows.
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // The author's name is looked up from the SDK contacts by the item's jabber id on every
        // bind, not cached per row.
        val contact = RainbowSdk.instance().contacts().getContactFromJabberId(item.contactJid)
        val authorName = contact.firstName + " " + contact.lastName
        // Counts are looked up only when the count list has exactly as many entries as the item
        // list. If the sizes differ, the row shows no counts (the zeros reset leaves) until
        // updateListCount brings the two sizes into line.
        if (list.size == listCount?.size) {
            // firstOrNull takes the first entry whose itemId matches, so a later duplicate is
            // never used. With no match, a default InItemMaterial is used, so the row still takes
            // the count branch below.
            dataCount = listCount?.firstOrNull { data -> data.itemId == item.id } ?: InItemMaterial()
        } else {
            dataCount = null
        }
        if (holder is MaterialHolder) {
            // Holders are recycled, so reset must run first. Otherwise text, listeners and shown
            // media from the row previously bound to this holder would stay visible.
            holder.reset()
            // Check Type
            if (item.type == ChannelItem.ItemType.HTML) {
                // For HTML items the message is rendered as the title, and tvContent stays empty
                // from reset.
                holder.tvTitleMaterial.setTextHtml(item.message)
                holder.tvTitleMaterial.subMoreText(2)
            } else {
                holder.tvTitleMaterial.text = item.title
                holder.tvContent.text = item.message
                holder.tvContent.subMoreText(2)
            }
            // Show List Image
            if (item.imageList?.isNotEmpty() == true) {
                // Only the first entry of imageList is shown. Any further images are not
                // displayed.
                val mImage = item.imageList[0]
                when {
                    // Sources are tried in a fixed order: a finished thumbnail, then the local
                    // file, then the image object, and finally the remote fileUrl. Every branch
                    // uses the same placeholder, error drawable and centre crop.
                    mImage.isThumbnailAvailable && !mImage.isThumbnailDownloadInProgress -> {
                        Glide.with(context)
                            .load(mImage.thumbnailFile)
                            .apply(
                                RequestOptions.placeholderOf(R.drawable.loading_animation)
                                    .error(R.drawable.ic_broken_image)
                                    .centerCrop()
                            ).into(holder.ivImage)
                    }
                    mImage.file != null -> {
                        Glide.with(context)
                            .load(mImage.file)
                            .apply(
                                RequestOptions.placeholderOf(R.drawable.loading_animation)
                                    .error(R.drawable.ic_broken_image)
                                    .centerCrop()
                            )
                            .into(holder.ivImage)
                    }
                    mImage.image != null -> {
                        Glide.with(context)
                            .load(mImage.image)
                            .apply(
                                RequestOptions.placeholderOf(R.drawable.loading_animation)
                                    .error(R.drawable.ic_broken_image)
                                    .centerCrop()
                            )
                            .into(holder.ivImage)
                    }
                    else -> {
                        Glide.with(context)
                            .load(mImage.fileUrl)
                            .apply(
                                RequestOptions.placeholderOf(R.drawable.loading_animation)
                                    .error(R.drawable.ic_broken_image)
                                    .centerCrop()
                            )
                            .into(holder.ivImage)
                    }
                }
                // The image view is shown as soon as a load has been started, while the
                // placeholder is still on screen.
                holder.ivImage.visibility = View.VISIBLE
            } else {
                holder.ivImage.visibility = View.GONE
            }
            // Show List Document
            if (item.attachedFileList.isNotEmpty()) {
                // Every attachment is handled in order, and several kinds write to the same single
                // view. A later image attachment replaces whatever ivImage showed, including the
                // imageList picture. The last video fills ivVideo, and the last readable audio or
                // non-media file sets the duration or document name.
                item.attachedFileList.forEach { docs ->
                    when {
                        // A substring test on the MIME type, so for example "image/png" matches
                        // here. Image is tested before video and audio.
                        docs.typeMIME.contains("image") -> {
                            when {
                                docs.isThumbnailAvailable && !docs.isThumbnailDownloadInProgress -> {
                                    // The same source order as the imageList branch, loaded into
                                    // the same ivImage.
                                    Glide.with(context)
                                        .load(docs.thumbnailFile)
                                        .apply(
                                            RequestOptions.placeholderOf(R.drawable.loading_animation)
                                                .error(R.drawable.ic_broken_image)
                                                .centerCrop()
                                        ).into(holder.ivImage)
                                }
                                docs.file != null -> {
                                    Glide.with(context)
                                        .load(docs.file)
                                        .apply(
                                            RequestOptions.placeholderOf(R.drawable.loading_animation)
                                                .error(R.drawable.ic_broken_image)
                                                .centerCrop()
                                        ).into(holder.ivImage)
                                }
                                docs.image != null -> {
                                    Glide.with(context)
                                        .load(docs.image)
                                        .apply(
                                            RequestOptions.placeholderOf(R.drawable.loading_animation)
                                                .error(R.drawable.ic_broken_image)
                                                .centerCrop()
                                        ).into(holder.ivImage)
                                }
                                else -> {
                                    Glide.with(context)
                                        .load(docs.fileUrl)
                                        .apply(
                                            RequestOptions.placeholderOf(R.drawable.loading_animation)
                                                .error(R.drawable.ic_broken_image)
                                                .centerCrop()
                                        ).into(holder.ivImage)
                                }
                            }
                            holder.ivImage.visibility = View.VISIBLE
                        }
                        docs.typeMIME.contains("video") -> {
                            // The video's fileUrl is loaded as a bitmap, so the preview shows the
                            // frame Glide decodes from it. DiskCacheStrategy.DATA caches the
                            // fetched source data.
                            Glide.with(context)
                                .asBitmap()
                                .load(docs.fileUrl)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .centerCrop()
                                .into(holder.ivVideo)
                            holder.flVideo.visibility = View.VISIBLE
                        }
                        docs.typeMIME.contains("audio") -> {
                            // Only audio with a local file is handled. Audio without a file leaves
                            // the audio block hidden.
                            docs.file?.let { file ->
                                // Get duration audio
                                val mediaMetadataRetriever = MediaMetadataRetriever()
                                // The metadata is read on the bind thread for every bind of the
                                // row. A file that cannot be read, or has no duration, shows no row.
                                val durationStr = try {
                                    mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file))
                                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                } catch (e: Exception) {
                                    null
                                } finally {
                                    // The release runs on success and on failure alike. The elvis
                                    // after the try applies to the whole expression, so both a
                                    // caught error and a missing duration leave the let.
                                    mediaMetadataRetriever.release()
                                } ?: return@let

                                // Worked example: a duration of "125000" ms gives 2 whole minutes,
                                // and 125 seconds % 60 gives 5. Values under 10 are padded to "02"
                                // and "05" before being passed to the format resource, while
                                // larger values are passed as numbers.
                                val audioMinute =
                                    TimeUnit.MILLISECONDS.toMinutes(durationStr.toLong())
                                // Seconds left over after the whole minutes
                                val audioSeconds =
                                    TimeUnit.MILLISECONDS.toSeconds(durationStr.toLong()) % 60

                                // Visible View
                                holder.clAudio.visibility = View.VISIBLE

                                // Set Audio Duration
                                holder.tvDurationAudio.text = String.format(
                                    context.getString(
                                        R.string.tc_prefix_duration_minutes_second,
                                        if (audioMinute < 10) "0$audioMinute" else audioMinute,
                                        if (audioSeconds < 10) "0$audioSeconds" else audioSeconds
                                    )
                                )
                            }
                        }
                        else -> {
                            // Set Visible View
                            holder.tvDocumentName.visibility = View.VISIBLE
                            // Set Document Name
                            holder.tvDocumentName.text = docs.fileName
                        }
                    }
                }
            }

            // When dataCount is null, the "0" texts set by reset remain and the like icon is not
            // set during this bind.
            dataCount?.let { count ->
                holder.tvLike.text = "${count.countLike}"
                holder.tvSeen.text = "${count.countView}"
                holder.tvComment.text = "${count.countComment}"
                // A null like, as on the blank InItemMaterial created when no count matched, shows
                // the plain icon.
                if (count.like == true) {
                    // The like state decides only the left compound drawable. The other three
                    // positions are cleared with 0.
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_like_on,
                        0,
                        0,
                        0
                    )
                } else {
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_like,
                        0,
                        0,
                        0
                    )
                }
            }
            // Set Creation Time
            holder.tvCreationTime.text = String.format(
                context.getString(R.string.tc_prefix_creation_author),
                Helper.DateUtils.currentRangeCreationDate(context, item.creationDate),
                authorName
            )
            // The row body and the option icon share one callback. The listener tells them apart
            // by the view id it receives.
            holder.clParent.setOnClickListener { v -> listener.onClick(v.id, item) }
            // reset cleared this listener, so it is set again on every bind.
            holder.ivOption.setOnClickListener { v -> listener.onClick(v.id, item) }
            // The listener tests the count this row was bound with, not the adapter-wide
            // dataCount, which holds whichever row was bound last. The icon is flipped before the
            // listener is told, and a null like leaves the icon unchanged.
            val rowCount = dataCount
            // This replaces any like listener from an earlier bind, because reset does not clear
            // tvLike's listener.
            holder.tvLike.setOnClickListener { v ->
                if (rowCount?.like == true) {
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0)
                } else if (rowCount?.like == false) {
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0)
                }
                listener.onClick(v.id, item)
            }
        }
    }

    /**
     * A null list is ignored and the current rows stay. A new list whose size differs from
     * listCount hides the counts until the sizes match again.
     */
    fun updateData(newList: List<ChannelItem>?) {
        newList?.let {
            list = newList
            // Every row is rebound, so each row looks up its author and counts again and re-reads
            // audio metadata.
            notifyDataSetChanged()
        }
    }

    /**
     * A null list is ignored. The counts only appear once this list's size equals the item list's
     * size.
     */
    fun updateListCount(newList: ArrayList<InItemMaterial>?) {
        newList?.let {
            listCount = newList
            notifyDataSetChanged()
        }
    }

    /**
     * The single callback for all taps: the row body, the option icon and the like counter, told
     * apart by viewId.
     */
    interface OnItemClickListener {
        fun onClick(viewId: Int, item: ChannelItem)
    }

    /**
     * Looks up each child view once per inflated row, so binding never searches the view tree
     * again.
     */
    class MaterialHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitleMaterial: TextView = view.findViewById(R.id.tvTitleMaterial)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvCreationTime: TextView = view.findViewById(R.id.tvCreationTime)
        val ivOption: ImageView = view.findViewById(R.id.ivOption)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        val tvDocumentName: TextView = view.findViewById(R.id.tvDocumentName)
        val ivImage: ImageView = view.findViewById(R.id.ivImage)
        val flVideo: FrameLayout = view.findViewById(R.id.flVideo)
        val ivVideo: ImageView = view.findViewById(R.id.ivVideo)
        val clAudio: ConstraintLayout = view.findViewById(R.id.clAudio)
        val tvLike: TextView = view.findViewById(R.id.tvLike)
        val tvSeen: TextView = view.findViewById(R.id.tvSeen)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvDurationAudio: TextView = view.findViewById(R.id.tvDurationAudio)

        /**
         * Clears text to empty and the counters to "0", removes the row and option listeners, and
         * hides image, video, audio and document views. The like drawable, the like listener and
         * Glide's current image are left as they are, and the later bind steps set them again.
         */
        fun reset() {
            tvTitleMaterial.text = ""
            tvContent.text = ""
            tvCreationTime.text = ""
            ivOption.setOnClickListener(null)
            clParent.setOnClickListener(null)
            tvDocumentName.text = ""
            tvLike.text = "0"
            tvSeen.text = "0"
            tvComment.text = "0"
            tvDurationAudio.text = ""
            ivImage.visibility = View.GONE
            flVideo.visibility = View.GONE
            clAudio.visibility = View.GONE
            tvDocumentName.visibility = View.GONE
        }
    }
}
