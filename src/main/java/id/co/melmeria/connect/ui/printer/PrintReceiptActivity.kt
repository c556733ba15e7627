/*
 * Lets the user pick a Bluetooth printer and print a receipt whose amount, body and footer come
 * from the query of the launching intent's data URI. Two BluetoothSelectionAdapter instances draw
 * straight from the view model's official list (listMelmeRiaDevice) and paired list
 * (listPairedDevice). This activity mutates those lists, stores the choice in viewModel.mBtDevice,
 * and then refreshes the adapters. At startup it asks the user to turn Bluetooth on when it is
 * off, and only afterwards calls getBluetoothList. A broadcast receiver passes discovery results
 * to the view model and answers pairing requests for the chosen printer, while status text reaches
 * the screen through updateStatus.
 */
package id.co.melmeria.connect.ui.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.toVisibilityGone

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.viewModel

const val REQUEST_ENABLE_BT = 1

class PrintReceiptActivity : BaseActivity(), BluetoothSelectionAdapter.ItemAction {
    /**
     * Both adapters are built in onCreate over the view model's lists, so they are null until then
     * and are reached with ?. everywhere.
     */
    var adapterPaired: BluetoothSelectionAdapter? = null
    var adapterMelmeria: BluetoothSelectionAdapter? = null

    /**
     * Filled from the intent's query in onCreate, before the print button can be tapped; a missing
     * parameter becomes an empty string.
     */
    lateinit var amountText: String
    lateinit var bodyText: String
    lateinit var footer: String
    /**
     * Set when the menu is inflated, so the receiver's discovery branches do nothing to the menu
     * before that.
     */
    var menuItemScan: MenuItem? = null
    val viewModel: PrintReceiptViewModel by viewModel()

    /**
     * Leaves exactly the chosen entry selected across both lists: the chosen list clears every
     * other index, and the other list clears all of its entries. For example, choosing paired
     * index 2 with three paired and two official entries selects paired 2 and clears paired 0 and
     * 1 and both official entries. mBtDevice then points at the chosen entry, and both adapters
     * redraw.
     */
    override fun onItemChoice(info: BluetoothEntity, position: Int) {
        info.selected = true
        findViewById<TextView>(R.id.printreceipt_tv_printername).text = info.name
        if (info.official == true) {
            viewModel.listMelmeRiaDevice[position] = info
            for (i in 0 until viewModel.listMelmeRiaDevice.size) {
                if (i != position) {
                    viewModel.listMelmeRiaDevice[i].selected = false
                    viewModel.listMelmeRiaDevice[i] = viewModel.listMelmeRiaDevice[i]
                }
            }

            for (i in 0 until viewModel.listPairedDevice.size) {
                viewModel.listPairedDevice[i].selected = false
                viewModel.listPairedDevice[i] = viewModel.listPairedDevice[i]
            }

            viewModel.mBtDevice = viewModel.listMelmeRiaDevice[position]
        } else {
            viewModel.listPairedDevice[position] = info
            for (i in 0 until viewModel.listPairedDevice.size) {
                if (i != position) {
                    viewModel.listPairedDevice[i].selected = false
                    viewModel.listPairedDevice[i] = viewModel.listPairedDevice[i]
                }
            }
            for (i in 0 until viewModel.listMelmeRiaDevice.size) {
                viewModel.listMelmeRiaDevice[i].selected = false
                viewModel.listMelmeRiaDevice[i] = viewModel.listMelmeRiaDevice[i]
            }
            viewModel.mBtDevice = viewModel.listPairedDevice[position]
        }

        findViewById<Button>(R.id.printreceipt_btn_print).isEnabled = true

        adapterMelmeria?.notifyDataSetChanged()
        adapterPaired?.notifyDataSetChanged()
    }

    /**
     * Edits write back into the official list only, then persist that list. The printer label
     * changes only when the renamed entry is the current selection.
     */
    override fun onItemEdit(info: BluetoothEntity, position: Int) {
        val builder = AlertDialog.Builder(this)
        val input = EditText(this)
        input.setText(info.name ?: "")
        input.setSelection((info.name ?: "").length)
        builder.setTitle(getString(R.string.bluetooth_name))
        builder.setView(input)

        builder.setPositiveButton(getString(R.string.ubah)) { _, _ ->
            val newString = input.text.toString()
            info.name = newString
            viewModel.listMelmeRiaDevice[position] = info
            adapterMelmeria?.notifyDataSetChanged()
            if (info.selected == true) {
                findViewById<TextView>(R.id.printreceipt_tv_printername).text = newString
            }
            viewModel.saveListBluetoothMelmeRia()
        }
        builder.setNegativeButton(getString(R.string.action_cancel)) { dialog, _ ->
            dialog.dismiss()
        }

        builder.show()

    }

