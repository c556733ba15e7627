/*
 * Converts nullable Booleans into plain flags or View visibility constants, and renders a View
 * into a new bitmap.
 */
package id.co.melmeria.util.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

fun Boolean?.toBoolean(): Boolean {
  return when (this) {
    null -> false
    else -> this
  }
}


/**
 * Null and false both hide the view but keep its layout space.
 */
fun Boolean?.toVisibility(): Int {
  return when (this) {
    true -> View.VISIBLE
    else -> View.INVISIBLE
  }
}


fun Boolean?.toVisibilityGone(): Int {
  return when (this) {
    true -> View.VISIBLE
    else -> View.GONE
  }
}

/**
 * The bitmap takes the view's current size, so the view must already be laid out. A zero width or
 * height makes createBitmap throw.
 */
fun View.toBitmap(): Bitmap {
  val bitmap = Bitmap.createBitmap(
      width,
      height,
      Bitmap.Config.ARGB_8888
  )
  val canvas = Canvas(bitmap)
  
  // The background is drawn first, or a white fill when there is none, giving the view's content
  // an opaque base.
  val drawable = background
  when {
    drawable != null -> drawable.draw(canvas)
    else -> canvas.drawColor(Color.WHITE)
  }
  
  draw(canvas)
  
  return bitmap
}
