/*
 * Prepares the device and the backend before MainApp's own onCreate runs. Koin and Firebase are
 * cleared, the device gets an ANDROID_ID and a Wi-Fi network with internet, and the Backend is
 * started and reset, all before super.onCreate. The port rewrite has to come after super.onCreate,
 * because it reads the Koin context that stopKoin removed at the top.
 */
package id.co.melmeria.connect

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings

import com.google.firebase.FirebaseApp

import id.co.melmeria.stubs.backend.Backend

import java.util.Properties

import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Robolectric's application for every test (found by its name: Test + MainApp): the real MainApp,
 * started on a device that has an ANDROID_ID and is online (Wi-Fi), with the stand-in backend
 * running on 127.0.0.1.
 * Koin is stopped and Firebase's apps are cleared first: Robolectric makes a new application per test in one process.
 * The VM is named as Android's, so Retrofit hands callbacks to the main thread as it does on a device.
 */
class TestMainApp : MainApp() {
    override fun onCreate() {
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        System.setProperty("java.vm.name", "Dalvik")
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c0a2b3d4e6f")
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        // Attaching the capabilities to the active network makes connectivity queries report Wi-Fi
        // with internet access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The returned backend is kept for its port, which is compared below with the one
        // koin.properties names.
        val backend = Backend.start()
        Backend.reset()
        super.onCreate()
        // another run on this machine may hold the port of koin.properties: point the hosts at ours
        if (backend.port != Backend.PORT) {
            val koin = GlobalContext.get()
            val settings = Properties().apply { assets.open("koin.properties").use { load(it) } }
            settings.stringPropertyNames().forEach { key ->
                val value = settings.getProperty(key)
                if (":${Backend.PORT}/" in value) koin.setProperty(key, value.replace(":${Backend.PORT}/", ":${backend.port}/"))
            }
        }
    }
}
