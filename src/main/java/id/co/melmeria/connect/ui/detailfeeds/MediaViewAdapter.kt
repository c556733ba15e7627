/*
 * Supplies ViewPager pages for a feed's media list, one inflated page per MediaUrl, and picks what
 * to show from the item's lowercased type, so "YouTube" counts as "youtube". A youtube item plays
 * in a WebView from its embed HTML or, if there is none, from its URL. Other items use an
 * ImageView, with a play overlay for video and audio and a Glide-loaded picture for video and
 * image. Each page key is the inflated view itself, which isViewFromObject and destroyItem rely
 * on. Taps on the image pass the page's item to the listener.
 */
package id.co.melmeria.connect.ui.detailfeeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.MediaUrl

class MediaViewAdapter(
    val context: Context,
    private val listMedia: List<MediaUrl>,
    val listener: OnItemClickListener
    ) : PagerAdapter() {

    interface OnItemClickListener {
        fun onClick(media: MediaUrl)
    }

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This is true only for the exact view that instantiateItem returned for that page.
        return `object` == view
    }

    override fun getCount(): Int {
        return this.listMedia.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = this.inflater.inflate(R.layout.trenchat_media_layout, container, false)

        val ivMedia: ImageView = view.findViewById(R.id.ivMedia)
        val ivPlayVideo: ImageView = view.findViewById(R.id.ivPlayVideo)
        val wvMedia: WebView = view.findViewById(R.id.wvMedia)

        val item = this.listMedia[position]
        // A null type stays null and matches no branch, so the page shows the ImageView with no
        // overlay and loads no image.
        val type = item.type?.lowercase()

        if (type == "youtube") {
            ivMedia.visibility = View.GONE
            wvMedia.visibility = View.VISIBLE

            val webSettings: WebSettings = wvMedia.settings

            // Hide the play overlay once the embedded player starts navigating
            wvMedia.webViewClient = object: WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    ivPlayVideo.visibility = View.GONE
                    // Returning false lets the WebView load the URL itself.
                    return false
                }
            }

            webSettings.domStorageEnabled = true
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            // Embed HTML takes precedence, and loadData renders that string directly as the page.
            if (item.embed != null) {
                wvMedia.loadData(item.embed, "text/html", "utf-8")
            } else {
                wvMedia.loadUrl(item.url)
            }

            wvMedia.isVerticalScrollBarEnabled = true
        } else {
            ivMedia.visibility = View.VISIBLE
            wvMedia.visibility = View.GONE

            if (type == "video" || type == "audio") {
                ivPlayVideo.visibility = View.VISIBLE
            } else {
                ivPlayVideo.visibility = View.GONE
            }
        }

        // Audio gets the overlay but no image load here, so its ImageView keeps whatever the
        // layout provides.
        if (type == "video" || type == "image") {
            Glide.with(this.context).load(item.url)
                .apply(
                    RequestOptions
                        .placeholderOf(R.drawable.loading_animation)
                        .error(R.drawable.ic_broken_image)
                        .centerCrop()
                ).into(ivMedia)
        }

        ivMedia.setOnClickListener {
            this.listener.onClick(item)
        }
        // The page is added at index 0 of the container and then returned as its own key.
        container.addView(view, 0)

        return view
    }
}
