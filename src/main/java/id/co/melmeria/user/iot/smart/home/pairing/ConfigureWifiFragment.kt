/*
 * Drives a Wi-Fi setup screen through a WifiViewModel shared with the host activity, using a
 * data-bound layout. Observers registered in onCreateView turn the view model's LiveData into UI
 * changes: they refill the scan list, show or hide the "Wi-Fi off" image and label, open the
 * system Wi-Fi panel, and send typed credentials on save. The adapter is built in onCreateView and
 * attached to the RecyclerView in onViewCreated, which then asks the view model for scan results.
 * The refresh menu item starts a new scan.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.adapter.ScanResultAdapter
import id.co.melmeria.user.iot.databinding.FragmentConfigureWifiBinding
import id.co.melmeria.util.ext.toVisibilityGone
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ConfigureWifiFragment : Fragment() {

    /**
     * Assigned near the end of onCreateView, after the listDevice observer that uses it. LiveData
     * delivers only once the view lifecycle is started, so the adapter exists by the first
     * delivery.
     */
    private lateinit var wifiDeviceadapter: ScanResultAdapter
    val viewModel: WifiViewModel by sharedViewModel()

    companion object{

        const val TAG = "ConfigureWifiFragment"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val binding: FragmentConfigureWifiBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_configure_wifi, container, false)
        // Lets the layout's bindings to wifivm observe LiveData within this fragment's view lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        viewModel.apply {
            listDevice.observe(viewLifecycleOwner) {
                // A null list is shown as an empty list, which clears the rows.
                wifiDeviceadapter.updateData(it ?: listOf())
            }
            toSettingPanel.observe(viewLifecycleOwner) {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                // Each event opens the system Wi-Fi panel with request code 102.
                startActivityForResult(panelIntent, 102)
            }
            // The image and label appear only while Wi-Fi is reported off. For example, false
            // gives !false = true, so both become visible.
            isWifiEnable.observe(viewLifecycleOwner) { isWifiOn ->
                view!!.findViewById<ImageView>(R.id.iv_wifi_off)?.also {
                    it.visibility = (!isWifiOn).toVisibilityGone()
                }
                view!!.findViewById<TextView>(R.id.lbl_wifi_off)?.also {
                    it.visibility = (!isWifiOn).toVisibilityGone()
                }
            }
            onSaveSSID.observe(viewLifecycleOwner) {
                // Saving needs both SSID and password to be non-empty; otherwise the event is
                // dropped without any feedback. Server, port and token are read as they are and
                // may be empty.
                if (binding.etssid.text?.isNotEmpty() == true &&
                    binding.etPassword.text?.isNotEmpty() == true
                ) {
                    val ssid = binding.etssid.text.toString()
                    val password = binding.etPassword.text.toString()
                    val serverAddress = binding.tilServer.editText?.text.toString()
                    val serverPort = binding.tilPort.editText?.text.toString()
                    val cloudToken = binding.tilIdtoken.editText?.text.toString()
                    saveSSID(ssid, password, serverAddress, serverPort, cloudToken)
                }
            }
            // The Triple selects one of three layouts. If first is true, the form and the off
            // indicator are hidden. If first is false and third is false, the indicator is shown
            // and the form hidden. If first is false and third is true, the form is shown and the
            // indicator hidden.
            isDeviceFound.observe(viewLifecycleOwner){
                if (it.first){
                    binding.nsWifi.visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wifi_off)?.also {
                        it.visibility = View.GONE
                    }
                    view!!.findViewById<TextView>(R.id.lbl_wifi_off)?.also {
                        it.visibility = View.GONE
                    }
                } else {
                    if (!it.third){
                        view!!.findViewById<ImageView>(R.id.iv_wifi_off)?.also {
                            it.visibility = View.VISIBLE
                        }
                        view!!.findViewById<TextView>(R.id.lbl_wifi_off)?.also {
                            it.visibility = View.VISIBLE
                        }
                        binding.nsWifi.visibility = View.GONE
                    } else {
                        view!!.findViewById<ImageView>(R.id.iv_wifi_off)?.also {
                            it.visibility = View.GONE
                        }
                        view!!.findViewById<TextView>(R.id.lbl_wifi_off)?.also {
                            it.visibility = View.GONE
                        }
                        binding.nsWifi.visibility = View.VISIBLE
                    }

                }

            }
        }

        // Gives the layout's bindings access to the view model after the observers are in place.
        binding.wifivm = viewModel

        // Starts from whatever list the shared view model already holds. Tapping a row copies its
        // SSID into the form, moves focus to the password field and scrolls to the bottom.
        wifiDeviceadapter = ScanResultAdapter(viewModel.listDevice.value ?: listOf()) {
            binding.etssid.setText(it.ssid)
            binding.etPassword.requestFocus()
            binding.nsWifi.fullScroll(View.FOCUS_DOWN)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.rv_devices)?.also {
            it.adapter = wifiDeviceadapter
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }


        this.view!!.findViewById<Switch>(R.id.wifi_status)?.also {
            it.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    // A change that already matches isWifiEnable is not sent back, so matching
                    // updates do not call setWifiEnable again.
                    if (viewModel.isWifiEnable.value != isChecked){
                        viewModel.setWifiEnable(isChecked)
                    }
                }
            })
        }

        // Requested only after the adapter is attached, so the results have a list to land in.
        viewModel.getScanResult(false)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.pairing, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh consumes the event; any other item falls through to the default handling.
        if (item.itemId == R.id.refresh) {
            viewModel.scan()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
