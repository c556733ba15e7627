// Stand-in for the smart band (a Bluetooth LE wristband on the quadetec protocol), which is a device:
// it runs under Robolectric's Bluetooth shadows (reached by reflection, since stubs/ is compiled with the
// app) and answers the GATT service cc00 with frames built from the values it is given.
package standin.band

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.UUID

/**
 * A band advertising [name] at [address]. Its values (steps, sleep records, heart rate, blood
 * pressure, battery, firmware) are read when the app reads, syncs or measures. Every write to the
 * control characteristic cc06 is kept in [controlWrites].
 */
class StandInBand(val address: String = "C0:FF:EE:00:00:01", val name: String = "MS-Band") {

    /** Today's step count and activity state (1 walking). */
    var steps = 0
    var state = 1
    var calories = 0
    var distance = 0

    /** History records of today: (state, minute of the day, quantity). */
    var records: List<Triple<Int, Int, Int>> = emptyList()

    var heartRate = 0
    var systolic = 0
    var diastolic = 0
    var battery = 100
    /** 1 charging, 2 charged, 3 not charging. */
    var chargeMode = 3
    /** patch, major, minor, build. */
    var firmware = intArrayOf(1, 0x52, 3, 7)

    val controlWrites = mutableListOf<ByteArray>()

    private val main = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private var syncStep = -1
    private var syncArmed = false
    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(characteristic(USER, PROPERTY_READ or PROPERTY_WRITE))
        addCharacteristic(characteristic(DEVICE, PROPERTY_READ))
        addCharacteristic(characteristic(BATTERY, PROPERTY_READ or PROPERTY_NOTIFY))
        addCharacteristic(characteristic(REALTIME, PROPERTY_NOTIFY))
        addCharacteristic(characteristic(SYNC, PROPERTY_NOTIFY))
        addCharacteristic(characteristic(CONTROL, PROPERTY_WRITE))
    }

    private fun characteristic(uuid: UUID, properties: Int) =
        BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            if (properties and PROPERTY_NOTIFY != 0) {
                addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            }
        }

    private fun c(uuid: UUID) = service.getCharacteristic(uuid)

    /** Switches Bluetooth on and makes the band reachable by its address. */
    fun install(): StandInBand = apply {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadow(adapter).call("setEnabled", true)
        val device = adapter.getRemoteDevice(address)
        shadow(device).call("setName", name)
        val interceptor = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice\$BluetoothGattConnectionInterceptor")
        val onConnect = Proxy.newProxyInstance(interceptor.classLoader, arrayOf(interceptor)) { _, m, args ->
            if (m.name == "onNewGattConnection") main.post { connected(args[0] as BluetoothGatt) }
            null
        }
        shadow(device).javaClass.getMethod("setGattConnectionInterceptor", interceptor).invoke(shadow(device), onConnect)
    }

    /** Answers the scans running now with the band's advertisement. */
    fun advertise() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        @Suppress("UNCHECKED_CAST")
        val scans = shadow(BluetoothAdapter.getDefaultAdapter()).call("getLeScanCallbacks") as Set<BluetoothAdapter.LeScanCallback>
        // The RSSI is always -52 and the scan record is always empty, unlike a real band's
        // advertisement.
        scans.toList().forEach { it.onLeScan(device, -52, byteArrayOf()) }
    }

    private fun connected(gatt: BluetoothGatt) {
        this.gatt = gatt
        val shadowGatt = shadow(gatt)
        shadowGatt.javaClass.getMethod("addDiscoverableService", BluetoothGattService::class.java).invoke(shadowGatt, service)
        listOf(BATTERY, REALTIME, SYNC).forEach {
            shadowGatt.javaClass.getMethod("allowCharacteristicNotification", BluetoothGattCharacteristic::class.java).invoke(shadowGatt, c(it))
        }
        c(DEVICE).value = ByteArray(16).also { b ->
            firmware.forEachIndexed { i, v -> b[11 + i] = v.toByte() }
            b[15] = 0 // features: no KMD, single, no HR/BP sync
        }
        // Battery level and charge mode are copied in only once, at connection. Later changes to
        // battery or chargeMode reach the app only after a new connection, whereas a real band's
        // read gives the current level.
        c(BATTERY).value = ByteArray(8).also { it[0] = battery.toByte(); it[7] = chargeMode.toByte() }
        val app = shadowGatt.call("getGattCallback") as BluetoothGattCallback
        this.app = app
        shadowGatt.javaClass.getMethod("setGattCallback", BluetoothGattCallback::class.java).invoke(shadowGatt, Watcher(app))
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
    }

    /** Sends the live step count, as the band does while the wearer walks. */
    fun reportSteps() = notify(REALTIME, byteArrayOf(0, 0, state.toByte()) + u32(steps))

    /** Sends a heart-rate reading (bit 5 of the realtime frame, bpm at byte 10). */
    fun measureHeartRate() = notify(REALTIME, ByteArray(11).also { it[0] = 0x20; it[10] = heartRate.toByte() })

    /** Sends a blood-pressure reading. */
    fun measureBloodPressure() = notify(REALTIME, byteArrayOf(0xF3.toByte(), 0x14, systolic.toByte(), diastolic.toByte()))

    /** The wearer shook the band to take a selfie (bit 3 of the realtime frame). */
    fun shake() = notify(REALTIME, byteArrayOf(0x08, 0))

    private fun notify(uuid: UUID, frame: ByteArray) {
        val gatt = gatt ?: return
        main.post {
            c(uuid).value = frame
            // This calls the two-argument onCharacteristicChanged directly. An app callback that
            // overrides only the newer variant, the one taking the value, gets nothing here;
            // Android 13 and up calls that variant.
            app?.onCharacteristicChanged(gatt, c(uuid))
        }
    }

    /**
     * The next empty command is a sync request. The band's commands that the app sends empty (sync,
     * vibrate, tests, find band...) cannot be told apart by their bytes, so a sync is answered only
     * once armed: by the app enabling sync notifications, or by this call (the wearer's sync).
     */
    fun armSync() {
        syncArmed = true
    }

    /**
     * The band's side of a sync, one step per command of the app on the control characteristic: an
     * empty request gets the base time of today, its empty confirmation the history records (one
     * frame, sequence 0), their confirmation (F4 02 seq) the current state, whose empty confirmation
     * ends the sync.
     */
    private fun onControlWrite(value: ByteArray) {
        if (!syncArmed) return
        val recordAck = value.size >= 2 && value[0] == 0xF4.toByte() && value[1] == 0x02.toByte()
        val now = Calendar.getInstance()
        when {
            syncStep == -1 && value.isEmpty() -> {
                syncStep = 0
                notify(REALTIME, byteArrayOf(0xF4.toByte(), 0x01) + time(now.apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }))
            }
            syncStep == 0 && value.isEmpty() -> {
                syncStep = 1
                val body = records.flatMap { (state, minute, q) -> listOf(state.toByte()) + u16(minute).toList() + u16(q).toList() }
                notify(REALTIME, byteArrayOf(0xF4.toByte(), 0x02, 0, 0, records.size.toByte()) + body.toByteArray())
            }
            syncStep == 1 && recordAck -> {
                syncStep = 2
                notify(REALTIME, byteArrayOf(0xF4.toByte(), 0x03, state.toByte()) + u16(distance) + u16(steps) + time(now))
            }
            syncStep == 2 && value.isEmpty() -> {
                syncStep = -1
                syncArmed = false
            }
        }
    }

    private fun time(c: Calendar) = byteArrayOf(
        (c.get(Calendar.YEAR) % 100).toByte(), (c.get(Calendar.MONTH) + 1).toByte(), c.get(Calendar.DAY_OF_MONTH).toByte(),
        c.get(Calendar.HOUR_OF_DAY).toByte(), c.get(Calendar.MINUTE).toByte(), c.get(Calendar.SECOND).toByte()
    )

    private fun u16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
    private fun u32(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

    /** Passes every event to the app and watches the writes it acknowledges. */
    private inner class Watcher(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        // Callbacks not overridden here (MTU, RSSI, descriptor reads, reliable writes, PHY) fall
        // to BluetoothGattCallback's empty bodies. Once this watcher replaces the app's callback,
        // the app's own overrides of them never run, unlike on a real connection.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        @Suppress("DEPRECATION")
        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = app.onCharacteristicRead(gatt, c, status)
        // The value given here is dropped, and only the deprecated three-argument callback is
        // invoked. An app that overrides just this newer variant is never called, unlike on
        // Android 13 and up.
        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            @Suppress("DEPRECATION")
            app.onCharacteristicRead(gatt, c, status)
        }
        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            if (d.characteristic.uuid == SYNC) syncArmed = true
            app.onDescriptorWrite(gatt, d, status)
        }
        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val written = c.value?.copyOf() ?: byteArrayOf()
            if (c.uuid == CONTROL) controlWrites += written
            app.onCharacteristicWrite(gatt, c, status)
            if (c.uuid == CONTROL) onControlWrite(written)
        }
    }

    /** A band action by name, for the start command: advertise, steps, heartRate, bloodPressure, shake, sync. */
    fun act(action: String) = when (action) {
        "advertise" -> advertise()
        "steps" -> reportSteps()
        "heartRate" -> measureHeartRate()
        "bloodPressure" -> measureBloodPressure()
        "shake" -> shake()
        "sync" -> armSync()
        else -> error("unknown band action $action")
    }

    companion object {
        /** A band with the values of [spec], e.g. "steps=4321,heartRate=72,battery=80,systolic=120,diastolic=80". */
        fun of(spec: String) = StandInBand().apply {
            spec.split(",").map { it.split("=", limit = 2) }.forEach { (key, value) ->
                val v = value.trim().toInt()
                when (key.trim()) {
                    "steps" -> steps = v
                    "heartRate" -> heartRate = v
                    "systolic" -> systolic = v
                    "diastolic" -> diastolic = v
                    "battery" -> battery = v
                    else -> error("unknown band value $key")
                }
            }
        }

        private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
        val SERVICE: UUID = uuid("cc00")
        val USER: UUID = uuid("cc01")
        val DEVICE: UUID = uuid("cc02")
        val BATTERY: UUID = uuid("cc03")
        val REALTIME: UUID = uuid("cc04")
        val SYNC: UUID = uuid("cc05")
        val CONTROL: UUID = uuid("cc06")
        val CCCD: UUID = uuid("2902")

        private fun shadow(o: Any): Any =
            Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Any::class.java).invoke(null, o)

        private fun Any.call(method: String, vararg args: Any): Any? =
            javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(this, *args)
    }
}
