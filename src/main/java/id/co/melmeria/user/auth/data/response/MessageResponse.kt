/*
 * Passes a message, device ID and active-device flag between Android components through
 * hand-written Parcelable code, where createFromParcel must read fields in the order writeToParcel
 * writes them.
 */
package id.co.melmeria.user.auth.data.response

import android.os.Parcel
import android.os.Parcelable

data class MessageResponse(
    val message: String,
    val deviceId: String,
    val isActiveDevice: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(deviceId)
        // The flag travels as an int, 1 for true and 0 for false, and createFromParcel reads any
        // non-zero value back as true.
        parcel.writeInt(if (isActiveDevice) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MessageResponse> {
        override fun createFromParcel(parcel: Parcel): MessageResponse {
            val message = parcel.readString()!!
            val deviceId = parcel.readString()!!
            val isActiveDevice = parcel.readInt() != 0
            return MessageResponse(message, deviceId, isActiveDevice)
        }

        override fun newArray(size: Int): Array<MessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
