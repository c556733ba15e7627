/*
 * Lists a group's contacts as rows with avatar, presence dot and name, shows the connected user's
 * own entry with a localized label, and forwards row taps and long presses to listeners set from
 * outside. onBindViewHolder reads the contact for the position, fills the row and wires the click
 * handlers with that contact and position. A separator is drawn under every row except the last.
 * updateData replaces the list wholesale, while updatePresence swaps in one contact matched by
 * contactId and rebinds only that row. The listeners may be set at any time, since the click
 * lambdas read the fields when the row is tapped.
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
import com.torvitec.infra.contact.Contact
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.Helper

class GroupContactAdapter(
    var context: Context,
    var mListContact: List<Contact>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both listeners are optional; when unset, taps do nothing and long presses are still
     * consumed.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemLongClickListener: OnItemLongClickListener? = null

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mItemClickListener
    }

    fun setOnItemLongClickListener(mItemLongClickListener: OnItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener
    }

    /**
     * The views are typed non-null, so the inflated layout must contain all five ids or creating
     * the holder fails.
     */
    class ContactHolder(v: View) : RecyclerView.ViewHolder(v) {
        val llParent: RelativeLayout = v.findViewById(R.id.rvItemcontactParent)
        val ivPhoto: ImageView = v.findViewById(R.id.ciVItemContactPhoto)
        val vStatus: View = v.findViewById(R.id.vVItemContactStatus)
        val tvName: TextView = v.findViewById(R.id.tvVItemContactName)
        val vSeparator: View = v.findViewById(R.id.vseparator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.trenchat_item_contact_compose,
            parent, false
        )
        return ContactHolder(v)
    }

    override fun getItemCount(): Int {
        return mListContact.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as? ContactHolder)?.run {
            // Holders are reused, so the separator is made visible on every bind before it is
            // hidden again for the last row; without this reset, a holder recycled from the last
            // row would keep it hidden.
            vSeparator.visibility = View.VISIBLE

            // An out-of-range position yields a null contact, and each later step handles null
            // through safe calls.
            val contact: Contact? =
                if (position in 0..(mListContact.size - 1)) {
                    mListContact[position]
                } else {
                    null
                }

            Glide.with(context)
                .load(Helper.getUrlAvatar(contact?.corporateId ?: ""))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.img_chat)
                        .fitCenter()
                        .error(R.drawable.img_chat)
                        .circleCrop()
                )
                .into(ivPhoto)
            // The online shape is used when either desktop or mobile presence is online; a null
            // contact or presence falls through to offline.
            val drawableStatus = if (contact?.presence?.isOnline == true) {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_online)
            } else if (contact?.presence?.isMobileOnline == true) {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_online)
            } else {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_offile)
            }
            vStatus.background = drawableStatus

            var name = "${contact?.firstName} ${contact?.lastName}"
            // The connected user's own row shows the tc_you string instead of the full name.
            if (contact?.contactId == RainbowSdk.instance().myProfile().connectedUser.contactId) {
                name = context.getString(R.string.tc_you)
            }
            tvName.text = name

            // Returning true marks the long press as handled even when no listener is set, so no
            // normal click follows it.
            llParent.setOnLongClickListener { view ->
                mOnItemLongClickListener?.let {
                    it.onItemLongClickListener(view, contact, position)
                }
                true
            }

            llParent.setOnClickListener { view ->
                mOnItemClickListener?.let {
                    it.onItemClickListener(view, contact, position)
                }
            }

            // Only the final row hides its separator; for a list of three, position 2 plus one
            // matches size 3.
            if (position + 1 == mListContact.size) {
                vSeparator.visibility = View.GONE
            }

        }
    }

    /**
     * A null list is treated as empty, and every row is rebound.
     */
    fun updateData(listContact: List<Contact>?) {
        mListContact = listContact ?: emptyList()
        notifyDataSetChanged()
    }

    fun updatePresence(contact: Contact?) {
        if (contact == null) return
        var index = -1
        // The loop runs through the whole list, because return@forEachIndexed ends only the
        // current lambda call, so the last contact with a matching contactId is the one replaced.
        mListContact.forEachIndexed { i, iRainbowContact ->
            if (iRainbowContact.contactId == contact.contactId) {
                index = i
                return@forEachIndexed
            }
        }
        if (index != -1) {
            // Copying to an array and back gives a new list and leaves the previous list object
            // unchanged; notifyItemChanged then rebinds just that row.
            val contacts = mListContact.toTypedArray()

            contacts[index] = contact
            mListContact = contacts.toList()
            notifyItemChanged(index)
        }
    }

    interface OnItemClickListener {
        fun onItemClickListener(view: View, contact: Contact?, position: Int)
    }

    interface OnItemLongClickListener {
        /**
         * Receives the contact typed as IRainbowContact, while the click listener gets it as
         * Contact.
         */
        fun onItemLongClickListener(view: View, contact: IRainbowContact?, position: Int)
    }

}
