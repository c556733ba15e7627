/*
 * Implements PrinterRepository with one network check and two properties backed by Storage.
 * checkPrinter passes the MAC address to bluetoothApi and returns the whole response through
 * awaitResultAny, without the connectivity wrapper that the notification repository uses. The save
 * and get methods only assign and read the delegated properties under their storage keys.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.response.BluetoothMelmeRiaResponse
import id.co.melmeria.connect.ui.printer.BluetoothEntity
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResultAny
import id.co.melmeria.util.Storage
import id.co.melmeria.util.storage
import id.co.melmeria.util.storageNotNull

class PrinterRepositoryImpl(
    val bluetoothApi: BluetoothApi,
    private val storage: Storage
): PrinterRepository {

    /**
     * Stored under "bluetooth_device" and nullable, with null as the value when nothing has been
     * saved.
     */
    private var _userBluetoothDevice: BluetoothEntity? by storage(
        "bluetooth_device", null, storage
    )

    /**
     * Stored under "listbluetooth_melmeria"; reads give an empty list when nothing is saved.
     */
    private var _listBluetoothMelmeRia: List<BluetoothEntity> by storageNotNull(
        "listbluetooth_melmeria", emptyList(), storage
    )

    override suspend fun checkPrinter(macAddress: String): Result<BluetoothMelmeRiaResponse> {
        return bluetoothApi.checkBluetoothMelmeRia(macAddress).awaitResultAny {
            // This is an identity mapping: the response object itself becomes the result value.
            it
        }
    }

    override fun savePrinter(items: List<BluetoothEntity>) {
        _listBluetoothMelmeRia = items
    }

    override fun getPrinter(): List<BluetoothEntity> {
        return _listBluetoothMelmeRia
    }

    override fun saveUsedPrinter(printer: BluetoothEntity?) {
        _userBluetoothDevice = printer
    }

    override fun getUsedPrinter(): BluetoothEntity? {
        return _userBluetoothDevice
    }
}
