/*
 * Resolves theme attributes to resource ids or color values, and adapts a Kotlin lambda for
 * LiveData mapping.
 */
package id.co.melmeria.util.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

fun Context.getResourceId(attribute: Int): Int {
  
  val outValue = TypedValue()
  // Passing true follows references, so resourceId holds the final resource. An unresolved
  // attribute leaves it 0.
  theme.resolveAttribute(attribute, outValue, true)
  
  return outValue.resourceId
}


fun Resources.Theme.getColor(attribute: Int): Int {
  
  val outValue = TypedValue()
  val result = this.resolveAttribute(attribute, outValue, true)
  // Returns 0 when the theme lacks the attribute.
  return if (result) {
    outValue.data
  } else {
    0
  }
}


fun <X, Y> LiveData<X>.map(func: (X) -> Y): LiveData<Y> {
  return Transformations.map(this, Function { func(it) } )
}
