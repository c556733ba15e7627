/*
 * Mutable, Serializable record of one IoT device with its Wi-Fi details, address, status, lamp
 * state and colour.
 */
package id.co.melmeria.user.iot.model

import android.net.NetworkInfo
import java.io.Serializable

/**
 * Only name, ssid and bssid are non-null; lightOn defaults to false, but every nullable field
 * still needs an argument.
 */
data class IotDeviceModel(
    var name: String,
    var ssid: String,
    var bssid: String,
    var macAddress: String?,
    var level: Int?,
    var address: String?,
    var status: Status?,
    var lightOn: Boolean = false,
    var color: Int?,
    var detailedState: NetworkInfo.DetailedState?
) : Serializable {
    companion object {
        enum class Status{
            CONNECTING,
            CONNECTED,
            NOT_CONNECTED,
            ACTIVE,
            NON_ACTIVE,
            ON,
            OFF
        }
    }
}
