/*
 * Drives Wi-Fi pairing with an IoT device: it scans for networks, lists either the device hotspots
 * (SSID containing DEFAULT_SSID) or the other networks, connects to one, and sends home-network
 * credentials to the device through the repository. Scan results land in _mListDevice and are
 * posted to listDevice, and updateStatusWifi later rewrites the status of those same items in
 * place. isDeviceFound merges the scanning, list and Wi-Fi state through the three observer
 * classes. saveSSID needs setIpAddress to have run and the phone to be on the DEFAULT_SSID
 * hotspot, which connect arranges.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.SingleLiveEvent
import java.io.IOException
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WifiViewModel(
    val smartHomeRepository: SmartHomeRepository,
    private val wifiManager: WifiManager
) : ViewModel() {

    companion object {
        const val DEFAULT_SSID = "TreniNetSHL"
        const val DEFAULT_PASSPHRASE = "lkjhgfdsa"
    }

    private var _ipAddress : String? = null
    private var _selectedDevice : IotDeviceModel? = null

    /**
     * getScanResult replaces this list, while updateStatusWifi mutates its items and reposts the
     * same instance.
     */
    private var _mListDevice: MutableList<IotDeviceModel> = mutableListOf()
    internal val _listDevice = MutableLiveData<List<IotDeviceModel>>()
    val listDevice: LiveData<List<IotDeviceModel>> get() = _listDevice

    internal val _isWifiEnable = MutableLiveData<Boolean>()
    val isWifiEnable: LiveData<Boolean> get() = _isWifiEnable

    internal val _isScanning: MutableLiveData<Boolean> = MutableLiveData()
    val isScanning: LiveData<Boolean> get() = _isScanning

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _configuredSSID = MutableLiveData<String>()
    val configuredSSID: LiveData<String> get() = _configuredSSID

    private val _configuredPassword = MutableLiveData<String>()
    val configuredPassword: LiveData<String> get() = _configuredPassword

    private val _onConfigureScan = SingleLiveEvent<Unit>()
    val onConfigureScan : LiveData<Unit> get() = _onConfigureScan
    fun configureScanClick(){
        _onConfigureScan.call()
    }

    private val _onConfigureNoScan = SingleLiveEvent<Unit>()
    val onConfigureNoScan : LiveData<Unit> get() = _onConfigureNoScan
    fun configureNoScanClick(){
        _onConfigureNoScan.call()
    }

    private val _onInfoDevice = SingleLiveEvent<Unit>()
    val onInfoDevice : LiveData<Unit> get() = _onInfoDevice
    fun infoDeviceClick(){
        _onInfoDevice.call()
    }

    private val _onResetDevice = SingleLiveEvent<Unit>()
    val onResetDevice : LiveData<Unit> get() = _onResetDevice
    fun resetDeviceClick(){
        _onResetDevice.call()
    }

    private val _onSaveSSID = SingleLiveEvent<Unit>()
    val onSaveSSID : LiveData<Unit> get() = _onSaveSSID
    fun saveSSIDClick(){
        _onSaveSSID.call()
    }

    private val _onSuccessConfigure = SingleLiveEvent<Unit>()
    val onSuccessConfigure : LiveData<Unit> get() = _onSuccessConfigure

    private val _toSettingPanel = SingleLiveEvent<Unit>()
    val toSettingPanel: LiveData<Unit> get() = _toSettingPanel

    private val _mSelectedDevice = SingleLiveEvent<Pair<IotDeviceModel, String>>()
    val selectedDevice: LiveData<Pair<IotDeviceModel, String>> get() = _mSelectedDevice

    /**
     * Emits Triple(scanning, list non-empty, Wi-Fi enabled), recomputed from the current values of
     * all three sources whenever any one of them changes.
     */
    val isDeviceFound : MediatorLiveData<Triple<Boolean, Boolean, Boolean>> = MediatorLiveData<Triple<Boolean, Boolean, Boolean>>().apply {

        addSource(_isScanning, ScanningObserver(this, this@WifiViewModel))

        addSource(_listDevice, DeviceListObserver(this, this@WifiViewModel))

        addSource(_isWifiEnable, WifiEnableObserver(this, this@WifiViewModel))
    }

    /**
     * BSSID of the network chosen in connect; updateStatusWifi compares scanned BSSIDs against it,
     * ignoring case.
     */
    private var _bssid: String? = ""
    private var _filter = true

    /**
     * Holds the selected SSID wrapped in double quotes, the form Android uses when it reports
     * SSIDs.
     */
    var ssidSelected: String = ""

    init {
        // postValue delivers asynchronously, so observers receive these initial values only after
        // construction has returned.
        _isWifiEnable.postValue(wifiManager.isWifiEnabled)
        _configuredSSID.postValue(smartHomeRepository.getConfiguredSSID())
        _configuredPassword.postValue(smartHomeRepository.getConfiguredPassword())
    }


    fun scan(){
        // Starts a scan only when Wi-Fi is on and _isScanning already holds false; while a scan is
        // marked as running, further calls do nothing, and getScanResult clears the flag.
        if(wifiManager.isWifiEnabled && _isScanning.value == false){
            _isScanning.postValue(true)
            wifiManager.startScan()
        }
    }

    fun getScanResult(filter: Boolean){
        // Clears the scanning flag before anything else, even when Wi-Fi is off and the list is
        // left unchanged.
        _isScanning.postValue(false)
        this._filter = filter
        val wifiInfo = wifiManager.connectionInfo
        // The current BSSID marks the scan entry of the network the phone is on as CONNECTED.
        val bssid = wifiInfo?.bssid ?: ""
        if(wifiManager.isWifiEnabled){
            // Example: results with SSIDs "A-" plus DEFAULT_SSID, "Home" and an empty one give
            // only the first when filter is true and only "Home" when it is false; the empty SSID
            // is dropped either way.
            _mListDevice = wifiManager.scanResults.map {
                IotDeviceModel(
                    name = it.SSID,
                    ssid = it.SSID,
                    bssid = it.BSSID,
                    macAddress = null,
                    level = it.level,
                    address = null,
                    status = if(bssid == it.BSSID) IotDeviceModel.Companion.Status.CONNECTED else null,
                    color = null,
                    detailedState = null
                )
            }.filter {
                // keep only device hotspots when filtering, only other networks otherwise
                (it.ssid.contains(DEFAULT_SSID) == this._filter) && !it.ssid.isEmpty()
            }.toMutableList()
            _listDevice.postValue(_mListDevice)
        }
    }

    fun setWifiEnable(enable: Boolean){
        // From Android 10 apps cannot toggle Wi-Fi, so the UI is asked to open the settings panel
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            _toSettingPanel.call()
        } else {
            wifiManager.isWifiEnabled = enable
        }
    }

    fun setIsWifiEnable(){
        _isWifiEnable.postValue(wifiManager.isWifiEnabled)
    }

    /**
     * Without an explicit passphrase, DEFAULT_PASSPHRASE is used.
     */
    fun connect(selectedDevice: IotDeviceModel, passphrase: String = DEFAULT_PASSPHRASE){
        this._selectedDevice = selectedDevice
        this._bssid = selectedDevice.bssid
        ssidSelected = "\"${selectedDevice.ssid}\""
        // From Android 10 the device and passphrase are posted for the UI to connect; below that,
        // connectWifi joins the network directly.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            _mSelectedDevice.postValue(Pair(selectedDevice,passphrase))
        } else {
            connectWifi(selectedDevice.ssid, selectedDevice.bssid, passphrase)
        }
    }

    fun connectWifi(ssid: String, bssid: String?, passphrase: String){
        val wifiConfiguration = WifiConfiguration()
        // The SSID and key are wrapped in quotes, as WifiConfiguration expects for plain-text
        // values.
        wifiConfiguration.SSID = "\"${ssid}\""
        bssid?.let {
            wifiConfiguration.BSSID = it
        }
        wifiConfiguration.preSharedKey = "\"$passphrase\""
        // drop previously saved device hotspot configurations
        for (config in wifiManager.configuredNetworks) {
            // Only entries named exactly DEFAULT_SSID (ignoring case) are removed, and this runs
            // before addNetwork, so the new entry is never removed here.
            if (config.SSID != null && config.SSID.equals("\"$DEFAULT_SSID\"", ignoreCase = true)) {
                wifiManager.removeNetwork(config.networkId)
            }
        }
        wifiManager.addNetwork(wifiConfiguration)
        // Finds the new entry by its exact quoted SSID to get its networkId. Only the first match
        // is enabled, with other networks disabled, and then the link is restarted.
        for (config in wifiManager.configuredNetworks) {
            if (config.SSID != null && config.SSID == "\"$ssid\"") {
                wifiManager.disconnect()
                wifiManager.enableNetwork(config.networkId, true)
                wifiManager.reconnect()
                break
            }
        }
    }

    /**
     * Marks each entry whose quoted SSID equals networkInfo.extraInfo and whose non-null BSSID
     * matches the one from connect. Every other entry has its status and detailed state cleared.
     * For example, a CONNECTED broadcast for the chosen hotspot marks it CONNECTED and resets all
     * other entries to null.
     */
    fun updateStatusWifi(networkInfo: NetworkInfo){
        _mListDevice.forEach {
            if(("\"${it.ssid}\"").equals(networkInfo.extraInfo) && it.bssid?.equals(_bssid,true) == true){
                it.status = simplyfied(networkInfo.detailedState)
                it.detailedState = networkInfo.detailedState
            }else {
                it.status = null
                it.detailedState = null
            }
        }
        _listDevice.postValue(_mListDevice)
    }

    /**
     * Collapses detailed states into three: DISCONNECTED, SUSPENDED, FAILED, IDLE and BLOCKED
     * become NOT_CONNECTED, CONNECTED stays CONNECTED, and any other state, such as AUTHENTICATING
     * or OBTAINING_IPADDR, becomes CONNECTING.
     */
    fun simplyfied(detailedState: NetworkInfo.DetailedState) : IotDeviceModel.Companion.Status {
        return when(detailedState){
            NetworkInfo.DetailedState.CONNECTED -> IotDeviceModel.Companion.Status.CONNECTED
            NetworkInfo.DetailedState.DISCONNECTED -> IotDeviceModel.Companion.Status.NOT_CONNECTED
            NetworkInfo.DetailedState.SUSPENDED -> IotDeviceModel.Companion.Status.NOT_CONNECTED

            NetworkInfo.DetailedState.FAILED -> IotDeviceModel.Companion.Status.NOT_CONNECTED
            NetworkInfo.DetailedState.IDLE -> IotDeviceModel.Companion.Status.NOT_CONNECTED
            NetworkInfo.DetailedState.BLOCKED -> IotDeviceModel.Companion.Status.NOT_CONNECTED
            else -> IotDeviceModel.Companion.Status.CONNECTING
        }
    }

    fun getMacAddress(ipAddress: String) {
        // The request runs on GlobalScope, which is not tied to the ViewModel's lifecycle, and
        // non-Ok results are ignored.
        GlobalScope.launch {
            val response = smartHomeRepository.getMac(ipAddress)
            if(response is Result.Ok){
                // the MAC address is the last 17 characters of the response
                response.data.takeLast(17).let {
                    // takeLast returns the whole string when the response is shorter than 17
                    // characters.
                    addDevice(it)
                }
            }
        }
    }

    /**
     * Stores the address that saveSSID later sends the credentials to.
     */
    fun setIpAddress(ipAddress: String){
        this._ipAddress = ipAddress
        // request the device's wifi endpoint; the response is not used
        GlobalScope.launch {
            try {
                URL("http://$ipAddress/wifi?").readText(Charsets.UTF_8)
            } catch (e: IOException) {
                // the device could not be reached; the response is not used anyway
            }
        }
    }

    /**
     * Does nothing when no device has been set by connect or setSelectedDevice; otherwise it
     * writes the MAC into that model before handing it to the repository.
     */
    fun addDevice(macAddress: String){
        _selectedDevice?.let {
            it.macAddress = macAddress
            smartHomeRepository.addDevice(it)
        }
    }

    fun getSelectedIotDevice(): IotDeviceModel? = _selectedDevice

    fun setSelectedDevice(iotDeviceModel: IotDeviceModel){
        this._selectedDevice = iotDeviceModel
    }

    /**
     * Credentials are sent to the device at the address from setIpAddress only when the phone is
     * on the DEFAULT_SSID hotspot, compared in quoted form and ignoring case. Otherwise it
     * reconnects to the selected device with the default passphrase.
     */
    fun saveSSID(
        ssid: String,
        passphrase: String,
        server: String,
        port: String,
        idToken: String
    ){
        _isLoading.postValue(true)
        val wifiInfo = wifiManager.connectionInfo
        if(wifiInfo.ssid.equals("\"$DEFAULT_SSID\"",true)){
            GlobalScope.launch {
                // When no address has been stored, the request is skipped.
                val ipAddress = _ipAddress ?: return@launch
                val response = smartHomeRepository.setSSID(ipAddress, ssid, passphrase, server, port, idToken)

                // Loading ends once the response arrives, whatever its result.
                _isLoading.postValue(false)
                if(response is Result.Ok){
                    // On success only the SSID is needed, because connect then joins the
                    // configured home network using the same passphrase that was sent to the
                    // device.
                    val iotDeviceModel = IotDeviceModel(
                        name = "",
                        macAddress =  "",
                        ssid = ssid,
                        bssid = "",
                        level = null,
                        address = null,
                        status = null,
                        color = null,
                        detailedState = null
                    )
                    connect(iotDeviceModel, passphrase)
                    _onSuccessConfigure.postValue(null)
                }
            }
        } else {
            _selectedDevice?.let {
                connect(it)
            }
        }
    }

}
