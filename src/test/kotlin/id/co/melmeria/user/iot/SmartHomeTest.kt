/*
 * Robolectric tests that run each smart-home job from LandingActivity through Screens, while a
 * StandInLamp installed before every test plays the device. The tests read what the lamp recorded
 * (savedWifi, rgb, learnt, sent), the SmartHomeRepository taken from Koin, and the text on screen.
 * Tests that are not about pairing skip it by putting a device straight into the repository. Most
 * waits come after the landing screen's address search has ended.
 */
package id.co.melmeria.user.iot

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.Screens
import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.user.iot.model.KeyButton
import id.co.melmeria.user.iot.model.RemoteButton
import id.co.melmeria.user.iot.model.RemoteType
import id.co.melmeria.user.iot.smart.LandingActivity
import id.co.melmeria.user.iot.smart.home.irremote.IRRemoteListActivity
import id.co.melmeria.user.iot.smart.home.irremote.IrRemoteActivity
import id.co.melmeria.user.iot.smart.home.irremote.IrRemoteRecordActivity
import id.co.melmeria.user.iot.smart.home.pairing.ConfigureWifiFragment
import id.co.melmeria.user.iot.smart.home.pairing.IotSettingActivity
import id.co.melmeria.user.iot.smart.home.rgb.RgbActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.lamp.StandInLamp

