/*
 * Declares the smart-home operations used by the app: scanning the local network, resolving IP and
 * MAC addresses, sending Wi-Fi credentials to a device, reading and sending IR codes, switching
 * and colouring lamps, and keeping a device list. Suspending calls return a Result for one-off
 * requests, while the LiveData getters expose state that changes over time.
 */
package id.co.melmeria.user.iot.api

import androidx.lifecycle.LiveData
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.user.network.Result

interface SmartHomeRepository {

    /**
     * Returns nothing, so a caller that needs the scan state observes getScanIpLiveData instead.
     */
    fun scanIp(): Unit
    fun getScanIpLiveData(): LiveData<Boolean>
    suspend fun getMac(ipAddress: String): Result<String>
    suspend fun getIp(macAddress: String): Result<String>
    suspend fun setSSID(
        ipAddress: String,
        ssid: String,
        password: String,
        server: String,
        port: String,
        idNo: String
    ): Result<String>
    fun getConfiguredSSID(): String
    fun getConfiguredPassword(): String

    fun getHistoryRgb(): LiveData<List<Int>>
    suspend fun getInfo(): Result<String>
    suspend fun recIr(ipAddress: String): Result<String>
    suspend fun sendIr(ipAddress: String, data: String): Result<String>

    suspend fun lampOn(ipAddress: String): Result<Boolean>
    suspend fun lampOff(ipAddress: String): Result<Boolean>
    suspend fun lampRGB(ipAddress: String, color: Int): Result<Boolean>
    suspend fun lampRGBOff(ipAddress: String): Result<Boolean>

    suspend fun getListRemote(): Result<List<IrRemoteModel>>
    suspend fun addRemote(remoteModel: IrRemoteModel): Result<IrRemoteModel>
    suspend fun lampStatus(ipAddress: String): Result<Boolean>

    fun getDevices(): LiveData<List<IotDeviceModel>>
    fun addDevice(device: IotDeviceModel)
    fun removeDevice(device: IotDeviceModel)
    fun renameDevice(device: IotDeviceModel)
    /**
     * The list parameter is nullable.
     */
    fun saveDevices(devices: List<IotDeviceModel>?)
    /**
     * Gives a plain list, unlike getDevices, which gives observable LiveData.
     */
    fun getListDevices(): List<IotDeviceModel>

    fun saveColorRgb(color: Int, macAddress: String)
    suspend fun resetDevice(ipAddress: String): Result<Boolean>
}
