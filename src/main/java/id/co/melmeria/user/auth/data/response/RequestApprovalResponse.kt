/*
 * Carries BaseResponse's message and code plus a nullable needApproval flag and status, so callers
 * must handle either being null.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.model.Status
import id.co.melmeria.user.network.BaseResponse

data class RequestApprovalResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val needApproval: Boolean?,
    val status: Status?,
) : BaseResponse()
