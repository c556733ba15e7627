/*
 * Carries an approval type, an SMS flag, a destination string and an optional User through a
 * Parcel. The fields are written and read one by one in a fixed order.
 */
package id.co.melmeria.user.auth.data.response

import android.os.Parcel
import android.os.Parcelable

import id.co.melmeria.user.model.User

data class ApprovalResult(
    val approvalType : ApprovalType = ApprovalType.NEED_APPROVAL,
    val isSms : Boolean = true,
    val sendTo : String = "",
    val user : User? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(approvalType.name)
            writeInt(if (isSms) 1 else 0)
            writeString(sendTo)
            // The User is written as a nested Parcelable. A null user is stored as well and comes
            // back as null.
            writeParcelable(user, flags)
        }
    }

    class Creator : Parcelable.Creator<ApprovalResult> {
        override fun createFromParcel(parcel: Parcel): ApprovalResult {
            return ApprovalResult(
                ApprovalType.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readParcelable(ApprovalResult::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ApprovalResult?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
