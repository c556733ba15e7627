package id.co.melmeria.connect.ui.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.services.PrinterRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import standin.printer.StandInPrinter

/** Receipt printing through PrintReceiptActivity, the stand-in backend's printer list and the stand-in printer. */
@RunWith(RobolectricTestRunner::class)
class PrintReceiptTest {

    /**
     * The body holds pairs of label and value, each pair ending in ";" with ":" between label and
     * value; each pair becomes one or more printed rows.
     */
    private val link = Uri.Builder().scheme("tconn").authority("printreceipt")
        .appendQueryParameter("amount", "Rp50.000")
        .appendQueryParameter("body", "No Meter:12345678901;Alamat Pelanggan:JL MAWAR NO 12 KEBAYORAN BARU JAKARTA;")
        .appendQueryParameter("footer", "pln").build()

    /**
     * Resolved on each use, so every test gets the repository of its own Koin context.
     */
    private val repository get() = GlobalContext.get().get<PrinterRepository>()
    private val Screens.activity get() = current as PrintReceiptActivity
    /**
     * The printers the view model lists as known ones; the tests wait on it to see discovery
     * finish.
     */
    private val Screens.official get() = activity.viewModel.listMelmeRiaDevice

    /** Opens the link with [printer] switched on, lets it answer the discovery the screen starts. */
    private fun openAndDiscover(printer: StandInPrinter): Screens {
        printer.install(RuntimeEnvironment.getApplication())
        val screens = Screens().open(Intent(Intent.ACTION_VIEW, link))
        // discover() must come after open, because the screen starts the discovery the printer
        // answers; it returns whether the printer was found.
        assertTrue(printer.discover())
        return screens.settle(1000)
    }

    /**
     * findViewHolderForAdapterPosition returns null unless the row is laid out, and !! then fails
     * the test.
     */
    private fun Screens.row(i: Int) = activity.findViewById<RecyclerView>(R.id.rv_list_paytrenbluetooth).findViewHolderForAdapterPosition(i)!!.itemView

    private fun Screens.choose(i: Int) = apply { row(i).performClick(); settle(500) }

    @Test
    fun theKnownPrinterIsFoundCheckedSavedAndChosen() {
        val printer = StandInPrinter()
        val screens = openAndDiscover(printer).waitFor { official.isNotEmpty() }
        assertEquals(listOf("Kasira Printer"), screens.official.map { it.name })
        // A known printer is also saved in the repository, matched here by its address.
        assertEquals(listOf(printer.address), repository.getPrinter().map { it.bluetoothDevice.address })

        screens.choose(0)
        assertEquals("Kasira Printer", screens.activity.findViewById<TextView>(R.id.printreceipt_tv_printername).text.toString())
        // Choosing the row names the printer, enables the print button and sets mBtDevice.
        assertTrue(screens.activity.findViewById<Button>(R.id.printreceipt_btn_print).isEnabled)
        assertEquals(printer.address, screens.activity.viewModel.mBtDevice?.bluetoothDevice?.address)
    }

    @Test
    fun printingSendsTheReceiptLinesWithTheFooterToThePrinter() {
        val printer = StandInPrinter()
        val screens = openAndDiscover(printer).waitFor { official.isNotEmpty() }.choose(0)
        // Waits up to 8 s for the line starting "Kota Contoh", the last expected to arrive, before
        // reading all the paper.
        screens.click("printreceipt_btn_print").waitFor(8000) { printer.paper().any { it.startsWith("Kota Contoh") } }

        val paper = printer.paper()
        // after the logo (an image, then a line feed) of an official printer
        assertEquals(listOf("", "Struk", "TERIMA KASIH!", "", "Total", "Rp50.000"), paper.subList(0, 6))
        // The rows start after the 32-dash separator. Each row is 32 columns, label on the left
        // and value on the right, e.g. "No Meter" (8) + 13 spaces + 11 digits = 32.
        val rows = paper.indexOf("-".repeat(32)) + 1
        assertEquals(listOf(
            "No Meter             12345678901",
            // too long for one line: the label a word a line, the value's words spread over three
            "Alamat               JL MAWAR NO",
            "Pelanggan      12 KEBAYORAN BARU",
            "                         JAKARTA",
        ), paper.subList(rows, rows + 4))
        // The footer "pln" adds two statement lines and a contact line.
        assertTrue(paper.containsAll(listOf("PLN menyatakan struk ini", "sebagai bukti pembayaran yg sah", "HELLO KASIRA : 0800000000")))
        // the printer is kept as the one used
        screens.settle(6500)
        assertEquals(printer.address, repository.getUsedPrinter()?.bluetoothDevice?.address)
    }

