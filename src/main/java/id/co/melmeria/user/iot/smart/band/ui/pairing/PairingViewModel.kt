/*
 * Drives a band-pairing screen. It mirrors the repository's discovered-device list and merges
 * three values into one triple: whether a scan is loading, whether any device was found, and
 * whether Bluetooth is on. scan first refreshes the user profile and then starts a timed scan only
 * when none is running. A countdown clears the loading flag once SCAN_PERIOD seconds have passed.
 */
package id.co.melmeria.user.iot.smart.band.ui.pairing

import android.os.CountDownTimer
import androidx.lifecycle.MediatorLiveData
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.model.BluetoothModel
import id.co.melmeria.user.iot.util.BluetoothUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PairingViewModel(
    val bandRepository: BandRepository, userRepository: UserRepository
) : BaseViewModel(userRepository)
{
    private val _listDevice = bandRepository.getListDeviceLiveData();
    val listDevice = MediatorLiveData<List<BluetoothModel>>();
    val batteryStatus = bandRepository.batteryStatus
    val fimrwareVersion = bandRepository.firmwareVersion
    val bluetoothStatus =BluetoothUtil
    // (loading, devices found, bluetooth on)
    private val isDeviceFound = MediatorLiveData<Triple<Boolean, Boolean, Boolean>>()

    init
    {
        listDevice.addSource(_listDevice) {
            listDevice.value = it;
        };

        // Each of the three sources rebuilds the whole triple from the current values of all
        // inputs, so a change in any one keeps it consistent. A null device list, seen before any
        // list arrives, counts as no devices found.
        isDeviceFound.addSource(_isLoading) {
            listDevice.apply {
                isDeviceFound.value = Triple(
                    it,
                    this.value?.isNotEmpty() == true,
                    bluetoothStatus.isBluetoothOn()
                )
            }
        }

        isDeviceFound.addSource(listDevice) {
            listDevice.apply {
                isDeviceFound.value = Triple(
                    _isLoading.value == true,
                    this.value?.isNotEmpty() == true,
                    bluetoothStatus.isBluetoothOn()
                )
            }
        }

        isDeviceFound.addSource(bluetoothStatus) {
            val index = listDevice;
            isDeviceFound.value = Triple(
                _isLoading.value == true,
                index.value?.isNotEmpty() == true,
                bluetoothStatus.isBluetoothOn()
            )
        }

        // Starts idle because scan runs only when loading is exactly false. A null value would
        // block the first scan.
        _isLoading.postValue(false);
        listDevice.removeSource(_listDevice);
        listDevice.addSource(_listDevice) {
            listDevice.value = it;
        };
    }

    fun isDeviceFound() = isDeviceFound;

    companion object {
        /**
         * Scan length in seconds. The timer in scan turns it into 12000 ms.
         */
        const val SCAN_PERIOD: Long = 12
    }

    fun connect(device: BluetoothModel)
    {
        // Drops any existing link before connecting to the chosen device.
        bandRepository.disconnect();
        bandRepository.connect(device);
    }

    fun disconnect()
    {
        bandRepository.disconnect();
    }

    fun scan()
    {
        GlobalScope.launch(Dispatchers.Main) {
            handle(userRepository.refreshProfile()) {
                // Skips the request while a scan is running, so scans never overlap.
                if (_isLoading.value == false) {
                    _isLoading.postValue(true)
                    bandRepository.scan(SCAN_PERIOD);
                    // Ticks every second but does nothing per tick. Only onFinish matters: it
                    // clears loading after 12 seconds so the next scan can start.
                    object : CountDownTimer(SCAN_PERIOD * 1000, 1000) {

                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            _isLoading.postValue(false)
                        }
                    }.start()
                }
            }
        }
    }
}
