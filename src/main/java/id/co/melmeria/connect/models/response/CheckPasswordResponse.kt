/*
 * Extends BaseResponse with a nullable approval flag and a nullable Status, neither with a
 * default.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.user.model.Status
import id.co.melmeria.user.network.BaseResponse

/**
 * responseMessage comes before responseCode here, unlike ChallengeResponse, so positional
 * arguments must follow this order.
 */
data class CheckPasswordResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val needApproval: Boolean?,
    val status: Status?
): BaseResponse()
