/*
 * Drives a receipt printer through one Bluetooth RFCOMM socket held in a field. connectPrinter
 * opens it on a worker thread and reports to the listener on the main thread; every print call
 * writes bytes to its output stream; finish closes it. Print methods return false instead of
 * throwing when no socket is open or the write fails, so a caller can stop a receipt on the first
 * false. Text goes out as ISO-8859-1 bytes and pictures as a raster command.
 */
package id.co.melmeria.connect.ui.printer

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.UUID

/**
 * An ESC/POS receipt printer over a Bluetooth serial (SPP) socket, 32 characters a line.
 * Alignments are 100 + the ESC a value: 100 left, 101 centre, 102 right.
 */
class BluetoothPrinter(private val device: BluetoothDevice?) {

    interface PrinterConnectListener {
        fun onConnected()
        fun onFailed()
    }

    private var socket: BluetoothSocket? = null

    /** Connects off the main thread and answers on it. */
    fun connectPrinter(listener: PrinterConnectListener) {
        // Created on the caller's thread so the answer is posted back to the main looper whatever
        // thread connects.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val connected = try {
                // Any earlier socket is closed first, so a reconnect never leaves two open.
                finish()
                // A null device makes `!!` throw inside the try, which ends as onFailed like any
                // connect error.
                socket = device!!.createRfcommSocketToServiceRecord(SPP_UUID).apply { connect() }
                true
            } catch (e: Exception) {
                socket = null
                false
            }
            main.post { if (connected) listener.onConnected() else listener.onFailed() }
        }.start()
    }

    fun isConnected(): Boolean = socket?.isConnected == true

    /**
     * Subtracting ALIGN_LEFT turns the public value into the ESC a argument: 102 sends 1B 61 02.
     */
    fun setAlign(align: Int) = printUnicode(byteArrayOf(0x1B, 0x61, (align - ALIGN_LEFT).toByte()))

    /** Sends raw bytes (commands or encoded text); false when the printer is gone. */
    fun printUnicode(data: ByteArray): Boolean = try {
        // With no socket, `!!` throws and the catch turns it into false.
        socket!!.outputStream.apply { write(data); flush() }
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Characters ISO-8859-1 cannot encode are sent as '?'.
     */
    fun printText(text: String) = printUnicode(text.toByteArray(Charsets.ISO_8859_1))

    fun printlnText(text: String) = printText(text + "\n")

    fun addNewLine() = printUnicode(byteArrayOf(0x0A))

    /** [left] and [right] on one line of [LINE_WIDTH] characters, the space between them filled. */
    fun autoSpacingTextLeftRight(left: String, right: String): String =
        left + " ".repeat(maxOf(1, LINE_WIDTH - left.length - right.length)) + right

    /** Prints the bitmap as a GS v 0 raster, black where a pixel is dark; false when it can't be sent. */
    fun printImage(bitmap: Bitmap): Boolean {
        // Wider bitmaps are cut at MAX_DOTS columns; the height is sent as it is.
        val width = minOf(bitmap.width, MAX_DOTS)
        // Rounds up to whole bytes: 384 dots give 48 bytes, 100 dots give 13, with the last 4 bits
        // left white.
        val bytesPerRow = (width + 7) / 8
        val height = bitmap.height
        val data = ByteArray(8 + bytesPerRow * height)
        // GS v 0 in normal mode, followed by width in bytes and height in dots, each low byte
        // first.
        byteArrayOf(0x1D, 0x76, 0x30, 0x00, (bytesPerRow and 0xFF).toByte(), (bytesPerRow shr 8).toByte(),
            (height and 0xFF).toByte(), (height shr 8).toByte()).copyInto(data)
        for (y in 0 until height) for (x in 0 until width) {
            val p = bitmap.getPixel(x, y)
            // Dark means mostly opaque (alpha over 127) with an RGB average under 128; transparent
            // pixels print white.
            val dark = (p ushr 24) > 127 && ((p shr 16 and 0xFF) + (p shr 8 and 0xFF) + (p and 0xFF)) / 3 < 128
            if (dark) {
                // Pixels are packed left to right, high bit first. With 48 bytes per row, pixel
                // (10, 2) sets bit 0x20 of byte 8 + 96 + 1 = 105.
                val i = 8 + y * bytesPerRow + x / 8
                data[i] = (data[i].toInt() or (0x80 shr (x % 8))).toByte()
            }
        }
        // The trailing newline is sent only when the raster write succeeded.
        return printUnicode(data) && addNewLine()
    }

    fun finish() {
        try {
            // A close error is ignored; the field is cleared either way.
            socket?.close()
        } catch (e: IOException) {
        }
        socket = null
    }

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        const val ALIGN_LEFT = 100
        const val LINE_WIDTH = 32
        const val MAX_DOTS = 384
    }
}
