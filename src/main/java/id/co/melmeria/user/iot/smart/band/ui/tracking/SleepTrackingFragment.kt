/*
 * Shows a sleep summary: total sleep as a progress bar with hour and minute text, and a line chart
 * of sleep entries. The date and tracking type come from the fragment arguments and are handed to
 * a Koin-provided view model. onCreateView wires observers for the view model's two LiveData
 * streams. onViewCreated sets up the chart's fixed styling and x-axis labels. Each entryData
 * emission goes through setData, which rebuilds the dataset and rescales the left axis; every
 * chart lookup there uses view?., so it does nothing when no view exists.
 */
package id.co.melmeria.user.iot.smart.band.ui.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.FragmentSleepTrackingBinding
import id.co.melmeria.user.iot.util.dayOfWeekDateFormat
import id.co.melmeria.user.iot.util.groupDateFormat
import id.co.melmeria.util.ext.argument
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Calendar
import java.util.Date

class SleepTrackingFragment : Fragment() {

    /**
     * Both values are read from the arguments bundle under these keys, so the caller must supply
     * them before trackingViewModel is first touched.
     */
    val date: Date by argument("ARG_DATE")
    val type: Int by argument("ARG_TRACKING_TYPE")

    /**
     * Index 0 is Sunday; these labels are used only for weekly tracking.
     */
    val days = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    /**
     * The view model is created lazily on first access, in onCreateView, with type and date as its
     * construction parameters.
     */
    val trackingViewModel by viewModel<SleepTrackingViewModel>() {
        parametersOf(type, date)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding =
            DataBindingUtil.inflate<FragmentSleepTrackingBinding>(
                inflater,
                R.layout.fragment_sleep_tracking,
                container,
                false
            )
        binding.lifecycleOwner = this
        // The observer is tied to the fragment's lifecycle; a null list is drawn as an empty
        // chart.
        trackingViewModel.entryData.observe(this) {
            setData(it ?: emptyList())
        }

        // The value is treated as minutes: 135 gives tvHour "2" and tvMinutes "15", and the
        // progress bar gets the raw 135. Null emissions leave the previous values shown.
        trackingViewModel.totalSleep.observe(this) {
            it?.let {
                binding.progressStep.progress = it
                binding.tvHour.text = (it / 60).toString()
                binding.tvMinutes.text = (it % 60).toString()
            }
        }
        binding.sleeptrackingvm = trackingViewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // The left axis starts at 0..8 by writing its fields directly; setData later replaces
        // these limits through the axisMaximum and axisMinimum setters.
        view.findViewById<LineChart>(R.id.linechart)?.apply {
            description.isEnabled = false
            setTouchEnabled(false)

            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.textColor = ContextCompat.getColor(context, R.color.sea)
            axisRight.isEnabled = false

            axisLeft.enableGridDashedLine(10f, 10f, 0f)
            axisLeft.mAxisMaximum = 8F
            axisLeft.mAxisMinimum = 0f
            axisLeft.textColor = ContextCompat.getColor(context, R.color.sea)
            axisLeft.gridColor = ContextCompat.getColor(context, R.color.sea)
            legend.form = Legend.LegendForm.NONE
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
                    // Label format depends on the tracking type. TRACKING_DAILY treats x as an
                    // hour of the day. TRACKING_WEEKLY treats x as the day after the locale's first
                    // day of the week, so it must stay within 0..6. Any other type reparses x as a
                    // grouped date and prints it in day-of-week form.
                    return when (type) {
                        SleepTrackingViewModel.TRACKING_DAILY -> "${value.toInt()}:00"
                        // With Monday as first day (2), x=0 gives (0+2-1)%7 = 1, "Mon"; with
                        // Sunday first (1), x=0 gives index 0, "Sun".
                        SleepTrackingViewModel.TRACKING_WEEKLY -> days[(value.toInt() + Calendar.getInstance().firstDayOfWeek - 1) % 7]
                        else -> dayOfWeekDateFormat.format(groupDateFormat.parse(value.toInt().toString()))
                    }
                }
            }
        }
    }

    fun setData(data: List<Entry>) {
        // Largest y among the entries, or 0 when the list is empty.
        var max = data.maxBy { it.y }?.y ?: 0F

        val lineDataSet = LineDataSet(data, "").also {
            it.enableDashedLine(10f, 5f, 0f)
            it.color = ContextCompat.getColor(requireContext(), R.color.dust)
            it.setCircleColor(ContextCompat.getColor(requireContext(), R.color.dust))
            it.lineWidth = 1f
            it.circleRadius = 3f
            it.setDrawCircleHole(true)
            it.circleHoleRadius = 2f
            it.circleHoleColor = ContextCompat.getColor(requireContext(), R.color.white_alpha_50)
            it.setDrawFilled(true)
            it.setDrawValues(false)
            // The filled area reaches down to the left axis minimum, which setData sets to 0, and
            // falls back to 0 if the chart can't be found.
            it.fillFormatter = IFillFormatter { dataSet, dataProvider ->
                view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMinimum ?: 0F
            }
            it.fillDrawable = context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.color.dust_alpha_50
                )
            }
        }

        // Below 8 the axis keeps a fixed 0..8 range; otherwise it gets 2 units of headroom, so a
        // peak of 9.5 gives a 0..11.5 axis. Labels step by 2 in both cases.
        if (max < 8) {
            view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMaximum = 8f
            view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMinimum = 0f
            view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.granularity = 2F
        } else {
            max += 2
            view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMaximum = max
            view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMinimum = 0f
            view?.findViewById<LineChart>(R.id.linechart)?.axisLeft?.granularity = 2F
        }

        val lineData = LineData(lineDataSet)

        // The new data replaces any earlier dataset, and notifyDataSetChanged makes the chart
        // recompute its ranges from it.
        view?.findViewById<LineChart>(R.id.linechart)?.data = lineData
        view?.findViewById<LineChart>(R.id.linechart)?.notifyDataSetChanged()
    }

}
