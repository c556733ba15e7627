/*
 * Describes one payment record that Android can pass between components as a Parcelable.
 * writeToParcel writes the fields in declaration order, and Creator reads them back in that same
 * order, so the two must change together.
 */
package id.co.melmeria.connect.models.response

import android.os.Parcel
import android.os.Parcelable

data class PaymentHistory(
    val amount: Int,
    val referenceNumber: String,
    val paymentAt: String,
    val createdAt: String,
    val status: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeString(referenceNumber)
        parcel.writeString(paymentAt)
        parcel.writeString(createdAt)
        parcel.writeString(status)
    }

    class Creator : Parcelable.Creator<PaymentHistory> {
        /**
         * Reads one Int then four strings, mirroring writeToParcel; the !! makes a null string
         * throw NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): PaymentHistory {
            return PaymentHistory(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PaymentHistory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentHistory> = Creator()
    }

}
