/*
 * Holds an alias with its id and verified flag, mapped by Gson; each field has a default, but an
 * explicit JSON null still sets it to null.
 */
package id.co.melmeria.user.auth.data

import com.google.gson.annotations.SerializedName

class UserAlias (

        @SerializedName("id")
        var id: Int? = 0,

        @SerializedName("alias")
        var alias: String? = "",

        @SerializedName("is_verified")
        var isVerified: Boolean? = false

)
