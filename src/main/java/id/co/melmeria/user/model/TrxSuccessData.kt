/*
 * Holds the details of a finished transaction as strings and passes them between Android
 * components as a Parcelable. The primary constructor stores the date as already-formatted text.
 * The secondary constructors take a Date, format it with toSuccessString, and default to the
 * current time and to not pending. writeToParcel and createFromParcel must keep the same field
 * order: eight strings, then an int flag.
 */
package id.co.melmeria.user.model

import android.os.Parcel
import android.os.Parcelable
import id.co.melmeria.util.ext.toSuccessString
import java.util.Date

data class TrxSuccessData @JvmOverloads constructor(
    val refNo: String,
    val amount: String,
    val receipt: String,
    val data: String,
    val title: String,
    val recipient: String,
    val date: String,
    val sourceOfFund: String,
    val isPending: Boolean = false
) : Parcelable {
    /**
     * The Date is turned into text here, so a formatted string is the only date form the object
     * keeps.
     */
    constructor(
        refNo: String,
        amount: String,
        receipt: String,
        data: String,
        title: String,
        recipient: String,
        date: Date,
        sourceOfFund: String,
        isPending: Boolean
    ) : this(
        refNo,
        amount,
        receipt,
        data,
        title,
        recipient,
        date.toSuccessString(),
        sourceOfFund,
        isPending
    )

    /**
     * Stamps the record with the current time and marks it not pending.
     */
    constructor(
        refNo: String,
        amount: String,
        receipt: String,
        data: String,
        title: String,
        recipient: String,
        sourceOfFund: String
    ) : this(
        refNo,
        amount,
        receipt,
        data,
        title,
        recipient,
        Date(),
        sourceOfFund,
        false
    )

    constructor(
        refNo: String,
        amount: String,
        receipt: String,
        data: String,
        title: String,
        recipient: String,
        date: Date,
        sourceOfFund: String
    ) : this(
        refNo,
        amount,
        receipt,
        data,
        title,
        recipient,
        date,
        sourceOfFund,
        false
    )

    /**
     * isPending is written as 1 or 0 because it is sent as an int rather than a boolean.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(refNo)
        parcel.writeString(amount)
        parcel.writeString(receipt)
        parcel.writeString(data)
        parcel.writeString(title)
        parcel.writeString(recipient)
        parcel.writeString(date)
        parcel.writeString(sourceOfFund)
        parcel.writeInt(if (isPending) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for the static field named CREATOR when it rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<TrxSuccessData> {
        override fun createFromParcel(parcel: Parcel): TrxSuccessData {
            // The !! on each read throws NullPointerException if a string slot is null. Any
            // non-zero int is read as pending.
            return TrxSuccessData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TrxSuccessData?> {
            return arrayOfNulls(size)
        }
    }
}
