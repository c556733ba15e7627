/*
 * Shows a list of feed posts as cards, each with author, title, date, a shortened rich-text body,
 * like and comment counts, and an optional media thumbnail. Rows are inflated once and their views
 * cached in FeedsHolder; onBindViewHolder then fills them from the Feed at that position. Every
 * tap on a card or its action buttons goes to the single OnItemClickListener, together with the
 * tapped view and the Feed. updateListFeeds swaps in a new list and redraws every row.
 */
package id.co.melmeria.connect.ui.feeds

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.FeedsCategory
import id.co.melmeria.connect.utils.Helper
import java.util.Date

class FeedsAdapter(
    val context: Context,
    private var listFeeds: List<Feed>,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback for all taps in a row; the view argument is what lets the receiver tell a card tap
     * from a like, comment or share tap.
     */
    interface OnItemClickListener {
        fun onClick(view: View, feed: Feed)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.trenchat_item_feeds, parent, false)
        return FeedsHolder(view)
    }

    override fun getItemCount(): Int {
        return listFeeds.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedsHolder) {
            val itemFeeds = listFeeds[position]
            // The HTML is parsed first and then cut to 120 characters, so tags do not count toward
            // the limit; the "..." and the link label are appended even when the text is shorter,
            // e.g. a 50-character body still ends in "...".
            val contentText = HtmlCompat.fromHtml(itemFeeds.content.orEmpty(), 0).take(120)
            val seeMore =
                HtmlCompat.fromHtml("<font color='#00f0ff'>Baca Selanjutnya</font>", 0)

            with(holder) {
                tvName.text = itemFeeds.name
                tvContent.text = TextUtils.concat(contentText, "...", seeMore)
                tvTitle.text = itemFeeds.title
                // If stringToDate gives null, the current date is shown instead, formatted as an
                // Indonesian weekday and date such as "Senin, 3 Juni 2024".
                tvDate.text = Helper.DateUtils.dateToString(
                    Helper.DateUtils.stringToDate(itemFeeds.createdDate, "dd/MM/yyy HH:mm:ss", "en") ?: Date(),
                    "EEEE, d MMMM yyyy",
                    "in"
                )
                tvLike.text =
                    String.format(context.getString(R.string.tc_prefix_likes), itemFeeds.likeCount.toString())
                tvComment.text =
                    String.format(
                        context.getString(R.string.tc_prefix_comments),
                        itemFeeds.commentCount.toString()
                    )

                // liked is nullable, so null counts as not liked; both branches set the icon
                // because a recycled holder may still show the previous feed's icon.
                if (itemFeeds.liked == true) {
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_liked,
                        0,
                        0,
                        0
                    )
                } else {
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_like,
                        0,
                        0,
                        0
                    )
                }

                // Only the first media entry is shown; a null or empty list hides the media frame.
                val mediaContent = itemFeeds.mediaUrl?.firstOrNull()
                if (mediaContent != null) {
                    // Visibility is set on every bind because holders are reused for other feeds.
                    flMedia.visibility = View.VISIBLE
                    // The type is compared in lower case, so "IMAGE" and "image" match; a null
                    // type falls to the else branch and hides the frame.
                    when (mediaContent.type?.toLowerCase()) {
                        "image".toLowerCase() -> {
                            // Images show a loading placeholder while they load and a broken-image
                            // drawable if the load fails.
                            Glide.with(context)
                                .load(mediaContent.url)
                                .apply(
                                    RequestOptions()
                                        .placeholder(R.drawable.loading_animation)
                                        .error(R.drawable.ic_broken_image)
                                        .centerCrop()
                                )
                                .into(ivMediaBackground)
                            ivPlayVideo.visibility = View.GONE
                        }
                        "video".toLowerCase(), "youtube".toLowerCase() -> {
                            // Video and YouTube entries are loaded as a bitmap still with its
                            // source data cached on disk, and the play icon is overlaid to mark
                            // them as playable.
                            Glide.with(context)
                                .asBitmap()
                                .load(mediaContent.url)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .centerCrop()
                                .into(ivMediaBackground)
                            ivPlayVideo.visibility = View.VISIBLE
                        }
                        else -> {
                            flMedia.visibility = View.GONE
                        }
                    }
                } else {
                    flMedia.visibility = View.GONE
                }

                (clParent).setOnClickListener {
                    // All four listeners send the same Feed, so callers must branch on the clicked
                    // view.
                    listener.onClick(it, itemFeeds)
                }

                tvShare.setOnClickListener {
                    listener.onClick(it, itemFeeds)
                }

                tvLike.setOnClickListener {
                    listener.onClick(it, itemFeeds)
                }

                tvComment.setOnClickListener {
                    listener.onClick(it, itemFeeds)
                }
            }
        }
    }

    /**
     * A null list is ignored and the current list is kept; otherwise every row is rebound.
     */
    fun updateListFeeds(newListFeed: List<Feed>?) {
        if (newListFeed != null) {
            listFeeds = newListFeed
            notifyDataSetChanged()
        }
    }

    /**
     * Joins category names with ", " and no trailing separator, e.g. [News, Sport] gives "News,
     * Sport"; an empty list gives "".
     */
    private fun showCategory(categories: List<FeedsCategory>): String {
        var categoryName = ""
        categories.indices.forEach {
            categoryName += if (it == (categories.size - 1)) {
                categories[it].nameCategory
            } else {
                "${categories[it].nameCategory}, "
            }
        }

        return categoryName
    }

    /**
     * Looks each child view up once when the row is inflated, so binding does not search the
     * layout again.
     */
    class FeedsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvLike: TextView = view.findViewById(R.id.tvLike)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvShare: TextView = view.findViewById(R.id.tvShare)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        val flMedia: FrameLayout = view.findViewById(R.id.flMedia)
        val ivMediaBackground: ImageView = view.findViewById(R.id.ivMediaBackground)
        val ivPlayVideo: ImageView = view.findViewById(R.id.ivPlayVideo)
    }
}
