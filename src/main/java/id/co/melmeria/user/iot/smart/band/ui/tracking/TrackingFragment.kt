/*
 * Draws a line chart of tracking entries for a date and tracking type passed in as fragment
 * arguments. The view model, built from those two arguments, publishes chart entries through
 * entryData. Each change calls setData, which styles a dashed, filled data set, rescales the left
 * axis and gives the data to the chart. onViewCreated sets up the chart once, with fixed axes, no
 * touch input and an x-axis label formatter chosen by type. setData finds the chart through the
 * fragment's view, so entries must arrive only while that view exists.
 */
package id.co.melmeria.user.iot.smart.band.ui.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import id.co.melmeria.user.iot.databinding.TrackingFragmentBinding
import id.co.melmeria.user.iot.util.dayOfWeekDateFormat
import id.co.melmeria.user.iot.util.groupDateFormat
import id.co.melmeria.util.ext.argument
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Calendar
import java.util.Date

class TrackingFragment : Fragment() {
    val date: Date by argument("ARG_DATE")
    val type: Int by argument("ARG_TRACKING_TYPE")
    val days = arrayOf("Sun","Mon","Tue","Wed","Thu","Fri","Sat")

    /**
     * The view model gets type and date as parameters, so both arguments must be present before it
     * is first read in onCreateView.
     */
    val trackingViewModel: TrackingViewModel by viewModel{ parametersOf(type,date) }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<TrackingFragmentBinding>(
            inflater, R.layout.tracking_fragment,
            container, false
        )

        // Setting the lifecycle owner lets LiveData bound in the layout update the views.
        binding.lifecycleOwner = this

        // The fragment itself is the owner here, and a null value is drawn as an empty chart.
        trackingViewModel.entryData.observe(this, Observer { data ->
            setData(data ?: listOf())
        })

        binding.trackingvm = trackingViewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view!! throws when there is no view; the null-safe let below only covers a layout
        // without the chart id.
        val linechart = this.view!!.findViewById<LineChart>(R.id.linechart)

        linechart?.let { chart ->
            chart.description.isEnabled = false
            chart.setTouchEnabled(false)
            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            chart.xAxis.setDrawGridLines(false)
            chart.xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.sea)
            chart.axisRight.isEnabled = false
            chart.axisLeft.enableGridDashedLine(10f, 10f, 0f);
            // The axis starts at 0 to 1000 before any data arrives, and setData replaces this
            // range.
            chart.axisLeft.mAxisMaximum = 1000f
            chart.axisLeft.mAxisMinimum = 0f
            chart.axisLeft.textColor = ContextCompat.getColor(requireContext(), R.color.sea)
            chart.axisLeft.gridColor = ContextCompat.getColor(requireContext(), R.color.sea)
            val legend = chart.legend
            legend.form = Legend.LegendForm.NONE

            chart.xAxis.valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // TRACKING_DAILY treats x as an hour of the day, and TRACKING_WEEKLY as the
                    // day from 0 to 6 after the locale's first day of the week. Any other type
                    // treats x as a date in groupDateFormat digits, reformatted with
                    // dayOfWeekDateFormat.
                    return when(type){
                        TrackingViewModel.TRACKING_DAILY ->{
                            "${value.toInt()}:00"
                        }
                        TrackingViewModel.TRACKING_WEEKLY ->{
                            // Example: with Monday as the first day (firstDayOfWeek 2), x = 0
                            // gives index (0+2-1)%7 = 1, "Mon", and x = 6 gives 7%7 = 0, "Sun".
                            days[(value.toInt() + Calendar.getInstance().firstDayOfWeek - 1) % 7]
                        }
                        else -> {
                            // toInt drops any fraction of x before its digits are parsed as a
                            // date.
                            dayOfWeekDateFormat.format(groupDateFormat.parse(value.toInt().toString()))
                        }
                    }
                }
            }
        }
    }


    fun setData(data: List<Entry>) {
        // The highest y sets the axis range. An empty list gives null, so max becomes 0 and the
        // fixed small range is used.
        val maxEntry = data.maxByOrNull {
            it.y
        }

        val max = maxEntry?.y?:0f

        val dataSet = LineDataSet(data, "")
        dataSet.enableDashedLine(10.0f, 5.0f, 0.0f)
        dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.dust))
        dataSet.setCircleColor(ContextCompat.getColor(requireContext(), R.color.dust))
        dataSet.setLineWidth(1.0f)
        dataSet.setCircleRadius(3.0f)
        dataSet.setDrawCircleHole(true)
        dataSet.setCircleHoleRadius(2f)
        dataSet.setCircleHoleColor(ContextCompat.getColor(requireContext(), R.color.white_alpha_50))
        dataSet.setDrawFilled(true)
        dataSet.setDrawValues(false)
        // The fill reaches down to the chart's left-axis minimum, or to 0 when the chart can't be
        // found.
        dataSet.fillFormatter = IFillFormatter { _, _ ->
            val chart = this.view!!.findViewById<LineChart>(R.id.linechart)
            chart?.let {
                return@IFillFormatter it.axisLeft.axisMinimum
            }
            return@IFillFormatter 0f
        }

        dataSet.fillDrawable = context?.let { ContextCompat.getDrawable(it, R.color.dust_alpha_50) }

        // Values under 1000 keep a fixed 0 to 1000 axis with labels every 500.
        if(max < 1000){
            this.view!!.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMaximum = 1000f

            this.view!!.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMinimum = 0f

            this.view!!.findViewById<LineChart>(R.id.linechart)?.axisLeft?.setGranularity(500f)
        }else {
            // Round the maximum down to a multiple of 1000, then add one step of 1000
            val base = 1000
            // Example: max 2350 gives 2350 - 350 + 1000 = 3000 with granularity 1500, and a max of
            // exactly 1000 gives 2000.
            val limit = max - max % base + base

            this.view!!.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMaximum = limit

            this.view!!.findViewById<LineChart>(R.id.linechart)?.axisLeft?.axisMinimum = 0f

            this.view!!.findViewById<LineChart>(R.id.linechart)?.axisLeft?.setGranularity(limit / 2)
        }


        val lineData = LineData(dataSet)

        // The chart is looked up again at each step. If the chart is missing, the safe calls skip
        // these steps without error, but a null view still throws.
        val lineChart = this.view!!.findViewById<LineChart>(R.id.linechart)
        lineChart?.setData(lineData)
        this.view!!.findViewById<LineChart>(R.id.linechart)?.notifyDataSetChanged()
    }
}
