/*
 * Fetches the balance with a token and PIN, sending the location, IMEI and a lowercase SHA-256 PIN
 * hash. It then builds a Balance in which every nullable response field gets a value.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.UserTokenPinData
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

suspend fun AuthRepositoryImpl.inquiryBalanceRequest(token: String, pin: String, defaultMaxBalance: Long): ApiResult<Balance>  {
    return userApi.inquiryBalancePin(locationToString(userRepository.latitude, userRepository.longitude), userRepository.imei, UserTokenPinData(userRepository.userData.mobile, token, HashUtils.sha256(pin).toLowerCase(indonesianLocale), clientId)).awaitResult {
        // Missing or out-of-range limits fall back to defaults or values derived from the current amounts
        val maxBalance = it.maxBalance?.takeIf { balance -> balance > 0 } ?: defaultMaxBalance
        val cashin = it.cashin ?: 0L
        // A zero maxCashin is kept, but maxBalance must be above zero.
        val maxCashin = it.maxCashin?.takeIf { limit -> limit >= 0 } ?: 20000000L
        val balance = it.balance
        // Example: limitBalance is null, maxBalance is 10,000,000 and balance is 2,500,000, so the
        // remaining limit is 10,000,000 - 2,500,000 = 7,500,000.
        val limitBalance = it.limitBalance?.takeIf { remaining -> remaining >= 0 } ?: (maxBalance - it.balance)
        val limitCashin = it.limitCashin?.takeIf { remaining -> remaining >= 0 } ?: (maxCashin - cashin)
        // Text fields missing from the response are shown as a dash.
        val balancePut = it.balancePut ?: "-"
        val balancePutCashback = it.balancePutCashback ?: "-"
        val balancePutReward = it.balancePutReward ?: "-"
        val balanceEpin = it.balanceEpin ?: "-"

        // The arguments are not in the order of the vals above: balancePutReward comes before
        // balancePutCashback.
        Balance(balance, limitBalance, maxBalance, cashin, limitCashin, maxCashin, balancePut, balancePutReward, balancePutCashback, balanceEpin)
    }
}
