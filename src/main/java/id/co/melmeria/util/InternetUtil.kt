/*
 * Tracks network connectivity in two ways: isInternetOn polls the ConnectivityManager on demand,
 * while the LiveData value is pushed from a connectivity broadcast receiver that exists only while
 * the LiveData has active observers. init must run first, since context is lateinit and both paths
 * read it. The Context is held weakly, so once it is collected, connectivityManager becomes null,
 * isInternetOn returns false and receiver registration is skipped.
 */
package id.co.melmeria.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

import androidx.lifecycle.LiveData

import java.lang.ref.WeakReference

object InternetUtil : LiveData<Boolean>() {
    private lateinit var context: WeakReference<Context>

    private var broadcastReceiver: BroadcastReceiver? = null
    fun init(context: Context) {
        this.context = WeakReference<Context>(context)
    }

    private val connectivityManager get() = context.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun isInternetOn(): Boolean {
        val connectivityManager = connectivityManager ?: return false
        var result = false

        // API 23 and up reads the NetworkCapabilities of the active network and counts only
        // unrestricted internet over cellular or Wi-Fi, so other transports such as Ethernet yield
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
            if (capabilities != null) {
                result =
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) &&
                            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            }
        } else {
            // Older APIs fall back to NetworkInfo, accepting a connecting as well as a connected
            // mobile or Wi-Fi network.
            connectivityManager.activeNetworkInfo?.run {
                result =
                    isConnectedOrConnecting &&
                            (type == ConnectivityManager.TYPE_MOBILE ||
                                    type == ConnectivityManager.TYPE_WIFI)
            }
        }

        return result
    }

    override fun onActive() {
        registerBroadCastReceiver()
    }

    override fun onInactive() {
        unRegisterBroadCastReceiver()
    }

    private fun registerBroadCastReceiver() {
        // The null check keeps repeated onActive calls from registering a second receiver.
        if (broadcastReceiver == null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(_context: Context, intent: Intent) {
                    val networkInfo = intent.extras?.getParcelable<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                    // Posts true only for a CONNECTED state; a missing extra or any other state
                    // posts false.
                    value = networkInfo?.state == NetworkInfo.State.CONNECTED
                }

            }
            context.get()?.registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    private fun unRegisterBroadCastReceiver() {
        if (broadcastReceiver != null) {
            context.get()?.unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
    }
}
