/*
 * Holds a lamp's addresses, an idHp value and room name, each defaulting to empty.
 */
package id.co.melmeria.user.iot.model

data class LampModel(
    val ipAdreess: String = "",
    val macAddress: String = "",
    val idHp: String = "",
    val roomName: String = ""
)
