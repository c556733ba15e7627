package id.co.melmeria.user.iot.util

import android.bluetooth.BluetoothAdapter

/**
 * Changes the adapter only when its current state differs from the requested one.
 */
fun setBluetoothEnable(enable: Boolean) {
    val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

    if (!BluetoothUtil.isBluetoothOn() && enable) {
        defaultAdapter.enable()
    }
    else if (BluetoothUtil.isBluetoothOn() && !enable) {
        defaultAdapter.disable()
    }
}
