/*
 * Holds the state of a receipt-printing screen: it builds a list of Bluetooth printers, keeps one
 * selected, and prints a receipt to it. The init block loads stored MelmeRia printers and marks
 * the last used one. checkBluetoothMelmeRia verifies newly seen devices with the repository and
 * adds the valid ones. getPairedDevices merges those with bonded devices into listBluetoothDevice.
 * mBtDevice and hasSelectedDevice are shared by all of these, and doPrintText then connects to
 * mBtDevice, writes the receipt and reports progress through isUpdateMessage.
 */
package id.co.melmeria.connect.ui.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.BluetoothMelmeRiaResponse
import id.co.melmeria.connect.services.PrinterRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.utils.ext.toReceipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PrintReceiptViewModel(val repository: PrinterRepository,
                            userRepository: UserRepository
):BaseViewModel(userRepository){
    /**
     * Bonded devices that are not known MelmeRia printers; getPairedDevices clears and rebuilds
     * it.
     */
    var listPairedDevice: MutableList<BluetoothEntity> = mutableListOf()
    /**
     * Known MelmeRia printers, filled from storage in init and extended by checkBluetoothMelmeRia;
     * savePrinter persists this whole list.
     */
    var listMelmeRiaDevice: MutableList<BluetoothEntity>

    /**
     * Addresses already stored or already sent to checkPrinter, so each address is queried once. A
     * stored device without an address adds an empty string.
     */
    var listAddressMelmeRia: MutableList<String> = mutableListOf()
    private var listMelmeRiaDeviceStorage = repository.getPrinter()

    /**
     * Display list: MelmeRia printers first, then the remaining paired devices.
     */
    var listBluetoothDevice: MutableList<BluetoothEntity> = mutableListOf()
    /**
     * Status text for the screen; an empty string means no message.
     */
    private var _isUpdateMessage = MutableLiveData<String>()
    val isUpdateMessage :LiveData<String> get()= _isUpdateMessage

    var appName = ""

    var btAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Printer to print to. It starts as the repository's last used printer and is swapped for the
     * matching list entry, so its selected flag is the one the lists show.
     */
    var mBtDevice = repository.getUsedPrinter()

    /**
     * doPrintText rebuilds this from mBtDevice on every call, so finishPrinter closes the most
     * recent instance.
     */
    var mPrinter = BluetoothPrinter(mBtDevice?.bluetoothDevice)

    var amountTrx : Pair<String, String> = Pair("","")

    private var _showValidCheck = MutableLiveData<Boolean>()
    val showValidCheckDevice : LiveData<Boolean> get()= _showValidCheck
    /**
     * Once true, checkBluetoothMelmeRia and getPairedDevices no longer select a device whose
     * address matches mBtDevice.
     */
    var hasSelectedDevice = false

    /**
     * Printed as a header image only when it is non-null and mBtDevice is official.
     */
    var bitmap:Bitmap? = null
    var bitmapBottom: Bitmap? = null
    init {
        _showValidCheck.value = false
        _isUpdateMessage.value = ""
        listMelmeRiaDevice = mutableListOf()
        // The let runs even when no printer was used, so a null address matches every stored
        // device without an address. Every stored address goes into listAddressMelmeRia so that
        // checkBluetoothMelmeRia skips known devices.
        listMelmeRiaDeviceStorage?.forEach { melmeriaDevice ->
            mBtDevice?.bluetoothDevice?.address.let{ address->
                if (address == melmeriaDevice.bluetoothDevice?.address) {
                    melmeriaDevice.selected = true
                    hasSelectedDevice = true

                    // The stored entry replaces the used-printer entry so that selection state is
                    // shared with listMelmeRiaDevice.
                    mBtDevice = melmeriaDevice
                } else {
                    melmeriaDevice.selected = false
                }
                listMelmeRiaDevice.add(melmeriaDevice)
                listAddressMelmeRia.add(melmeriaDevice.bluetoothDevice?.address ?: "")
            }
        }
    }

    /**
     * Verifies one discovered device with the repository and, if it is valid, adds it as a named
     * MelmeRia printer.
     */
    fun checkBluetoothMelmeRia(device: BluetoothDevice) {
        // The address is recorded before the request, so a rejected or failed check is not retried
        // for that device. A non-Ok result changes nothing else.
        if (!listAddressMelmeRia.contains(device.address)) {
            listAddressMelmeRia.add(device.address)
            // Runs on the main dispatcher because the LiveData and the lists are updated directly
            // in the result handling.
            launch(Dispatchers.Main) {

                val response = repository.checkPrinter(device.address)
                if (response is Result.Ok) {
                    val result: BluetoothMelmeRiaResponse = response.data
                    // Only rescode "0000" together with valid "1" counts as a valid printer; any
                    // other Ok response shows the invalid state.
                    if (result.rescode == "0000"  && result.valid == "1") {
                        // Names are numbered by how many existing names contain the base name.
                        // With two matches already, the new device becomes "Kasira Printer (3)".
                        var nameDevice = "Kasira Printer"
                        var count = 0
                        listMelmeRiaDevice.forEach {
                            if ((it.name ?: "").contains(nameDevice)) {
                                count++
                            }
                        }
                        if (count > 0) {
                            nameDevice = "$nameDevice (${count + 1})"
                        }
                        val melmeRiaDevice = BluetoothEntity(nameDevice, device, true)
                        // The new entry becomes the selected printer only if it is the used
                        // printer and nothing has been selected yet.
                        if (mBtDevice?.bluetoothDevice?.address == device.address) {
                            if (!hasSelectedDevice){
                                melmeRiaDevice.selected = true
                                hasSelectedDevice = true

                                mBtDevice = melmeRiaDevice
                            }
                        }
                        listMelmeRiaDevice.add(melmeRiaDevice)
                        // The stored list is rewritten each time a valid device is added.
                        saveListBluetoothMelmeRia()
                        showValidCheck(true)
                    }else{
                        showValidCheck(false)
                    }
                }

            }
        }
    }

    /**
     * Sets the LiveData value directly, so callers must be on the main thread.
     */
    fun showValidCheck(show: Boolean){
        _showValidCheck.value = show
    }

    fun saveListBluetoothMelmeRia() {
        repository.savePrinter(listMelmeRiaDevice)
    }

    /**
     * Returns false and leaves all lists untouched when no devices are bonded; otherwise it
     * rebuilds the lists and returns true.
     */
    fun getPairedDevices(): Boolean {
        val pairedDevice = btAdapter.bondedDevices
        if (pairedDevice.size > 0) {
            listBluetoothDevice.clear()

            listPairedDevice.clear()

            for (device in pairedDevice) {
                val bpd = BluetoothEntity(device.name, device)
                // A bonded device matching the used printer is selected only if init or a check
                // has not already selected one.
                if (mBtDevice?.bluetoothDevice?.address == device.address && !hasSelectedDevice) {
                    bpd.selected = true
                    mBtDevice = bpd

                    hasSelectedDevice = true
                }
                listPairedDevice.add(bpd)
                // Paired devices already known as MelmeRia printers are removed, so they appear
                // only once, from listMelmeRiaDevice.
                for (melmeRia in listMelmeRiaDevice) {
                    if (melmeRia.bluetoothDevice?.address == bpd.bluetoothDevice?.address) {
                        listPairedDevice.remove(bpd)
                    }
                }
            }
            // MelmeRia printers come first, so the fallback below selects one of them before a
            // plain paired device.
            listBluetoothDevice.addAll(listMelmeRiaDevice)
            listBluetoothDevice.addAll(listPairedDevice)

            // With no used printer, the first entry is selected. That is a MelmeRia printer
            // whenever any is known.
            if (mBtDevice == null && listBluetoothDevice.size > 0) {
                listBluetoothDevice[0].let { bp ->
                    bp.selected = true
                    hasSelectedDevice = true

                    listBluetoothDevice[0] = bp
                    mBtDevice = bp
                }
            }
            return true
        }
        return false
    }

    /**
     * Prints a receipt to mBtDevice: an optional header, the total, the rows parsed from body, a
     * footer chosen by footer, and official contact lines.
     */
    fun doPrintText(amount :String, body :String, footer :String){
        mPrinter = BluetoothPrinter(mBtDevice?.bluetoothDevice)

        try {

            _isUpdateMessage.value = "Memproses.."
            // All printing happens in the connection callbacks; this method returns once the
            // connection attempt starts.
            mPrinter.connectPrinter(object : BluetoothPrinter.PrinterConnectListener{
                override fun onConnected() {

                    if (mPrinter.isConnected()) {
                        // The header goes first. printIcon falls back to the printTextTop text
                        // when the image is skipped or fails.
                        if (bitmap != null) {
                            if (mBtDevice?.official == true) {
                                mPrinter.setAlign(102)

                                    bitmap?.printIcon(::printTextTop)

                            }
                        }

                        // The reset after the header clears the bold and big-height modes that
                        // printTextTop may have left on.
                        mPrinter.printUnicode(GPrinterCommand.reset)

                        mPrinter.setAlign(101)
                        mPrinter.printUnicode(GPrinterCommand.text_normal_size)
                        mPrinter.printlnText("Struk")

                        mPrinter.printUnicode(GPrinterCommand.text_big_height)
                        mPrinter.setAlign(BluetoothPrinter.ALIGN_LEFT)
                        mPrinter.printlnText("TERIMA KASIH!")

                        mPrinter.printUnicode(GPrinterCommand.text_normal_size)
                        mPrinter.addNewLine()
                        mPrinter.printlnText("Total")
                        mPrinter.printUnicode(GPrinterCommand.text_big_height)
                        mPrinter.printUnicode(GPrinterCommand.bold)
                        mPrinter.printlnText(amount)
                        mPrinter.printUnicode(GPrinterCommand.bold_cancel)
                        mPrinter.printUnicode(GPrinterCommand.text_normal_size)

                        mPrinter.printText("--------------------------------")

                        // body is turned into left/right text pairs, one per receipt row.
                        val receiptList = body.toReceipt()

                        // The range stops at size - 2, so the last pair is never printed. An empty
                        // list gives an empty range and prints no rows.
                        for (i in 0..receiptList.size - 2) {
                            val leftText = receiptList[i].first
                            val rightText = receiptList[i].second

                            // A row fits on one line when both texts plus one separating space
                            // take at most 31 characters.
                            if ((leftText.length + rightText.length + 1) <= 31) {
                                mPrinter.printText(mPrinter.autoSpacingTextLeftRight(leftText, rightText))
                            } else {
                                // Rows too long for one line are wrapped over several lines of 15-char chunks
                                var total = (if (leftText.length % 15 > 0) 1 else 0) + (leftText.length / 15)
                                total = if (total > (rightText.length / 15) + (if (rightText.length % 15 > 0) 1 else 0)) {
                                    total
                                } else {
                                    (rightText.length / 15) + (if (rightText.length % 15 > 0) 1 else 0)
                                }

                                // total is the larger of the two 15-character chunk counts.
                                // Example: left "Keterangan" (10) and right "PEMBAYARAN TAGIHAN
                                // AIR BULANAN" (30) exceed 31, so total = max(1, 2) = 2 lines.
                                for (j in 0 until total) {

                                    val leftWords = leftText.split(" ")
                                    val rightWords = rightText.split(" ")

                                    val wordsPerLine = rightWords.size / total + (if (rightWords.size % total > 0) 1 else 0)

                                    // Left text with several words prints one word per line and
                                    // blanks once its words run out. Single-word left text prints
                                    // whole on the first line only.
                                    val leftPart: String = if (leftWords.size > 1) {
                                        if (j <= leftWords.size - 1) {
                                            leftWords[j]
                                        } else {
                                            ""
                                        }
                                    } else if (j == 0) {
                                        leftText
                                    } else {
                                        ""
                                    }

                                    val rightPart: String = if (rightWords.size > 1) {
                                        if (wordsPerLine > 1) {
                                            var rightLine = ""
                                            for (k in 0 until wordsPerLine) {
                                                val wordIndex = k + j * wordsPerLine
                                                if (wordIndex <= rightWords.size - 1) {
                                                    rightLine = "$rightLine ${rightWords[wordIndex]}"
                                                }
                                            }
                                            rightLine

                                        } else {
                                            if (j <= rightWords.size - 1) {
                                                rightWords[j]
                                            } else {
                                                ""
                                            }
                                        }
                                    } else {
                                        var lastStr = ((j + 1) * 15)
                                        lastStr = if (lastStr > rightText.length) {
                                            rightText.length
                                        } else {
                                            lastStr
                                        }
                                        if (15 * j <= lastStr) rightText.substring((15 * j), lastStr) else ""
                                    }

                                    mPrinter.printText(mPrinter.autoSpacingTextLeftRight(leftPart, rightPart))
                                }
                            }
                        }

                        val isPln = footer.equals("pln", true)
                        val isTelkom = footer.equals("telkom", true)
                        val isBpjs = footer.equals("bpjs", true)
                        val isPdam = footer.equals("pdam", true)

                        // The footer text defaults to the PDAM wording. Telkom and PLN each
                        // replace it, and BPJS replaces both lines. Any other non-empty footer
                        // still prints the PDAM wording.
                        var text1 = if (isTelkom) "Telkom menyatakan struk ini" else "PDAM menyatakan struk ini"

                        text1 = if (isPln) {
                            "PLN menyatakan struk ini"
                        } else {
                            text1
                        }

                        var text2 = "sebagai bukti pembayaran yg sah"

                        if (isBpjs) {
                            text1 = "Rincian tagihan dapat diakses"
                            text2 = "di www.bpjs-kesehatan.go.id"
                        }

                        mPrinter.setAlign(BluetoothPrinter.ALIGN_LEFT)

                        // An empty footer prints no footer lines at all.
                        if (footer.isNotEmpty()) {
                            mPrinter.addNewLine()
                            mPrinter.addNewLine()
                            mPrinter.printlnText(text1)
                            mPrinter.printlnText(text2)
                        }

                        mPrinter.printText("--------------------------------")

                        // Contact lines print only for devices flagged official.
                        if (mBtDevice?.official == true) {

                            mPrinter.printlnText("HELLO KASIRA : 0800000000")
                            mPrinter.addNewLine()
                            mPrinter.printlnText("KASIRA HEAD OFFICE")
                            mPrinter.printlnText("PT.CONTOH MAJU BERSAMA")
                            mPrinter.printlnText("Gedung Contoh Blok A1.")
                            mPrinter.printlnText("Jl. Contoh Raya No. 1")
                            mPrinter.printlnText("RT. 01/ RW. 01 Kelurahan")
                            mPrinter.printlnText("Contoh Kecamatan Contoh")
                            mPrinter.printlnText("Kota Contoh 12345")
                        }


                        mPrinter.addNewLine()
                        mPrinter.addNewLine()

                        // The current printer is captured here so the delayed finish closes this
                        // connection even if a later doPrintText replaces mPrinter.
                        val printer = mPrinter
                        launch(Dispatchers.Main){
                            repository.saveUsedPrinter(mBtDevice)
                            // The printer is saved as used right away, but finish waits 6 seconds,
                            // presumably so the queued output can be sent first.
                            delay(6000)

                            _isUpdateMessage.value = ""
                            printer.finish()
                        }
                    } else {
                        // Reached when the callback fires but the printer does not report itself
                        // connected.
                        _isUpdateMessage.value = "Gagal print ke ${mBtDevice?.name ?: "bluetooth"}"
                    }
                }

                // Reports a failed connection using the device name, or "bluetooth" if there is
                // none.
                override fun onFailed() {
                    _isUpdateMessage.value = "Koneksi ke ${mBtDevice?.name ?: "bluetooth"} gagal"
                }
            })

        }catch (e:Exception){
            // Only exceptions thrown while connectPrinter runs reach here; callback code invoked
            // later is outside this try.
            e.printStackTrace()
            _isUpdateMessage.value = "Receipt gagal dicetak!"
        }
    }

    /**
     * Closes whichever printer doPrintText created last.
     */
    fun finishPrinter(){
        mPrinter.finish()
    }

    /**
     * Fallback header text. It turns on bold and big height and leaves them on for the caller to
     * reset.
     */
    fun printTextTop(){
        mPrinter.printUnicode(GPrinterCommand.bold)
        mPrinter.printUnicode(GPrinterCommand.text_big_height)

        mPrinter.setAlign(102)

        mPrinter.printlnText("Kasira")

    }

    /**
     * Prints this bitmap as the header, or runs printDefaultText if the device name is exactly
     * "SZZCS" or printImage returns false.
     */
    fun Bitmap.printIcon(printDefaultText : ()->Unit){
        if (mBtDevice?.bluetoothDevice?.name.equals("SZZCS", false)) {
            printDefaultText.invoke()
        }else if (!mPrinter.printImage(this)) {
            printDefaultText.invoke()
        }
    }

    /**
     * Prints "Kasira" on the left and appName on the right in bold, and leaves bold on.
     */
    fun printTextBottom(){
        mPrinter.printUnicode(GPrinterCommand.bold)
        mPrinter.printText(mPrinter.autoSpacingTextLeftRight("Kasira", appName))

    }
}
