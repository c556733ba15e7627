// Stand-in for a Bluetooth (classic) ESC/POS receipt printer, which is a device: it runs under
// Robolectric's Bluetooth shadows (reached by reflection, since stubs/ is compiled with the app),
// shows itself to a discovery, pairs with its PIN and keeps every byte written to its RFCOMM socket.
package standin.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.util.UUID

/** A printer named [name] at [address] that pairs with [pin] and prints [columns] characters a line. */
class StandInPrinter(val address: String = "00:11:22:33:44:55", val name: String = "RPP02N", val pin: String = "1234", val columns: Int = 32) {

    private lateinit var context: Context
    private val kept = ByteArrayOutputStream()
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    val device: BluetoothDevice get() = adapter.getRemoteDevice(address)

    /** Every byte the app sent to the printer. */
    val bytes: ByteArray get() = synchronized(kept) { kept.toByteArray() }

    /** Switches Bluetooth on and makes the printer reachable: named, bondable, its serial socket keeping what it gets. */
    fun install(context: Context): StandInPrinter = apply {
        this.context = context.applicationContext
        shadow(adapter).call("setEnabled", true)
        shadow(device).call("setName", name)
        shadow(device).call("setCreatedBond", true)
        // the shadows hand out one RFCOMM socket to every device: its output stream is the printer's input
        val socket = device.createRfcommSocketToServiceRecord(SPP)
        shadow(socket).call("setOutputStream", object : PipedOutputStream() {
            override fun write(b: Int) = synchronized(kept) { kept.write(b) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(kept) { kept.write(b, off, len) }
            override fun flush() {}
            override fun close() {}
        })
    }

    /** Answers the discovery running now: started, this printer found, finished. False when none runs. */
    fun discover(): Boolean {
        if (!adapter.isDiscovering) return false
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, name))
        adapter.cancelDiscovery()
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        return true
    }

    /**
     * Asks to pair, as the system does when the app first connects to an unbonded printer. The app
     * answers on the main thread (PIN, then bond); after its answer the bond holds only when the PIN was this printer's.
     */
    fun requestPairing() {
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN))
        Handler(Looper.getMainLooper()).post {
            val given = shadow(device).call("getPin") as ByteArray?
            if (device.bondState == BluetoothDevice.BOND_BONDED && given?.contentEquals(pin.toByteArray()) == true) {
                shadow(adapter).call("setBondedDevices", adapter.bondedDevices + device)
            } else {
                shadow(device).call("setBondState", BluetoothDevice.BOND_NONE)
            }
        }
    }

    val isBonded: Boolean get() = device in adapter.bondedDevices

    /**
     * The paper: the text the printer prints, line by line (a line ends at LF or when [columns] are
     * full), without the commands (ESC @, ESC a/E n, GS ! n) and raster images (GS v 0) it obeys.
     */
    fun paper(): List<String> {
        val b = bytes
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        var i = 0
        fun u16(at: Int) = (b.getOrElse(at) { 0 }.toInt() and 0xFF) + (b.getOrElse(at + 1) { 0 }.toInt() and 0xFF) * 256
        while (i < b.size) {
            // Each byte becomes the character with the same code, while a real printer prints
            // bytes from 0x80 up as its selected code page (ESC t n) shows them.
            val c = b[i].toInt() and 0xFF
            i += when {
                c == 0x1B && b.getOrNull(i + 1) == 0x40.toByte() -> 2
                c == 0x1D && b.getOrNull(i + 1) == 0x76.toByte() -> 8 + u16(i + 4) * u16(i + 6)
                // Every other ESC or GS command is skipped as three bytes. A real ESC/POS printer
                // reads each command at its own length, so ESC 2 (two bytes) or GS V 66 n (four
                // bytes) would shift what follows here.
                c == 0x1B || c == 0x1D -> 3
                c == 0x0A -> 1.also { lines += line.toString(); line.clear() }
                else -> 1.also { line.append(c.toChar()); if (line.length == columns) { lines += line.toString(); line.clear() } }
            }
        }
        if (line.isNotEmpty()) lines += line.toString()
        return lines
    }

    companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        /** A printer of [spec], e.g. "name=MPT-II,address=00:11:22:33:44:56,pin=0000" (empty: the defaults). */
        fun of(spec: String): StandInPrinter {
            val v = spec.split(",").map { it.split("=", limit = 2) }.filter { it.size == 2 }.associate { it[0].trim() to it[1].trim() }
            return StandInPrinter(v["address"] ?: "00:11:22:33:44:55", v["name"] ?: "RPP02N", v["pin"] ?: "1234")
        }

        private fun shadow(o: Any): Any =
            Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Any::class.java).invoke(null, o)

        private fun Any.call(method: String, vararg args: Any): Any? =
            javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(this, *args)
    }
}
