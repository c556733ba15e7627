package id.co.melmeria.connect.models.response

/** Another user's public profile. */
data class UserProfileResponse(
    val responseCode: String,
    val responseMessage: String?,
    val responseData: DataProfile?
)
