/*
 * Holds OAuth credential fields so they can be passed between Android components as a Parcelable,
 * and every field defaults to an empty string. writeToParcel and CREATOR must keep the same field
 * order, because a parcel is read back by position.
 */
package id.co.melmeria.user.auth.data.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class H2hOAuthData(var clientId: String = "",
                   var  clientSecret: String = "",
                   var  username:String = "",
                   var  password: String = "",
                   @SerializedName("grant_type")
                   var  grantType: String = "",
                   var salt: String = ""
 ): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in constructor order, clientId first and salt last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(clientSecret)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(grantType)
        parcel.writeString(salt)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<H2hOAuthData> {
            // Reads the six strings back in write order, and any null read becomes an empty
            // string, so the non-null constructor parameters always get a value.
            override fun createFromParcel(source: Parcel) = H2hOAuthData(source.readString()
                ?: "",source.readString()
                ?: "",source.readString()
                    ?: "",source.readString()
                    ?: "",source.readString()
                    ?: "",source.readString()
                    ?: "")
            override fun newArray(size: Int): Array<H2hOAuthData?> = arrayOfNulls<H2hOAuthData>(size)
        }
    }
}
