/*
 * Describes a user as the server returns it: login, token, names, virtual account, status, roles,
 * type and aliases, each read by Gson from the JSON key in its annotation. Extending
 * BaseResponseFi lets one object carry both these fields and whatever that base class declares.
 */
package id.co.melmeria.user.auth.data

import com.google.gson.annotations.SerializedName
import id.co.melmeria.user.auth.data.response.BaseResponseFi
import id.co.melmeria.user.model.Role
import id.co.melmeria.user.model.Status
import id.co.melmeria.user.model.UserType

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson sets
 * fields by reflection, so an explicit JSON null can still reach the non-null String fields.
 */
data class UserFi(@SerializedName("fi_user_login")
                var fiUserLogin: String = "",

                  @SerializedName("fi_token")
                var fiToken: String = "",

                  @SerializedName("fi_first_name")
                var fiFirstName: String? = "",

                  @SerializedName("fi_last_name")
                var fiLastName: String? = "",

                  @SerializedName("fi_virtual_account")
                var fiVirtualAccount: String = "",

                  @SerializedName("fi_status")
                var fiStatus: Status? = null,

                  @SerializedName("roles")
                var roles: List<Role>? = arrayListOf(),

                  @SerializedName("user_type")
                var userType: UserType? = UserType(""),

                  @SerializedName("fi_aliases")
                var fiAliases: List<UserAlias>? = arrayListOf(),

                  @SerializedName("fi_full_name")
                var fiFullName: String? = "") : BaseResponseFi()
