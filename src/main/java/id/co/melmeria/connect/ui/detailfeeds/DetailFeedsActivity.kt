/*
 * Shows one feed item, chosen by the feed_id intent extra, with its title, name, formatted date,
 * HTML content and a swipeable pager of attached media. onCreate sets up the toolbar and session,
 * wires the listeners, then requests the feed. The repository callback stores the result in feed
 * and calls initView, which must run after initListener has assigned the lateinit listener.
 * Tapping a media item opens its URL in an external viewer picked by MIME type, and failures
 * appear as alerts or a toast.
 */
package id.co.melmeria.connect.ui.detailfeeds

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.MediaUrl
import id.co.melmeria.connect.services.FeedsRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.utils.Helper
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.connect.utils.setTextHtml
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.koin.android.ext.android.inject
import java.util.Date

class DetailFeedsActivity : BaseActivity() {

    private val feedsRepository: FeedsRepository by inject()
    private var session: SessionHandler? = null
    private var phoneNumber: String = ""
    private var pageCommentCount: Int = 1
    private lateinit var listener: MediaViewAdapter.OnItemClickListener
    private var feed: Feed? = null
    /**
     * This is kept so a swipe refresh reloads the same feed. It is 0 when the extra is missing,
     * and 0 is still sent to the repository.
     */
    private var feedId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_feeds)
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            setToolbarTitle(title.toString())
        }
        session = SessionHandler(this)
        phoneNumber = session?.phoneNumber ?: ""
        feedId = intent.getIntExtra("feed_id", 0)
        initListener()
        getData(feedId)
    }

    /**
     * The toolbar's up arrow acts as back, and every item is reported as handled by returning
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    private fun initListener() {
        // Matches the media type case-insensitively and passes a MIME type to openIntentView. A
        // null type or one other than IMAGE, VIDEO, AUDIO or DOCUMENT is ignored, and DOCUMENT
        // always opens as PDF.
        listener = object : MediaViewAdapter.OnItemClickListener {
            override fun onClick(media: MediaUrl) {
                if (media != null) {
                    val uri = Uri.parse(media.url)
                    when {
                        media.type?.toLowerCase() == "IMAGE".toLowerCase() -> {
                            openIntentView(uri, "image/*")
                        }
                        media.type?.toLowerCase() == "VIDEO".toLowerCase() -> {
                            openIntentView(uri, "video/*")
                        }
                        media.type?.toLowerCase() == "AUDIO".toLowerCase() -> {
                            openIntentView(uri, "audio/*")
                        }
                        media.type?.toLowerCase() == "DOCUMENT".toLowerCase() -> {
                            openIntentView(uri, "application/pdf")
                        }
                    }
                }
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.srlDetailFeed).setOnRefreshListener {
            getData(feedId)
            // The refresh spinner is cleared as soon as getData returns, without waiting for the
            // repository callback.
            findViewById<SwipeRefreshLayout>(R.id.srlDetailFeed).isRefreshing = false
        }

        findViewById<ViewPager>(R.id.vpMedia).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Pages are zero-based, so page 0 of a three-item list shows as 1 of 3 through the
            // tc_prefix_position_page format.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tvPagePosition).text =
                    String.format(getString(
                        R.string.tc_prefix_position_page,
                        (position + 1).toString(),
                        (feed?.mediaUrl?.size).toString()
                    ))
            }

        })
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = feed?.title
        findViewById<TextView>(R.id.tvSubTitle).text = feed?.name
        findViewById<TextView>(R.id.tvDate).text = feed?.createdDate
        // This overwrites the raw date set just above. createdDate is parsed with the dd/MM/yyy
        // HH:mm:ss pattern and "en", then reformatted with EEEE, d MMMM yyyy and "in". If parsing
        // returns null, the current date is shown instead.
        findViewById<TextView>(R.id.tvDate).text =
            Helper.DateUtils.dateToString(
                Helper.DateUtils.stringToDate(
                    feed?.createdDate,
                    "dd/MM/yyy HH:mm:ss",
                    "en"
                ) ?: Date(),
                "EEEE, d MMMM yyyy", "in"
            )

        findViewById<TextView>(R.id.tvContent).setTextHtml(feed?.content)
        // With no media the pager and counter are hidden. Otherwise the counter starts at 1
        // because the new adapter opens on its first page. Nothing here makes hidden views visible
        // again if a later refresh brings media.
        if (feed?.mediaUrl.isNullOrEmpty()) {
            findViewById<ViewPager>(R.id.vpMedia).visibility = View.GONE
            findViewById<TextView>(R.id.tvPagePosition).visibility = View.GONE
        } else {
            val media = feed?.mediaUrl ?: listOf()
            val adapter = MediaViewAdapter(this, media, listener)
            findViewById<ViewPager>(R.id.vpMedia).adapter = adapter
            findViewById<TextView>(R.id.tvPagePosition).text =
                String.format(getString(
                    R.string.tc_prefix_position_page,
                    "1", (feed?.mediaUrl?.size).toString()
                ))
        }
    }

    private fun getData(id: Int) {
        pageCommentCount = 1
        getDetailFeed(id)
    }

    private fun getDetailFeed(id: Int) {
        feedsRepository.getDetailFeed(id, object : ResponseListener<BEResponse<Feed>> {
            override fun onSuccess(response: BEResponse<Feed>) {
                // Only a successful response replaces feed and reveals the content. On an
                // unsuccessful response or onFailed, the progress bar stays visible on first load.
                // The alert is skipped while the activity is finishing, so no dialog is attached
                // to a closing window.
                if (response.success) {
                    feed = response.data
                    initView()
                    findViewById<ProgressBar>(R.id.pbLoadFeeds).visibility = View.GONE
                    findViewById<SwipeRefreshLayout>(R.id.srlDetailFeed).visibility =
                        View.VISIBLE
                } else {
                    if (!isFinishing)
                        this@DetailFeedsActivity.showAppCompatAlert(
                            getString(R.string.tc_dialog_something_wrong)
                        )
                }
            }

            override fun onFailed(message: String) {
                if (!isFinishing)
                    this@DetailFeedsActivity.showAppCompatAlert(
                        message ?: getString(R.string.tc_dialog_something_wrong)
                    )
            }

        })
    }

    /**
     * setDataAndType sets the MIME type without clearing the URI. If no app can handle the intent,
     * startActivity throws, and the exception is caught and reported with a toast.
     */
    private fun openIntentView(uri: Uri, contentType: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setDataAndType(uri, contentType)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                getString(R.string.tc_dialog_file_could_not_opened),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
