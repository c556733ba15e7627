/*
 * Shows a paged list of feeds with a category filter strip, and lets the user like, comment on,
 * open or share a feed. onCreate wires the listeners first, then fires the category and first-page
 * requests, then builds both adapters; the asynchronous callbacks later push their results into
 * those adapters. pageCount, feedsCategoryId, feedResponse and listFeeds are shared by the
 * refresh, category, scroll and like paths, and together decide which endpoint and page is asked
 * for and whether results replace or extend the list. Sharing stores the tapped feed in
 * selectedFeed, and onActivityResult sends its url to each contact returned by the chooser.
 */
package id.co.melmeria.connect.ui.feeds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.param.SaveCommentFeedParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.FeedsCategory
import id.co.melmeria.connect.models.response.FeedsResponse
import id.co.melmeria.connect.services.FeedsRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.commentfeed.CommentFeedActivity
import id.co.melmeria.connect.ui.detailfeeds.DetailFeedsActivity
import id.co.melmeria.connect.ui.detailfeeds.ShareFeedsActivity
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert

import kotlinx.android.synthetic.main.activity_feeds.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class FeedsActivity : BaseActivity() {
    /**
     * Feeds currently shown; later pages are appended to it, while page-1 loads replace it.
     */
    var listFeeds: List<Feed>? = listOf()
    var feedsAdapter: FeedsAdapter? = null
    /**
     * Last page response received; its totalPage caps how far scroll paging may go.
     */
    var feedResponse: FeedsResponse? = FeedsResponse()

    private val feedsRepository: FeedsRepository by inject()
    private val userRepository: UserRepository by inject()

    private lateinit var feedsListener: FeedsAdapter.OnItemClickListener
    private lateinit var categoryListener: FeedsCategoryAdapter.OnItemClickListener
    private var categoryAdapter: FeedsCategoryAdapter? = null
    /**
     * Feed whose share was tapped last, read again when the contact picker returns.
     */
    private var selectedFeed: Feed = Feed()
    /**
     * Null means all categories; the strip's entry with id 0 is mapped to null.
     */
    private var feedsCategoryId: Int? = null
    /**
     * Sent as the user id for both list requests and likes; a null userId becomes an empty string.
     */
    private val rainbowIds = userRepository.userData.userId ?: ""
    private val rainbowName = userRepository.userData.fullName ?: ""
    /**
     * 1-based number of the last page requested.
     */
    private var pageCount: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeds)

        toolbar?.apply {
            setSupportActionBar(this)
            setToolbarTitle(this@FeedsActivity.title.toString())
        }

        // Must run before initView, which reads the lateinit feedsListener and categoryListener.
        initListener()
        initData()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) onBackPressed()
        // Every item is reported as handled, not just home.
        return true
    }

    private fun initData() {
        // Back to page 1 with addAll false, so the new results replace the list instead of
        // extending it.
        pageCount = 1
        getListCategory()
        if (feedsCategoryId != null) getListFeedsByCategory(pageCount, rainbowIds, feedsCategoryId!!, false) else getListFeeds(pageCount, rainbowIds, false)
    }

    private fun initListener() {
        srlFeeds.setOnRefreshListener {
            initData()
            // The swipe spinner is cleared at once, not when the requests return.
            srlFeeds.isRefreshing = false
        }
        feedsListener = object : FeedsAdapter.OnItemClickListener {
            override fun onClick(view: View, feed: Feed) {
                // Any view other than share, like or comment, such as the card itself, opens the
                // feed detail.
                when (view?.id) {
                    R.id.tvShare -> {
                        selectedFeed = feed
                        shareUrlIntent(feed.url)
                    }
                    // A feed without an id cannot be liked; a successful like reloads everything
                    // through initData.
                    R.id.tvLike -> feed.id?.let { likeFeed(it) }
                    R.id.tvComment -> startActivity<CommentFeedActivity>("feed_id" to feed.id)
                    else -> startActivity<DetailFeedsActivity>("feed_id" to feed.id)
                }
            }
        }

        categoryListener = object : FeedsCategoryAdapter.OnItemClickListener {
            override fun onClick(feedsCategory: FeedsCategory) {
                feedsCategory.id?.let {
                    // Picking the all-categories entry clears the filter so the unfiltered
                    // endpoint is used.
                    feedsCategoryId = if (it == 0) null else it
                    pageCount = 1
                    if (feedsCategoryId != null) {
                        // Hides the list behind pbFeeds until onSuccess calls showLoading(false).
                        showLoading(true)
                        getListFeedsByCategory(pageCount, rainbowIds, feedsCategoryId!!, false)
                    } else {
                        showLoading(true)
                        getListFeeds(pageCount, rainbowIds, false)
                    }
                }
            }
        }

        rvFeeds.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // canScrollVertically(1) is false once the list cannot scroll further down. Each
                // time that happens while no page is loading, the next page is requested until
                // pageCount reaches totalPage.
                // For example, with totalPage 3, two bottom hits load pages 2 and 3, then nothing
                // more is fetched.
                if (!rvFeeds.canScrollVertically(1) && pbLoadPage.visibility != View.VISIBLE) {
                    feedResponse?.totalPage?.let {
                        if (pageCount < it) {
                            // pbLoadPage shows that a further page is loading. It is hidden once
                            // the request returns.
                            pbLoadPage.visibility = View.VISIBLE
                            // Incremented before the call so the request asks for the new page,
                            // e.g. 1 becomes 2.
                            pageCount += 1

                            if (feedsCategoryId != null) {
                                getListFeedsByCategory(pageCount, rainbowIds, feedsCategoryId!!, true)
                            } else {
                                getListFeeds(pageCount, rainbowIds, true)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initView() {
        // The adapter is built after the requests were sent; callbacks reach it through the
        // nullable feedsAdapter.
        feedsAdapter = FeedsAdapter(this, listFeeds ?: listOf(), feedsListener)
        rvFeeds.adapter = feedsAdapter

        // Starts empty and is filled when getListCategory succeeds.
        categoryAdapter = FeedsCategoryAdapter(this, listOf(), categoryListener)
        rvCategory.adapter = categoryAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the selected feed to every picked contact
        if (requestCode == 2004 && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra("list_jabber_id")?.let {
                for (rbId in it) {
                    // Each returned id is looked up separately, so one unknown contact does not
                    // stop the others.
                    val conversation = RainbowSdk.instance().conversations().getConversationFromContact(rbId)

                    if (conversation != null) {
                        // The feed's link is sent, which the chat opens as the feed when tapped.
                        RainbowSdk.instance().im().sendMessageToConversation(conversation, "${selectedFeed.url}")

                        runOnUiThread {
                            Toast.makeText(this, getString(R.string.tc_text_forwarded), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        runOnUiThread {
                            Toast.makeText(this@FeedsActivity, getString(R.string.tc_text_contact_not_found), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * With addAll true the page's feeds are appended, e.g. 10 shown plus 10 received gives 20;
     * otherwise they replace the list, with null feeds becoming an empty list.
     */
    private fun getListFeeds(page: Int, melmeriaId: String, addAll: Boolean) {
        feedsRepository.getListFeeds(page, melmeriaId, object : ResponseListener<BEResponse<FeedsResponse>> {
            override fun onSuccess(response: BEResponse<FeedsResponse>) {
                showLoading(false)
                pbLoadPage.visibility = View.GONE
                if (response.success) {
                    feedResponse = response.data
                    listFeeds = if (addAll) listFeeds?.plus(response.data?.feeds ?: listOf()) else response.data?.feeds
                            ?: listOf()
                    feedsAdapter?.updateListFeeds(listFeeds)
                    // The empty-state views follow the merged list, not just the latest page.
                    if (listFeeds.isNullOrEmpty()) showEmptyFeeds(true) else showEmptyFeeds(false)
                } else {
                    // An unsuccessful response shows the empty state but leaves the old list in
                    // the adapter.
                    showEmptyFeeds(true)
                }
            }

            override fun onFailed(message: String) {
                pbLoadPage.visibility = View.GONE
                // Dismissing the alert finishes the activity; no alert is shown while it is
                // already finishing.
                if (!isFinishing) showAppCompatAlert(message
                        ?: getString(R.string.tc_dialog_something_wrong)) { finish() }
            }
        })
    }

    /**
     * Unlike getListFeeds, hides the empty state before sending, and in replace mode keeps null
     * feeds as null, which then counts as empty.
     */
    private fun getListFeedsByCategory(page: Int, melmeriaId: String, categoryId: Int, addAll: Boolean) {
        showEmptyFeeds(false)
        feedsRepository.getListFeedsByCategory(page, melmeriaId, categoryId, object : ResponseListener<BEResponse<FeedsResponse>> {
            override fun onSuccess(response: BEResponse<FeedsResponse>) {
                showLoading(false)
                pbLoadPage.visibility = View.GONE
                if (response.success) {
                    feedResponse = response.data
                    listFeeds = if (addAll) listFeeds?.plus(response.data?.feeds ?: listOf()) else response.data?.feeds
                    if (listFeeds.isNullOrEmpty()) showEmptyFeeds(true) else showEmptyFeeds(false)
                    feedsAdapter?.updateListFeeds(listFeeds)
                } else {
                    showEmptyFeeds(true)
                    // An unsuccessful category response clears the shown list.
                    feedsAdapter?.updateListFeeds(listOf())
                }
            }

            override fun onFailed(message: String) {
                pbLoadPage.visibility = View.GONE
                if (!isFinishing) showAppCompatAlert(message
                        ?: getString(R.string.tc_dialog_something_wrong)) { finish() }
            }
        })
    }

    private fun getListCategory() {
        feedsRepository.getListCategory(object : ResponseListener<BEResponse<List<FeedsCategory>>> {
            override fun onSuccess(response: BEResponse<List<FeedsCategory>>) {
                if (response.success) {
                    // A synthetic entry with id 0 is put first, so the strip always has at least
                    // the all-categories item even when data is null.
                    categoryAdapter?.updateData(listOf(
                            FeedsCategory(0, getString(R.string.tc_text_all_categories))
                    ) + response.data.orEmpty())
                } else {
                    if (!isFinishing) showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    private fun likeFeed(feedId: Int) {
        // The like is sent with the user's id and name; the list is then rebuilt from page 1 and
        // the categories fetched again.
        feedsRepository.likeFeed(SaveCommentFeedParam(feedId, rainbowIds, rainbowName, null), object : ResponseListener<BEResponse<CommentResponse>> {
            override fun onSuccess(response: BEResponse<CommentResponse>) {
                if (response.success) {
                    initData()
                } else {
                    if (!isFinishing) showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing) {
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
                }
            }
        })
    }

    private fun shareUrlIntent(url: String?) {
        // Shares the feed url as plain text.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        // The app's own contacts come first in the chooser; their pick returns here as request 2004.
        val chooser = Intent.createChooser(intent, "Bagikan link!")
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(this, ShareFeedsActivity::class.java)))
        startActivityForResult(chooser, 2004)
    }

    /**
     * Swaps between the list and the full-screen spinner; pbLoadPage is handled separately by the
     * paging code.
     */
    internal fun showLoading(show: Boolean) {
        if (show) {
            rvFeeds.visibility = View.GONE
            pbFeeds.visibility = View.VISIBLE
        } else {
            rvFeeds.visibility = View.VISIBLE
            pbFeeds.visibility = View.GONE
        }
    }

    /**
     * Shows or hides the empty-state image and text together.
     */
    internal fun showEmptyFeeds(show: Boolean) {
        if (show) {
            ivEmptyFeeds.visibility = View.VISIBLE
            tvEmptyFeeds.visibility = View.VISIBLE
        } else {
            ivEmptyFeeds.visibility = View.GONE
            tvEmptyFeeds.visibility = View.GONE
        }
    }
}
