/*
 * Shows one guideline category as a list whose first row is a folder header (the category name and
 * its file count) and whose other rows are that category's files. For each file row, the adapter
 * checks whether the file already exists on disk under the guideline directory and folder name.
 * That check decides between the download-ready state and the already-downloaded state. It also
 * asks PRDownloader for the status of the file's id and, while a download is queued or running,
 * shows a progress bar in place of the download icon. Taps are passed to the constructor
 * callbacks, and updateData swaps the list and folder together before redrawing.
 */
package id.co.melmeria.connect.ui.adapter

import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.downloader.PRDownloader
import com.downloader.Status
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.GuidelineFile
import id.co.melmeria.connect.models.GuidelineItem
import id.co.melmeria.connect.ui.myguideline.MyGuidelineViewModel
import java.io.File
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The folder value serves as the header title and also as the subdirectory name used to look for
 * downloaded files, so updateData replaces it together with itemList.
 */
class GuidelineFilesAdapter(
        private var folder: String,
        private var itemList: List<GuidelineFile>,
        private val onClick: (GuidelineFile) -> Unit,
        private val downloadClick: (GuidelineFile, String) -> Unit,
        private val shareClick:(GuidelineFile) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val fileDirectory = Environment.getExternalStorageDirectory().path+"/MelmeRiaConnect/Guideline"

        /**
         * getItemViewType maps position 0 to TYPE_FOLDER and every other position to TYPE_FILE,
         * and onCreateViewHolder inflates a layout based on that.
         */
        const val TYPE_FOLDER = 0
        const val TYPE_FILE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOLDER) {

            val view = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.item_folder
                            , parent
                            , false
                    )

            return FolderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_files, parent, false)

            return FileViewHolder(view)
        }
    }


    override fun getItemCount(): Int {
        // One extra row is added for the header, so three files give four rows and an empty list
        // still shows the header.
        return itemList.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FolderViewHolder) {
            holder.title.text = folder
            holder.desc.text = "${itemList.size} Files"
        }

        else if (holder is FileViewHolder) {
            // Positions are shifted by one because of the header, so position 1 reads itemList[0].
            val data = itemList[position - 1]
            holder.title.text = data.name
            holder.desc.text = data.size


            // The last file sits at position itemList.size (position 3 for three files), so only
            // that row hides its bottom divider; other rows set it visible again because recycled
            // holders may carry GONE.
            if(position == itemList.size){
                holder.lineBottom.visibility = View.GONE
            }else{
                holder.lineBottom.visibility = View.VISIBLE
            }

            val icShare = holder.icShare
            val icDownload = holder.icDownload

            //jika belum didownload
            if (!File(MyGuidelineViewModel.DIR_GUIDELINE_PATH + "/" + folder + "/" + data.name).exists()) {
                icDownload.isEnabled = true
                icShare.isEnabled = true
                holder.icDownloaded.visibility = View.INVISIBLE
                holder.icIndicator.visibility = View.VISIBLE
                // Recycled holders keep listeners from earlier binds; a downloaded row can still
                // carry an old download click, but its download icon is disabled.
                holder.icDownload.onClick {
                    downloadClick(data, folder)
                }
                icShare.onClick {
                    shareClick(data)
                }
            } else {
                // A file that is already on disk keeps only its share action active.
                icDownload.isEnabled = false
                icShare.isEnabled = true
                holder.icDownloaded.visibility = View.VISIBLE
                holder.icIndicator.visibility = View.INVISIBLE
                icShare.onClick {
                    shareClick(data)
                }
            }


            // A null id is queried as 0. The status is read only when the row is bound, so the bar
            // shows whatever progress value the item holds at that bind.
            val downloadStatus = PRDownloader.getStatus(data.id ?: 0)


            //jika sedang di download
            if (downloadStatus == Status.QUEUED || downloadStatus == Status.RUNNING) {
                holder.progress.visibility = View.VISIBLE
                holder.icDownload.visibility = View.INVISIBLE
                holder.progress.progress = data.progress
            }
            //jika belum ada progress download
            else{
                holder.progress.visibility = View.INVISIBLE
                holder.icDownload.visibility = View.VISIBLE
            }
        }
    }

    fun updateData(guidelineItem : GuidelineItem){
        this.itemList = guidelineItem.files
        this.folder = guidelineItem.category
        // The full refresh is needed because the header count and every file row can change at
        // once.
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_FOLDER
        } else {
            return TYPE_FILE
        }
    }

    inner class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val desc: TextView = view.findViewById(R.id.tv_count)
    }

    inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val desc: TextView = view.findViewById(R.id.tv_desc)
        val icShare: ImageView = view.findViewById(R.id.iv_share)
        val icDownload: TextView = view.findViewById(R.id.iv_download)
        val icDownloaded: ImageView = view.findViewById(R.id.iv_downloaded)
        val icIndicator: View = view.findViewById(R.id.divider_indicator)
        val lineBottom:View = view.findViewById(R.id.divider_vertical_bottom)
        val progress:ProgressBar = view.findViewById(id.co.melmeria.user.auth.R.id.progress_bar)
    }
}
