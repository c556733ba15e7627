/*
 * Shows channel users as rows with a name and a circular avatar. Each user is matched to a contact
 * by email, and the avatar is loaded from a URL built from that contact's corporateId. If no
 * contact matches, or the load fails, a default image is shown. The user list sets the row count,
 * and the contact list only affects avatars. Both lists can be replaced at runtime, which redraws
 * every row. A tap on a row is passed to the listener along with that row's user.
 */
package id.co.melmeria.connect.ui.mycommunityprofile

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.contact.Contact
import com.torvitec.infra.manager.channel.ChannelUser
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.Helper

class MyCommunityProfileAdapter(var context: Context, private var listUser: List<ChannelUser>,
                                var listContact: List<Contact>, var listener: OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(view:View, model: ChannelUser)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_group_contact, parent, false)
        return UserHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return listUser.size
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = listUser[position]

            if (holder is UserHolder) {
                // Cancelling any Glide load still pending from this recycled holder's previous
                // user stops that image from landing on the current row.
                Glide.with(context).clear(holder.ciVItemContactPhoto)
                holder.ciVItemContactPhoto.setImageDrawable(context.getDrawable(R.drawable.img_chat))
                holder.tvVItemContactName.text = model.displayName
                holder.rvItemContactParent.setOnClickListener {
                    listener?.onClick(it, model)
                }
                // The loop has no break, so if several contacts share the email, a load starts for
                // each one and the last load started wins. With no match, the default drawable set
                // above stays.
                for(contact in listContact){
                    if(model.loginEmail == contact.mainEmailAddress){
                        Glide.with(context)
                            .load(Helper.getUrlAvatar(contact.corporateId))
                            .apply(RequestOptions.placeholderOf(R.drawable.img_chat).error(R.drawable.img_chat).circleCrop())
                            .into(holder.ciVItemContactPhoto)
                    }
                }
            }
    }

    /**
     * A null list is ignored, so the current rows stay as they are.
     */
    fun updateData(newList: List<ChannelUser>?) {
        if (newList != null) {
            listUser = newList
            notifyDataSetChanged()
        }
    }

    /**
     * Only avatars depend on contacts, yet every row is rebound so matches are recomputed against
     * the new list.
     */
    fun updateContact(newListContact: List<Contact>) {
        listContact = newListContact
        notifyDataSetChanged()
    }



    class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvVItemContactName: TextView = view.findViewById(R.id.tvVItemContactName)
        val rvItemContactParent: RelativeLayout = view.findViewById(R.id.rvItemContactParent)
        val ciVItemContactPhoto: ImageView = view.findViewById(R.id.ciVItemContactPhoto)
    }

}
