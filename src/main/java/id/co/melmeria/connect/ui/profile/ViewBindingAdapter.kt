/*
 * Lets a layout bind an image address to an ImageView through the staticImageUrl attribute, loaded
 * with Glide.
 */
package id.co.melmeria.connect.ui.profile

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R

/** The user's picture from its address, cropped to a circle; the placeholder while none is there. */
@BindingAdapter("staticImageUrl")
fun ImageView.staticImageUrl(url: String?) {
    // The same drawable is set for error, so a failed load or a null url also ends on the
    // placeholder. Glide ties the request to the view's context.
    Glide.with(this).load(url)
        .apply(RequestOptions().circleCrop().placeholder(R.drawable.ptauth_placeholder).error(R.drawable.ptauth_placeholder))
        .into(this)
}
