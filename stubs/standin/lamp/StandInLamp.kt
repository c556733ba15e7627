// Stand-in for the smart-home Wi-Fi device (a lamp with RGB light and an IR learner/blaster, set up over its
// own hotspot "TreniNetSHL"), which is a device, and for the cloud page that tells a device's address by its
// MAC: one HTTP server on 127.0.0.1 keeping the device's state, answering the paths the app calls.
package standin.lamp

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.koin.core.context.GlobalContext
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * A lamp with MAC [mac] within reach of the home network [homeSsid] (joined with [homePassword]).
 * It keeps the Wi-Fi it was given ([savedWifi]), the light ([lampOn]), the last colour as received
 * ([rgb], the app's 1020 - 4c encoding), the IR codes it learnt ([learnt]) and sent ([sent]).
 */
class StandInLamp(
    val mac: String = "5C:CF:7F:A1:B2:C3",
    val homeSsid: String = "RumahBudi",
    val homePassword: String = "rahasia123"
) {
    @Volatile var savedWifi: Map<String, String>? = null
    @Volatile var lampOn = false
    @Volatile var rgb: List<Int>? = null
    val learnt = mutableListOf<String>()
    val sent = mutableListOf<String>()
    private val remote = ArrayDeque<String>()
    private var server: HttpServer? = null

    /** host:port the lamp answers on. */
    val address: String get() = "127.0.0.1:${server!!.address.port}"

    /** The colour the lamp shows, decoded from [rgb]. */
    val color: Int? get() = rgb?.let { (r, g, b) -> (0xFF shl 24) or ((1020 - r) / 4 shl 16) or ((1020 - g) / 4 shl 8) or ((1020 - b) / 4) }

    /** A button of a remote control pressed in front of the lamp's IR receiver. */
    fun press(code: String) = synchronized(remote) { remote.addLast(code) }

    /** Listens on [port] (a free one when 0 or taken). */
    fun start(port: Int = 0): StandInLamp = apply {
        val http = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        } catch (e: IOException) {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-lamp").apply { isDaemon = true } }
        http.createContext("/") { answer(it) }
        http.start()
        server = http
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /**
     * Starts on the port of the setting smarthome_url and points smarthome_url and
     * smarthome_lookup_url at itself; puts the phone on the lamp's hotspot, with the home network in
     * its Wi-Fi scan (Robolectric's Wi-Fi shadow, reached by reflection).
     */
    fun install(context: Context): StandInLamp = apply {
        val koin = GlobalContext.get()
        start(koin.getProperty("smarthome_url", "").substringAfterLast(':').toIntOrNull() ?: 0)
        koin.setProperty("smarthome_url", "http://$address")
        koin.setProperty("smarthome_lookup_url", "http://$address")
        val wifi = context.getSystemService(WifiManager::class.java)
        @Suppress("DEPRECATION")
        wifi.isWifiEnabled = true
        val shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", WifiManager::class.java).invoke(null, wifi)
        fun scan(ssid: String, bssid: String, level: Int) = ScanResult().apply { SSID = ssid; BSSID = bssid; this.level = level }
        // The signal levels and the home network's BSSID are fixed here, unlike those of a real
        // scan.
        shadow.javaClass.getMethod("setScanResults", List::class.java)
            .invoke(shadow, listOf(scan(HOTSPOT, HOTSPOT_BSSID, -40), scan(homeSsid, "a0:b1:c2:d3:e4:f5", -55)))
        val info = WifiInfo.Builder().setSsid(HOTSPOT.toByteArray()).setBssid(HOTSPOT_BSSID).build()
        shadow.javaClass.getMethod("setConnectionInfo", WifiInfo::class.java).invoke(shadow, info)
    }

    private fun answer(exchange: HttpExchange) {
        val uri: URI = exchange.requestURI
        val query = params(uri.rawQuery) + if (exchange.requestMethod == "POST") params(String(exchange.requestBody.readBytes())) else emptyMap()
        val (status, text) = synchronized(this) {
            when (uri.path.trimStart('/')) {
                "wifi" -> 200 to "Jaringan: $homeSsid"
                "wifisave" ->
                    if (query["s"] == homeSsid && query["p"] == homePassword) {
                        savedWifi = query
                        200 to "Credentials Saved"
                    } else 400 to "Failed to connect to ${query["s"]}"
                "getMac" -> 200 to "MAC: $mac"
                "i" -> 200 to "Chip MAC $mac, Wi-Fi ${savedWifi?.get("s") ?: "-"}"
                "Lampu/ON" -> { lampOn = true; 200 to "LampuON" }
                "Lampu/OFF", "lampRGB/OFF" -> { lampOn = false; 200 to if (uri.path.contains("RGB")) "lampRGBOFF" else "LampuOFF" }
                "Lampu/STATUS" -> 200 to if (lampOn) "LampuON" else "LampuOFF"
                "RGB" -> { rgb = listOf("0", "1", "2").map { query[it]?.toIntOrNull() ?: 0 }; 200 to "RGB OK" }
                "resetOK" -> { savedWifi = null; lampOn = false; rgb = null; learnt.clear(); 200 to "resetOK" }
                "irRec" -> synchronized(remote) { remote.removeFirstOrNull() }?.let { learnt.add(it); 200 to "IR: {$it}" } ?: (200 to "IR: menunggu")
                "irSend" -> { sent.add(query["timings"].orEmpty()); 200 to "IR terkirim" }
                "getIP.php" -> 200 to if (query["mac"].equals(mac, true)) address else ""
                else -> 404 to "Not found"
            }
        }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong().takeIf { it > 0 } ?: -1)
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    companion object {
        const val HOTSPOT = "TreniNetSHL"
        const val HOTSPOT_BSSID = "5e:cf:7f:a1:b2:c3"
    }
}
