/*
 * Carries a result code, the returned data and the entered PIN.
 */
package id.co.melmeria.user.auth.features.pin.verify

import android.os.Parcelable

data class PinVerifyResult<T : Parcelable>(
    val resultCode: Int,
    val data: T,
    val pin: String
)
