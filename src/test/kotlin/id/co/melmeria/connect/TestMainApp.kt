package id.co.melmeria.connect

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings

import id.co.melmeria.stubs.backend.Backend

import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Robolectric's application for every test (found by its name: Test + MainApp): the real MainApp,
 * started on a device that has an ANDROID_ID and is online (Wi-Fi), with the stand-in backend
 * running on 127.0.0.1.
 * Koin is stopped first because Robolectric makes a new application per test in the same process.
 */
class TestMainApp : MainApp() {
    override fun onCreate() {
        stopKoin()
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c0a2b3d4e6f")
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        Backend.start()
        Backend.reset()
        super.onCreate()
    }
}
