/*
 * Holds the colour picked for an RGB lamp and sends each pick to the lamp at ipAddress through the
 * repository on a background coroutine. saveColor stores the current colour against macAddress,
 * and historyColor exposes the repository's saved colours. A send starts only when no earlier send
 * is running.
 */
package id.co.melmeria.user.iot.smart.home.rgb

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.iot.api.SmartHomeRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RgbViewModel(
    val ipAddress: String,
    val macAddress: String,
    val smartHomeRepository: SmartHomeRepository
): ViewModel() {
    private var _selectedColor = DEFAULT_COLOR
    private var _isIdle = true

    val historyColor = smartHomeRepository.getHistoryRgb()


    fun getSelectedColor(): Int = _selectedColor

    fun selectColor(selectedColor: Int) {
        _selectedColor = selectedColor
        // Example: the user picks A, then picks B while A's request is still running. Only A is
        // sent. B becomes the selected colour, which getSelectedColor returns and saveColor saves,
        // but it is never sent to the lamp.
        if (_isIdle) {
            GlobalScope.launch {
                _isIdle = false
                smartHomeRepository.lampRGB(ipAddress, selectedColor)
                _isIdle = true
            }
        }
    }

    fun resetToDefault() {
        selectColor(DEFAULT_COLOR)
    }

    fun saveColor() {
        smartHomeRepository.saveColorRgb(_selectedColor, macAddress)
    }

    companion object {
        /**
         * Opaque white in ARGB. 0xFFFFFFFF is too large for Int, so toInt() stores it as -1.
         */
        const val DEFAULT_COLOR = 0xFFFFFFFF.toInt()
    }
}
