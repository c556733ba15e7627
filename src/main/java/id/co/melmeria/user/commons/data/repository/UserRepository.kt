package id.co.melmeria.user.commons.data.repository

import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.Result

interface UserRepository {

    suspend fun refreshProfile(): Result<User>

    /**
     * Afterwards userData holds an empty user (no number, no token).
     */
    fun clearUser()

    /**
     * Coordinates are stored and read back through latitude and longitude.
     */
    fun setLocation(latitude: Double, longitude: Double)

    val latitude: Double
    val longitude: Double
    /**
     * The stored user; an empty one when none is held.
     */
    val userData: User
    val headers: Map<String, String>

    var imei: String

    /**
     * Returns the user as stored.
     */
    fun updateUser(user: User): User

    fun getFavorite(category: String): List<String>

    fun addToFavorite(category: String, value: String)

    suspend fun getBalance(): Result<Balance>

    /**
     * Suspending; the token may need to be fetched before returning.
     */
    suspend fun getFcm(): String

    /**
     * Failures are returned in Result rather than thrown.
     */
    suspend fun createPin(mobilePhoneNumber: String, pin: String): Result<User>
}
