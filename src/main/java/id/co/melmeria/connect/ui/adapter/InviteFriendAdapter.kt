/*
 * Shows contacts in a RecyclerView with avatar, full name and an invite icon, hiding the icon for
 * contacts already in the friend list. Binding reads from the mutable contact list, which
 * updateData refills with at most five entries and clearData empties, each followed by a full
 * redraw. Tapping the icon swaps it for a progress bar and hands the bar, the contact and its
 * position to the listener.
 */
package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvitec.infra.contact.IContact
import com.torvitec.infra.contact.IRainbowContact
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.Helper

class InviteFriendAdapter(
    var context: Context,
    private var mListContact: MutableList<IContact>,
    private var listFriendContact : List<IRainbowContact>?,
    private var itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_invite_contact, parent, false)
        return ContactHolder(view)
    }

    override fun getItemCount(): Int {
        return mListContact.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactHolder) {
            holder.civPhoto?.let {
                // The avatar URL is built from the contact's corporateId; the same drawable serves
                // as placeholder and error image, and circleCrop is applied after fitCenter.
                Glide.with(context)
                    .load(Helper.getUrlAvatar(mListContact[position].corporateId))
                    .apply(RequestOptions().placeholder(R.drawable.img_chat).fitCenter().error(R.drawable.img_chat).circleCrop())
                    .into(it)
            }
            holder.tvName?.text = mListContact[position].firstName + " " + mListContact[position].lastName
            // The position is the one captured at bind time; the icon is hidden and the bar shown
            // before the callback, so the listener receives the bar already visible.
            holder.ivInvite?.setOnClickListener {
                it.visibility = View.GONE
                holder.pbInvite?.visibility = View.VISIBLE
                itemClickListener?.onItemClickListener(it, holder.pbInvite, mListContact[position], position)
            }
            // Both branches set the icon's visibility, so a recycled holder does not keep the
            // previous contact's icon state.
            if (checkIsMyFriend(mListContact[position])) {
                holder.ivInvite?.visibility = View.GONE
            } else {
                holder.ivInvite?.visibility = View.VISIBLE
            }
        }
    }

    fun updateData(listContact: List<IContact>?) {
        listContact?.let {
            mListContact.clear()
            // Lists of up to five entries are copied whole; longer ones keep only the first five,
            // so 5 items give 5 rows and 8 items give rows for indices 0 to 4. A null list leaves
            // the data untouched.
            if (it.size < 6) {
                mListContact.addAll(it)
            } else {
                for(i in 0..4) {
                    mListContact.add(i, it[i]);
                }
            }
            notifyDataSetChanged()
        }
    }

    fun clearData() {
        mListContact.clear()
        notifyDataSetChanged()
    }

    private fun checkIsMyFriend(contact: IContact) : Boolean {
        // singleOrNull yields null when no friend matches and also when two or more share the id,
        // so a duplicated entry counts as not a friend; a null friend list also gives false.
        val result = listFriendContact?.singleOrNull { it.contactId == contact.id }
        return result != null
    }

    class ContactHolder(v: View) : RecyclerView.ViewHolder(v) {
        val civPhoto : ImageView? = v.findViewById(R.id.civVItemContact)
        val tvName : TextView? = v.findViewById(R.id.tvVItemInviteContactName)
        val ivInvite : ImageView? = v.findViewById(R.id.ivVItemInvite)
        val pbInvite : ProgressBar? = v.findViewById(R.id.pbVItemInvite)
    }

    interface OnItemClickListener {
        fun onItemClickListener(view: View, progressBar: ProgressBar?, contact: IContact, position: Int)
    }

}
