/*
 * Shows the comments of one feed item, whose id comes from the "feed_id" intent extra, and lets
 * the user post a new comment. onCreate calls getData, which resets paging and asks for page 1,
 * then sets up an empty adapter that each list response fills. getListComment either replaces or
 * appends to listComment, then refreshes the adapter, the counters and the toolbar title. A scroll
 * listener fetches further pages, and a successful post reloads from page 1. pageCommentCount,
 * isLoadingComment, listComment and feedComment are shared by these callbacks, so the order in
 * which they are set matters.
 */
package id.co.melmeria.connect.ui.commentfeed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View

import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.param.SaveCommentFeedParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentFeedResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.DataProfile
import id.co.melmeria.connect.models.response.FeedComment
import id.co.melmeria.connect.models.response.UserProfileResponse
import id.co.melmeria.connect.services.FeedsRepository
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.detailfeeds.FeedCommentAdapter
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.ext.toVisibilityGone

import kotlinx.android.synthetic.main.activity_comment_feed.*

import org.koin.android.ext.android.inject

class CommentFeedActivity : BaseActivity() {

    private val feedsRepository: FeedsRepository by inject()
    private val loginRepository: LoginRepository by inject()
    /**
     * One-based number of the last page requested; the scroll listener compares it with
     * feedComment.totalCommentPage.
     */
    private var pageCommentCount = 1
    /**
     * True from the start of a list request until its success or failure callback, so scroll
     * events cannot start overlapping page requests.
     */
    private var isLoadingComment = false
    private var session: SessionHandler? = null
    private var feedId: Int = 0
    /**
     * Starts empty, so the scroll listener's isNotEmpty check keeps it from reading feedComment
     * before the first successful response assigns it.
     */
    private var listComment: List<FeedComment>? = emptyList()
    private var listProfile : ArrayList<DataProfile>? = ArrayList()
    private var commentAdapter: FeedCommentAdapter? = null
    /**
     * Holds the latest page response and is reassigned on every successful load, so
     * totalCommentPage always comes from the most recent page.
     */
    private lateinit var feedComment: CommentFeedResponse
    private var rainbowName: String = ""

    /**
     * This runs while the activity is constructed, before onCreate, so the SDK instance must
     * already exist; without a signed-in chat user the name stays empty.
     */
    init {
        val profile = RainbowSdk.instance().myProfile()
        profile.connectedUser?.run {
            rainbowName = "$firstName $lastName"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_comment_feed)

        session = SessionHandler(this)
        feedId = intent.getIntExtra("feed_id", 0)

        toolbar?.let {
            setSupportActionBar(it)
            setToolbarTitle(title.toString())
        }

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        getData(feedId)
        initListener()
    }

    private fun getData(feedId: Int) {
        // Pull-to-refresh also comes through here, so paging and collected profiles restart along
        // with the list.
        pageCommentCount = 1
        listProfile = ArrayList()
        getListComment(feedId, pageCommentCount, false)

        // This replaces any existing adapter with an empty one, and the pending request then fills
        // it through updateDataComment.
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for every item, including ones it does not handle.
        return true
    }

    private fun initListener() {
        etWriteComment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against a fixed limit of 300, for example "12" and
                // "300" passed to the format string.
                tvLengthText.text = getString(R.string.tc_prefix_count_text).format(
                    s?.length.toString(),
                    "300"
                )

                // The send button is enabled only while the field has text, so clearing it after a
                // post disables sending again.
                if (s!!.isNotEmpty()) {
                    tvBtnSent.isEnabled = true
                    tvBtnSent.isClickable = true
                } else {
                    tvBtnSent.isClickable = false
                    tvBtnSent.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })

        srlCommentFeed.setOnRefreshListener {
            getData(feedId)
            // The spinner is hidden right away rather than when the reload finishes.
            srlCommentFeed.isRefreshing = false
        }

        // load the next page once the list is scrolled to the bottom
        srlCommentFeed.viewTreeObserver.addOnScrollChangedListener {
            // canScrollVertically(1) is false once the view can no longer scroll down. The scroll
            // listener fires repeatedly, so a page is advanced only while no page request is in
            // flight, until pageCommentCount reaches the total.
            if (!srlCommentFeed.canScrollVertically(1)
                && !isLoadingComment
                && listComment != null
                && listComment!!.isNotEmpty()
            ) {

                // Elvis binds tighter than '<', so this reads page < (total ?: 1). With a total of
                // 3, scrolling loads pages 2 and 3 and then stops; a null total means no more
                // pages.
                if (pageCommentCount < feedComment.totalCommentPage ?: 1) {
                    pageCommentCount++

                    getListComment(feedId, pageCommentCount, true)
                }
            }
        }

