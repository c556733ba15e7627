/*
 * Covers a remote check of a printer by MAC address, plus local storage of the list of known
 * printers and of the printer currently in use.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.response.BluetoothMelmeRiaResponse
import id.co.melmeria.connect.ui.printer.BluetoothEntity
import id.co.melmeria.user.network.Result

interface PrinterRepository {
    suspend fun checkPrinter(macAddress: String): Result<BluetoothMelmeRiaResponse>
    fun savePrinter(items: List<BluetoothEntity>)
    fun getPrinter(): List<BluetoothEntity>
    fun saveUsedPrinter(printer: BluetoothEntity?)
    fun getUsedPrinter(): BluetoothEntity?
}
