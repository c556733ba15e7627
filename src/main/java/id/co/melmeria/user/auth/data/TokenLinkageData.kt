/*
 * Wraps one token, read from the JSON "token" key and parcelable through @Parcelize.
 */
package id.co.melmeria.user.auth.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TokenLinkageData(
        @SerializedName("token")
        val token: String
): Parcelable
