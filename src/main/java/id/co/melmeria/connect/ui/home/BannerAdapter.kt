/*
 * Creates one full-size, center-cropped ImageView per banner when the pager asks for a page, and
 * removes it when the pager drops that page. The view itself is the page key. A null context falls
 * back to the container's.
 */
package id.co.melmeria.connect.ui.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import id.co.melmeria.connect.models.Banner

/** The banner pages of the home fragment: each shows its picture; one with a link hands it to [listener] when tapped. */
class BannerAdapter(
    private val context: Context?,
    private val banners: List<Banner>,
    private val listener: BannerClickListener
) : PagerAdapter() {

    interface BannerClickListener {
        fun onItemClicked(url: String)
    }

    override fun getCount() = banners.size

    /**
     * Identity comparison works because instantiateItem returns the same view that it adds.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = banners[position]
        val image = ImageView(context ?: container.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(banner.resId)
            banner.url?.let { url -> setOnClickListener { listener.onItemClicked(url) } }
        }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The cast holds because every page object is the ImageView returned by instantiateItem.
        container.removeView(item as View)
    }
}
