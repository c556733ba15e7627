package id.co.melmeria.connect.ui.printer

import android.bluetooth.BluetoothDevice

/**
 * Flags are nullable; the adapter treats null selected as unselected.
 */
class BluetoothEntity(var name: String? = "",
                      var bluetoothDevice: BluetoothDevice,
                      var official: Boolean? = false,
                      var selected: Boolean? = false)
