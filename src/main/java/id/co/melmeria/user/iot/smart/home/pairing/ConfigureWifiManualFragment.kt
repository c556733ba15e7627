/*
 * Shows a form for entering Wi-Fi and server settings by hand and saves them when the shared
 * WifiViewModel fires onSaveSSID. The view model is scoped to the host activity, so fragments of
 * the same activity share one instance. The binding receives that instance as wifivm, which lets
 * the layout reach it.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.FragmentConfigureWifiManualBinding

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ConfigureWifiManualFragment : Fragment() {

    companion object{
        const val TAG = "ConfigureWifiManualFragment"
    }

    /**
     * The delegate is lazy and casts the activity on first use, so it must be read only while the
     * fragment is attached.
     */
    val viewModel: WifiViewModel by sharedViewModel(owner = { ViewModelOwner.from(activity as ViewModelStoreOwner) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =
            DataBindingUtil.inflate<FragmentConfigureWifiManualBinding>(
                inflater,
                R.layout.fragment_configure_wifi_manual,
                container,
                false
            ).apply {
                // Needed so LiveData used in the layout's binding expressions refreshes the views.
                lifecycleOwner = this@ConfigureWifiManualFragment

                viewModel.run {

                    onSaveSSID.observe(this@ConfigureWifiManualFragment, Observer {
                        // Save only when both SSID and password have been entered
                        if(!(etssid.text?.isEmpty() == null || etssid.text?.isEmpty()!!)) {
                            if (!(etPassword.text?.isEmpty() == null || etPassword.text?.isEmpty()!!)) {
                                val ssid = etssid.text.toString()
                                val password = etPassword.text.toString()
                                // These three fields are not checked; if an editText is null,
                                // toString yields the text "null".
                                val broker = tilServer.editText?.text.toString()
                                val port = tilPort.editText?.text.toString()
                                val idtoken = tilIdtoken.editText?.text.toString()
                                saveSSID(ssid, password, broker, port, idtoken)
                            }
                        }
                    })
                    // Setting this lets layout expressions call the same instance.
                    wifivm = viewModel
                }

            }
        return binding.root
    }

}
