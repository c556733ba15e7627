/*
 * Counts start at zero but like starts null, so an unanswered like state stays apart from false.
 */
package id.co.melmeria.connect.models

/**
 * The community backend's counts for one channel item as the asking user sees them (get-count):
 * views, likes, comments and whether that user likes it; itemId is set by the caller.
 */
class InItemMaterial {
    var itemId: String? = null
    var countView: Int? = 0
    var countLike: Int? = 0
    var countComment: Int? = 0
    var like: Boolean? = null
}
