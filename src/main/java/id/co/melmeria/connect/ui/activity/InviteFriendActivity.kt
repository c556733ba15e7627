/*
 * Lets the user search Rainbow contacts by name and send a roster invitation to one of the
 * results. Pressing Done in the search field calls searchByName. Its listener filters the returned
 * contacts by company id, using isEmployee, and passes them to the adapter on the UI thread. The
 * empty flag is set by the text watcher and read by that listener, so results that arrive after
 * the field was cleared are dropped. Tapping a row goes through itemClickListener to
 * inviteToRooster, whose callbacks hide the row's progress bar and, on failure, show the row's
 * view again with a toast.
 */
package id.co.melmeria.connect.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvitec.infra.contact.IContact
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.listener.IRainbowContactsSearchListener
import com.torvitec.listener.IRainbowSentInvitationListener
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.InviteFriendAdapter
import kotlinx.android.synthetic.main.trenchat_activity_invite_friend.*

class InviteFriendActivity : BaseActivity() {

    private var mListContact: MutableList<IContact>? = null
    // Read once when the activity is constructed and passed to the adapter in initView; nothing
    // here refreshes it later.
    private var listFriendContact: List<IRainbowContact>? = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
    private var mAdapter : InviteFriendAdapter? = null
    // True while the search field has no text; searchFinished reads it to discard late results.
    private var empty : Boolean = true
    var myCompanyId = ""
    var isEmployee : Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_invite_friend)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val myProfile = RainbowSdk.instance().myProfile()
        val me = myProfile.connectedUser
        myCompanyId = me.companyId
        // Must be set before any search starts, because searchFinished chooses its filter from it;
        // initView, which enables searching, runs only after this line.
        isEmployee = me.companyId == "5addcb568de3976e4f55655a"
        initView()
    }

    private fun initView(){
        rvContact.layoutManager = LinearLayoutManager(this)
        // mListContact is never assigned in this class, so the adapter always starts with a new
        // empty list.
        mAdapter = InviteFriendAdapter(this, mListContact?: ArrayList<IContact>(),listFriendContact ?: emptyList(), itemClickListener)
        rvContact.adapter = mAdapter

        etSearch.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    llVInviteFriendDefault.visibility = View.GONE
                    searchByName(etSearch.text.toString())
                }
            }
            // Returning false leaves the event unconsumed, so the default Done handling still runs
            // after the search starts.
            false
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val query = etSearch.text.toString()
                // Typing only shows the delete icon; a search runs only on Done. An empty query
                // hides and clears the results and brings back the default panel.
                if (query.length > 0){
                    empty = false
                    ivDelete.visibility = View.VISIBLE
                }else{
                    empty = true
                    rvContact.visibility = View.GONE
                    mAdapter?.clearData()
                    ivDelete.visibility = View.GONE
                    llVInviteFriendDefault.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ivDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing the text also fires afterTextChanged with an empty query, which sets
                // empty and clears the adapter.
                etSearch.text.clear()
                ivDelete.visibility = View.GONE
                rvContact.visibility = View.GONE
            }

        })
    }

    private var searchListener : IRainbowContactsSearchListener = object : IRainbowContactsSearchListener{
        override fun searchStarted() {

        }

        override fun searchFinished(contacts: MutableList<IContact>?) {
            // Drops the results if the field was emptied while the search ran, for example when
            // the user clears it before the callback arrives.
            if (empty) return
            val temp = mutableListOf<IContact>()
            // Employees may find contacts of both companies, everyone else only of the second one
            if (isEmployee){
                contacts?.let {
                    for (contact in it) {
                        if (contact.companyId == "5addcb568de3976e4f55655a" ||
                            contact.companyId == "5a4653196b50b242431f469e") {
                            temp.add(contact)
                        }
                    }
                }
            }else{
                contacts?.let {
                    for (contact in it) {
                        if (contact.companyId == "5a4653196b50b242431f469e") {
                            temp.add(contact)
                        }
                    }
                }
            }

            // The callback may arrive off the main thread, so the adapter and view updates are
            // posted to the UI thread.
            runOnUiThread {
                mAdapter?.updateData(temp)
                rvContact.visibility = View.VISIBLE
            }
        }

        override fun searchError(error: RainbowServiceException?) {
        }

    }

    private val itemClickListener : InviteFriendAdapter.OnItemClickListener = object : InviteFriendAdapter.OnItemClickListener{
        override fun onItemClickListener(view: View, progressBar: ProgressBar?, contact: IContact, position: Int) {
            inviteToRooster(contact, view, progressBar)
        }
    }

    private fun searchByName(contactName : String){
        RainbowSdk.instance().contacts().searchByName(contactName, searchListener)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // onBackPressed closes the screen, and the superclass result is still returned.
        return super.onSupportNavigateUp()
    }

    private fun inviteToRooster(contact: IContact, view: View, progressBar: ProgressBar?){
        // Invites by corporateId. On success only the progress bar is hidden. Both error callbacks
        // also show the row's view again and display the same toast, so the user can retry.
        RainbowSdk.instance().contacts().addRainbowContactToRoster(contact.corporateId, object : IRainbowSentInvitationListener{
            override fun onInvitationSentSuccess() {
                runOnUiThread {
                    progressBar?.visibility = View.GONE
                }
            }

            override fun onInvitationSentError(error: RainbowServiceException?) {
                runOnUiThread {
                    progressBar?.visibility = View.GONE
                    view.visibility = View.VISIBLE
                    Toast.makeText(this@InviteFriendActivity, getString(R.string.tc_dialog_something_wrong), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onInvitationError() {
                runOnUiThread {
                    progressBar?.visibility = View.GONE
                    view.visibility = View.VISIBLE
                    Toast.makeText(this@InviteFriendActivity, getString(R.string.tc_dialog_something_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
