package id.co.melmeria.connect.ui.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Flags are nullable; the adapter treats null selected as unselected.
 */
class BluetoothEntity(var name: String? = "",
                      @field:JsonAdapter(DeviceAddressAdapter::class)
                      var bluetoothDevice: BluetoothDevice,
                      var official: Boolean? = false,
                      var selected: Boolean? = false)

/** The saved lists keep a device by its address and read it back as the adapter's device of that address. */
class DeviceAddressAdapter : TypeAdapter<BluetoothDevice>() {
    override fun write(out: JsonWriter, value: BluetoothDevice) {
        out.value(value.address)
    }

    override fun read(input: JsonReader): BluetoothDevice =
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(input.nextString())
}
