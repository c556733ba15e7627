/*
 * Shows the items of one channel as a list of materials, each paired with a count record fetched
 * from a backend repository. onCreate reads the channel id, builds the click listener and the
 * adapter, then calls getData. getData reads the channel from the SDK, fetches its items and
 * passes them to getListCountData, which requests one count per item. Only when every count has
 * arrived does the adapter get the counts and the list show. getData runs again on resume,
 * pull-to-refresh, delete and interaction, and each run replaces listCount so that replies from an
 * older run are ignored.
 */
package id.co.melmeria.connect.ui.material

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.manager.channel.Channel
import com.torvitec.infra.manager.channel.ChannelItem
import com.torvitec.infra.proxy.channel.IChannelProxy
import com.torvitec.rainbowsdk.RainbowSdk
import com.google.android.material.bottomsheet.BottomSheetDialog

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.models.param.SaveActivityParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.services.CommunityRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.cratematerial.CreateMaterialActivity
import id.co.melmeria.connect.ui.detailmaterial.DetailMaterialActivity
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.connect.utils.showPopUpDialog
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import kotlinx.android.synthetic.main.activity_material.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject

class MaterialActivity : AppCompatActivity() {

    /**
     * Set once from the "channel_id" extra in onCreate and passed to every SDK call and to the
     * screens started from here.
     */
    private var channelIds: String = ""
    internal lateinit var listChannelItem: List<ChannelItem>
    private val channelSdk = RainbowSdk.instance().channels()
    /**
     * Assigned in getData, so the interaction handler's use of creatorId depends on getData having
     * run, which initView ensures before any item is shown.
     */
    internal lateinit var channel: Channel
    internal var adapter: MaterialAdapter? = null
    /**
     * Collects the counts of the current load, and its identity also serves as the token of that
     * load.
     */
    internal var listCount: java.util.ArrayList<InItemMaterial>? = null
    private lateinit var listener: MaterialAdapter.OnItemClickListener
    private lateinit var bottomSheet: View
    /**
     * Read from the SDK profile when the activity is constructed, not in onCreate.
     */
    internal val rainbowIds = RainbowSdk.instance().myProfile().connectedUser.contactId
    internal val communityRepository: CommunityRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        channelIds = intent.getStringExtra("channel_id")

