/*
 * Carries one contact's photo Uri, name and phone number, and is Parcelable so it can be passed
 * through a Parcel.
 */
package id.co.melmeria.user.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ContactData(
    val photoUri: Uri,
    val name: String,
    val phoneNumber: String
) : Parcelable {
    /**
     * The Uri is written first, then name and phone number, and createFromParcel reads them in
     * this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(photoUri, flags)
        writeString(name)
        writeString(phoneNumber)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ContactData> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            ContactData(
                readParcelable<Uri>(ContactData::class.java.classLoader)!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContactData?> {
            return arrayOfNulls(size)
        }

    }
}
