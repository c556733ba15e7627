/*
 * Shows the find-band screen: it inflates its layout, sets the page title on the activity-shared
 * view model, and forwards taps on the find button to that view model's findBand.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import id.co.melmeria.user.iot.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FindBandFragment : Fragment() {
    /**
     * Koin takes this instance from the hosting activity, so the title and findBand call reach the
     * same view model the activity and its other fragments use.
     */
    val settingViewModel : SettingViewModel by sharedViewModel()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_find_band, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingViewModel.setTitle(getString(R.string.pt_find_band))
        // The view is non-null here because onCreateView has already returned it; the ?. call
        // leaves the listener unset if the layout has no btn_find.
        this.view!!.findViewById<Button>(R.id.btn_find)?.onClick {
            settingViewModel.findBand()
        }
    }

    companion object {
        const val TAG = "FindBandFragment"
    }
}
