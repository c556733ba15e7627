/*
 * Holds a view's enabled and visible flags, by default disabled but visible.
 */
package id.co.melmeria.user.auth.features.pin

data class ViewStateViewModel(
  val isEnable:Boolean = false,
  val isVisible:Boolean = true
)
