/*
 * Builds the settings menu with data binding and turns the click events its view model exposes
 * into activity launches. Profile and devices open their own activities, while every other item
 * opens SettingActivity with an ARG_TAG number choosing the page.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.SettingFragmentBinding
import id.co.melmeria.user.iot.smart.band.PairingActivity
import id.co.melmeria.user.iot.smart.band.SettingActivity
import id.co.melmeria.user.iot.smart.band.ui.profile.ProfileActivity
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingFragment : Fragment() {

    /**
     * Koin scopes this instance to the fragment, so it is separate from one obtained through
     * sharedViewModel in the host activity.
     */
    private val settingViewModel : SettingViewModel by viewModel()


    companion object {
        fun newInstance() = SettingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<SettingFragmentBinding>(inflater, R.layout.setting_fragment, container, false)
        // Lets LiveData used in the layout's binding expressions refresh while this fragment is
        // active.
        binding.lifecycleOwner = this
        // Observers are tied to the view lifecycle, so each re-created view replaces the previous
        // observers instead of adding duplicates.
        settingViewModel.onProfileClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<ProfileActivity>() })
        settingViewModel.onDevicesClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<PairingActivity>() })
        // Tags map items to SettingActivity pages: 1 notification alerts, 2 open camera, 3 shake
        // to photo, 4 find band, 5 features, 6 alarm, 7 edit alarm.
        settingViewModel.onNotifAlertClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 1) })
        settingViewModel.onShakeToPhotoClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 3)  })
        settingViewModel.onOpenCameraClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 2)  })
        settingViewModel.onAlarmClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 6)  })
        settingViewModel.onFindBandClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 4)  })
        settingViewModel.onFeaturesClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 5)  })
        // The value this event emits goes along as ARG_ALARM_ID next to tag 7.
        settingViewModel.onEditAlarmClicked.observe(viewLifecycleOwner, Observer { requireActivity().startActivity<SettingActivity>("ARG_TAG" to 7, "ARG_ALARM_ID" to it)  })
        // Assigned after the observers are registered, so binding expressions in the layout can
        // trigger the events above.
        binding.viewModel = settingViewModel
        settingViewModel.setTitle(getString(R.string.pt_setting))
        return binding.root
    }



}
