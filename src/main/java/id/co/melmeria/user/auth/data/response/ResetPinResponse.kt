/*
 * Carries BaseResponse's message and code plus the nullable new PIN, which Gson reads from the
 * JSON key newPassword.
 */
package id.co.melmeria.user.auth.data.response

import com.google.gson.annotations.SerializedName
import id.co.melmeria.user.network.BaseResponse

data class ResetPinResponse(
    override val responseMessage: String,
    override val responseCode: String,
    @SerializedName("newPassword") val newPin: String?,
) : BaseResponse()
