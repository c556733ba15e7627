/*
 * Wraps one page of feeds; totalPage defaults to 0 and feeds to null.
 */
package id.co.melmeria.connect.models.response

data class FeedsResponse(
        val totalPage: Int? = 0,
        val feeds: List<Feed>? = null
)
