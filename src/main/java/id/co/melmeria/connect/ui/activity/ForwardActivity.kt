/*
 * Lets the user pick contacts from the Rainbow SDK contact list and hands their jabber ids back to
 * the calling screen as an activity result. The contact list is fetched from the SDK, shown
 * through ForwardAdapter, and can be narrowed by a name search. Each checkbox change reported by
 * the adapter adds or removes an id in a shared selection list. The forward button returns that
 * list only if it is not empty. A contacts listener, registered in onCreate and removed in
 * onDestroy, passes presence and contact updates on to the adapter.
 */
package id.co.melmeria.connect.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.contact.RainbowPresence
import com.torvitec.listener.IRainbowContactsListener
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.ForwardAdapter

class ForwardActivity : BaseActivity() {

    private var adapter: ForwardAdapter? = null
    /**
     * Holds the latest full contact snapshot. Search filters this list, so it must be refreshed
     * before filtering to match current contacts.
     */
    private var listContact: List<IRainbowContact>? = null
    /**
     * Jabber ids of checked contacts, in check order. This is what the forward button returns.
     */
    private var listSelected: ArrayList<String> = ArrayList()

    /**
     * Takes a first snapshot when the activity is constructed, before any view exists. refreshList
     * replaces it later.
     */
    init {
        listContact =
            RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_forward)
        (findViewById<View>(R.id.tool_bar) as? Toolbar)?.let { tb ->
            setSupportActionBar(tb)
        }
        init()
        RainbowSdk.instance().contacts().registerListener(contactListener)
        initView()
        initListener()
    }

    private fun initView() {
        // Shows a count of 0 first. The refreshList call below immediately replaces it with the
        // real count.
        findViewById<TextView>(R.id.tvCountFriend).text =
            String.format(getString(R.string.tc_text_count_friend), 0)
        adapter = ForwardAdapter(this, listContact ?: listOf(), checkboxListener)
        findViewById<RecyclerView>(R.id.rvContact).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvContact).adapter = adapter

        //refresh list
        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
        RainbowSdk.instance().contacts().unregisterListener(contactListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first start, so the list is reloaded right after
        // onCreate has already loaded it once.
        refreshList()
    }

    fun initListener() {
        findViewById<Button>(R.id.btnInviteFriend).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@ForwardActivity, InviteFriendActivity::class.java))
                // Closes this screen without calling setResult, so the caller gets the default
                // canceled result and no ids.
                finish()
            }
        })
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Reads the field itself rather than p0. Any non-empty text filters the list.
                // Clearing the text restores the list views and hides the not-found view. It then
                // reloads the full list, because the filter had replaced the adapter data.
                if (findViewById<EditText>(R.id.etSearch).text.length > 0) {
                    filterName(findViewById<EditText>(R.id.etSearch).text.toString())
                } else {
                    findViewById<RecyclerView>(R.id.rvContact).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound).visibility = View.GONE

                    refreshList()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        findViewById<LinearLayout>(R.id.rlBtnForward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (listSelected.size > 0) {
                    val intent = Intent()
                    // The caller reads the selected ids under this key. The list is sent in the
                    // order the contacts were checked.
                    intent.putExtra("list_jabber_id", listSelected)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    Toast.makeText(this@ForwardActivity, getString(R.string.tc_text_please_select_contact), Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    private fun refreshList() {
        listContact =
            RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
        // An empty or null snapshot hides the list and the count, and shows the no-contact view
        // instead. Otherwise it reuses the existing adapter and only swaps its data.
        if(listContact != null && listContact?.isNotEmpty()!!) {
            if(adapter == null) {
                adapter = ForwardAdapter(this, listContact ?: listOf(), checkboxListener)
                findViewById<RecyclerView>(R.id.rvContact).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rvContact).adapter = adapter
            } else {
                adapter?.updateData(listContact)
            }
            showList(true)
        } else {
            showList(false)
        }
        findViewById<TextView>(R.id.tvCountFriend).text =
            String.format(getString(R.string.tc_text_count_friend), listContact?.size ?: 0)
    }

    /**
     * Matching ignores case and checks "first last", first name alone and last name alone. For
     * example, "n d" matches John Doe through "john doe". The count text is not changed here, so
     * it keeps showing the total.
     */
    private fun filterName(nameSearch: String) {
        if(listContact != null && listContact?.isNotEmpty()!!) {
            val nameList = listContact?.filter { contact ->
                val target = "${contact.firstName.toLowerCase()} ${contact.lastName.toLowerCase()}"
                target.contains(nameSearch.toLowerCase()) || contact.firstName.toLowerCase().contains(nameSearch.toLowerCase()) || contact.lastName.toLowerCase().contains(nameSearch.toLowerCase())
            }

            adapter?.updateData(nameList)

            nameList?.let {
                // An empty match hides the list and shows the not-found view. It does not touch
                // the no-contact view used by showList.
                if (it.isEmpty()) {
                    findViewById<RecyclerView>(R.id.rvContact).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rvContact).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound).visibility = View.GONE
                }
            }
        }
    }

    private fun showList(isData: Boolean) {
        if(isData) {
            findViewById<LinearLayout>(R.id.containerCountFriend).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContact).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlVComposeContentNoContact).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.containerCountFriend).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvContact).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlVComposeContentNoContact).visibility = View.VISIBLE
        }
    }

    private val contactListener =
        object : IRainbowContactsListener {
            override fun onPresenceChanged(contact: IRainbowContact?, presence: RainbowPresence?) {
                // Both presence and contact-update events are sent to the same adapter method.
                adapter!!.updatePresence(contact)
            }
            override fun onContactUpdated(contact: IRainbowContact?) {
                adapter!!.updatePresence(contact)
            }
        }

    private val checkboxListener = object : ForwardAdapter.CheckboxListener {
        override fun onChange(isChecked: Boolean, jabberId: String) {
            if (isChecked) {
                listSelected.add(jabberId)
            } else {
                // Unchecking removes the first occurrence of that id. Checking adds the id again
                // even if it is already in the list.
                listSelected.removeAt(listSelected.indexOf(jabberId))
            }
        }

    }
}
