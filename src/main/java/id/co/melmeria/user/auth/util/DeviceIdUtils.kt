/*
 * Derives a device identifier by reading ANDROID_ID, turning its hex text into bytes and hashing
 * those bytes into a name-based UUID string. The same ANDROID_ID always yields the same UUID.
 */
package id.co.melmeria.user.auth.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import java.util.UUID

@SuppressLint("HardwareIds")
internal fun getDeviceId(context: Context): String {
    // A plain function: as an extension it would be shadowed by Context.getDeviceId() (API 34).
    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    return UUID.nameUUIDFromBytes(androidId.hexStringToByteArray()).toString()
}

private const val HEX_CHARS = "0123456789ABCDEF"
internal fun String.hexStringToByteArray(): ByteArray {
    // Odd-length input gets one leading zero, so "abc" is parsed as "0abc" and gives the bytes
    // 0x0A and 0xBC.
    if (length % 2 != 0) {
        return "0$this".hexStringToByteArray()
    }
    val result = ByteArray(length / 2)
    for (i in 0 until length step 2) {
        val firstIndex = HEX_CHARS.indexOf(this[i], ignoreCase = true)
        val secondIndex = HEX_CHARS.indexOf(this[i + 1], ignoreCase = true)
        val octet = firstIndex.shl(4).or(secondIndex)
        result[i.shr(1)] = octet.toByte()
    }
    return result
}
