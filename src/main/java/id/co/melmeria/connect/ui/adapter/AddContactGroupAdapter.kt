/*
 * Shows contacts as rows with an avatar, a presence dot, a name and a checkbox, and remembers
 * which contacts are ticked. onBindViewHolder fills each row from mListContact. The ticked state
 * is kept in listSelected as contact ids, so it survives view recycling and calls to updateData.
 * Each tick or untick is reported through OnCheckBoxChangeListener with its contact, and
 * updatePresence swaps in a newer contact object and rebinds only that row.
 */
package id.co.melmeria.connect.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.contact.IRainbowContact
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.Helper

class AddContactGroupAdapter(
    var context: Context,
    private var mListContact: List<IRainbowContact>,
    var checkboxListener: OnCheckBoxChangeListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ids of the ticked contacts; this is the only record of selection, since rows are recycled
     * and each bind sets the checkbox from it.
     */
    private var listSelected: ArrayList<String> = arrayListOf()

    class ContactHolder(v: View) : RecyclerView.ViewHolder(v) {

        val ivPhoto = v.findViewById<ImageView>(R.id.ivItemcontactPhoto)
        val vStatus = v.findViewById<View>(R.id.vItemcontactStatus)
        val tvName = v.findViewById<TextView>(R.id.tvItemcontactName)
        val cbContact = v.findViewById<CheckBox>(R.id.cbContact)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.trenchat_item_add_contact_group, parent, false)
        return ContactHolder(view)
    }

    override fun getItemCount(): Int = mListContact.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactHolder) {
            // elementAtOrNull gives null for an index outside the list, and each use below
            // tolerates a null contact.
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
            // The dot shows online when presence reports online or mobile online; a null contact
            // or presence gets the offline drawable.
            holder.vStatus?.background = if ((contact != null && presence != null && presence.isOnline()) ||
                    (contact != null && (contact.presence?.isMobileOnline()) == true)) {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_online)
            } else {
                ContextCompat.getDrawable(context, R.drawable.shape_circle_offile)
            }
            //Name
            holder.tvName?.text = "${contact?.firstName} ${contact?.lastName}"

            // A recycled row still holds its previous contact's listener, so without this the
            // isChecked writes below would add or remove that other contact's id and notify for
            // it.
            holder.cbContact?.setOnCheckedChangeListener(null)

            // For example, with listSelected = ["a", "b"], the row for contact "b" is checked and
            // the row for "c" is not.
            if(listSelected.isNotEmpty()) {
                val item = listSelected.filter { it == contact?.contactId }.singleOrNull()
                if (item != null) {
                    holder.cbContact?.isChecked = true //checked
                } else {
                    holder.cbContact?.isChecked = false
                }
            }
            else {
                holder.cbContact?.isChecked = false
            }

            // Attached after isChecked is set, so only user taps, not the bind itself, change
            // listSelected and reach the listener.
            holder.cbContact?.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) { //add checked
                    listSelected.add(contact?.contactId ?: "")
                    checkboxListener?.onCheckBoxChangeListener(button, contact, true)
                } else {
                    listSelected.remove(contact?.contactId) //removed checked
                    checkboxListener?.onCheckBoxChangeListener(button, contact, false)
                }
            }
        }
    }

    fun updateData(listContact: List<IRainbowContact>?) {
        // A null list empties the rows; listSelected is kept, so previously ticked contacts show
        // checked again if they reappear.
        mListContact = listContact ?: listOf()
        notifyDataSetChanged()
    }

    fun updatePresence(contact: IRainbowContact?) {
        contact?.let {
            // The whole list is scanned, so the last matching index wins; -1 means the contact is
            // not listed and nothing changes.
            var position = -1
            for (i in mListContact.indices) {
                if (mListContact.elementAt(i).contactId == contact.contactId) {
                    position = i
                }
            }
            if (position != -1) {
                // The list is replaced by a copy holding the new contact, then the row is rebound.
                mListContact = mListContact.toMutableList().also { it[position] = contact }
                notifyItemChanged(position)
            }
        }
    }

    //interface
    interface OnCheckBoxChangeListener {
        /**
         * Called after listSelected has been updated; isChecked is true for a tick and false for
         * an untick.
         */
        fun onCheckBoxChangeListener(view: View, contact: IRainbowContact?, isChecked: Boolean)
    }
}