    /**
     * After confirmation, the entry is dropped from both the saved address list and the shown list
     * before saving, so the two stay in step. If it was the selection, the label is cleared and
     * printing is disabled. The not-found text appears once the official list is empty.
     */
    override fun onItemDelete(info: BluetoothEntity, position: Int) {
        showAppCompatAlertAction(
            String.format(getString(R.string.hapus_bluetooth), info.name),
            getString(R.string.title_attention),
            getString(R.string.hapus),
            {
                if (info.selected == true) {
                    findViewById<TextView>(R.id.printreceipt_tv_printername).text = ""
                    findViewById<Button>(R.id.printreceipt_btn_print).isEnabled = false
                }
                viewModel.listAddressMelmeRia.remove(info.bluetoothDevice.address)
                viewModel.listMelmeRiaDevice.removeAt(position)
                viewModel.saveListBluetoothMelmeRia()
                findViewById<TextView>(R.id.tv_bluetoothpaytren_notfound).visibility =
                    (viewModel.listMelmeRiaDevice.size == 0).toVisibilityGone()
                adapterMelmeria?.notifyDataSetChanged()
            },
            {

            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_receipt)
        // The logo bitmap and app name are handed to the view model for use when printing.
        viewModel.bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_logo_struk)
        viewModel.appName = getString(R.string.app_name)

        findViewById<Toolbar?>(R.id.toolbar)?.let { setSupportActionBar(it) }

        showToolbar(true)
        showToolbarBack(true)
        setToolbarTitle(getString(R.string.cetak_struk))
        showToolbarTitle(true)

        val data = intent.data
        amountText = data?.getQueryParameter("amount") ?: ""
        bodyText = data?.getQueryParameter("body") ?: ""
        footer = data?.getQueryParameter("footer") ?: ""

        // The adapters must exist before the RecyclerViews are wired below, and before
        // getBluetoothList calls notifyDataSetChanged on them.
        adapterMelmeria = BluetoothSelectionAdapter(viewModel.listMelmeRiaDevice, this)
        adapterPaired = BluetoothSelectionAdapter(viewModel.listPairedDevice, this)

        findViewById<RecyclerView>(R.id.rv_list_paytrenbluetooth).adapter = adapterMelmeria
        findViewById<RecyclerView>(R.id.rv_list_paytrenbluetooth).layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rv_list_paytrenbluetooth).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_list_paytrenbluetooth).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.rv_list_pairedbluetooth).adapter = adapterPaired
        findViewById<RecyclerView>(R.id.rv_list_pairedbluetooth).layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rv_list_pairedbluetooth).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_list_pairedbluetooth).setHasFixedSize(true)
        // The paired list starts hidden. The toggle button's isSelected flag records whether it is
        // expanded.
        findViewById<RecyclerView>(R.id.rv_list_pairedbluetooth).visibility = View.GONE

        findViewById<Button>(R.id.btn_show_paired_device).onClick {
            if (it?.isSelected == true) {
                it.isSelected = false
            } else {
                it?.isSelected = true
            }
            findViewById<RecyclerView>(R.id.rv_list_pairedbluetooth).visibility = (it?.isSelected).toVisibilityGone()
            // The paired not-found text shows only while the list is both expanded and empty.
            findViewById<TextView>(R.id.tv_bluetoothpaired_notfound).visibility = (
                    viewModel.listPairedDevice.size == 0 && it?.isSelected == true
                    ).toVisibilityGone()
        }

        viewModel.isUpdateMessage.observe(this, Observer {
            updateStatus(it ?: "")
        })

        findViewById<Button>(R.id.printreceipt_btn_print).onClick {
            viewModel.doPrintText(amountText, bodyText, footer)
        }

        // Without an adapter the activity finishes and returns here, so nothing below runs,
        // including the showValidCheckDevice observer.
        if (viewModel.btAdapter == null) {
            Toast.makeText(
                this,
                getString(R.string.device_not_support_bluetooth),
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        if (viewModel.btAdapter?.isEnabled == false) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // REQUEST_ENABLE_BT must match the check in onActivityResult. The device list loads only
            // after the user turns Bluetooth on.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        } else {
            getBluetoothList()
        }

        // When the view model signals a checked device, the not-found text is refreshed. If the
        // last entry of the official list is selected, printing is enabled and the label shows
        // mBtDevice's name.
        viewModel.showValidCheckDevice.observe(this, Observer {
            if (it == true) {
                findViewById<TextView>(R.id.tv_bluetoothpaytren_notfound).visibility = (viewModel.listMelmeRiaDevice.size == 0).toVisibilityGone()
                if (viewModel.listMelmeRiaDevice[viewModel.listMelmeRiaDevice.size - 1].selected == true) {
                    findViewById<Button>(R.id.printreceipt_btn_print).isEnabled = true
                    findViewById<TextView>(R.id.printreceipt_tv_printername)?.text =
                        viewModel.mBtDevice?.name
                }
                adapterMelmeria?.notifyDataSetChanged()
            }
        })

    }

    /**
     * The receiver is registered on every resume and unregistered only in onDestroy. The catch
     * there covers the IllegalArgumentException that unregisterReceiver throws for a receiver that
     * is not registered.
     */
    override fun onResume() {
        super.onResume()
        // Register for discovery and pairing broadcasts
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        registerReceiver(mReceiver, filter)
    }

    /**
     * Tears down the printer connection, drops the selection and stops any discovery still running
     * before the receiver is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.finishPrinter()
        viewModel.mBtDevice = null
        viewModel.btAdapter?.cancelDiscovery()
        try {
            unregisterReceiver(mReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Discovery starts only when no official device is known yet. getPairedDevices sits first in
     * the condition so that it always runs. Swapping the two operands would skip it whenever the
     * official list is not empty.
     */
    fun getBluetoothList() {
        if (viewModel.listMelmeRiaDevice.size == 0) {
            startScan()
        }

        if (!viewModel.getPairedDevices() && viewModel.listMelmeRiaDevice.size < 1) {
            findViewById<Button>(R.id.printreceipt_btn_print).isEnabled = false
            updateStatus(getString(R.string.please_pair_to_printer_device))
        } else {
            findViewById<Button>(R.id.printreceipt_btn_print).isEnabled = true
            // mBtDevice may still be null here, and then the label is left without a name.
            findViewById<TextView>(R.id.printreceipt_tv_printername).text = viewModel.mBtDevice?.name

            findViewById<TextView>(R.id.tv_bluetoothpaytren_notfound).visibility = (viewModel.listMelmeRiaDevice.size == 0).toVisibilityGone()
            adapterMelmeria?.notifyDataSetChanged()
            adapterPaired?.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.print_receipt, menu)
        menuItemScan = menu?.findItem(R.id.menu_scan_bluetooth)
        return true
    }

    /**
     * Home closes the activity and the scan item restarts discovery. Both still fall through to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.menu_scan_bluetooth) {
            startScan()
        }
        return super.onOptionsItemSelected(item)
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The string cases are the values of the BluetoothAdapter and BluetoothDevice action
            // constants registered in onResume. DISCOVERY_STARTED swaps the scan item for a
            // ProgressBar, and DISCOVERY_FINISHED restores it and hides the status.
            when (intent.action) {
                "android.bluetooth.adapter.action.DISCOVERY_FINISHED" -> {
                    updateStatus("")
                    menuItemScan?.actionView = null
                }
                "android.bluetooth.adapter.action.DISCOVERY_STARTED" -> {
                    updateStatus(getString(R.string.scanning))
                    menuItemScan?.actionView = ProgressBar(this@PrintReceiptActivity)
                }
                "android.bluetooth.device.action.FOUND" -> {
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // Each discovered device goes to the view model, which decides whether it
                    // belongs in the official list and reports back through showValidCheckDevice.
                    viewModel.checkBluetoothMelmeRia(device!!)
                }
                "android.bluetooth.device.action.PAIRING_REQUEST" -> {
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // Pairing is answered only for the currently chosen printer and only on KITKAT
                    // or later, where setPin and createBond exist. Devices whose name contains MPT
                    // get PIN2; all others get PIN.
                    if (device != null && isSelectedPrinter(device) &&
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                    ) {
                        if (device.getName()?.contains("MPT") == true) {
                            device.setPin(PIN2.toByteArray())
                            device.createBond()
                        } else {
                            device.setPin(PIN.toByteArray())
                            device.createBond()
                        }
                    }
                }
            }
        }
    }

    private fun startScan() {
        viewModel.btAdapter!!.startDiscovery()
    }

    /**
     * Returns false when nothing is chosen. Addresses are compared ignoring case, so the same
     * address in upper or lower case still matches.
     */
    private fun isSelectedPrinter(device: BluetoothDevice): Boolean {
        val selectedAddress = viewModel.mBtDevice?.bluetoothDevice?.address ?: return false
        return selectedAddress.equals(device.address, ignoreCase = true)
    }

    /**
     * Devices load only when the enable request returns RESULT_OK. A refusal leaves the lists
     * empty and the print button in its layout state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            getBluetoothList()
        }
    }

    /**
     * runOnUiThread lets LiveData observers and the receiver call this. An empty message hides the
     * status view instead of showing blank text.
     */
    private fun updateStatus(msg: String) {
        runOnUiThread {
            if (msg == "") {
                findViewById<TextView>(R.id.printreceipt_tv_printerstatus).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.printreceipt_tv_printerstatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.printreceipt_tv_printerstatus).text = msg
            }
        }
    }

    /**
     * Pairing codes used by the PAIRING_REQUEST branch of mReceiver.
     */
    val PIN2 = "0000"
    val PIN = "1234"
}