        tvBtnSent.setOnClickListener {
            saveComment()
        }

    }

    private fun initView() {
        commentAdapter = FeedCommentAdapter(this, listOf(), listOf())
        rvComment.adapter = commentAdapter
    }

    private fun getListComment(feedId: Int, page: Int, addAll: Boolean) {
        isLoadingComment = true
        feedsRepository.getListCommentFeed(feedId, page, object : ResponseListener<BEResponse<CommentFeedResponse>> {
            override fun onSuccess(response: BEResponse<CommentFeedResponse>) {
                isLoadingComment = false
                if (response.success) {
                    // A null data payload falls back to an empty response, so totalCommentPage
                    // then takes whatever default that type has.
                    feedComment = response.data ?: CommentFeedResponse()

                    // When appending, the new page is added to the comments already loaded, so 10
                    // comments plus a page of 10 gives 20. A null page adds nothing, while a
                    // replacing load with null data leaves the list null.
                    listComment = if (addAll)
                        listComment?.plus(response.data?.feedComment ?: listOf())
                    else
                        response.data?.feedComment

                    commentAdapter?.updateDataComment(listComment ?: listOf())

                    tvTotalComment.text = getString(R.string.tc_prefix_count_comment).format(listComment?.size.toString())
                    pbLoadFeeds.visibility = View.GONE
                    srlCommentFeed.visibility = View.VISIBLE
                    // Elvis binds tighter than '==', so this tests (size ?: 0) == 0 and toggles
                    // the empty-state view by whether any comments are loaded.
                    llNoComment?.visibility = (listComment?.size ?: 0 == 0).toVisibilityGone()

                    // set toolbar title
                    setToolbarTitle(getString(R.string.komentar_n, listComment?.size ?: 0))

                } else {
                    // The alert is skipped once the activity is finishing, so no dialog opens on a
                    // closing window.
                    if (!this@CommentFeedActivity.isFinishing)
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }

            override fun onFailed(message: String) {
                isLoadingComment = false
                if (!this@CommentFeedActivity.isFinishing)
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
            }

        })
    }

    private fun saveComment() {
        // The comment is sent with the feed id, the session's NIP and full name, and the raw text
        // of the input field.
        val param = SaveCommentFeedParam(
            feedId,
            session?.getNIP(),
            session?.fullName,
            etWriteComment.text.toString()
        )

        feedsRepository.saveCommentFeed(param,  object : ResponseListener<BEResponse<CommentResponse>> {
            override fun onSuccess(response: BEResponse<CommentResponse>) {
                if (response.success) {
                    // Clearing the field also runs the TextWatcher, which disables the send
                    // button.
                    etWriteComment.setText("")
                    // After posting, the list is reloaded from page 1 and pageCommentCount is
                    // reset, so a later scroll continues with page 2.
                    pageCommentCount = 1
                    getListComment(feedId, 1, false)

                } else {
                    if (!this@CommentFeedActivity.isFinishing)
                        showAppCompatAlert(getString(R.string.tc_dialog_something_wrong))
                }
            }

            override fun onFailed(message: String) {
                if (!this@CommentFeedActivity.isFinishing)
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
            }
        })
    }

    private fun getUserProfile(username: String) {
        // An empty string stands in for the token when there is no session.
        loginRepository.getUserProfile(session?.getPHToken() ?: "", username, object: ResponseListener<UserProfileResponse> {
            override fun onSuccess(response: UserProfileResponse) {
                // Each result is appended, with an empty DataProfile when the body has none, and
                // the whole collected list is handed to the adapter every time.
                listProfile?.add(response.responseData ?: DataProfile())
                commentAdapter?.updateDataProfile(listProfile)
            }

            override fun onFailed(message: String) {
                if (!this@CommentFeedActivity.isFinishing)
                    showAppCompatAlert(message ?: getString(R.string.tc_dialog_something_wrong))
            }

        })
    }
}
