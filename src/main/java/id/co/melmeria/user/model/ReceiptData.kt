/*
 * Carries the details of a transaction receipt and lets it pass between Android components as a
 * Parcelable. writeToParcel and the private parcel constructor must stay in step: each field is
 * written and read in the same order, with a presence flag before the nullable recipientTitle and
 * the source of funds sent as its enum name.
 */
package id.co.melmeria.user.model

import android.os.Parcel
import android.os.Parcelable

data class ReceiptData(
    val productCode: String,
    val recipient: String,
    val amount: Long,
    val transactionType: String,
    val processingCode: Int = 1,
    val title: String? = null,
    val recipientTitle: Int? = null,
    val iconUrl: String? = null,
    val header: String? = null,
    val data: String? = null,
    val amountTitle: String? = null,
    val inquiryId: String? = null,
    val buttonLabel: String? = null,
    val category: String? = null,
    val sof: SOF = SOF.EMONEY
) : Parcelable {

    /**
     * Rebuilds a receipt in write order. The four non-null strings use !!, so a parcel holding
     * null there throws, and an unknown sof name makes valueOf throw.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!, //productCode
            parcel.readString()!!, //recipient
            parcel.readLong(), //amount
            parcel.readString()!!, //transactionType
            parcel.readInt(), //processingCode
            parcel.readString(), //title
            if (parcel.readInt() != 0) parcel.readInt() else null, //recipientTitle
            parcel.readString(), //iconUrl
            parcel.readString(), //header
            parcel.readString(), //data
            parcel.readString(), //amountTitle
            parcel.readString(), //inquiryId
            parcel.readString(), //buttonLabel
            parcel.readString(), //category
            SOF.valueOf(parcel.readString()!!) //sof
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCode)
        parcel.writeString(recipient)
        parcel.writeLong(amount)
        parcel.writeString(transactionType)
        parcel.writeInt(processingCode)
        parcel.writeString(title)
        // A null recipientTitle writes just 0, while a value such as 5 writes 1 then 5, which
        // matches the flag check on read.
        parcel.writeInt((recipientTitle?.let {
            // presence flag before the value
            parcel.writeInt(1)
            recipientTitle
        }) ?: 0)
        parcel.writeString(iconUrl)
        parcel.writeString(header)
        parcel.writeString(data)
        parcel.writeString(amountTitle)
        parcel.writeString(inquiryId)
        parcel.writeString(buttonLabel)
        parcel.writeString(category)
        parcel.writeString(sof.name)
    }

    override fun describeContents() = 0

    /**
     * This is the Parcelable.Creator the platform uses to rebuild receipts from parcels.
     */
    companion object CREATOR : Parcelable.Creator<ReceiptData> {
        override fun createFromParcel(parcel: Parcel): ReceiptData {
            return ReceiptData(parcel)
        }

        override fun newArray(size: Int): Array<ReceiptData?> {
            return arrayOfNulls(size)
        }
    }
}
