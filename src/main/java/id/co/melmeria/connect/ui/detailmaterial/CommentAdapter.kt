/*
 * Shows a channel's comments as RecyclerView rows, pairing each comment with the contact at the
 * same position to supply the author's name and avatar. At construction it reads the channel's
 * users through the SDK and keeps the one whose type matches the owner string resource, ignoring
 * case. Each bind fills in the relative time, the message and the author, and shows or hides a
 * delete label whose clicks go to the listener. updateData and updateListContact replace either
 * list and redraw every row.
 */
package id.co.melmeria.connect.ui.detailmaterial

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.manager.channel.ChannelUser
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.utils.Helper

class CommentAdapter (
    var context: Context,
    var emailUser: String,
    channelId: String,
    var listComment: List<CommentResponse>,
    var listContact: List<IRainbowContact>,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled once in init from channelId, so the owner is not looked up again when the comment or
     * contact lists are replaced.
     */
    private val listUser: List<ChannelUser>
    private val owner: ChannelUser?

    init {
        val channel = RainbowSdk.instance().channels().getUserChannel(channelId)
        listUser = channel.users.copyOfDataList
        // If no user has the owner type, owner is null and the owner check in onBindViewHolder
        // never passes.
        owner = listUser.find {
            it.type.toLowerCase() ==
                    context.getString(R.string.tc_owner).toLowerCase()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommentHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.trenchat_item_comment, parent, false),
        )
    }

    /**
     * The row count follows the comments only, so a shorter contact list leaves the trailing rows
     * without an author.
     */
    override fun getItemCount(): Int = listComment.size

    class CommentHolder(view: View): RecyclerView.ViewHolder(view) {

        val ivProfilePicture: ImageView = view.findViewById(R.id.ivProfilePicture)
        val tvNameProfile: TextView = view.findViewById(R.id.tvNameProfile)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvDeleteComment: TextView = view.findViewById(R.id.tvDeleteComment)


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listComment[position]
        if (holder is CommentHolder){
            val formatDateResult = "dd/MM/yyy HH:mm:ss"

            // convert string to date from created date
            val createdDate = Helper.DateUtils.stringToDate(item.createdDate, formatDateResult,"in")

            // If parsing returns null, tvTime keeps whatever text the recycled view already had.
            if (createdDate != null) {
                val formatCurrentRangeDate = Helper.DateUtils.currentRangeCreationDate(context, createdDate)
                holder.tvTime.text = formatCurrentRangeDate
            }

            holder.tvComment.text = item.message

            // While no contact exists for this position, name, avatar and delete visibility are left
            // untouched, so recycled views can show values from another comment.
            if(position < listContact.size){
                // listContact is indexed by comment position, so it must be ordered to match
                // listComment; rows beyond a shorter list are skipped here.
                val contact = listContact[position]

                // The channel owner sees delete on every comment, and anyone else sees it only on
                // rows whose contact email equals emailUser. For example, if emailUser is the
                // owner's login email, every row with a contact shows delete.
                if(emailUser == owner?.loginEmail){
                    holder.tvDeleteComment.visibility = View.VISIBLE
                } else{
                    if (contact.mainEmailAddress == emailUser) {
                        holder.tvDeleteComment.visibility = View.VISIBLE
                    } else{
                        holder.tvDeleteComment.visibility = View.GONE
                    }
                }

                //render avatar
                val urlAvatar = Helper.getUrlAvatar(contact.corporateId)

                // render data
                Glide.with(context)
                    .load(urlAvatar)
                    .apply(
                        RequestOptions
                            .placeholderOf(R.drawable.img_chat)
                            .error(R.drawable.img_chat)
                            .circleCrop())
                    .into(holder.ivProfilePicture)

                // First and last name are joined with one space.
                holder.tvNameProfile.text = "${contact.firstName} ${contact.lastName}"
            }

            // delete comment
            holder.tvDeleteComment.setOnClickListener{
                // Each bind sets a new listener that replaces the old one, so a click reports the
                // comment bound last to this view.
                listener.onClick(it.id, item)
            }
        }
    }

    /**
     * A null list is ignored. Otherwise the whole list is replaced and every row is rebound.
     */
    fun updateData(newList: List<CommentResponse>?){
        newList?.let{
            listComment = it
            notifyDataSetChanged()
        }
    }

    /**
     * The new contacts must keep the same order as listComment, because rows read contacts by
     * position.
     */
    fun updateListContact(newListContact: List<IRainbowContact>?){
        newListContact?.let{
            listContact = it
            notifyDataSetChanged()
        }
    }

    /**
     * viewId tells the receiver which view was tapped. Here only the delete label sends it.
     */
    interface OnItemClickListener {
        fun onClick(viewId: Int, comment: CommentResponse)
    }
}
