/*
 * Holds the fixed ESC/POS byte sequences used to print a receipt. Each is passed unchanged to
 * printUnicode, and a size or bold setting stays in force for the text after it until its
 * counterpart is sent.
 */
package id.co.melmeria.connect.ui.printer

/** ESC/POS commands the receipt uses, as the bytes BluetoothPrinter.printUnicode sends. */
object GPrinterCommand {
    /** ESC @: initialise the printer. */
    val reset = byteArrayOf(0x1B, 0x40)
    /** GS ! 0: normal width and height. */
    val text_normal_size = byteArrayOf(0x1D, 0x21, 0x00)
    /** GS ! 1: double height. */
    val text_big_height = byteArrayOf(0x1D, 0x21, 0x01)
    /** ESC E 1 / ESC E 0: bold on / off. */
    val bold = byteArrayOf(0x1B, 0x45, 0x01)
    /**
     * Send after the bold part, or the rest of the receipt stays bold.
     */
    val bold_cancel = byteArrayOf(0x1B, 0x45, 0x00)
}
