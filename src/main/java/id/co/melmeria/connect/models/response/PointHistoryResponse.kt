/*
 * Wraps a list of HistoryPoinItem entries with the response code and message, extending
 * BaseResponse.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.connect.models.HistoryPoinItem
import id.co.melmeria.user.network.BaseResponse

data class PointHistoryResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val histories: List<HistoryPoinItem>
) : BaseResponse()
