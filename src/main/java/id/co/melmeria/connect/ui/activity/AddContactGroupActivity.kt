/*
 * Lets the user pick contacts for a group, either as the first step of composing a new group or to
 * add members to an existing one, chosen by the "FROM" intent extra. The contact list is copied
 * from the SDK, shown in a RecyclerView through AddContactGroupAdapter, and filtered by a search
 * field. Checkbox callbacks from the adapter add to or remove from the shared checkedContact list,
 * which is capped by limitCheckedContact, and the counter text is updated after each change. A
 * contacts listener forwards presence updates to the adapter while the activity is alive, and
 * onDestroy clears the shared selection.
 */
package id.co.melmeria.connect.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.infra.contact.Contact
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.contact.RainbowPresence
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.infra.proxy.room.IRoomProxy
import com.torvitec.listener.IRainbowContactsListener
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.AddContactGroupAdapter
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AddContactGroupActivity : BaseActivity() {

    /**
     * Created once in initContact with the checkbox listener; refreshListContact only builds its
     * own when this is still null.
     */
    private var adapter: AddContactGroupAdapter? = null
    /**
     * Resolved from the "conversationId" extra; it stays null when the extra is absent or does not
     * match a conversation.
     */
    var mConversation: IRainbowConversation? = null
    /**
     * A snapshot of the SDK contacts taken when the activity is constructed; refreshListContact
     * replaces it with a fresh copy.
     */
    private var listContact: MutableList<IRainbowContact>? = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList

    /**
     * Starts at 300 and is lowered only on the GROUP_PROFILE path, by the number of current
     * participants.
     */
    private var limitCheckedContact: Int = 300

    /**
     * Held in the companion, so it outlives a single instance's fields until onDestroy clears it.
     */
    companion object {
        var mActivity: Activity? = null
        /**
         * The current selection; contacts are appended in the order they are checked.
         */
        var checkedContact: ArrayList<IRainbowContact> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_add_contact_group)
        findViewById<View>(R.id.toolbar).apply {
            (this as? Toolbar)?.let {
                setSupportActionBar(it)
            }
        }.also { supportActionBar?.setDisplayHomeAsUpEnabled(true) }
        // Cleared again in onDestroy.
        mActivity = this
        intent.getStringExtra("conversationId")?.let {
            mConversation = RainbowSdk.instance().conversations().getConversationFromId(it)
        }
        init()
        initView()

        // Registered before the list is built so presence changes reach the adapter as soon as it
        // exists; onDestroy unregisters it.
        RainbowSdk.instance().contacts().registerListener(contactListener)

        // initContact runs first so that refreshListContact takes its updateData branch and the
        // adapter keeps the checkbox listener.
        initContact()
        refreshListContact()

        initListener()
        // Runs last because refreshListContact may have just changed limitCheckedContact and the
        // member count depends on mConversation.
        updateCountCheckedList()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initView() {

        // Only GROUP_PROFILE changes the title and button text; any other value keeps the layout
        // defaults.
        if (intent.getStringExtra("FROM") != null) {
            if (intent.getStringExtra("FROM") == "GROUP_PROFILE"){
                setTitle(getString(R.string.tc_invite_group_member))

                findViewById<Button>(R.id.btnNext).apply {
                    setText(getString(R.string.tc_text_save))
                }
            }
        }
    }

    private fun initListener() {
        findViewById<Button>(R.id.btnInviteFriend).apply {
            onClick {
                this@AddContactGroupActivity.startActivity<InviteFriendActivity>()
            }
        }

        findViewById<EditText>(R.id.etSearchContactInviteGroup).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Any non-empty text filters the list; clearing the field restores the views
                // hidden by a failed search and reloads the full list from the SDK.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (findViewById<EditText>(R.id.etSearchContactInviteGroup).text.length > 0) {
                        filterContactName(findViewById<EditText>(R.id.etSearchContactInviteGroup).text.toString())
                    } else {
                        findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
                            visibility = View.VISIBLE
                        }

                        findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFoundInviteGroup).apply {
                            visibility = View.GONE
                        }

                        refreshListContact()
                    }
                }

            })
        }

        findViewById<Button>(R.id.btnNext).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only "COMPOSE" and "GROUP_PROFILE" do anything; with another value or no
                    // extra, tapping the button has no effect.
                    if (intent.getStringExtra("FROM") != null) {
                        if (intent.getStringExtra("FROM") == "COMPOSE"){
                            // Composing needs at least one checked contact before moving on to
                            // CreateGroupActivity.
                            if (checkedContact.size == 0) {
                                showAppCompatAlert(getString(R.string.tc_required_count_add_group_contact), getString(R.string.tc_dialog_title_attention))
                            } else {
                                startActivity(Intent(this@AddContactGroupActivity, CreateGroupActivity::class.java))
                            }
                        } else if (intent.getStringExtra("FROM") == "GROUP_PROFILE") {
                            if (checkedContact.size != 0) {
                                showLoading()
                                var isMaxParticipantsReached = false
                                for (contact in checkedContact) {
                                    // Requires mConversation and its room to be non-null, so the
                                    // GROUP_PROFILE path depends on a valid "conversationId"
                                    // extra.
                                    RainbowSdk.instance().bubbles().addParticipantToBubble(mConversation!!.room!!, contact, object : IRoomProxy.IAddParticipantsListener {
                                        override fun onMaxParticipantsReached() {
                                            Toast.makeText(this@AddContactGroupActivity, getString(R.string.tc_failed_add_group_contact), Toast.LENGTH_SHORT).show()
                                            isMaxParticipantsReached = true
                                        }

                                        override fun onAddParticipantFailed(contactFailed: Contact) {
                                            // The message names the contact from the loop, read
                                            // when the callback fires.
                                            Toast.makeText(this@AddContactGroupActivity, String.format(getString(R.string.tc_failed_add_contact_to_group), contact.firstName, contact.lastName), Toast.LENGTH_SHORT).show()
                                        }

                                        override fun onAddParticipantsSuccess() {

                                        }
                                    })

                                    // The loop stops early only if onMaxParticipantsReached has
                                    // already set the flag by the time addParticipantToBubble
                                    // returns.
                                    if (isMaxParticipantsReached) break
                                }
                                // The loading view is dismissed and the screen is closed as soon
                                // as the loop ends, without waiting for the listener callbacks.
                                dismissLoading()
                                finish()
                            } else {
                                showAppCompatAlert(getString(R.string.tc_required_count_add__more_group_contact), getString(R.string.tc_dialog_title_attention))
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Does nothing when listContact is null or empty, so the views keep their current state.
     */
    private fun filterContactName(nameSearch: String) {
        if (listContact != null && listContact!!.isNotEmpty()) {
            val list = ArrayList<IRainbowContact>()

            // Case-insensitive substring match on "first last" or on either name alone. For
            // example, "ann sm" matches Ann Smith through the joined form, while "smith ann"
            // matches nothing.
            listContact?.filter { contact -> "${contact.firstName.toLowerCase()} ${contact.lastName.toLowerCase()}".contains(nameSearch.toLowerCase()) || contact.firstName.toLowerCase().contains(nameSearch.toLowerCase()) || contact.lastName.toLowerCase().contains(nameSearch.toLowerCase()) }?.forEach { list.add(it) }

            adapter?.updateData(list)

            if (list.isEmpty()) {
                findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
                    visibility = View.GONE
                }

                findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFoundInviteGroup).apply {
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
                    visibility = View.VISIBLE
                }

                findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFoundInviteGroup).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Any null contact passed to the callback is ignored in the list but still triggers a count
     * update.
     */
    private fun initContact() {
        adapter = AddContactGroupAdapter(this, listContact ?: emptyList(), object : AddContactGroupAdapter.OnCheckBoxChangeListener {
            override fun onCheckBoxChangeListener(view: View, contact: IRainbowContact?, isChecked: Boolean) {
                if (isChecked) {
                    contact?.let { checkedContact.add(it) }

                    // The contact is added first and checked afterwards. With a cap of 295,
                    // checking the 296th contact shows the alert, removes it again and unchecks
                    // its box.
                    if (checkedContact.size > limitCheckedContact) {
                        showAppCompatAlert(String.format(getString(R.string.tc_allow_count_add_group_contact), limitCheckedContact), getString(R.string.tc_dialog_title_attention))

                        contact?.let { checkedContact.remove(it) }

                        view.findViewById<CheckBox>(R.id.cbContact).isChecked = false
                        // Returns before updateCountCheckedList, because the count is unchanged
                        // after the rollback.
                        return
                    }
                } else {
                    contact?.let { checkedContact.remove(it) }
                }

                updateCountCheckedList()

            }

        })

        findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
            layoutManager = LinearLayoutManager(this@AddContactGroupActivity)
            adapter = this@AddContactGroupActivity.adapter
        }
    }

    private fun refreshListContact() {
        // Each call reloads a fresh copy from the SDK, so the search filter is dropped and
        // excluded members are removed again.
        listContact = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList

        if (intent.getStringExtra("FROM") != null) {
            if (intent.getStringExtra("FROM") == "GROUP_PROFILE"){
                // Current members are hidden from the list and count against the limit
                mConversation?.room?.activeParticipantsAsContactList?.forEach { listContact?.remove(it) }
                // The cap is recomputed from 300 on each call. For example, with 5 members
                // the cap is 295.
                limitCheckedContact = 300 - (mConversation?.room?.activeParticipantsAsContactList?.size ?: 0)
            }
        }

        // An empty result hides the list and counters and shows the no-contact layout instead.
        if (listContact != null && listContact!!.isNotEmpty()) {
            if (adapter == null) {
                // Built without a checkbox listener; this runs only when initContact has not
                // created the adapter first.
                adapter = AddContactGroupAdapter(this@AddContactGroupActivity, listContact
                        ?: ArrayList(), null)

                findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
                    layoutManager = LinearLayoutManager(this@AddContactGroupActivity)
                    adapter = this@AddContactGroupActivity.adapter
                }

            } else {
                adapter!!.updateData(listContact)
            }
            showListContact(true)
        } else {
            showListContact(false)
        }
    }

    /**
     * Toggles the two counter texts and the list together, opposite to the no-contact layout.
     */
    private fun showListContact(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.tvCountCheckedContact).apply {
                visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.tvInviteParticipant).apply {
                visibility = View.VISIBLE
            }

            findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
                visibility = View.VISIBLE
            }

            findViewById<RelativeLayout>(R.id.rlVComposeContentNoContactInviteGroup).apply {
                visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tvCountCheckedContact).apply {
                visibility = View.GONE
            }

            findViewById<TextView>(R.id.tvInviteParticipant).apply {
                visibility = View.GONE
            }

            findViewById<RecyclerView>(R.id.rvContactInviteGroup).apply {
                visibility = View.GONE
            }

            findViewById<RelativeLayout>(R.id.rlVComposeContentNoContactInviteGroup).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only forwards changes to the adapter; the list itself is not reloaded here.
     */
    private val contactListener = object : IRainbowContactsListener {
        override fun onContactUpdated(updatedContact: IRainbowContact) {
            adapter?.updatePresence(updatedContact)
        }

        override fun onPresenceChanged(contact: IRainbowContact, presence: RainbowPresence) {
            adapter?.updatePresence(contact)
        }

    }

    private fun updateCountCheckedList() {
        // Current room members count toward the total. With 3 checked and 5 members, the count
        // shows 8, which matches how the cap is lowered to 295.
        val sizeContact = mConversation?.room?.activeParticipantsAsContactList?.size ?: 0
        findViewById<TextView>(R.id.tvCountCheckedContact).apply {
            text = "${checkedContact.size + sizeContact}/$limitCheckedContact"
        }

        // This second assignment overwrites the "checked/limit" text, so the formatted member
        // count is what ends up displayed.
        findViewById<TextView>(R.id.tvCountCheckedContact).apply {
            text = String.format(getString(R.string.tc_prefix_member_count), checkedContact.size + sizeContact)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // A new empty list is assigned, so the next time this screen opens it starts with nothing
        // checked.
        checkedContact = ArrayList()
        mActivity = null
        RainbowSdk.instance().contacts().unregisterListener(contactListener)
    }
}
