/*
 * Describes a Bluetooth device; name and state can change, the address cannot.
 */
package id.co.melmeria.user.iot.model

data class BluetoothModel (
    var name: String? = null,
    val address: String? = null,
    var state: Int = 0
)
