package id.co.melmeria.user.utils.ext

import android.graphics.Rect
import android.graphics.drawable.Drawable

fun Drawable.scale(sclaeWant: Float){
    val outBounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
    val scaleX = outBounds.width().toFloat()
    val scaleY = outBounds.height().toFloat()
    // Bounds become intrinsic size times the factor, e.g. 24x24 at 1.5 gives 36x36.
    outBounds.right = outBounds.left + Math.round(scaleX * sclaeWant)
    outBounds.bottom = outBounds.top + Math.round(scaleY * sclaeWant)
    this.bounds = outBounds
}
