/*
 * Open base class whose two nullable fields default to empty strings.
 */
package id.co.melmeria.user.auth.data.response

open class BaseResponseFi (var fiResponseCode: String? = "",
                           var fiResponseMessage: String? = "")
