/*
 * Adds an int hash type, default 3, and two empty-string fields.
 */
package id.co.melmeria.user.auth.data.response

class ChallangeFiResponse(var fiHashType: Int = 3,
                          var fiRandomChallenge: String = "",
                          var fiServerDateTime: String = "") : BaseResponseFi()
