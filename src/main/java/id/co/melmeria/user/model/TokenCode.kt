/*
 * Wraps a single code string so it can be passed in a Parcel, written and read as one string.
 */
package id.co.melmeria.user.model

import android.os.Parcel
import android.os.Parcelable

data class TokenCode(val code: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TokenCode> {
        override fun createFromParcel(parcel: Parcel): TokenCode {
            // A null string in the parcel makes !! throw.
            return TokenCode(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TokenCode?> {
            return arrayOfNulls(size)
        }
    }
}
