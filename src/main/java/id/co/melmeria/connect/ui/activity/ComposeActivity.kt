/*
 * Shows the user's roster contacts so that tapping one opens a one-to-one chat, and uses a typed
 * name both to filter that roster locally and to search the contact directory for people to
 * invite. onCreate reads the profile's company id and registers a contact listener before building
 * two lists. The roster list is filled by refreshList and narrowed by filterName. The invitation
 * list is filled asynchronously by searchListener. The empty flag, kept by the search field's text
 * watcher, is shared with searchListener so that results arriving after the field is cleared are
 * dropped. The contact listener is registered in onCreate and unregistered in onDestroy.
 */
package id.co.melmeria.connect.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.infra.contact.IContact
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.contact.RainbowPresence
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.listener.IRainbowContactsListener
import com.torvitec.listener.IRainbowContactsSearchListener
import com.torvitec.listener.IRainbowSentInvitationListener
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.ContactComposeAdapter
import id.co.melmeria.connect.ui.adapter.InviteFriendAdapter
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import org.jetbrains.anko.startActivity

class ComposeActivity : BaseActivity() {

    /**
     * Adapter for the roster RecyclerView, created in initView and rebuilt by refreshList only
     * while it is null; otherwise refreshList and filterName push new data into it.
     */
    private var adapter: ContactComposeAdapter? = null
    private var countRetry = 0
    private var mListContact: MutableList<IContact>? = null
    var mAdapter: InviteFriendAdapter? = null
    /**
     * Snapshot of the roster taken when the activity is constructed, handed to the invitation
     * adapter alongside the search results.
     */
    private var listFriendContact: List<IRainbowContact>? =
        RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
    /**
     * True while the search field holds no text; searchFinished discards results while it is true.
     */
    var empty = true

    /**
     * Company id of the signed-in profile, read in onCreate; isEmployee compares it with a fixed
     * id and decides which companies' search results are kept.
     */
    var myCompanyId = ""
    var isEmployee = true

    /**
     * Company id and isEmployee are set before initListener wires the search field, so no search
     * can run with the default values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_compose)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) setSupportActionBar(toolbar)
        setSupportActionBar(toolbar)

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle?.text = title
        init()

        // The back arrow is wired only when the inflated layout contains one.
        if (findViewById<ImageView>(R.id.ivBack) != null) {
            val ivBack = findViewById<ImageView>(R.id.ivBack)
            backAction(ivBack)
        }

        myCompanyId = RainbowSdk.instance().myProfile().connectedUser.companyId
        isEmployee = myCompanyId == "5addcb568de3976e4f55655a"

        // Registered here and removed in onDestroy, so presence updates reach the roster adapter
        // for the activity's whole lifetime.
        RainbowSdk.instance().contacts().registerListener(contactListener)
        initView()
        initListener()
    }

    /**
     * Sets the friend count to zero, attaches both adapters with vertical linear layouts, then
     * calls refreshList to load the roster and set the real count.
     */
    private fun initView() {
        val countFriend = findViewById<TextView>(R.id.tvCountFriend)
        countFriend.text = String.format(getString(R.string.tc_text_count_friend), 0)

        adapter = ContactComposeAdapter(
            this,
            listContact ?: emptyList(),
            itemContactClickListener
        )

        mAdapter = InviteFriendAdapter(
            this,
            mListContact ?: ArrayList(),
            listFriendContact ?: emptyList(),
            itemInviteClickListener
        )

        val rvInvitationContact = findViewById<RecyclerView>(R.id.rvInvitationContact)
        rvInvitationContact.layoutManager = LinearLayoutManager(this)

        val rvContact = findViewById<RecyclerView>(R.id.rvContact)
        rvContact.layoutManager = LinearLayoutManager(this)

        rvContact.adapter = adapter

        rvInvitationContact.adapter = mAdapter

        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
        RainbowSdk.instance().contacts().unregisterListener(contactListener)
    }

