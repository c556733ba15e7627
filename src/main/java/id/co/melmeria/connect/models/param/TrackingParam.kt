package id.co.melmeria.connect.models.param

import androidx.annotation.Keep

/**
 * Untuk tracking activity
 * */
@Keep
data class TrackingParam(
    val userId: String? = null,
    val username: String? = null,
    val groupId: String? = null,
    val chatContent: String? = null
)
