/*
 * Toolbar controls a host exposes: title text or resource, visibility of the title, back button
 * and toolbar, and a logo.
 */
package id.co.melmeria.user.ui

interface ToolbarHelper {
    fun setToolbarTitle(title: String)
    fun setToolbarTitle(titleRes: Int)

    fun hideLogo()

    fun showToolbarTitle(show: Boolean)
    fun showToolbarBack(show: Boolean)
    fun showToolbar(show: Boolean)

    fun setUseLogo(resId: Int)
}
