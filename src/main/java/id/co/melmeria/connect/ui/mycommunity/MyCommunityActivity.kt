/*
 * Shows the user's community channels in a list. On every resume and every swipe-to-refresh it
 * asks the repository to generate communities for the connected user's corporate id and session
 * NIP. Only a "0000" rescode leads to getData, which reads the SDK's channel list, puts owned
 * channels first and switches the empty-state text. getData also keeps exactly one channel-list
 * change listener that repeats the refresh, and onDestroy removes it.
 */
package id.co.melmeria.connect.ui.mycommunity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvitec.infra.list.IItemListChangeListener
import com.torvitec.infra.manager.channel.Channel
import com.torvitec.rainbowsdk.RainbowSdk
import com.google.gson.JsonObject
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.param.CommunityTriggerParam
import id.co.melmeria.connect.services.RainbowPTRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.material.MaterialActivity
import id.co.melmeria.connect.ui.mycommunityprofile.MyCommunityProfileActivity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject

class MyCommunityActivity : AppCompatActivity() {

    private val channelSdk = RainbowSdk.instance().channels()
    /**
     * Read once when the activity is constructed, so the SDK profile must already be loaded by
     * then.
     */
    private val corporateIds = RainbowSdk.instance().myProfile().connectedUser.corporateId

    var adapter: MyCommunityAdapter? = null
    private var channelsListener: IItemListChangeListener? = null
    private var sessionHandler: SessionHandler? = null
    /**
     * Set in initListener and read in initView, so onCreate must call initListener first or the
     * lateinit access throws.
     */
    private lateinit var listenerClick: MyCommunityAdapter.OnItemClickListener


    private val rainbowPTRepository by inject<RainbowPTRepository>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_community)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        sessionHandler = SessionHandler(this)
        initListener()
        initView()

    }

    override fun onResume() {
        // Runs after onCreate as well, so returning from a detail screen also reloads the list.
        generateCommunity()
        super.onResume()
    }

    override fun onDestroy() {
        // Stops SDK callbacks from reaching views of a destroyed activity.
        channelsListener?.let { channelSdk.allChannels.unregisterChangeListener(it) }
        channelsListener = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for every item, not only Up.
        return true
    }

    private fun generateCommunity() {
        // A missing NIP is sent as an empty userid rather than skipping the request.
        val param = CommunityTriggerParam(rainbowid = corporateIds, userid = sessionHandler?.getNIP()
                .orEmpty())
        rainbowPTRepository.generateCommunity(param, object : ResponseListener<JsonObject> {
            override fun onSuccess(response: JsonObject) {
                // Any rescode other than "0000" shows the server's info text instead of the list,
                // and the list keeps its previous contents.
                when (response["rescode"].asString) {
                    "0000" -> getData()
                    else -> {
                        findViewById<TextView>(R.id.tvEmptyCommunity)?.text = response["info"].asString
                        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
                        findViewById<TextView>(R.id.tvEmptyCommunity).visibility =
                                View.VISIBLE
                    }
                }
            }

            // On failure only the spinner is hidden and an alert shown. The list and empty text
            // are left as they were.
            override fun onFailed(message: String) {
                runOnUiThread {
                    showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                    findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
                }
            }
        })
    }

    private fun initView() {
        // Starts empty until getData supplies channels.
        adapter = MyCommunityAdapter(this, listOf(), listenerClick)
        findViewById<RecyclerView>(R.id.rvCommunity).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCommunity).adapter = adapter
    }

    private fun initListener() {
        listenerClick = object : MyCommunityAdapter.OnItemClickListener {
            override fun onClick(view: View, channel: Channel, position: Int) {
                when (view.id) {
                    // The row and its image open different screens, and both pass the channel id
                    // under "channel_id".
                    R.id.clParent -> {
                        startActivity<MaterialActivity>("channel_id" to channel.id)
                    }

                    R.id.ivMyCommunity -> {
                        startActivity<MyCommunityProfileActivity>("channel_id" to channel.id)
                    }
                }
            }
        }


        findViewById<SwipeRefreshLayout>(R.id.srlMyCommunity).setOnRefreshListener {
            generateCommunity()
            // Cleared as soon as the request starts, not when it finishes.
            findViewById<SwipeRefreshLayout>(R.id.srlMyCommunity).isRefreshing = false
        }
    }

    internal fun getData() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        val channelList = RainbowSdk.instance().channels()
        val allChannels = channelList.allChannels
        val communities = allChannels.copyOfDataList
        // Owned communities are listed first
        adapter?.updateData(communities.sortedByDescending { it.isOwner })

        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
        // Resets the text to the default string, replacing any info message from a failed rescode.
        if (communities == null || communities.isEmpty()) {
            findViewById<TextView>(R.id.tvEmptyCommunity).textResource = R.string.tc_text_empty_community
            findViewById<TextView>(R.id.tvEmptyCommunity).visibility =
                    View.VISIBLE
        } else
            findViewById<TextView>(R.id.tvEmptyCommunity).visibility =
                    View.GONE

        // Removes the listener from an earlier call so that repeated refreshes don't stack
        // listeners.
        channelsListener?.let { channelSdk.allChannels.unregisterChangeListener(it) }
        val listener = object : IItemListChangeListener {
            override fun dataChanged() {
                // Switches to the UI thread before touching any views.
                runOnUiThread {
                    val list = RainbowSdk.instance().channels().allChannels
                    val communities = list.copyOfDataList
                    // Sorting on the Boolean descending puts true first. For example, [A
                    // owner=false, B true, C false] becomes [B, A, C], and the sort keeps the
                    // SDK's order within each group.
                    adapter?.updateData(communities.sortedByDescending { it.isOwner })
                    if (communities == null || communities.isEmpty()) {
                        findViewById<TextView>(R.id.tvEmptyCommunity).textResource = R.string.tc_text_empty_community
                        findViewById<TextView>(R.id.tvEmptyCommunity).visibility =
                                View.VISIBLE
                    } else
                        findViewById<TextView>(R.id.tvEmptyCommunity).visibility =
                                View.GONE
                }
            }

        }
        // Kept so that the next getData call or onDestroy can unregister it.
        channelsListener = listener
        channelSdk.allChannels.registerChangeListener(listener)
    }

}
