/*
 * Holds the span object and the setSpan flags that spanWith collects.
 */
package id.co.melmeria.util.ext

class SpannableBuilder {
  lateinit var what: Any
  var flags: Int = 0
}