    /**
     * Reloads the roster each time the screen returns to the foreground, so roster changes made
     * while it was hidden are shown.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    private fun initListener() {
        val btnInviteFriend = findViewById<Button>(R.id.btnInviteFriend)
        // Finishing after the start means Back from the invite screen does not return here.
        btnInviteFriend.setOnClickListener {
            this.startActivity(Intent(this, InviteFriendActivity::class.java))
            this.finish()
        }

        val ivDelete = findViewById<ImageView>(R.id.ivDelete)
        ivDelete.setOnClickListener {
            val etSearch = findViewById<EditText>(R.id.etSearch)
            // Clearing the text fires afterTextChanged with empty text, which resets both lists;
            // hiding the icon here matches that path.
            etSearch.text.clear()
            ivDelete.visibility = View.GONE
        }

        val etSearch = findViewById<EditText>(R.id.etSearch)
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (etSearch.text.toString().length > 2) {
                    val rv = findViewById<RecyclerView>(R.id.rvInvitationContact)
                    rv.visibility = View.VISIBLE
                    // This loading indicator is dismissed by searchListener's finished or error
                    // callback.
                    showLoading()
                    searchByName(etSearch.text.toString())
                    filterName(etSearch.text.toString())
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.tc_dialog_min_char),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            false
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Non-empty text only marks the field as used and shows the clear icon. Empty text
            // hides and clears the invitation list, brings back the roster, hides the not-found
            // panel, and reloads the full roster, undoing any earlier filterName.
            override fun afterTextChanged(s: Editable?) {
                if (etSearch.text.toString().isNotEmpty()) {
                    empty = false
                    ivDelete.visibility = View.VISIBLE
                } else {
                    empty = true
                    val rvInvitationContact = findViewById<RecyclerView>(R.id.rvInvitationContact)
                    rvInvitationContact.visibility = View.GONE
                    mAdapter?.clearData()
                    ivDelete.visibility = View.GONE
                    val rvContact = findViewById<RecyclerView>(R.id.rvContact)
                    rvContact.visibility = View.VISIBLE
                    val rlVComposeSearchNotFound = findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound)
                    rlVComposeSearchNotFound.visibility = View.GONE
                    refreshList()
                }
            }
        })

        // Opens the group-creation screen with FROM set to COMPOSE and finishes this screen.
        findViewById<LinearLayout>(R.id.containerCreateGroup).setOnClickListener {
            val intent = Intent(this, AddContactGroupActivity::class.java)
            intent.putExtra("FROM", "COMPOSE")
            this.startActivity(intent)
            finish()
        }
    }

    /**
     * Takes a fresh copy of the roster into listContact, which filterName later uses as its base.
     * The roster is shown only when that copy is non-null and non-empty; otherwise the no-contact
     * panel is shown. The count label uses the list size, or 0 when the list is null.
     */
    private fun refreshList() {
        showLoading()
        listContact = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList

        if (listContact != null && listContact!!.isNotEmpty()) {
            if (adapter == null) {
                adapter = ContactComposeAdapter(
                    this,
                    listContact ?: emptyList(),
                    itemContactClickListener
                )
                val rvContact = findViewById<RecyclerView>(R.id.rvContact)
                rvContact.layoutManager = LinearLayoutManager(this)
                rvContact.adapter = adapter
            } else {
                adapter!!.updateData(listContact)
            }

            showList(true)
        } else {
            showList(false)
        }

        val countFriend = findViewById<TextView>(R.id.tvCountFriend)
        countFriend.text = String.format(
            getString(R.string.tc_text_count_friend),
            listContact?.size ?: 0
        )
        dismissLoading()
    }

