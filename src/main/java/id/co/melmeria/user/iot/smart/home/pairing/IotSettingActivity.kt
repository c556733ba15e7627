/*
 * Hosts the Wi-Fi pairing flow for one IoT device. It reads the device and an optional IP address
 * from the launching intent and hands both to a WifiViewModel that it shares with its fragments.
 * It then reacts to that view model's LiveData events by swapping fragments in frame_container,
 * opening the Wi-Fi settings panel or requesting a direct connection to the device's access point.
 * A broadcast receiver registered in onResume feeds Wi-Fi state, scan and connection broadcasts
 * back into the view model. The receiver and the network callback are kept in fields so at most
 * one of each is live, and both are released in onDestroy.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.os.PatternMatcher
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.ui.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class IotSettingActivity : BaseActivity() {

    /**
     * Non-null exactly while the receiver is registered; registerReceiver and
     * unRegisterBroadCastReceiver both test and reset it.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Holds the callback of the latest requestNetwork call so it can be unregistered before a new
     * request or in onDestroy; unregistering it also releases the requested network.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Resolved by Koin with this activity as owner, so fragments that ask for the activity's
     * shared view model get this same instance.
     */
    val viewModel by viewModel<WifiViewModel>()

    /**
     * Null when the launching intent has no "ip_address" extra; that null is passed to
     * setIpAddress and makes the success handler skip getMacAddress.
     */
    val ipAddress by lazy {
        intent.getStringExtra("ip_address")
    }

    /**
     * The launching intent must carry an IotDeviceModel under "device", or the cast throws; the
     * lazy value is first read in onCreate, when it is passed to setSelectedDevice.
     */
    val iotDevice by lazy {
        intent.getSerializableExtra("device") as IotDeviceModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iot_setting)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)

        // On recreation the fragment manager restores its own fragments, so the landing fragment
        // is added only on first creation; commitNow runs the transaction synchronously, so it is
        // in place before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, IotSettingLandingFragment())
                .commitNow()
        }

        viewModel.apply {
            // Opens the system Wi-Fi panel over this activity; its result comes back under request
            // code 102.
            toSettingPanel.observe(this@IotSettingActivity, Observer {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                this@IotSettingActivity.startActivityForResult(panelIntent, 102)
            })
            // Added to the back stack, so Back returns to the landing fragment; the manual variant
            // below does the same.
            onConfigureScan.observe(this@IotSettingActivity, Observer {
                this@IotSettingActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.frame_container,
                        ConfigureWifiFragment()
                    )
                    .addToBackStack("ConfigureWifiFragment")
                    .commit()
            })
            // The emitted pair carries the device to join and the passphrase to use.
            selectedDevice.observe(this@IotSettingActivity, Observer {
                // WifiNetworkSpecifier is only available from Android 10 (API 29)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    connectWifi(it.first, it.second)
                }
            })
            onConfigureNoScan.observe(this@IotSettingActivity, Observer {
                this@IotSettingActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.frame_container,
                        ConfigureWifiManualFragment()
                    )
                    .addToBackStack("ConfigureWifiManualFragment")
                    .commit()
            })
            onSuccessConfigure.observe(this@IotSettingActivity, Observer {
                // the configured device joins the list under the MAC it reports
                ipAddress?.let { getMacAddress(it) }
                this@IotSettingActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.frame_container,
                        SuccesConfigureFragment()
                    )
                    .commit()
            })

        }


        // Set after the observers are attached; LiveData delivers values to these observers only
        // once the activity has started.
        viewModel.setSelectedDevice(iotDevice)
        viewModel.setIpAddress(ipAddress)

    }

    /**
     * Called on every resume; the null check in registerReceiver keeps repeated calls from adding
     * a second receiver.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver()
    }

    /**
     * Releases the receiver and, if a connection was requested, its network callback; the field is
     * cleared so nothing is unregistered twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterBroadCastReceiver()
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    /**
     * Builds and registers the Wi-Fi receiver; while broadcastReceiver is non-null, calls do
     * nothing.
     */
    fun registerReceiver() {
        if (broadcastReceiver == null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)

            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    // Read for every action, but only network-state broadcasts carry
                    // EXTRA_NETWORK_INFO, so for scan and Wi-Fi state broadcasts it is null and
                    // the SSID check below is skipped.
                    val networkInfo =
                        intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)

                    // NETWORK_STATE_CHANGED_ACTION has no branch here; it is handled only through
                    // networkInfo below.
                    when (action) {
                        WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                            viewModel.getScanResult(false)
                        }
                        WifiManager.WIFI_STATE_CHANGED_ACTION -> viewModel.setIsWifiEnable()
                    }

                    // Once connected to the device's own network while loading, save the SSID
                    if (networkInfo != null) {
                        if (networkInfo.isConnected) {
                            // The comparison includes the surrounding double quotes and ignores
                            // case; a null extraInfo yields false instead of throwing.
                            if (networkInfo.extraInfo.equals("\"TreniNetSHL\"", true)) {
                                // Connections to that network while isLoading is not true are
                                // ignored.
                                if (viewModel.isLoading.value == true) {
                                    viewModel.saveSSIDClick()
                                }
                            }
                        }
                    }
                }

            }

            registerReceiver(broadcastReceiver!!, intentFilter)
        }

    }

    /**
     * Asks the system for a Wi-Fi network limited to the device's access point; the caller checks
     * for Android 10. The callbacks below only log, so the outcome shows up here only in the log.
     */
    private fun connectWifi(iotDeviceModel: IotDeviceModel, passphrase: String) {

        val wifiNetworkSpecifierBuilder = WifiNetworkSpecifier.Builder()
            .setSsidPattern(PatternMatcher(iotDeviceModel.ssid, PatternMatcher.PATTERN_PREFIX))
        // The request is pinned to one access point only when a BSSID is known;
        // MacAddress.fromString throws IllegalArgumentException on a malformed value.
        if (!iotDeviceModel.bssid.isNullOrEmpty()) {
            wifiNetworkSpecifierBuilder.setBssid(MacAddress.fromString(iotDeviceModel.bssid))
        }

        val wifiNetworkSpecifier =
            wifiNetworkSpecifierBuilder.setWpa2Passphrase(passphrase).build()

        // Removing NET_CAPABILITY_INTERNET lets a network without internet access, such as the
        // device's own access point, satisfy the request.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(wifiNetworkSpecifier)
            .build()

        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any earlier callback is unregistered before a new request; the last one is released
        // in onDestroy.
        networkCallback?.let { cm.unregisterNetworkCallback(it) }
        networkCallback = null
        // The also block stores the callback before requestNetwork runs, so the field already
        // holds it if callbacks fire at once.
        cm.requestNetwork(networkRequest, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Log.d(
                    "WifiActivity",
                    "onAvailable ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}"
                )
            }

            override fun onUnavailable() {
                super.onUnavailable()
                Log.d(
                    "WifiActivity",
                    "onUnavailable ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}"
                )
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                Log.d(
                    "WifiActivity",
                    "onBlockedStatusChanged blocked: $blocked ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}"
                )
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                Log.d(
                    "WifiActivity",
                    "onBloconCapabilitiesChanged ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}"
                )
            }

            override fun onLinkPropertiesChanged(
                network: Network,
                linkProperties: LinkProperties
            ) {
                super.onLinkPropertiesChanged(network, linkProperties)
                Log.d(
                    "WifiActivity",
                    "onLinkPropertiesChanged ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}"
                )
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                Log.d("WifiActivity", "onLosing ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}")
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Log.d("WifiActivity", "onLost ${iotDeviceModel.ssid} ${iotDeviceModel.bssid}")
            }

        }.also { networkCallback = it })
    }


    /**
     * Does nothing when no receiver is registered; clearing the field lets registerReceiver
     * register a fresh one later.
     */
    private fun unRegisterBroadCastReceiver() {
        broadcastReceiver?.let {
            unregisterReceiver(it)
            broadcastReceiver = null
        }
    }

    /**
     * Home finishes the activity, and every item, Home included, is still passed to super, whose
     * return value is used.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }


}
