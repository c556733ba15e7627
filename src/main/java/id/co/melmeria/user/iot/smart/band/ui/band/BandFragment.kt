/*
 * Shows a daily step goal and current step count from a view model shared with the host activity,
 * and opens the tracking and first-time help screens. onCreateView inflates the data-bound layout
 * and hands it the view model. onViewCreated then observes that view model's LiveData to fill the
 * goal label and progress bar and to start the tracking activity. showFtueScreen chains two help
 * dialogs and then records that they were seen.
 */
package id.co.melmeria.user.iot.smart.band.ui.band

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.BandFragmentBinding
import id.co.melmeria.user.iot.smart.band.TrackingActivity
import id.co.melmeria.user.iot.util.doShareSc
import id.co.melmeria.user.iot.widget.Ftue1Fragment
import id.co.melmeria.user.iot.widget.Ftue2Fragment

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BandFragment : Fragment() {

    /**
     * Koin resolves this from the activity's scope, so other fragments in the same activity get
     * this same instance.
     */
    private val viewModel by sharedViewModel<BandViewModel>()

    companion object {

        const val NOTIF_FAILED = 0
        const val NOTIF_SUCCESS = 1

        fun newInstance(): BandFragment {
            return BandFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<BandFragmentBinding>(
            inflater,
            R.layout.band_fragment,
            container,
            false
            )
        // Without a lifecycle owner, LiveData expressions in the layout would not refresh.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.bandViewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {
            // The goal sets both the label and the bar's maximum, and a null goal becomes 0; for
            // example, a goal of 8000 with 4000 current steps fills half the bar.
            goal.observe(
                viewLifecycleOwner,
                Observer {
                    requireView().findViewById<TextView>(R.id.tv_daily_goal)?.text =
                        getString(R.string.pt_daily_steps_goal, it ?: 0)
                    requireView().findViewById<ProgressBar>(R.id.progress_step)?.max = it  ?:0
                }
            )
            currentSteps.observe(
                viewLifecycleOwner,
                Observer {
                    // Progress is measured against the max set by the goal observer, and a null
                    // count shows as 0.
                    requireView().findViewById<ProgressBar>(R.id.progress_step)?.progress =
                        it ?: 0
                })
            // Observed with the view's lifecycle as owner, so the observer drops when the view is
            // destroyed; the tracking screen opens with extra_tracking set to 1.
            onTrackingClicked.observe(viewLifecycleOwner, Observer {
                requireActivity().startActivity<TrackingActivity>(
                    "extra_tracking" to 1
                )
            })

            showFtueScreen.observe(
                viewLifecycleOwner,
                Observer {
                }
            )
        }

        // Passes the scroll view with id band to doShareSc, and does nothing when the fragment has
        // no context.
        requireView().findViewById<ImageButton>(R.id.ib_share)?.onClick {
            context?.doShareSc(requireView().findViewById<ScrollView>(R.id.band))

        }


    }




    /**
     * The block passed to Ftue1Fragment shows Ftue2Fragment, and the block passed to that calls
     * setFtue(true). Both dialogs use the tag ftue, and nothing is shown when fragmentManager is
     * null.
     */
    fun showFtueScreen() {
        fragmentManager?.let {
            Ftue1Fragment{
                Ftue2Fragment{
                    viewModel.setFtue(true)
                }.show(it, "ftue")
            }.show(it, "ftue")
        }
    }



}
