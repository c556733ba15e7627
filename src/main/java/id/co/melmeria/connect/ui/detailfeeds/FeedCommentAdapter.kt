/*
 * Shows a feed's comments in a RecyclerView, one row per FeedComment, taking each author's picture
 * and name from a separate list of profiles. Each update method replaces one list and rebinds
 * every row. A comment whose author has no matching profile falls back to the name stored on the
 * comment and a default avatar. Rows also show a relative creation time and keep the delete
 * control hidden.
 */
package id.co.melmeria.connect.ui.detailfeeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.DataProfile
import id.co.melmeria.connect.models.response.FeedComment
import id.co.melmeria.connect.utils.Helper

class FeedCommentAdapter(
    var context: Context,
    private var listComment: List<FeedComment>,
    private var listProfile: List<DataProfile>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_comment, parent, false)
        return CommentViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Row count follows the comments only, so the profile list may be shorter, longer or
        // empty.
        return this.listComment.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            val item = this.listComment[position]

            // First profile whose user id matches the comment author
            val profile: DataProfile? = this.listProfile.firstOrNull { it.userid == item.melmeriaId }

            // When no profile matches, for example before updateDataProfile has supplied any, the
            // else branch fills the row from the comment itself.
            if (profile != null) {
                // The default avatar is both the placeholder and the error image, so a missing or
                // failing picture_url still shows it, cropped to a circle.
                Glide.with(context).load(profile.picture_url)
                    .apply(
                        RequestOptions
                            .placeholderOf(R.drawable.ic_profile_default_copy_2)
                            .error(R.drawable.ic_profile_default_copy_2)
                            .circleCrop()
                ).into(holder.ivProfilePicture)

                holder.tvNameProfile.text = profile.full_name
            } else {
                holder.tvNameProfile.text = item.melmeriaName
                holder.ivProfilePicture.setImageDrawable(context.getDrawable(R.drawable.ic_profile_default_copy_2))
            }

            // stringToDate may return null, and then this bind leaves the time text unchanged.
            val date = Helper.DateUtils.stringToDate(item.createdDate, "dd/MM/yyy HH:mm:ss", "in")

            if (date != null) {
                holder.tvTime.text = Helper.DateUtils.currentRangeCreationDate(context, date)
            }
            holder.tvComment.text = item.comment

            // The delete control is hidden on every bind, so no row offers deletion.
            holder.tvDeleteComment.visibility = View.GONE
        }
    }

    /**
     * A null list is ignored and the current rows stay as they are.
     */
    fun updateDataComment(newList: List<FeedComment>?) {
        if (newList != null) {
            this.listComment = newList
            this.notifyDataSetChanged()
        }
    }

    fun updateDataProfile(newList: List<DataProfile>?) {
        if (newList != null) {
            this.listProfile = newList
            this.notifyDataSetChanged()
        }
    }

    private class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProfilePicture: ImageView = view.findViewById(R.id.ivProfilePicture)
        val tvNameProfile: TextView = view.findViewById(R.id.tvNameProfile)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvDeleteComment: TextView = view.findViewById(R.id.tvDeleteComment)
    }
}
