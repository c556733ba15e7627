/*
 * Shows the first screen of the pairing flow by inflating a data-binding layout and binding it to
 * the WifiViewModel owned by the host activity. Actions in the layout therefore reach the same
 * view model whose events IotSettingActivity observes.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.FragmentIotSettingLandingBinding
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class IotSettingLandingFragment : Fragment() {

    /**
     * The owner lambda names the activity, so this resolves to the activity's instance and not to
     * one scoped to the fragment; the fragment must be attached when it is first read.
     */
    val vm by sharedViewModel<WifiViewModel>(owner = {
        ViewModelOwner.from(activity as ViewModelStoreOwner)
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<FragmentIotSettingLandingBinding>(
            inflater,
            R.layout.fragment_iot_setting_landing, container,
            false
        )

        // Lets LiveData bound in the layout update the views while this fragment is active.
        binding.lifecycleOwner = this
        binding.viewModel = vm

        return binding.root
    }

}
