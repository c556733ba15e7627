/*
 * Shows a pairing screen that lists Bluetooth devices, lets the user connect or disconnect one,
 * and reflects device, Bluetooth, battery and firmware state from a shared PairingViewModel.
 * onCreateView inflates a data-bound layout, onViewCreated builds the device adapter and list, and
 * onActivityCreated then subscribes to the view model's LiveData. Each observer changes view
 * visibility or content, shows dialogs, or opens the landing deep link. The adapter must exist
 * before the observers run, which the fragment lifecycle order guarantees.
 */
package id.co.melmeria.user.iot.smart.band.ui.pairing

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.adapter.BluetoothDeviceAdapter
import id.co.melmeria.user.iot.databinding.PairingFragmentBinding
import id.co.melmeria.user.iot.util.BATTERY_CHARGED
import id.co.melmeria.user.iot.util.BATTERY_CHARGING
import id.co.melmeria.user.iot.util.BATTERY_NOT_CHARGING
import id.co.melmeria.user.iot.util.BluetoothUtil
import id.co.melmeria.user.iot.util.tcoon
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.showAppCompatAlertAction
import id.co.melmeria.util.canOpenDeepLinkUrl
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PairingFragment : Fragment() {

    /**
     * Assigned in onViewCreated, which runs before onActivityCreated, so the listDevice observer
     * always finds it initialised.
     */
    private lateinit var deviceAdapter: BluetoothDeviceAdapter

    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so other fragments in that
     * activity share the same scan and connection state.
     */
    val pairingVm: PairingViewModel by sharedViewModel()

    companion object {
        fun newInstance() = PairingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setting lifecycleOwner lets LiveData expressions in the layout refresh automatically,
        // and pairingvm exposes the view model to those expressions.
        val binding = DataBindingUtil.inflate<PairingFragmentBinding>(
            inflater,
            R.layout.pairing_fragment,
            container,
            false,
        )
        binding.lifecycleOwner = this
        binding.pairingvm = pairingVm

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(pairingVm){
            // Observers are bound to the view lifecycle, so they are removed when the view is
            // destroyed and every handler's requireView() call finds a view.
            listDevice.observe(viewLifecycleOwner) { devices ->
                deviceAdapter.updateData(devices)
            }
            // Reads three flags. When first is true, every list and prompt view is hidden.
            // Otherwise third decides the Bluetooth prompt: when it is false, the prompt is shown
            // and the list views keep their state. When third is true, second chooses between
            // showing the device list and showing the not-found art and label.
            isDeviceFound().observe(viewLifecycleOwner) { deviceAvailable ->
                if (deviceAvailable.first) {
                    requireView().findViewById<ImageView>(R.id.iv_art_notfound)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_device_not_found)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_devices)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_art_turn_on_bluetooth)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_turn_on_bluetooth)?.visibility = View.GONE
                } else {
                    if (!deviceAvailable.third) {
                        requireView().findViewById<ImageView>(R.id.iv_art_turn_on_bluetooth)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.lbl_turn_on_bluetooth)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_art_turn_on_bluetooth)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.lbl_turn_on_bluetooth)?.visibility = View.GONE
                        if (deviceAvailable.second) {
                            requireView().findViewById<RecyclerView>(R.id.rv_devices)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.iv_art_notfound)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.lbl_device_not_found)?.visibility = View.GONE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rv_devices)?.visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.iv_art_notfound)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.lbl_device_not_found)?.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Only 0 and 2 are handled: 0 shows the turn-on prompt over the not-found views, and 2
            // does the reverse. Any other value leaves the views untouched. The device list's
            // visibility is never changed here.
            bluetoothStatus.observe(viewLifecycleOwner){
                if (it == 0) {
                    requireView().findViewById<ImageView>(R.id.iv_art_turn_on_bluetooth)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.lbl_turn_on_bluetooth)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_art_notfound)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_device_not_found)?.visibility = View.GONE
                } else if (it == 2){
                    requireView().findViewById<ImageView>(R.id.iv_art_turn_on_bluetooth)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_turn_on_bluetooth)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_art_notfound)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.lbl_device_not_found)?.visibility = View.VISIBLE
                }
            }
            // The battery value selects one of four icons in 25-point bands, for example 60 falls
            // in 51..75 and gives ic_battery_2. A value below 0 or above 100 matches no branch and
            // keeps the previous icon. A null status changes nothing.
            batteryStatus.observe(viewLifecycleOwner) { status ->
                status?.let { (batteryVal, chargeStatus) ->
                    when (batteryVal) {
                        in 0..25 -> requireView().findViewById<ImageView>(R.id.iv_battery_status)?.setImageResource(R.drawable.ic_battery_0)
                        in 26..50 -> requireView().findViewById<ImageView>(R.id.iv_battery_status)?.setImageResource(R.drawable.ic_battery_1)
                        in 51..75 -> requireView().findViewById<ImageView>(R.id.iv_battery_status)?.setImageResource(R.drawable.ic_battery_2)
                        in 76..100 -> requireView().findViewById<ImageView>(R.id.iv_battery_status)?.setImageResource(R.drawable.ic_battery_3)
                    }
                    // This lookup has no safe call, unlike the others, so a layout without
                    // iv_battery_charge throws here when the status is BATTERY_CHARGING. Other
                    // charge values leave the icon unchanged.
                    when (chargeStatus) {
                        BATTERY_CHARGING -> requireView().findViewById<ImageView>(R.id.iv_battery_charge).visibility = View.VISIBLE
                        BATTERY_CHARGED -> requireView().findViewById<ImageView>(R.id.iv_battery_charge)?.visibility = View.GONE
                        BATTERY_NOT_CHARGING -> requireView().findViewById<ImageView>(R.id.iv_battery_charge)?.visibility = View.GONE
                    }
                }
            }
            // A null version is skipped, so the label keeps its last shown text.
            fimrwareVersion.observe(viewLifecycleOwner) {
                it?.let {
                    requireView().findViewById<TextView>(R.id.tv_firmwareVersion)?.text = it
                }
            }


            // A null event, a missing context, or text that resolves to null or blank for this
            // context produces no dialog.
            showErrorDialog.observe(viewLifecycleOwner) {
                it ?: return@observe
                context?.let { ctx ->
                    it.withContext(ctx)?.takeUnless { it.isBlank() }?.also {
                        ctx.showAppCompatAlert(it).tcoon()
                    }
                }
            }

            // A null event sends the user straight to the landing screen. A non-null event with
            // non-blank text shows an alert first and navigates only from its action. Blank or
            // null text navigates at once. Nothing happens while the fragment has no context.
            navigateToLanding.observe(viewLifecycleOwner) {
                val ctx = context ?: return@observe
                it ?: run {
                    // canOpenDeepLinkUrl yields an intent only when one is available, so
                    // navigation is skipped otherwise. SINGLE_TOP with CLEAR_TOP reuses an
                    // existing landing activity and drops the activities above it instead of
                    // stacking a new copy.
                    ctx.canOpenDeepLinkUrl("tconn://landing")?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(this)
                    }
                    return@observe
                }
                it.withContext(ctx)?.takeUnless { it.isBlank() }?.also {
                    ctx.showAppCompatAlertAction(it) {
                        ctx.canOpenDeepLinkUrl("tconn://landing")?.apply {
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(this)
                        }
                    }
                } ?: run {
                    // Reached only when the event text resolves to null or blank, because also
                    // returns the non-blank text and so bypasses this branch.
                    ctx.canOpenDeepLinkUrl("tconn://landing")?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(this)
                    }
                    return@observe
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds the adapter with whatever list the shared view model already holds, or an empty
        // list, and later updates arrive through the listDevice observer. The tap handler checks
        // Bluetooth at tap time, so a tap while it is off only shows a toast.
        deviceAdapter = BluetoothDeviceAdapter(pairingVm.listDevice.value ?: emptyList()) { item ->
            if (BluetoothUtil.isBluetoothOn()) {
                // A device whose state is BOND_BONDED is treated as connected, so tapping it
                // disconnects; any other state starts a connect to that item.
                if (item.state == BluetoothDevice.BOND_BONDED) {
                    pairingVm.disconnect()
                } else {
                    pairingVm.connect(item)
                }
            } else {
                activity?.let {
                    Toast.makeText(
                        it,
                        getString(R.string.pt_turn_on_bluetooth),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        // The view passed to onViewCreated is already attached to the fragment, so requireView
        // returns it here. A vertical divider separates the rows of the linear list.
        requireView().findViewById<RecyclerView>(R.id.rv_devices)?.apply{
            adapter = deviceAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        }
    }
}
