/*
 * Pairs a feed category's numeric id with its name; both may be null.
 */
package id.co.melmeria.connect.models.response

data class FeedsCategory(
    val id: Int? = null,
    val nameCategory: String? = null
)
