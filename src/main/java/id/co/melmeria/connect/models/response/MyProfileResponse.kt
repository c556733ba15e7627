/*
 * Describes a user's profile returned alongside a response code and message: contact details,
 * picture links, verification flags, user type and status, chat credentials and whether security
 * questions are set.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.user.model.Status
import id.co.melmeria.user.network.BaseResponse

/**
 * Only userId has a default, so a Kotlin call must pass every other argument. All arguments except
 * responseCode and responseMessage accept null. Because user is typed Any?, its contents have no
 * fixed structure.
 */
data class MyProfileResponse(val user: Any?,
                             override val responseCode: String,
                             override val responseMessage: String,
                             val email: String?,
                             val address: String?,
                             val fullName: String?,
                             val username: String?,
                             val token: String?,
                             val clientId: String?,
                             val mobilePhoneNumber: String?,
                             val isVerifiedEmail: Boolean?,
                             val picture: String?,
                             val profilePictureUrl: String?,
                             val verifiedEmail: Boolean?,
                             val userType: String?,
                             val status: Status?,
                             val chatUsername: String?,
                             val chatPassword: String?,
                             val nip: String?,
                             val isNotEmptySecurityQuestionAndAnswer: Boolean?,
                             val userId: String? = null) : BaseResponse()
