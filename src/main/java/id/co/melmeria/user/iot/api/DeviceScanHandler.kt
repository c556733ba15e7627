/*
 * Adds a scanned band to the repository's device list only after the server check for its address
 * succeeds. Addresses already listed are skipped, and the updated list is published.
 */
package id.co.melmeria.user.iot.api

import android.bluetooth.BluetoothDevice

import id.co.melmeria.user.iot.model.BluetoothModel
import id.co.melmeria.user.network.Result

internal class DeviceScanHandler(
	private val scannedDevice: BluetoothDevice,
	private val repository: BandRepository,
	private val device: BluetoothDevice
) {
	
	suspend operator fun invoke() {
		// checkDevice suspends, so invoke must run in a coroutine. Any result other than Result.Ok
		// drops the device.
		if (repository.checkDevice(scannedDevice.address) is Result.Ok) {
			// state is BOND_BONDED when this device is the connected one, BOND_NONE otherwise
			val bluetoothModel = BluetoothModel(
				device.name, device.address,
				if (repository.sdk.bleModule.connectedDevice?.address == device.address) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE
			)
			// Addresses are compared so that a device seen in repeated scans appears only once.
			if (repository._listDevice.map { it.address }.contains(device.address).not()) {
				repository._listDevice.add(bluetoothModel)
				repository._listDevice = repository._listDevice
				repository._mListDevice.postValue(repository._listDevice)
			}
		}
	}
	
}
