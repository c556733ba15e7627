/*
 * Glide target that loads a Drawable at the given width and height and hands the finished resource
 * to listener.
 */
package id.co.melmeria.util

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class SimpleTargetDrawable(
    width:Int,
    height:Int,
    val listener: (Drawable) -> Unit
) : SimpleTarget<Drawable>(width,height) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        listener(resource)
    }

}
