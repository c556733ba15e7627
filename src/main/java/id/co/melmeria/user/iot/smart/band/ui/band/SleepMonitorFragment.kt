/*
 * Shows sleep figures from a view model shared with the host activity. onCreateView attaches
 * observers that write the goal, today's total, weekly, deep and light sleep and awake count into
 * the bound layout, then hands the view model to the binding. onViewCreated then asks the view
 * model to load the weekly and today values, so results arrive at observers already in place. It
 * also wires the share button.
 */
package id.co.melmeria.user.iot.smart.band.ui.band

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.SleepMonitorFragmentBinding
import id.co.melmeria.user.iot.smart.band.TrackingActivity
import id.co.melmeria.user.iot.util.doShareSc
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SleepMonitorFragment : Fragment() {
    /**
     * Koin's sharedViewModel scopes the instance to the activity, so other fragments there see the
     * same LiveData state.
     */
    val viewModel: BandViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: SleepMonitorFragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.sleep_monitor_fragment,
            container,
            false
        )
        // Lets binding expressions observe LiveData tied to the view's lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner


        with(viewModel) {
            sleepGoal.observe(viewLifecycleOwner, Observer { goal ->
                binding.apply {
                    // The goal is in hours while progress is in minutes: a goal of 8 gives a max
                    // of 480.
                    progressStep.max = goal * 60
                    tvDailyGoal.text = getString(R.string.pt_sleep_time_goal, goal)
                }

            })

            todaySleepTime.observe(viewLifecycleOwner, Observer { minutes ->
                if (minutes != null) {
                    binding.apply {
                        progressStep.progress = minutes
                        // 425 minutes shows as "7" hours and "5" minutes.
                        tvHour.text = "${minutes.div(60)}"
                        tvMinutes.text = "${minutes.rem(60)}"
                    }
                }


            })

            weeklySleepMinutes.observe(viewLifecycleOwner, Observer { minutes ->
                if (minutes != null) {
                    val hour = minutes?.div(60)
                    val left = minutes?.rem(60)
                    // Minutes are not padded, so 425 gives "7.5 h" and 483 gives "8.3 h".
                    binding.tvWeekSleep.text = "$hour.$left h"
                }
            })

            deepSleep.observe(viewLifecycleOwner, Observer { minutes ->
                if (minutes != null) {
                    val hour = minutes?.div(60)
                    val left = minutes?.rem(60)
                    binding.tvDeepSleep.text = "$hour.$left h"
                }
            })

            lightSleep.observe(viewLifecycleOwner, Observer { minutes ->
                if (minutes != null) {
                    val hour = minutes?.div(60)
                    val left = minutes?.rem(60)
                    binding.tvLightSleep.text = "$hour.$left h"
                }
            })

            awake.observe(viewLifecycleOwner, Observer { count ->
                if (count != null) {
                    // A null count leaves the previous text unchanged, as do the other null checks
                    // here.
                    binding.tvAwake.text = "$count Times"
                }
            })
            onSleepTrackingClicked.observe(viewLifecycleOwner, Observer {
                // Passes "extra_tracking" with value 2 to TrackingActivity.
                startActivity<TrackingActivity>("extra_tracking" to 2)
            })
        }
        binding.sleepViewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called after observers exist, so the loaded values update the views.
        viewModel.getWeeklySleepMinutes_2()
        viewModel.getTodaySleepTime_2()
        requireView().findViewById<ImageButton>(R.id.ib_share)?.onClick {
            // Skips sharing if the fragment has no context, then passes the contentShare layout to
            // doShareSc.
            context?.let {
                it.doShareSc(
                    requireView().findViewById<ConstraintLayout>(R.id.contentShare)
                )
            }
        }
    }
}
