/*
 * Writes an approval flag and a Status into a Parcel by hand. It rebuilds them through the static
 * CREATOR field that Android looks up when reading.
 */
package id.co.melmeria.user.auth.data.response

import android.os.Parcel
import android.os.Parcelable

import id.co.melmeria.user.model.Status

data class ApprovalResponse(
    val needApproval : Boolean = true,
    val status: Status = Status.ACTIVE
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 or 0, because a Parcel holds no plain boolean here.
        parcel.writeInt(if(needApproval) 1 else 0)
        parcel.writeString(status.name)
    }

    class Creator : Parcelable.Creator<ApprovalResponse> {
        override fun createFromParcel(parcel: Parcel): ApprovalResponse {
            // Reads must follow writeToParcel's order. The int becomes the flag, and the string is
            // turned back into the enum constant by its name.
            return ApprovalResponse(parcel.readInt() != 0, Status.valueOf(parcel.readString()))
        }

        override fun newArray(size: Int): Array<ApprovalResponse?> {
            return  arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