    @Test
    fun anUnknownPrinterIsNotListed() {
        // A printer at another address is neither listed nor saved, and the print button stays
        // off.
        val screens = openAndDiscover(StandInPrinter(address = "66:77:88:99:AA:BB")).settle(1500)
        assertTrue(screens.official.isEmpty())
        assertTrue(repository.getPrinter().isEmpty())
        assertFalse(screens.activity.findViewById<Button>(R.id.printreceipt_btn_print).isEnabled)
    }

    @Test
    fun theChosenPrinterPairsWithItsPin() {
        // printers named MPT take 0000, the others 1234
        val printer = StandInPrinter(address = "00:11:22:33:44:56", name = "MPT-II", pin = "0000")
        val screens = openAndDiscover(printer).waitFor { official.isNotEmpty() }.choose(0)
        printer.requestPairing()
        screens.settle(500)
        assertTrue(printer.isBonded)
    }

    @Test
    fun aPrinterWhoseNameIsNotKnownYetPairsWithTheUsualPin() {
        val printer = StandInPrinter()
        val screens = openAndDiscover(printer).waitFor { official.isNotEmpty() }.choose(0)
        // The name is cleared after choosing, so the pairing request arrives with a null name.
        shadowOf(printer.device).setName(null)
        printer.requestPairing()
        screens.settle(500)
        assertTrue(printer.isBonded)
    }

    @Test
    fun aSavedPrinterIsRenamedAndDeleted() {
        val screens = openAndDiscover(StandInPrinter()).waitFor { official.isNotEmpty() }.choose(0)
        screens.row(0).findViewById<View>(R.id.ib_edit_item).performClick()
        screens.settle(300)
        (screens.dialog!!.window!!.decorView.field()!!).setText("Kasir Depan")
        screens.confirmDialog()
        // The new name is saved and also shown as the chosen printer.
        assertEquals(listOf("Kasir Depan"), repository.getPrinter().map { it.name })
        assertEquals("Kasir Depan", screens.activity.findViewById<TextView>(R.id.printreceipt_tv_printername).text.toString())

        // Deleting the only saved printer empties the repository, shows the not-found text and
        // turns printing off.
        screens.row(0).findViewById<View>(R.id.ib_delete_item).performClick()
        screens.settle(300).confirmDialog()
        assertTrue(repository.getPrinter().isEmpty())
        assertEquals(View.VISIBLE, screens.activity.findViewById<View>(R.id.tv_bluetoothpaytren_notfound).visibility)
        assertFalse(screens.activity.findViewById<Button>(R.id.printreceipt_btn_print).isEnabled)
    }

    @Test
    fun withBluetoothOffTheScreenAsksToEnableItAndScansOnceItIs() {
        // Built with no printer installed: the first activity started is the enable-Bluetooth
        // request under REQUEST_ENABLE_BT, and no discovery runs yet.
        val activity = Robolectric.buildActivity(PrintReceiptActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
        assertEquals(REQUEST_ENABLE_BT, request.requestCode)
        assertFalse(activity.viewModel.btAdapter.isDiscovering)

        // The adapter is turned on before RESULT_OK is delivered, since the result handler is what
        // starts discovery.
        shadowOf(activity.viewModel.btAdapter).setEnabled(true)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(activity.viewModel.btAdapter.isDiscovering)
    }

    /**
     * Depth first: returns this view if it is an EditText, otherwise the first match among its
     * children, or null when there is none.
     */
    private fun View.field(): EditText? =
        this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).field() }.firstOrNull() }
}
