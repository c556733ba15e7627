/*
 * Mutable holder of three optional strings, each defaulting to an empty string rather than null.
 */
package id.co.melmeria.connect.models.response

class BluetoothMelmeRiaResponse(
    var rescode: String? = "",
    var valid: String? = "",
    var info: String? = ""
)
