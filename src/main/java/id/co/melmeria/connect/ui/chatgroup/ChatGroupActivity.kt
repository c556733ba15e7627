/*
 * Shows the group chat rooms that the SDK's bubbles list reports, in a list that supports
 * swipe-to-refresh. onCreate wires the listeners before it loads data, because initView passes the
 * room listener into each new adapter. Every load or refresh reads the list again and builds a
 * fresh adapter. Tapping a room opens the chat screen with the room's id, and the create icon
 * opens contact selection.
 */
package id.co.melmeria.connect.ui.chatgroup

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvitec.infra.manager.room.Room
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.AddContactGroupActivity
import id.co.melmeria.connect.ui.activity.ChatActivity
import id.co.melmeria.util.ext.toVisibilityGone
import kotlinx.android.synthetic.main.chat_group_activity.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ChatGroupActivity : AppCompatActivity(){

    private var groupAdapter : ChatGroupAdapter? = null
    /**
     * Assigned in initListener, which must run before initData, or building the adapter throws
     * because this lateinit property is still unset.
     */
    private lateinit var listenerGroup : ChatGroupAdapter.OnItemClickListener
    private val bubbleSdk = RainbowSdk.instance().bubbles()
    private var listRoom : List<Room>? = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_group_activity)
        setSupportActionBar(toolbar)
        initListener()
        initData()

        icCreateGroup?.onClick {
            startActivity<AddContactGroupActivity>("FROM" to "COMPOSE")
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item?.itemId == android.R.id.home){
            onBackPressed()
        }

        // Returning true for every item stops any menu selection from falling through to default
        // handling.
        return true
    }

    private fun initListener(){
        listenerGroup = object : ChatGroupAdapter.OnItemClickListener{
            override fun onClick(room: Room) {
                startActivity<ChatActivity>("room_type" to true,"room_id" to room.id)
            }
        }

        srlChatGroup.setOnRefreshListener {
            initData()
            // The indicator is cleared right after initData, which reads the list synchronously,
            // so it does not wait on any callback.
            srlChatGroup.isRefreshing = false
        }
    }

    private fun initData(){
        listRoom = bubbleSdk.allList
        // If the SDK returns null, neither the adapter nor the empty-state view is touched.
        listRoom?.let {
            initView()
            llChatGroupEmpty?.visibility = (listRoom?.size == 0).toVisibilityGone()
        }


    }

    private fun initView(){
        // The adapter and layout manager are replaced on every load, and updateListRoom then
        // passes the same list in again.
        groupAdapter = ChatGroupAdapter(context = this, listRoom = listRoom ?: emptyList(), listener = listenerGroup)
        rvChatGroup.layoutManager = LinearLayoutManager(this)
        rvChatGroup.adapter = groupAdapter
        groupAdapter?.updateListRoom(listRoom)
    }
}
