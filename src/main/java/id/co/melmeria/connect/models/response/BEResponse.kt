/*
 * Generic backend reply holding a success flag, an optional message, a nullable payload of type T,
 * and optional paging and error numbers.
 */
package id.co.melmeria.connect.models.response

/**
 * Only success and data lack defaults, so each construction must pass both; data may still be
 * null.
 */
data class BEResponse<T>(
     val success : Boolean,
     val message : String? = null,
     val data : T?,
     val count: Int? = null,
    val errCode: Int? = null,
    val maxPage: Int? = null,
    val totalData: Int? = null
)