        // initListener must run first, because initView hands the lateinit listener to the adapter
        // and reading it uninitialised would throw.
        initListener()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for every item, including unhandled ones.
        return true
    }

    private fun initView() {
        // Starts with no items and no counts; getData fills both later.
        adapter = MaterialAdapter(this, emptyList(), ArrayList(), listener)
        rvMaterial.layoutManager = LinearLayoutManager(this)
        rvMaterial.adapter = adapter

        getData()
    }

    private fun initListener() {
        listener = object : MaterialAdapter.OnItemClickListener {
            override fun onClick(viewId: Int, item: ChannelItem) {
                when (viewId) {
                    R.id.clParent -> {
                        startActivityForResult<DetailMaterialActivity>(2003,
                            "channel_item" to item.id,
                            "channel_id" to channelIds)
                    }
                    R.id.ivOption -> {
                        showOption(item)
                    }
                    R.id.llInteraction -> {
                        // A successful save also calls getData inside saveActivity, so one tap can
                        // reload the list twice.
                        saveActivity(item.id, channel.creatorId, item.contact.contactId)
                        getData()
                    }
                }
            }
        }

        tvCreateMaterial.setOnClickListener {
            startActivityForResult<CreateMaterialActivity>(2001, "channel_id" to channelIds)
        }

        // The spinner is cleared at once rather than when loading ends, since getData only starts
        // asynchronous requests.
        srlMaterial.setOnRefreshListener {
            getData()
            srlMaterial.isRefreshing = false
        }
    }

    // Request codes: 2001 create, 2002 edit, 2003 detail (item removed there)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            tvPublished.showPopUpDialog(true, getString(R.string.tc_success_posting_material))
        } else if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            tvPublished.showPopUpDialog(true, getString(R.string.tc_success_update_material))
        } else if (requestCode == 2003 && resultCode == Activity.RESULT_OK) {
            tvPublished.showPopUpDialog(true, getString(R.string.tc_success_remove_material))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Also runs on first start, so at launch getData runs once from initView and once here; it
     * runs after onActivityResult when returning from another screen.
     */
    override fun onResume() {
        getData()
        super.onResume()
    }

    private fun showOption(item: ChannelItem) {
        // Inflated anew on each call, so every sheet gets fresh views and listeners bound to this
        // item.
        bottomSheet = layoutInflater.inflate(R.layout.bottom_sheet_option_material, null)
        val dialog = BottomSheetDialog(this)

        val ll_copy_link = bottomSheet.findViewById<LinearLayout>(R.id.llCopyLink)
        val ll_delete_material = bottomSheet.findViewById<LinearLayout>(R.id.llDeleteMaterial)
        val ll_change_material = bottomSheet.findViewById<LinearLayout>(R.id.llChangeMaterial)

        dialog.setContentView(bottomSheet)
        dialog.show()

        ll_copy_link.onClick {
            // With a blank URL the sheet stays open and only an alert is shown.
            if (!item.url.isNullOrBlank()) {
                Helper.copyToClipboard(this@MaterialActivity, "URL", item.url
                        ?: "", getString(R.string.tc_link_copied))
                dialog.dismiss()
            } else {
                this@MaterialActivity.showAppCompatAlert(getString(R.string.tc_link_not_available))
            }
        }

        ll_delete_material.onClick {
            dialog.dismiss()
            // Only the confirm action deletes; the cancel action does nothing.
            this@MaterialActivity.showAppCompatAlertAction(getString(R.string.tc_info_remove_material), getString(R.string.tc_dialog_title_attention), getString(R.string.tc_dialog_button_sure), getString(R.string.tc_dialog_button_cancel), {
                deleteMaterial(item.id)
            }, {
            })
        }

        ll_change_material.onClick {
            dialog.dismiss()
            // Editing reuses the create screen, flagged with "is_material" and the item id, under
            // request code 2002.
            startActivityForResult<CreateMaterialActivity>(2002,
                "is_material" to true,
                "item_id" to item.id,
                "channel_id" to channelIds,
                "channel_item" to item.id)
        }
    }

    internal fun deleteMaterial(itemId: String) {
        pbLoading.visibility = View.VISIBLE
        // Both callbacks wrap their view work in runOnUiThread so that views change on the main
        // thread.
        channelSdk.deleteItem(channelIds, itemId, object : IChannelProxy.IChannelDeleteItemListener {
            override fun onDeleteItemSuccess() {
                this@MaterialActivity.runOnUiThread {
                    this@MaterialActivity.pbLoading.visibility = View.GONE
                    tvPublished.showPopUpDialog(true, getString(R.string.tc_success_remove_material))
                    getData()
                }
            }

            override fun onDeleteItemFailed(excepetion: RainbowServiceException?) {
                this@MaterialActivity.runOnUiThread {
                    this@MaterialActivity.pbLoading.visibility = View.GONE
                    showAppCompatAlert(excepetion?.message
                            ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    internal fun getData() {
        // Replacing the list here already invalidates any count requests still pending from an
        // earlier load.
        listCount = ArrayList()
        channel = channelSdk.getChannel(channelIds)
        // The create button shows for the owner, and for a non-owner only when canPublish() is
        // true.
        if (!channel.isOwner) {
            if (!channel.canPublish()) {
                tvCreateMaterial.visibility = View.GONE
            } else {
                tvCreateMaterial.visibility = View.VISIBLE
            }
        } else {
            tvCreateMaterial.visibility = View.VISIBLE
        }

        // Passes 10 as the fetch size; the items are read from the channel object once the SDK
        // reports success.
        channelSdk.fetchItems(channel, 10, object : IChannelProxy.IChannelFetchItemsListener {
            override fun onFetchItemsSuccess() {
                this@MaterialActivity.runOnUiThread {
                    // Takes a copy of the channel's items so that later SDK changes don't alter
                    // the list being counted.
                    listChannelItem = channel.channelItems.copyOfDataList

                    // With no items, getListCountData launches nothing, so the empty state from
                    // showList(false) is final for this load.
                    if (listChannelItem.isNotEmpty()) showList(true) else showList(false)

                    adapter?.updateData(listChannelItem)

                    getListCountData()
                }
            }

            override fun onFetchItemsFailed(exception: RainbowServiceException?) {
                this@MaterialActivity.runOnUiThread {
                    showAppCompatAlert(exception?.message
                            ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    /**
     * Starts a new round: each launched coroutine first checks that its round list is still
     * listCount, so a newer getData or getListCountData call makes pending launches skip their
     * requests. For items A and B, if a refresh replaces the round before B's coroutine runs, B is
     * never requested for the old round.
     */
    fun getListCountData() {
        listCount = ArrayList()
        val round = listCount
        for (item in listChannelItem) {
            GlobalScope.launch(Dispatchers.Main) {
                if (round === listCount) getInMaterial(rainbowIds, item.id, round)
            }
        }
    }

    internal fun showList(show: Boolean) {
        if (show) {
            srlMaterial.visibility = View.VISIBLE
            ivEmptyMaterial.visibility = View.GONE
            tvEmptyMaterial.visibility = View.GONE
            pbLoading.visibility = View.GONE
        } else {
            srlMaterial.visibility = View.GONE
            pbLoading.visibility = View.GONE
            ivEmptyMaterial.visibility = View.VISIBLE
            tvEmptyMaterial.visibility = View.VISIBLE
        }
    }

    /**
     * Runs the repository call on the Default dispatcher, and the reply is handled inside the
     * listener rather than returned.
     */
    internal suspend fun getInMaterial(rainbowId: String, itemId: String, round: ArrayList<InItemMaterial>?) = withContext(Dispatchers.Default) {
        communityRepository.getCountInMaterial(rainbowId, itemId, object : ResponseListener<BEResponse<InItemMaterial>> {
            override fun onSuccess(reply: BEResponse<InItemMaterial>) {
                if (reply.success) {
                    // Drops replies from a superseded round. For example, if round R1 is still
                    // waiting on item B when a refresh makes R2 current, B's reply for R1 is
                    // discarded here.
                    if (round !== listCount) return
                    // Tags the count with its item id so that the adapter can match counts to
                    // items.
                    reply.data!!.itemId = itemId
                    listCount?.add(reply.data!!)

                    // The round is complete when the counts match the items. With three items, the
                    // third successful reply brings the size to 3 and pushes the counts; if any
                    // reply fails, the sizes never match and no counts are pushed for that round.
                    if (listChannelItem.size == listCount?.size) {
                        adapter?.updateListCount(listCount)
                        showList(true)
                        tvPublished.showPopUpDialog(false, null)
                    }
                } else {
                    if (!this@MaterialActivity.isFinishing)
                        this@MaterialActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))

                }
            }

            override fun onFailed(message: String) {
                // A single failed count hides the whole list and shows the empty state, even when
                // items were loaded.
                showList(false)

                if (!this@MaterialActivity.isFinishing)
                    this@MaterialActivity.showAppCompatAlert(message
                            ?: getString(R.string.tc_dialog_something_wrong))
            }
        })
    }

    private fun saveActivity(itemIds: String, creatorId: String, publisherId: String) {
        // Records an interaction with the item for the current user, with the channel, its creator
        // and the item's publisher.
        val param = SaveActivityParam()
        param.rainbowId = rainbowIds
        param.itemId = itemIds
        param.channelId = channelIds
        param.typeId = 2
        param.channelCreatorId = creatorId
        param.itemPublisherId = publisherId

        communityRepository.saveActivity(param, object : ResponseListener<BEResponse<CommentResponse>> {
            override fun onSuccess(reply: BEResponse<CommentResponse>) {
                if (reply.success) {
                    // On success the list reloads so that counts reflect the new activity.
                    getData()
                } else {
                    if (!this@MaterialActivity.isFinishing)
                        this@MaterialActivity.showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }

            override fun onFailed(message: String) {
                // Alerts are skipped while the activity is finishing.
                if (!this@MaterialActivity.isFinishing)
                    this@MaterialActivity.showAppCompatAlert(message
                            ?: getString(R.string.tc_dialog_something_wrong))
            }
        })
    }
}