    /**
     * Matches a contact when the lower-cased search text occurs in "first last", in the first name
     * or in the last name. For example, a contact Ana Putri matches "a p" through the combined
     * form "ana putri", and matches "put" through the last name. When listContact is null or
     * empty, nothing changes. An empty result hides the roster and shows the not-found panel.
     */
    private fun filterName(nameSearch: String) {
        listContact?.let {
            if (it.isNotEmpty()) {
                val listContactNew = it.filter { contact ->
                    val combineName = "${contact.firstName.toLowerCase()} ${contact.lastName.toLowerCase()}"
                    combineName.contains(nameSearch.toLowerCase())
                            || contact.firstName.toLowerCase().contains(nameSearch.toLowerCase())
                            || contact.lastName.toLowerCase().contains(nameSearch.toLowerCase())
                }

                adapter?.updateData(ArrayList(listContactNew))

                if (listContactNew.isEmpty()) {
                    val rvContact = findViewById<RecyclerView>(R.id.rvContact)
                    rvContact.visibility = View.GONE
                    val rlVComposeSearchNotFound = findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound)
                    rlVComposeSearchNotFound.visibility = View.VISIBLE
                } else {
                    val rvContact = findViewById<RecyclerView>(R.id.rvContact)
                    rvContact.visibility = View.VISIBLE
                    val rlVComposeSearchNotFound = findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound)
                    rlVComposeSearchNotFound.visibility = View.GONE
                }

            }
        }
    }

    /**
     * Switches the count header, the roster list and the no-contact panel together, so exactly one
     * of the list or the panel is visible.
     */
    private fun showList(isData: Boolean) {
        if (isData) {
            val containerCountFriend = findViewById<LinearLayout>(R.id.containerCountFriend)
            containerCountFriend.visibility = View.VISIBLE
            val rvContact = findViewById<RecyclerView>(R.id.rvContact)
            rvContact.visibility = View.VISIBLE
            val rlVComposeContentNoContact = findViewById<LinearLayout>(R.id.rlVComposeContentNoContact)
            rlVComposeContentNoContact.visibility = View.GONE
        } else {
            val containerCountFriend = findViewById<LinearLayout>(R.id.containerCountFriend)
            containerCountFriend.visibility = View.GONE
            val rvContact = findViewById<RecyclerView>(R.id.rvContact)
            rvContact.visibility = View.GONE
            val rlVComposeContentNoContact = findViewById<LinearLayout>(R.id.rlVComposeContentNoContact)
            rlVComposeContentNoContact.visibility = View.VISIBLE
        }
    }

    /**
     * Set at construction from the roster and replaced on every refreshList; filterName reads it
     * but never replaces it.
     */
    private var listContact: List<IRainbowContact>? =
        RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList


    /**
     * Shows loading before acting. For a null contact it dismisses the loading indicator and shows
     * an alert instead of opening a chat.
     */
    private val itemContactClickListener = object: ContactComposeAdapter.OnItemClickListener {
        override fun onItemClickListener(view: View, contact: IRainbowContact?, position: Int) {
            showLoading()

            if (contact != null) { createConversation(contact) }
            else {
                dismissLoading()
                runOnUiThread {
                    this@ComposeActivity.showAppCompatAlert(
                        getString(R.string.tc_text_contact_not_found),
                        getString(R.string.tc_dialog_title_attention)
                    )
                }
            }
        }
    }

    /**
     * Opens ChatActivity for a single contact: room_type false and the contact's jabber id as
     * contact_id.
     */
    fun createConversation(contact: IRainbowContact) {
        startActivity<ChatActivity>(
            "room_type" to false,
            "contact_id" to contact.imJabberId
        )
    }

    /**
     * Forwards the tapped row's button view and progress bar so the invite callbacks can update
     * that row.
     */
    private val itemInviteClickListener = object : InviteFriendAdapter.OnItemClickListener {
        override fun onItemClickListener(
            view: View,
            progressBar: ProgressBar?,
            contact: IContact,
            position: Int
        ) {
            inviteToRooster(contact, view, progressBar)
        }
    }

    /**
     * Asks the SDK to add the contact by corporate id. Each callback switches to the UI thread
     * with runOnUiThread before touching views. Both error paths hide the progress bar, show the
     * button again so the user can retry, and show a toast; success only hides the progress bar.
     */
    private fun inviteToRooster(contact: IContact, view: View, progressBar: ProgressBar?) {
        var context: Context = this
        RainbowSdk.instance().contacts().addRainbowContactToRoster(
            contact.corporateId,
            object : IRainbowSentInvitationListener {
                override fun onInvitationError() {
                    runOnUiThread {
                        progressBar?.visibility = View.GONE
                        view.visibility = View.VISIBLE
                        Toast.makeText(
                            context,
                            getString(R.string.tc_dialog_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onInvitationSentError(rainbowServiceException: RainbowServiceException?) {
                    runOnUiThread {
                        progressBar?.visibility = View.GONE
                        view.visibility = View.VISIBLE
                        Toast.makeText(
                            context,
                            getString(R.string.tc_dialog_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onInvitationSentSuccess() {
                    runOnUiThread {
                        progressBar?.visibility = View.GONE
                    }
                }

            })
    }

    private val searchListener = object : IRainbowContactsSearchListener {
        override fun searchFinished(contacts: MutableList<IContact>?) {
            // Results are dropped if the field was cleared while the search was running, so the
            // hidden invitation list is not refilled.
            if(!empty) {
                // Employees keep contacts from either of two fixed company ids; everyone else
                // keeps only the second id. A null result becomes an empty list.
                val listContact = if (isEmployee) contacts?.filter {
                    it.companyId == "5addcb568de3976e4f55655a" || it.companyId == "5a4653196b50b242431f469e"
                }?.toMutableList() ?: mutableListOf() else {
                    contacts?.filter {
                        it.companyId == "5a4653196b50b242431f469e"
                    }?.toMutableList() ?: mutableListOf()
                }
                runOnUiThread {
                    mAdapter?.updateData(listContact)
                    val rvInvitationContact = findViewById<RecyclerView>(R.id.rvInvitationContact)
                    rvInvitationContact.visibility = View.VISIBLE
                    dismissLoading()
                }
            }

        }

        // Dismisses the loading indicator started by the Done action and reports the failure with
        // a toast.
        override fun searchError(rainbowServiceException: RainbowServiceException?) {
            runOnUiThread {
                dismissLoading()
                Toast.makeText(
                    this@ComposeActivity,
                    getString(R.string.tc_dialog_something_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun searchStarted() {

        }
    }

    /**
     * Runs asynchronously; the results arrive through searchListener.
     */
    private fun searchByName(contactName: String) {
        RainbowSdk.instance().contacts().searchByName(contactName, searchListener)
    }

    /**
     * Contact updates and presence changes both go to the roster adapter's updatePresence, which
     * receives the changed contact.
     */
    private val contactListener = object : IRainbowContactsListener {
        override fun onContactUpdated(contact: IRainbowContact?) {
            adapter?.updatePresence(contact)
        }

        override fun onPresenceChanged(contact: IRainbowContact?, presence: RainbowPresence?) {
            adapter?.updatePresence(contact)
        }
    }

    override fun onNavigateUp(): Boolean {
        onBackPressed()
        return super.onNavigateUp()
    }

    /**
     * The toolbar home button finishes the activity before the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
