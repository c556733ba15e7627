/*
 * Attaches a single span object to a chosen substring of spannable text, and loads HTML string
 * resources as styled text. The caller sets up a SpannableBuilder in the lambda, and its what and
 * flags are then passed to setSpan.
 */
package id.co.melmeria.util.ext

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned

fun SpannableString.spanWith(
  target: String,
  apply: SpannableBuilder.() -> Unit
): SpannableString {
  
  val span = SpannableBuilder()
  // The lambda must assign what, because reading an unset lateinit property throws.
  span.apply(apply)
  
  // Only the first occurrence of target gets the span. The end index is exclusive: "ab" found at
  // index 3 spans 3 to 5.
  val startIndex = indexOf(target)
  val endIndex = startIndex + target.length
  setSpan(span.what, startIndex, endIndex, span.flags)
  
  return this
}


fun SpannableStringBuilder.spanWith(
  target: String,
  apply: SpannableBuilder.() -> Unit
): SpannableStringBuilder {
  
  val span = SpannableBuilder()
  span.apply(apply)
  
  val startIndex = indexOf(target)
  val endIndex = startIndex + target.length
  setSpan(span.what, startIndex, endIndex, span.flags)
  
  return this
}


fun Context.getHtmlText(resId: Int): Spanned {
  
  // Legacy mode on API 24 and above matches the older single-argument parsing below.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    
    Html.fromHtml(
        this.getText(resId).toString(),
        Html.FROM_HTML_MODE_LEGACY
    )
    
  } else {
    
    Html.fromHtml(this.getText(resId).toString())
    
  }
}
