/*
 * Shows a list of contacts as selectable rows with avatar, presence dot, full name and a checkbox,
 * and remembers which ones are checked by jabber id. onBindViewHolder fills each row from
 * mListContact and restores its checkbox from checkedIds. Each check change updates that set and
 * is passed on to the optional CheckboxListener. updateData swaps the whole list, and
 * updatePresence replaces one contact matched by contactId; each is followed by a notify call so
 * RecyclerView rebinds the affected rows.
 */
package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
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

class ForwardAdapter(
    var context: Context,
    private var mListContact: List<IRainbowContact>,
    private var checkboxListener: CheckboxListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Jabber ids of checked contacts, used to restore checkbox state when rows are rebound.
    private val checkedIds = mutableSetOf<String>()

    /**
     * Row views are looked up by id and may be null, so binding uses safe calls on each of them.
     */
    class ContactHolder(v: View) : RecyclerView.ViewHolder(v) {

        val cbContact = v.findViewById<CheckBox>(R.id.cbContact)
        val llParent = v.findViewById<RelativeLayout>(R.id.rvItemcontactParent)
        val ivPhoto = v.findViewById<ImageView>(R.id.ciVItemContactPhoto)
        val vStatus = v.findViewById<View>(R.id.vVItemContactStatus)
        val tvName = v.findViewById<TextView>(R.id.tvVItemContactName)

    }

    interface CheckboxListener {
        /**
         * Called with the new state and the contact's jabber id whenever a row's checkbox changes,
         * whether the box itself or a tap on the row changed it.
         */
        fun onChange(isChecked: Boolean, jabberId: String)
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

        val contact = mListContact[position]

        when (holder) {
            is ContactHolder -> {
                if (holder.ivPhoto != null) {
                    Glide.with(context)
                        .load(Helper.getUrlAvatar(mListContact[position].corporateId))
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.img_chat)
                                .fitCenter()
                                .error(R.drawable.img_chat)
                                .circleCrop()
                        )
                        .into(holder.ivPhoto)
                }

                // A contact counts as offline only when neither desktop nor mobile presence is
                // online; either one alone shows the online shape.
                val drawableStatus =
                    if (!mListContact[position].presence.isOnline && !mListContact[position].presence.isMobileOnline) {
                        ContextCompat.getDrawable(context, R.drawable.shape_circle_offile)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.shape_circle_online)
                    }
                holder.vStatus?.background = drawableStatus

                holder.tvName?.text =
                    "${mListContact[position].firstName} ${mListContact[position].lastName}"

                // A tap on the row only ever checks the box; unchecking goes through the checkbox
                // itself.
                holder.llParent?.setOnClickListener {
                    holder.cbContact?.isChecked = true
                }

                holder.cbContact?.visibility = View.VISIBLE
                // The holder may be recycled from another contact, so its old listener is removed
                // first; otherwise restoring the checked state below would add or remove the
                // previous contact's id and notify the listener.
                holder.cbContact?.setOnCheckedChangeListener(null)
                holder.cbContact?.isChecked = checkedIds.contains(contact.imJabberId)
                holder.cbContact?.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if (isChecked) checkedIds.add(contact.imJabberId) else checkedIds.remove(contact.imJabberId)
                    if (checkboxListener != null) {
                        checkboxListener?.onChange(isChecked, contact.imJabberId)
                    }
                }
            }
        }
    }

    /**
     * A null list becomes empty. checkedIds is left as it is, so checks for contacts that are
     * still in the new list reappear on rebind.
     */
    fun updateData(listContact: List<IRainbowContact>?) {
        mListContact = listContact ?: emptyList()
        notifyDataSetChanged()
    }

    fun updatePresence(contact: IRainbowContact?) {
        if (contact == null) return
        var index = -1
        // forEachIndexed visits every element, because return@forEachIndexed only ends the current
        // lambda call; with duplicate contactIds the last match wins.
        mListContact.forEachIndexed { i, iRainbowContact ->
            if (iRainbowContact.contactId == contact.contactId) {
                index = i
                return@forEachIndexed
            }
        }
        if (index != -1) {
            // Copying to a new array and back to a new list leaves the list given earlier
            // unchanged. For example, with [A, B, C] and an update for B, index 1 is replaced and
            // only row 1 rebinds.
            val contacts = mListContact.toTypedArray()

            contacts[index] = contact
            mListContact = contacts.toList()
            notifyItemChanged(index)
        }
    }
}
