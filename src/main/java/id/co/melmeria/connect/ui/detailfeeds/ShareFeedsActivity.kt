/*
 * Shows the SDK's contacts as a checkable list, filters them by name and returns the checked
 * jabber ids to the calling screen. The contact list is read when the object is built and read
 * again on every refresh. The adapter shows it and reports checkbox changes into listSelected. A
 * contacts listener, registered in onCreate and unregistered in onDestroy, passes presence updates
 * to the adapter. The forward button returns listSelected as the activity result.
 */
package id.co.melmeria.connect.ui.detailfeeds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.contact.RainbowPresence
import com.torvitec.listener.IRainbowContactsListener
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.BaseActivity
import id.co.melmeria.connect.ui.activity.InviteFriendActivity
import id.co.melmeria.connect.ui.adapter.ForwardAdapter

import java.io.Serializable

class ShareFeedsActivity : BaseActivity() {

  private var adapter: ForwardAdapter? = null
  private var listContact: List<IRainbowContact>? = null
  private var listSelected: ArrayList<String> = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.trenchat_activity_forward)
    findViewById<TextView>(R.id.tvTitle).text = this.title
    init()
    val ivBack: ImageView = findViewById(R.id.ivBack)
    backAction(ivBack)

    RainbowSdk.instance().contacts().registerListener(contactListener)
    initView()
    initListener()
  }

  private fun initView() {
    val tvCountFriend = findViewById<TextView>(R.id.tvCountFriend)
    // Starts at zero; refreshList at the end of initView overwrites it with the real contact
    // count.
    tvCountFriend.text = String.format(getString(R.string.tc_text_count_friend), 0)
    // Uses the list read by the init block, or an empty list if that read gave null.
    adapter = ForwardAdapter(this, listContact ?: emptyList(), checkboxListener)
    findViewById<RecyclerView>(R.id.rvContact).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.rvContact).adapter = adapter

    refreshList()
  }

  /**
   * Runs at construction, before onCreate, so initView already has contacts to hand to the
   * adapter.
   */
  init {
    listContact = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
  }

  /**
   * Both callbacks only ask the adapter to update that contact's presence; the list itself is not
   * reloaded.
   */
  private val contactListener = object : IRainbowContactsListener {
    override fun onContactUpdated(p0: IRainbowContact?) {
      adapter!!.updatePresence(p0)
    }

    override fun onPresenceChanged(p0: IRainbowContact?, p1: RainbowPresence?) {
      adapter!!.updatePresence(p0)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Pairs with the registration in onCreate so the SDK stops calling into this activity once it
    // is destroyed.
    RainbowSdk.instance().contacts().unregisterListener(contactListener)
  }

  override fun onResume() {
    super.onResume()
    // On first start this runs right after onCreate's refresh; later it picks up contacts that
    // changed while the screen was hidden.
    refreshList()
  }

  fun initListener() {
    findViewById<Button>(R.id.btnInviteFriend).setOnClickListener {
      val intent = Intent(this, InviteFriendActivity::class.java)
      startActivity(intent)
      // Closes without calling setResult, so the caller gets Android's default cancelled result.
      finish()
    }

    findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(p0: Editable?) {}
      override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
      // An empty query restores the full list and hides the not-found view; any other text filters
      // the stored contacts.
      override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val query = findViewById<EditText>(R.id.etSearch).text
        if (query.isNotEmpty()) {
          filterName(findViewById<EditText>(R.id.etSearch).text.toString())
        } else {
          findViewById<RecyclerView>(R.id.rvContact).visibility = View.VISIBLE
          findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound).visibility = View.GONE
          refreshList()
        }
      }
    })

    findViewById<LinearLayout>(R.id.rlBtnForward).setOnClickListener {
      // The ids are passed as a Serializable extra under "list_jabber_id", in the order they were
      // checked.
      if(listSelected.size > 0) {
        val result = Intent()
        result.putExtra("list_jabber_id", listSelected as Serializable)
        setResult(Activity.RESULT_OK, result)
        finish()
      } else {
        Toast.makeText(this, getString(R.string.tc_text_please_select_contact), Toast.LENGTH_SHORT).show()
      }
    }
  }

  private val checkboxListener = object : ForwardAdapter.CheckboxListener {
    override fun onChange(isChecked: Boolean, jabberId: String) {
      if(isChecked) {
        listSelected.add(jabberId)
      } else {
        // Removes the first matching id, so the list tracks the adapter's checked state one entry
        // per check.
        listSelected.removeAt(listSelected.indexOf(jabberId))
      }
    }
  }

  /**
   * Builds the adapter only if none exists, otherwise swaps its data, then sets the count (0 when
   * the list is null).
   */
  private fun refreshList() {
    listContact = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
    if (!listContact.isNullOrEmpty()) {
      if (adapter == null) {
        adapter = ForwardAdapter(this, listContact!!, checkboxListener)
        findViewById<RecyclerView>(R.id.rvContact).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvContact).adapter = adapter
      } else {
        adapter!!.updateData(listContact!!)
      }
      showList(true)
    } else {
      showList(false)
    }
    findViewById<TextView>(R.id.tvCountFriend).text = String.format(getString(R.string.tc_text_count_friend), listContact?.size ?: 0)
  }

  /**
   * Matching is case-insensitive substring search on the first name, the last name or "first
   * last". For example, "n d" matches Ann Dale through "ann dale", although neither part contains
   * it. It searches listContact from the last refresh, not the list the adapter is showing now. If
   * that list is empty, nothing changes.
   */
  private fun filterName(nameSearch: String) {
    val name = nameSearch.toLowerCase() // search key
    var filteredList = mutableListOf<IRainbowContact>()
    if (!listContact.isNullOrEmpty()) {
      for (item in listContact!!) {
        val firstname = item.firstName.toLowerCase()
        val lastname = item.lastName.toLowerCase()
        val fullname = "$firstname $lastname"
        if (fullname.contains(name) || firstname.contains(name) || lastname.contains(name)) // contains search key
          filteredList.add(item)
      }
      adapter?.updateData(filteredList)
      if (filteredList.isEmpty()) {
        findViewById<RecyclerView>(R.id.rvContact).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound).visibility =
            View.VISIBLE
      } else {
        findViewById<RecyclerView>(R.id.rvContact).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlVComposeSearchNotFound).visibility =
            View.GONE
      }
    }
  }

  /**
   * Switches between the count header with the list and the no-contact placeholder; the search
   * not-found view is handled separately.
   */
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
}
