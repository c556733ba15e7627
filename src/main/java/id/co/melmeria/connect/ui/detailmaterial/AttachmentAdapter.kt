/*
 * Shows a list of attachments of a single kind in a RecyclerView. The kind string given at
 * construction picks one row layout and one binding branch for every row. Each bind clears the
 * row's indicators and checks whether the file still needs downloading by comparing the local file
 * with the expected size. It then shows a download or play indicator. A tap shows progress when a
 * download is pending and passes the file, kind and position to the listener. updateListFile swaps
 * the whole list, and updateItemFile redraws one row after its file's state changes.
 */
package id.co.melmeria.connect.ui.detailmaterial

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import java.util.concurrent.TimeUnit

/**
 * typeFile stays fixed for the adapter's lifetime. Any value other than "AUDIO", "IMAGE" or
 * "VIDEO" is bound as a document, so an unexpected string still produces rows rather than an
 * error.
 */
class AttachmentAdapter(var context: Context,
                        private var typeFile: String,
                        private var listFile: List<RainbowFileDescriptor>,
                        var listener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One holder class serves all four layouts. A view id that the inflated layout lacks comes
     * back null from findViewById, so every use below goes through a safe call.
     */
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        val clVideo = view.findViewById<ConstraintLayout>(R.id.clVideo)
        val clAudio = view.findViewById<ConstraintLayout>(R.id.clAudio)
        val tvDurationAudio = view.findViewById<TextView>(R.id.tvDurationAudio)
        val tvDocumentName = view.findViewById<TextView>(R.id.tvDocumentName)
        val clDocument = view.findViewById<ConstraintLayout>(R.id.clDocument)
        val ivDownload = view.findViewById<ImageView>(R.id.ivDownload)
        val pbLoading = view.findViewById<ProgressBar>(R.id.pbLoading)
        val ivPlayVideo = view.findViewById<ImageView>(R.id.ivPlayVideo)
        val ivPlayAudio = view.findViewById<ImageView>(R.id.ivPlayAudio)

        /**
         * Rows are recycled, so indicators and the name from the previously bound file would stay
         * visible without this. It does not touch tvDurationAudio or the play icon's drawable.
         */
        fun reset() {
            ivDownload?.visibility = View.GONE
            pbLoading?.visibility = View.GONE
            ivPlayVideo?.visibility = View.GONE
            ivPlayAudio?.visibility = View.GONE
            tvDocumentName?.text = ""
        }
    }

    /**
     * The viewType argument is ignored. The layout depends only on typeFile, so every row in one
     * adapter uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (typeFile) {
            "AUDIO" -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.trenchat_item_attachment_audio,
                    parent, false
                )
                return ImageHolder(view)
            }
            "IMAGE" -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.trenchat_item_attachment_image,
                    parent, false
                )
                return ImageHolder(view)
            }
            "VIDEO" -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.trenchat_item_attachment_video,
                    parent, false
                )
                return ImageHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.trenchat_item_attachment_document,
                    parent, false
                )
                return ImageHolder(view)
            }
        }

    }

    override fun getItemCount(): Int {
        return listFile.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ImageHolder) {
            // position indexes listFile directly, so it must match the list that was current when
            // the adapter was last notified.
            val file = listFile[position]
            holder.reset()

            when (typeFile) {
                "AUDIO" -> {
                    // A download is pending when there is no local file, the file does not exist,
                    // or its length differs from file.size. For example, a size of 2048 with 1024
                    // bytes on disk counts as partial and shows the download icon. The value is
                    // captured by the click lambda at bind time, so the row must be rebound before
                    // a finished download is reflected.
                    val isDownload: Boolean
                    if (file.file == null || !file.file.exists()) {
                        isDownload = true
                        holder.ivDownload?.visibility = View.VISIBLE
                    } else {
                        isDownload = if (file.size == file.file.length()) {
                            holder.ivPlayAudio?.visibility = View.VISIBLE
                            false
                        } else {
                            holder.ivDownload?.visibility = View.VISIBLE
                            true
                        }
                    }

                    //set duration audio
                    if (file.file != null && file.file.exists()) {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        val durationStr = try {
                            mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file.file))
                            mediaMetadataRetriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        } catch (e: Exception) {
                            null
                        } finally {
                            mediaMetadataRetriever.release()
                        }

                        if (durationStr != null) {

                        // Minutes are not reduced modulo 60. For example, 3,900,000 ms gives 65
                        // minutes and 0 seconds.
                        val remainingMinutes =
                            TimeUnit.MILLISECONDS.toMinutes(durationStr.toLong())
                        // seconds left over after the whole minutes
                        val remainingSeconds =
                            TimeUnit.MILLISECONDS.toSeconds(durationStr.toLong()) % 60

                        // For example, 125000 ms gives 2 minutes and 125 % 60 = 5 seconds,
                        // formatted as "02" and "05". Values of 10 or more are passed as numbers,
                        // so two-digit minutes appear unpadded and three-digit minutes are not cut
                        // off.
                        holder.tvDurationAudio?.text =
                            String.format(
                                context.getString(R.string.tc_prefix_duration_minutes_second,
                                    if (remainingMinutes < 10) "0$remainingMinutes" else remainingMinutes,
                                    if (remainingSeconds < 10) "0$remainingSeconds" else remainingSeconds
                                ))
                        }

                    }

                    // With a pending download, the tap hides both icons and shows the progress
                    // bar. Otherwise it swaps the play icon for pause. In both cases the listener
                    // is called, and it decides whether to download or play.
                    holder.clAudio?.setOnClickListener {
                        if (isDownload) {
                            holder.pbLoading?.visibility = View.VISIBLE
                            holder.ivPlayAudio?.visibility = View.GONE
                            holder.ivDownload?.visibility = View.GONE
                        } else {
                            holder.ivPlayAudio?.setImageDrawable(context.getDrawable(R.drawable.ic_pause_white))
                        }

                        listener.onClick(file, typeFile, position)
                    }
                }
                "IMAGE" -> {

                    val isDownload: Boolean
                    if (file.file == null || !file.file.exists()) {
                        isDownload = true
                        holder.ivDownload?.visibility = View.VISIBLE
                    } else {
                        isDownload = if (file.size == file.file.length()) {
                            holder.ivDownload?.visibility = View.GONE
                            false
                        } else {
                            holder.ivDownload?.visibility = View.VISIBLE
                            true
                        }
                    }

                    //# load image
                    if (holder.ivImage != null) {
                        // Without a usable thumbnail (none available, or still downloading), the
                        // source falls back in order: local file, then file.image, then fileUrl. A
                        // partial local file is still loaded first, and a failure shows the
                        // broken-image drawable. Otherwise thumbnailFile is loaded.
                        if (!file.isThumbnailAvailable || file.isThumbnailDownloadInProgress) {
                            if (file.file != null) {
                                Glide.with(context)
                                    .load(file.file)
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.loading_animation)
                                            .error(R.drawable.ic_broken_image)
                                            .centerCrop())
                                    .into(holder.ivImage)
                            } else if (file.image != null) {
                                Glide.with(context)
                                    .load(file.image)
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.loading_animation)
                                            .error(R.drawable.ic_broken_image)
                                            .centerCrop())
                                    .into(holder.ivImage)
                            } else {
                                Glide.with(context)
                                    .load(file.fileUrl)
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.loading_animation)
                                            .error(R.drawable.ic_broken_image)
                                            .centerCrop())
                                    .into(holder.ivImage)
                            }
                        } else {
                            // Same placeholder, error and center-crop options as the full-image
                            // loads, so thumbnail and full image look alike while loading.
                            Glide.with(context)
                                .load(file.thumbnailFile)
                                .apply(
                                    RequestOptions.placeholderOf(R.drawable.loading_animation)
                                        .error(R.drawable.ic_broken_image)
                                        .centerCrop())
                                .into(holder.ivImage)
                        }
                    }

                    // Only the image view is clickable, and the play icons are never shown for
                    // images. A pending download hides the download icon and shows progress before
                    // the listener runs.
                    holder.ivImage?.setOnClickListener {
                        if (isDownload) {
                            holder.pbLoading?.visibility = View.VISIBLE
                            holder.ivDownload?.visibility = View.GONE
                        }
                        listener.onClick(file, typeFile, position)
                    }
                }
                "VIDEO" -> {
                    // Same pending-download rule as audio. A complete file shows the video play
                    // icon instead of the download icon.
                    val isDownload: Boolean
                    if (file.file == null || !file.file.exists()) {
                        holder.ivDownload?.visibility = View.VISIBLE
                        isDownload = true
                    } else {
                        isDownload = if (file.size == file.file.length()) {
                            holder.ivPlayVideo?.visibility = View.VISIBLE
                            false
                        } else {
                            holder.ivDownload?.visibility = View.VISIBLE
                            true
                        }
                    }

                    //# load thumb file video
                    if (holder.ivImage != null) {
                        // The preview always comes from file.image, whatever the download state.
                        // It has no placeholder or error drawable, so a null or failing source
                        // leaves no preview image.
                        Glide.with(context)
                            .load(file.image)
                            .apply(RequestOptions.centerCropTransform())
                            .into(holder.ivImage)
                    }

                    // The whole video container takes the tap. A complete file calls the listener
                    // without changing any indicator here.
                    holder.clVideo?.setOnClickListener {
                        if (isDownload) {
                            holder.pbLoading?.visibility = View.VISIBLE
                            holder.ivDownload?.visibility = View.GONE
                        }
                        listener.onClick(file, typeFile, position)
                    }
                }
                else -> {
                    // Documents use the same size comparison but show only the download icon or
                    // nothing. They have no play state.
                    val isDownload: Boolean
                    if (file.file == null || !file.file.exists()) {
                        isDownload = true
                        holder.ivDownload?.visibility = View.VISIBLE
                    } else {
                        isDownload = if (file.size == file.file.length()) {
                            holder.ivDownload?.visibility = View.GONE
                            false
                        } else {
                            holder.ivDownload?.visibility = View.VISIBLE
                            true
                        }
                    }

                    // The name is set on every bind after reset cleared it. A tap with a pending
                    // download blanks the name so the progress bar shows alone until the row is
                    // rebound.
                    holder.tvDocumentName?.text = file.fileName
                    holder.clDocument?.setOnClickListener {
                        if (isDownload) {
                            holder.tvDocumentName?.text = ""
                            holder.pbLoading?.visibility = View.VISIBLE
                            holder.ivDownload?.visibility = View.GONE
                        }
                        listener.onClick(file, typeFile, position)
                    }
                }
            }
        }
    }

    /**
     * A null list is ignored and the current list stays. Otherwise the reference is replaced and
     * every row is redrawn, which recomputes each row's pending-download state.
     */
    fun updateListFile(files: List<RainbowFileDescriptor>?) {
        if (files != null) {
            this.listFile = files
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds a single row so its indicators and captured isDownload are recomputed from the
     * file's current state, for example after a download finishes.
     */
    fun updateItemFile(position: Int) {
        notifyItemChanged(position)
    }

    //### listener

    interface OnItemClickListener {
        /**
         * The callback receives the bound descriptor, the adapter's typeFile string and the
         * position captured at bind time, which can be stale if the list changed without
         * notification.
         */
        fun onClick(file: RainbowFileDescriptor, type: String, position: Int)
    }
}
