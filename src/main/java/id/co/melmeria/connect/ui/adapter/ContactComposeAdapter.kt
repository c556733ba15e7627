/*
 * Lists contacts as tappable rows with avatar, presence dot and name, and passes the tapped
 * contact and its position to OnItemClickListener. onBindViewHolder reads each row from
 * mListContact. updateData replaces the whole list and redraws everything, and updatePresence
 * replaces one contact and rebinds only its row.
 */
package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.contact.IRainbowContact
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.util.ext.toVisibilityGone

class ContactComposeAdapter(
    var context: Context,
    private var mListContact: List<IRainbowContact>,
    private var itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ContactHolder(v: View) : RecyclerView.ViewHolder(v) {
        val llParent = v.findViewById<RelativeLayout>(R.id.rvItemcontactParent)
        val ivPhoto = v.findViewById<ImageView>(R.id.ivItemcontactPhoto)
        val vStatus = v.findViewById<View>(R.id.vItemcontactStatus)
        val tvName = v.findViewById<TextView>(R.id.tvItemcontactName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.trenchat_item_contact_compose, parent, false)
        return ContactHolder(view)
    }

    override fun getItemCount(): Int = mListContact.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactHolder) {
            // A null contact is tolerated throughout the bind. Its avatar is loaded with an empty
            // corporateId and shows img_chat. The click listener set at the end captures this
            // contact and position as they were at this bind.
            val contact = mListContact.elementAtOrNull(position)

            //Avatar
            holder.ivPhoto?.let { ivAvatar ->
                Glide.with(context)
                    .load(Helper.getUrlAvatar(contact?.corporateId ?: ""))
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.img_chat)
                            .fitCenter()
                            .error(R.drawable.img_chat)
                            .circleCrop()
                    )
                    .into(ivAvatar)
            }
            //Presence
            val presence = contact?.presence
            // Online means presence reports online or mobile online; a null contact or presence
            // counts as offline.
            val statusDrawable = if ((contact != null && presence != null && presence.isOnline()) ||
                (contact != null && (contact.presence?.isMobileOnline()) == true)) {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_online)
            } else {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_offile)
            }

            // The same online test as above, turned into the dot's visibility by toVisibilityGone.
            holder.vStatus?.visibility = ((contact != null && contact.presence?.isOnline() == true) ||
                (contact != null && (contact.presence?.isMobileOnline()) == true)).toVisibilityGone()
            //Name
            holder.tvName?.text = "${contact?.firstName} ${contact?.lastName}"
            //Onclick
            holder.llParent?.setOnClickListener { view ->
                itemClickListener?.onItemClickListener(view, contact, position)
            }
        }
    }

    fun updateData(listContact: List<IRainbowContact>?) {
        // A null argument empties the list and all rows are redrawn.
        mListContact = listContact ?: listOf()
        notifyDataSetChanged()
    }

    fun updatePresence(contact: IRainbowContact?) {
        contact?.let {
            // The last matching contactId wins: with ids [a, b, a], updating a replaces index 2
            // only. -1 leaves the list untouched.
            var position = -1
            for (i in mListContact.indices) {
                if (mListContact.elementAt(i).contactId == contact.contactId) {
                    position = i
                }
            }
            if (position != -1) {
                // The list is replaced by a copy holding the new contact, then the row is rebound.
                mListContact = mListContact.toMutableList().also { it[position] = contact }
                // Rebinding this row also renews the contact captured by its click listener.
                notifyItemChanged(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClickListener(view: View, contact: IRainbowContact?, position: Int)
    }
}