/** The smart-home jobs from the hub (LandingActivity) against the stand-in lamp on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class SmartHomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var lamp: StandInLamp
    /**
     * A getter, so every use looks the repository up in Koin's global context at that moment
     * instead of once when the test object is built.
     */
    private val repository get() = GlobalContext.get().get<SmartHomeRepository>()

    @Before
    fun setUp() {
        // Each test gets its own lamp, installed into the application before the test body opens
        // any screen.
        lamp = StandInLamp().install(app)
    }

    @After
    fun tearDown() {
        lamp.stop()
    }

    /**
     * Null, before the search has posted anything, counts as neither running nor finished in
     * scanned.
     */
    private fun scanning() = repository.getScanIpLiveData().value

    /** Waits until the address search (lookup by MAC, then the sweep of the network) has run. */
    private fun Screens.scanned(): Screens {
        // The latch keeps a false or null seen before the search starts from ending the wait. For
        // example, the values null, true, true, false end it only at that last false.
        var started = false
        return waitFor(15000) { if (scanning() == true) started = true; started && scanning() == false }
    }

    private fun landing(): Screens = Screens().open(Intent(app, LandingActivity::class.java)).scanned()

    /**
     * Stores a device with the lamp's MAC and address directly. Its network name is the one
     * pairing expects to see pre-filled.
     */
    private fun paired(name: String = "Lampu", address: String? = lamp.address): IotDeviceModel =
        IotDeviceModel(name, "RumahBudi", "", lamp.mac, null, address, null, false, null, null).also { repository.addDevice(it) }

    private fun Screens.row(listId: Int, position: Int = 0): View {
        val list = current.findViewById<RecyclerView>(listId)
        // A row may not be bound yet when the list has just been filled, so the holder is looked
        // up only after the wait has seen it.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The status the list shows for its first device, once the list has been drawn anew. */
    private fun Screens.status(): String {
        // A lambda, so each check finds the first row again rather than reading a row the list has
        // since rebound.
        val text = { row(R.id.rv_iot_devices).findViewById<TextView>(R.id.tv_status).text.toString() }
        waitFor { text() == app.getString(R.string.not_connected) }
        return text()
    }

    private fun Screens.text(id: Int) = current.findViewById<TextView>(id).text.toString()

    /** Add device -> scan list -> the home network, [password] -> save. */
    private fun pair(password: String): Screens = landing().click("btn_add_device").apply {
        assertTrue(current is IotSettingActivity)
        click("btn_configure_scan")
        // Chooses the first device the scan lists; the form it opens must already hold the home
        // network name before the password is typed.
        row(R.id.rv_devices).performClick()
        assertEquals("RumahBudi", text(R.id.etssid))
        type("et_password", password)
        click("btn_save")
    }

    /** What [block] let escape on any thread: the screens' coroutines do not throw into the test. */
    private fun crashes(block: () -> Unit): List<Throwable> {
        val errors = mutableListOf<Throwable>()
        // The recording handler replaces the default one. The finally block restores the old
        // handler even when block throws, so later tests keep their handler. A throw on the test
        // thread itself leaves this method instead of being recorded.
        val old = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        try {
            block()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
        return errors
    }

    @Test
    fun addDeviceOpensWhileTheHotspotIsOutOfReach() {
        assertEquals(emptyList<Throwable>(), crashes {
            val screens = landing()
            // Stopped only after the landing search has ended, so only the add-device screen meets
            // the unreachable lamp.
            lamp.stop()
            screens.click("btn_add_device").settle(2000)
            assertTrue(screens.current is IotSettingActivity)
        })
    }

    @Test
    fun pairsTheDeviceOverItsHotspotAndListsIt() {
        val screens = pair("rahasia123")
        // The lamp holds the network under key s and the password under key p.
        assertEquals("RumahBudi", lamp.savedWifi!!["s"])
        assertEquals("rahasia123", lamp.savedWifi!!["p"])
        // The OK view appears only once saving has finished. Tapping it returns to the landing
        // screen, where a fresh search is awaited before the list is read.
        screens.waitFor { screens.current.findViewById<View>(R.id.btn_ok) != null }.click("btn_ok")
        assertTrue(screens.current is LandingActivity)
        screens.scanned()
        val device = repository.getListDevices().single()
        assertEquals(lamp.mac, device.macAddress)
        // the cloud lookup gives its address; the sweep of this machine's network does not see it
        assertEquals(lamp.address, device.address)
        assertEquals(app.getString(R.string.not_connected), screens.status())
    }

    @Test
    fun wrongWifiPasswordLeavesTheFormAndAddsNothing() {
        val screens = pair("salah-sandi")
        // Gives the save time to be answered. Afterwards the wifi form must still be shown with
        // Save visible, and neither the lamp nor the repository may hold anything.
        screens.settle(1000)
        assertNull(lamp.savedWifi)
        assertTrue((screens.current as IotSettingActivity).supportFragmentManager.findFragmentById(R.id.frame_container) is ConfigureWifiFragment)
        assertEquals(View.VISIBLE, screens.current.findViewById<View>(R.id.btn_save).visibility)
        assertTrue(repository.getListDevices().isEmpty())
    }

    @Test
    fun switchesTheLampOnAndOff() {
        paired()
        // the sweep's end writes the list it read at its start: the switch is tapped after it is shown
        val screens = landing().apply { status() }
        screens.row(R.id.rv_iot_devices).findViewById<View>(R.id.iv_switch).performClick()
        // Both sides must agree before the second tap: the lamp is on and the stored device has
        // lightOn.
        screens.waitFor { lamp.lampOn && repository.getListDevices().single().lightOn }
        assertTrue(lamp.lampOn)
        screens.row(R.id.rv_iot_devices).findViewById<View>(R.id.iv_switch).performClick()
        screens.waitFor { !lamp.lampOn }
        assertFalse(lamp.lampOn)
    }

    @Test
    fun setsAColourAndKeepsTheLastFive() {
        val device = paired()
        // Five colours are stored first, the newest last, so saving one more shows which entry
        // drops out.
        listOf(Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA).forEach { repository.saveColorRgb(it, device.macAddress!!) }
        val screens = landing().click("iv_more").click("tv_change_color")
        assertTrue(screens.current is RgbActivity)
        val wheel = screens.current.findViewById<View>(R.id.colorWheel)
        val now = SystemClock.uptimeMillis()
        // The whole touch is one ACTION_UP at the wheel's right edge, halfway down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, wheel.width.toFloat(), wheel.height / 2f, 0))
        // pure red, sent as 1020 - 4c per channel
        screens.waitFor { lamp.rgb != null }
        // Red 255 gives 1020 - 4 × 255 = 0, while green and blue at 0 give 1020 each.
        assertEquals(listOf(0, 1020, 1020), lamp.rgb)
        screens.click("btnSave")
        screens.waitFor { repository.getListDevices().single().color == Color.RED }
        assertEquals(Color.RED, repository.getListDevices().single().color)
        // also runs settle before value is read, which gives the LiveData time to fill. The newest
        // colour comes first and the list keeps five, so BLUE, stored first, is gone.
        assertEquals(listOf(Color.RED, Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.GREEN), repository.getHistoryRgb().also { screens.settle(100) }.value)
    }

    @Test
    fun anEmptyColourSwatchSendsNothing() {
        paired()
        assertEquals(emptyList<Throwable>(), crashes {
            val screens = landing().click("iv_more").click("tv_change_color")
            // view1 is a swatch with no colour. Tapping it must not crash, must leave the colour
            // screen open and must send the lamp nothing.
            screens.click("view1").settle(500)
            assertTrue(screens.current is RgbActivity)
        })
        assertNull(lamp.rgb)
    }

    @Test
    fun learnsTwoIrButtonsAndSendsOne() {
        paired()
        val screens = landing().click("iv_more").click("tv_remote").click("tvAddRemote")
        assertTrue(screens.current is IrRemoteRecordActivity)
        screens.type("etRemoteName", "TV Kamar")
        // skip On and OFF, then the remote's Vol+ and Vol- are pressed in front of the lamp
        repeat(3) { screens.current.findViewById<View>(R.id.btn_next).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("Vol+", screens.text(R.id.tvName))
        // each is pressed once its button is asked for: the last button's polling runs on through the pause before the next
        lamp.press("VOLUP-0x20DF40BF")
        screens.waitFor(10000) { screens.text(R.id.tvName) == "Vol-" }
        lamp.press("VOLDN-0x20DFC03F")
        screens.waitFor(10000) { screens.text(R.id.tvName) == "Ch+" }
        assertEquals(listOf("VOLUP-0x20DF40BF", "VOLDN-0x20DFC03F"), lamp.learnt)
        val next = screens.current.findViewById<View>(R.id.btn_next)
        // The same btn_next is tapped, with idling after each tap, until it is hidden; only then
        // is Save tapped.
        while (next.visibility == View.VISIBLE) { next.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        screens.click("btn_save")
        assertTrue(screens.current is IRRemoteListActivity)

        // The list is opened anew with the stored device as its extra. Its row must show the
        // remote's name followed by its type.
        screens.open(Intent(app, IRRemoteListActivity::class.java).putExtra("device", repository.getListDevices().single()))
        assertEquals("TV Kamar TV", (screens.row(R.id.rvRemotes) as TextView).text)
        screens.row(R.id.rvRemotes).performClick()
        screens.settle()
        assertTrue(screens.current is IrRemoteActivity)
        screens.click("btn_volume_up")
        screens.waitFor { lamp.sent.isNotEmpty() }
        // Only the code learnt for Vol+ was sent, once.
        assertEquals(listOf("VOLUP-0x20DF40BF"), lamp.sent)
        assertEquals("IR terkirim", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun renamesAndDeletesTheDevice() {
        paired()
        // A saved network is given first, so that deleting the device can be seen clearing it on
        // the lamp.
        lamp.savedWifi = mapOf("s" to "RumahBudi")
        val screens = landing().click("iv_more").click("tv_rename")
        screens.type("et_device_name", "Lampu Teras").confirmDialog()
        assertEquals("Lampu Teras", repository.getListDevices().single().name)
        assertEquals("Lampu Teras", screens.row(R.id.rv_iot_devices).findViewById<TextView>(R.id.tv_device_name).text)

        screens.click("iv_more").click("tv_delete_device")
        screens.waitFor { lamp.savedWifi == null }
        assertTrue(repository.getListDevices().isEmpty())
        assertEquals("Device Deleted!", ShadowToast.getTextOfLatestToast())
        assertNull(lamp.savedWifi)
    }

    @Test
    fun anUnreachableDeviceGetsTheCodesMessage() {
        // The address is read before the lamp stops, so the device points to where the lamp was.
        val gone = lamp.address
        lamp.stop()
        val device = paired(address = gone)
        // One remote with a single Vol+ code is stored before any screen opens, so
        // IrRemoteActivity can be opened directly with both extras.
        val remote = IrRemoteModel(RemoteType.TV, "TV", "", "", listOf(RemoteButton("Vol+", KeyButton.VOLUME_UP, "VOLUP-1")))
        runBlocking { repository.addRemote(remote) }
        val landing = landing()
        assertEquals(app.getString(R.string.not_connected), landing.status())
        val screens = Screens().open(Intent(app, IrRemoteActivity::class.java).putExtra("device", device).putExtra("EXTRA_REMOTE", remote))
        screens.click("btn_volume_up").waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast text is the assertion's message, so a failure shows which toast appeared.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Failed to connect"))
    }
}
