/*
 * Sets a drawable's bounds to its intrinsic size times a factor, anchored at the origin; for
 * example, 24×24 with 1.5 gives 36×36.
 */
package id.co.melmeria.user.utils.ext

import android.graphics.Rect
import android.graphics.drawable.Drawable

fun Drawable.scale(factor: Float){
    val outBounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
    val width = outBounds.width().toFloat()
    val height = outBounds.height().toFloat()
    outBounds.right = outBounds.left + Math.round(width * factor)
    outBounds.bottom = outBounds.top + Math.round(height * factor)
    this.bounds = outBounds
}
