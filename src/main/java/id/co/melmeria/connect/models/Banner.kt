/*
 * Pairs an Android resource id with an optional url, which is null unless given.
 */
package id.co.melmeria.connect.models

data class Banner(
    val resId: Int,
    val url: String? = null
)
