/*
 * Keeps the smart-home device list, saved Wi-Fi credentials, recent RGB colours and IR remotes in
 * Storage-backed delegated properties, and sends commands to each device over plain HTTP through
 * smartHomeApi. Every method that changes the device list reassigns the whole list to its
 * delegated property and then posts it to a LiveData, so observers of getDevices see what was
 * stored. Device commands build a URL from the device IP and turn the reply text into a Result
 * through awaitResultAny, usually by comparing it with a fixed reply token. scanIp first fills in
 * missing addresses from the lookup server, then sweeps the local subnet and matches the hosts it
 * finds to saved devices by MAC address.
 */
package id.co.melmeria.user.iot.api

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.stealthcopter.networktools.IPTools
import com.stealthcopter.networktools.SubnetDevices
import com.stealthcopter.networktools.subnet.Device
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResultAny
import id.co.melmeria.util.Storage
import id.co.melmeria.util.storageNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URLEncoder

class SmartHomeRepositoryImpl(
  private val smartHomeApi     : SmartHomeApi,
                 storage       : Storage,
  private val hotspotUrl       : String = BASE_SMARTHOME_IP,
  private val lookupUrl        : String = CONTROL_WEBVIEW_URL
) : SmartHomeRepository {
  
  /**
   * Guards scanIp so that only one sweep runs at a time; it is set inside the launched coroutine
   * and cleared when the subnet sweep finishes.
   */
  private var _isScanIp : Boolean = false
  /**
   * Mutators must reassign this property after changing the list, because only the delegate's
   * setter stores it under LIST_DEVICE_KEY; an empty list is the default.
   */
  private var _listDevices : MutableList<IotDeviceModel> by storageNotNull(
    key = LIST_DEVICE_KEY,
    default = mutableListOf(),
    storage = storage
  )
  private var _listDeviceLiveData = MutableLiveData<List<IotDeviceModel>>().apply {
    _listDevices
  }
  
  override fun getListDevices(): List<IotDeviceModel> {
    return _listDevices
  }

  private var _configuredSSID : String by storageNotNull(
    key = CONFIGURED_SSID_KEY,
    default = "",
    storage = storage
  )
  
  private var _configuredPassword : String by storageNotNull(
    key = CONFIGURED_PASSWORD_KEY,
    default = "",
    storage = storage
  )
  
  override fun getConfiguredSSID(): String = _configuredSSID
  
  override fun getConfiguredPassword(): String = _configuredPassword
  
  
  /**
   * Mirrors _isScanIp; getScanIpLiveData posts the current flag on every call, so a new observer
   * always receives a value.
   */
  private var _isScanIpLiveData = MutableLiveData<Boolean>()
  override fun getScanIpLiveData(): LiveData<Boolean> {
    _isScanIpLiveData.postValue(_isScanIp)
    return _isScanIpLiveData
  }
  
  /**
   * Colour history, most recent first and capped at five entries by saveColorRgb.
   */
  private var _historyRgb : List<Int> by storageNotNull(
    key = HISTORY_COLOR_RGB,
    default = mutableListOf(),
    storage = storage
  )
  
  /**
   * Moves the colour to the front: with history [A, B, C, D, E], saving C gives [C, A, B, D, E],
   * and saving a new F gives [F, A, B, C, D] after take(5). The colour is then set on every saved
   * device with the given MAC, and the list is republished.
   */
  override fun saveColorRgb(color: Int,macAddress : String ) {
    val temp = _historyRgb.toMutableList()
    temp.remove(color)
    temp.add(0, color)
    _historyRgb = temp.take(5)
    _historyRgbLiveData.postValue(_historyRgb)
    
    // onEach changes the items in place and returns the list it was called on, so the reassignment
    // below is what triggers the save.
    val devices = _listDevices
      .onEach {
        if (it.macAddress == macAddress) it.color = color
      }
    
    _listDevices = devices
    _listDeviceLiveData.postValue(_listDevices)
  }
  
  private var _historyRgbLiveData = MutableLiveData<List<Int>>().apply {
    _historyRgb
  }
  
  override fun getHistoryRgb(): LiveData<List<Int>> {
    _historyRgbLiveData.postValue(_historyRgb)
    return _historyRgbLiveData
  }
  
  
  private var _listRemote : MutableList<IrRemoteModel> by storageNotNull(
    key = REMOTE_LIST_KEY,
    default = mutableListOf(),
    storage = storage
  )
  
  override suspend fun getListRemote(): Result<List<IrRemoteModel>> {
    return Result.Ok(_listRemote)
  }
  
  /**
   * The copy is reassigned after appending so that the delegate's setter runs and stores the
   * enlarged list.
   */
  override suspend fun addRemote(remoteModel: IrRemoteModel): Result<IrRemoteModel> {
    _listRemote.add(remoteModel)
    _listRemote = _listRemote.toMutableList()
    return Result.Ok(remoteModel)
  }
  
  /**
   * Extracts the learned IR code as the text between the first pair of braces, so "x {abc} y"
   * gives "abc"; a reply without braces maps to an empty string.
   */
  override suspend fun recIr(ipAddress: String): Result<String> {
    return smartHomeApi
      .getUrl("http://$ipAddress/irRec")
      .awaitResultAny {
        val regex = Regex("\\{(.*?)\\}")
        val matchResult = regex.find(input = it)
        matchResult?.groupValues?.get(1) ?: ""
      }
  }
  
  override suspend fun sendIr(ipAddress: String, data: String): Result<String> {
    return smartHomeApi
      .postUrl("http://$ipAddress/irSend", data)
      .awaitResultAny { it }
  }
  
  /**
   * The lamp commands report true only when the reply exactly equals the expected token; any other
   * body maps to false.
   */
  override suspend fun lampOn(ipAddress: String): Result<Boolean> {
    return smartHomeApi
      .getUrl("http://$ipAddress/Lampu/ON")
      .awaitResultAny { it == "LampuON" }
  }
  
  override suspend fun lampOff(ipAddress: String): Result<Boolean> {
    return smartHomeApi
      .getUrl("http://$ipAddress/Lampu/OFF")
      .awaitResultAny { it == "LampuOFF"}
  }
  
  /**
   * Maps any completed request to true without reading the body; the query carries the converted
   * channel values from toRGB.
   */
  override suspend fun lampRGB(ipAddress: String, color: Int): Result<Boolean> {
    val (red, green, blue) = toRGB(color)
    return smartHomeApi
      .getUrl("http://$ipAddress/RGB?0=$red&1=$green&2=$blue")
      .awaitResultAny {
        true
      }
  }
  
  override suspend fun lampRGBOff(ipAddress: String): Result<Boolean> {
    return  smartHomeApi
      .getUrl("http://$ipAddress/lampRGB/OFF")
      .awaitResultAny { it == "lampRGBOFF"}
  }
  
  override suspend fun lampStatus(ipAddress: String): Result<Boolean> {
    return smartHomeApi
      .getUrl("http://$ipAddress/Lampu/STATUS")
      .awaitResultAny{ it == "LampuON" }
  }
  
  override suspend fun resetDevice(ipAddress: String): Result<Boolean> {
    return smartHomeApi
      .getUrl("http://$ipAddress/resetOK")
      .awaitResultAny{ it == "resetOK"}
  }
  
  override suspend fun getMac(ipAddress: String): Result<String> {
    return smartHomeApi
      .getUrl("http://$ipAddress/getMac")
      .awaitResultAny {
        it
      }
  }
  
  /**
   * Asks the lookup server for the address stored for a MAC; the reply is trimmed so that
   * surrounding whitespace or newlines don't end up in the address.
   */
  override suspend fun getIp(macAddress: String): Result<String> {
    return smartHomeApi
      .getUrl("$lookupUrl/getIP.php?mac=$macAddress")
      .awaitResultAny { it.trim() }
  }
  
  override suspend fun getInfo(): Result<String> {
    return smartHomeApi
      .getUrl("$hotspotUrl/i")
      .awaitResultAny { it }
  }
  
  /**
   * The SSID and password are stored before the request, so they are kept even if the device call
   * fails. Each query value is URL-encoded, so spaces, & or = in a password can't break the query
   * string.
   */
  override suspend fun setSSID(
    ipAddress : String,
    ssid : String,
    password :  String,
    server : String,
    port : String,
    idNo : String
  ): Result<String> {
    _configuredSSID = ssid
    _configuredPassword = password
    return smartHomeApi
      .getUrl(
        "http://$ipAddress/wifisave?s=${encodeParam(ssid)}&p=${encodeParam(password)}" +
          "&server=${encodeParam(server)}&port=${encodeParam(port)}&idno=${encodeParam(idNo)}"
      )
      .awaitResultAny { it }
  }
  
  /**
   * Upserts by MAC: every entry with a matching MAC gets all fields copied from the argument; if
   * none matches, the argument is appended.
   */
  override fun addDevice(device: IotDeviceModel) {
    var isExist = false
    val devices = _listDevices
      .onEach {
        if (it.macAddress ==  device.macAddress) {
          it.name = device.name
          it.address = device.address
          it.status = device.status
          it.lightOn = device.lightOn
          it.color = device.color
          isExist = true
        }
      }
      .apply {
        if (!isExist) add(device)
      }
    
    _listDevices = devices
    _listDeviceLiveData.postValue(_listDevices)
  }
  
  /**
   * Only the name changes; an entry whose MAC is null never matches, because of the == true check.
   */
  override fun renameDevice(device: IotDeviceModel) {
    val devices = _listDevices
      .onEach {
        if (it.macAddress?.equals(device.macAddress) == true) it.name = device.name
      }
    _listDevices = devices
    _listDeviceLiveData.postValue(_listDevices)
  }
  
  /**
   * Which entry is removed depends on IotDeviceModel's equality; if nothing matches, the unchanged
   * list is still saved and posted.
   */
  override fun removeDevice(device: IotDeviceModel) {
    val devices = _listDevices
      .apply { remove(device) }
    
    _listDevices = devices
    _listDeviceLiveData.postValue(_listDevices)
  }
  
  override fun getDevices() : LiveData<List<IotDeviceModel>> {
    _listDeviceLiveData.postValue(_listDevices)
    return _listDeviceLiveData
  }
  
  /**
   * A null argument stores an empty list.
   */
  override fun saveDevices(devices : List<IotDeviceModel>?) {
    _listDevices = devices.orEmpty().toMutableList()
    _listDeviceLiveData.postValue(_listDevices)
  }
  
  /**
   * Does nothing while a sweep is running or when the phone has no local IPv4 address.
   */
  override fun scanIp() {
    if (!_isScanIp && IPTools.getLocalIPv4Address() != null) {
      GlobalScope.launch(Dispatchers.IO) {
        _isScanIp = true
        _isScanIpLiveData.postValue(_isScanIp)
        // First pass: each device without an address asks the lookup server by MAC, one request at
        // a time, and a null MAC is sent as an empty string.
        val devices = _listDevices
        devices
          .onEach {
            if (it.address.isNullOrEmpty()) {
              val result =  getIp(it.macAddress ?: "")
              if (result is Result.Ok) it.address = result.data
            }
          }

        // Probes the subnet with a 2-second timeout per host. onDeviceFound updates matching
        // devices as hosts answer, and onFinished marks every saved device CONNECTED or
        // NOT_CONNECTED and saves the list once more.
        SubnetDevices
          .fromLocalAddress()
          .setTimeOutMillis(2_000)
          .findDevices(object :SubnetDevices.OnSubnetDeviceFound {
            override fun onFinished(devicesFound: java.util.ArrayList<Device>?) {
              _isScanIp = false
              _isScanIpLiveData.postValue(_isScanIp)
              devices.forEach { dev ->
                val foundDevice = devicesFound?.find { dev.macAddress?.equals(it.mac, true) ?: false }
                if (foundDevice != null) {
                  dev.address = foundDevice.ip
                  dev.status = IotDeviceModel.Companion.Status.CONNECTED
                } else {
                  dev.status = IotDeviceModel.Companion.Status.NOT_CONNECTED
                }
              }
              _listDevices = devices
              _listDeviceLiveData.postValue(_listDevices)
            }
          
            override fun onDeviceFound(device: Device?) {
              var change = false
              devices.forEach {
                // MACs are compared ignoring case, and the list is saved only when some entry
                // actually matched.
                if (it.macAddress.equals(device?.mac, true)) {
                  change = true
                  it.address = device?.ip
                  it.status =  IotDeviceModel.Companion.Status.CONNECTED
                }
              }
              
              if (change) {
                _listDevices = devices
                _listDeviceLiveData.postValue(_listDevices)
              }
              
              Log.d("Device Found", "ip ${device?.ip} mac: ${device?.mac}")
            }
          })
      }
    }
    
  }
  
  /**
   * Uses form encoding, so a space becomes "+".
   */
  private fun encodeParam(value: String): String = URLEncoder.encode(value, "UTF-8")
  
  /**
   * Expects an ARGB int whose hex form has eight digits, and drops the first two. For 0xFF336699,
   * "336699" gives 51, 102 and 153, which convertRgb turns into 816, 612 and 408; in general
   * 0..255 maps to 1020..0.
   */
  private fun toRGB(color: Int): Triple<Int, Int, Int> {
    fun convertRgb(rgb : Int) = 1020 - (rgb*4)
    
    var hex = Integer.toHexString(color)
    hex = hex.drop(2)
    val red = Integer.parseInt(hex.substring(0, 2), 16)
    val green = Integer.parseInt(hex.substring(2, 4), 16)
    val blue = Integer.parseInt(hex.substring(4, 6), 16)
    return Triple(
      convertRgb(red),
      convertRgb(green),
      convertRgb(blue)
    )
  }
  
  /**
   * Keys under which Storage keeps each property; renaming one leaves the previously saved value
   * unread.
   */
  companion object {
    const val LIST_DEVICE_KEY = "list_device_key"
    const val CONFIGURED_SSID_KEY = "configured_ssid_key"
    const val CONFIGURED_PASSWORD_KEY = "configured_password_key"
    const val HISTORY_COLOR_RGB = "key_history_rgb"
    const val REMOTE_LIST_KEY = "remote_list_key"
  }
}
