/*
 * Shows a sedentary reminder switch and a lift switch, both bound to a SettingViewModel shared
 * with the host activity. LiveData from the view model sets the switch states and the interval
 * text, and switch changes are written back through its setters. Turning the sedentary switch on
 * asks the view model to raise a click event. This fragment answers that event with a bottom sheet
 * of interval choices, and the chosen one enables the reminder with that interval.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.SimpleItemModel
import id.co.melmeria.user.iot.smart.band.ui.profile.BottomSheetProfile
import kotlinx.android.synthetic.main.fragment_features.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FeaturesFragment: Fragment() {

    // Shared with the host activity
    val settingViewModel: SettingViewModel by sharedViewModel()

    companion object{
        const val TAG = "FeaturesFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_features, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pair holds the enabled flag first and the minutes second, so (true, 90) checks the
        // switch and shows "90 Min".
        settingViewModel.sedentaryNotify.observe(this, Observer { p ->
            switch_sedentary?.isChecked = p.first
            if (p.first){
                tv_sedentary?.text = "${p.second} Min"
            } else{
                tv_sedentary?.text = "Off"
            }
        })
        settingViewModel.liftEnable.observe(this, Observer {
            switch_lift?.isChecked = it
        })
        settingViewModel.onSedentaryClicked.observe(viewLifecycleOwner, Observer {
            activity?.let {
                // An option is marked selected when its minutes equal the stored interval, and the
                // picked item's id is passed on as the minutes.
                val list = listOf(
                    SimpleItemModel(60, "60 Min", settingViewModel.sedentaryNotify.value?.second == 60),
                    SimpleItemModel(90, "90 Min", settingViewModel.sedentaryNotify.value?.second == 90),
                    SimpleItemModel(120, "120 Min", settingViewModel.sedentaryNotify.value?.second == 120))
                BottomSheetProfile(it, getString(R.string.sedentary_reminder),
                    list, {
                        settingViewModel.setSedentaryNotify(true, it.id)
                    }).show()
            }
        })

        switch_lift?.onCheckedChange { _, b ->
            settingViewModel.setLiftEnable(b)
        }

        switch_sedentary?.onCheckedChange { _, b ->
            if (b){
                // Prompts only when the stored state is not already on, so the observer checking
                // the switch for an enabled reminder does not reopen the dialog.
                if (settingViewModel.sedentaryNotify.value?.first != true) settingViewModel.showSedentaryMinutesDialog()
            } else{
                // Turning the reminder off also stores 60 as its interval.
                settingViewModel.setSedentaryNotify(false, 60)
            }
        }

        settingViewModel.setTitle(getString(R.string.pt_features))
    }
}
