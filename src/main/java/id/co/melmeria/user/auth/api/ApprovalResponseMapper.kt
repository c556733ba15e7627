/*
 * Converts a RequestApprovalResponse into an ApprovalResponse and fills any missing field with a
 * default.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.ApprovalResponse
import id.co.melmeria.user.auth.data.response.RequestApprovalResponse
import id.co.melmeria.user.model.Status

internal object ApprovalResponseMapper :
    (RequestApprovalResponse) -> ApprovalResponse {

    override fun invoke(response: RequestApprovalResponse): ApprovalResponse {
        // A null needApproval becomes true and a null status becomes Status.ACTIVE.
        return ApprovalResponse(
            response.needApproval ?: true,
            response.status ?: Status.ACTIVE
        )
    }
}
