/*
 * A numbered item with a title and a selection flag that starts false.
 */
package id.co.melmeria.user.iot.model

data class SimpleItemModel(
    var id: Int,
    var title: String,
    var selected: Boolean = false
)
