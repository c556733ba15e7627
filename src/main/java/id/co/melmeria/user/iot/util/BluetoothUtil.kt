/*
 * Reads and switches the phone's Bluetooth adapter and publishes its state as LiveData.
 * setBluetoothEnable calls enable or disable only when the adapter's current state differs from
 * the request. BluetoothUtil registers a state-change receiver, using the Context supplied by
 * Koin, while it has active observers. It unregisters the receiver when the last observer leaves,
 * so the value is updated only while observed.
 */
package id.co.melmeria.user.iot.util

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get


fun setBluetoothEnable(enable: Boolean) {
    val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

    // Asking for the state the adapter already has does nothing.
    if (!BluetoothUtil.isBluetoothOn() && enable) {
        defaultAdapter.enable()
    }
    else if (BluetoothUtil.isBluetoothOn() && !enable) {
        defaultAdapter.disable()
    }
}


/**
 * The phone's Bluetooth switch as a LiveData: 0 off, 1 turning on or off, 2 on. While observed it
 * follows the adapter's state broadcasts.
 */
object BluetoothUtil : LiveData<Int>(), KoinComponent {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra is read as STATE_OFF, which maps to 0.
            value = toStatus(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        }
    }

    private fun toStatus(state: Int) = when (state) {
        BluetoothAdapter.STATE_ON -> 2
        BluetoothAdapter.STATE_OFF -> 0
        else -> 1
    }

    /**
     * A device without a Bluetooth adapter returns null here, which counts as off.
     */
    fun isBluetoothOn() = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    override fun onActive() {
        // The value is seeded before registering because broadcasts report only later changes. The
        // seed is always 0 or 2, never the transitional 1.
        value = if (isBluetoothOn()) 2 else 0
        get<Context>().registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun onInactive() {
        get<Context>().unregisterReceiver(receiver)
    }
}
