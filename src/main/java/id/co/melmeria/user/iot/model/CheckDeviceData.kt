/*
 * Holds a device's type, MAC address and token; Gson maps macAddress to the JSON key mac_address.
 */
package id.co.melmeria.user.iot.model

import com.google.gson.annotations.SerializedName

data class CheckDeviceData(
    val type: TypeDevice,
    @SerializedName("mac_address") val macAddress: String,
    val token: String
) {
    companion object {
        enum class TypeDevice {
            SMART_BAND, SMART_LAMP, PRINTER
        }
    }
}
