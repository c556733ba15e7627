/*
 * Turns the band's step history for one day, week or month into chart points and summary figures
 * for a tracking screen. The constructor's type picks one parse method in init. That method groups
 * readings by hour or by day, then posts a total and one Entry per slot. Distance, calories,
 * progress and achievement are mapped from that total, and the goal is the repository's daily goal
 * scaled to the period. The date label is built lazily on first read.
 */
package id.co.melmeria.user.iot.smart.band.ui.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.github.mikephil.charting.data.Entry
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.model.StepHistoryModel
import id.co.melmeria.user.iot.util.chartDateFormat
import id.co.melmeria.user.iot.util.groupDateFormat
import id.co.melmeria.user.iot.util.monthDateFormat
import id.co.melmeria.user.iot.util.toGroupDate
import id.co.melmeria.user.iot.util.toHour
import java.util.Calendar
import java.util.Date

/**
 * Any type other than the three constants runs no parse, so totalStep and entryData never get a
 * value, while formattedDate and goal treat it like monthly.
 */
class TrackingViewModel(private val type: Int, private val date: Date, private val bandRepository: BandRepository): ViewModel() {
    companion object {
        const val TRACKING_DAILY = 0
        const val TRACKING_WEEKLY = 1
        const val TRACKING_MONTHLY = 2
    }

    private val _index = MutableLiveData<Int>()
    private val _listHistories = MutableLiveData<List<StepHistoryModel>>()
    private val _dailygoal = bandRepository.getStepGoalLiveData()
    private val _totalStep = MutableLiveData<Int>()
    private val _max = MutableLiveData<Int>()

    /**
     * Only the chartDateFormat strings of date and now are compared, so the "this week" and "this
     * month" labels appear only when date formats the same as today.
     */
    val formattedDate: String by lazy {
        val cal = Calendar.getInstance()
        return@lazy when(type) {
            TRACKING_DAILY -> {
                if(chartDateFormat.format(date)
                        .equals(chartDateFormat.format(cal.time))) "Hari Ini ${chartDateFormat.format(
                    date
                )}"
                else chartDateFormat.format(date)
            }

            TRACKING_WEEKLY -> {
                if(chartDateFormat.format(date).equals(chartDateFormat.format(cal.time))) "Minggu Ini "
                else {
                    cal.time = date
                    // Moves back to the start of the week containing date, by the default locale's
                    // first day; e.g. a Wednesday with Sunday-first weeks gives Sunday to
                    // Saturday.
                    cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)
                    val start = chartDateFormat.format(cal.time)
                    cal.add(Calendar.DAY_OF_WEEK, 6)
                    "$start - ${chartDateFormat.format(cal.time)}"
                }
            }

            else -> {
                if(chartDateFormat.format(date).equals(chartDateFormat.format(cal.time))) "Bulan Ini "
                else monthDateFormat.format(date)
            }
        }
    }

    private val _entryData = MutableLiveData<List<Entry>>()

    val totalStep: LiveData<Int> = _totalStep

    val entryData: LiveData<List<Entry>> = _entryData

    /**
     * A null goal counts as 0; monthly multiplies by the days in date's month, e.g. 8000 in a
     * 30-day month gives 240000.
     */
    val goal = Transformations.map(_dailygoal) {
        val cal = Calendar.getInstance()
        cal.time = date
        val daily = it?: 0
        when (type) {
            TRACKING_DAILY -> daily
            TRACKING_WEEKLY -> daily * 7
            else -> daily * cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * Recomputed only when the total changes, reading goal's value at that moment; a goal of 0
     * makes the float division Infinity, or NaN for 0 steps, which toInt turns into Int.MAX_VALUE
     * or 0.
     */
    val progress = Transformations.map(_totalStep) {
        ((_totalStep.value?: 0).toFloat() / (goal.value?: 0) * 100).toInt()
    }

    val distance = Transformations.map(_totalStep) {
        bandRepository.getDistance(it?: 0)
    }

    val burned = Transformations.map(_totalStep) {
        bandRepository.getCalories(it?: 0)
    }

    /**
     * Strictly greater, so reaching the goal exactly gives false.
     */
    val isAchieve = Transformations.map(_totalStep) {
        (it?: 0) > (goal.value?: 0)
    }

    val text: LiveData<String> = Transformations.map(_index) {
        "Hello world from section: $it"
    }

    init {
        if(type == TRACKING_DAILY) {
            dailyParse()
        } else if(type == TRACKING_WEEKLY) {
            weeklyParse()
        } else if(type == TRACKING_MONTHLY) {
            monthlyParse()
        }
    }

    fun setIndex(index: Int) {
        _index.value = index
    }

    private fun dailyParse() {
        val listHistories = bandRepository.getDailyHistories(date)
        val entries = ArrayList<Entry>()
        val group: Map<Int?, List<StepHistoryModel>> = listHistories.groupBy {
            it.start?.let { start -> toHour(start) }
        }
        // groupBy keeps keys in first-seen order, so the total is the highest steps value within
        // the group seen last in the repository's list, not a sum across hours.
        val total: Int = if(group.isEmpty()) 0 else group[group.keys.last()]?.maxByOrNull { it.steps?: 0 }?.steps?: 0
        for (hour in 0..23) {
            val stepHistories = group[hour]
            // Hours without readings plot 0; others plot the rise within the hour, e.g. readings
            // 1200, 1500, 1800 give 600.
            entries.add(Entry(hour.toFloat(), ((stepHistories?.delta()?: 0).toFloat())))
        }
        _totalStep.postValue(total)
        _entryData.postValue(entries)
    }

    private fun weeklyParse() {
        val listHistories = bandRepository.getWeeklyHistories(date)
        val entries = ArrayList<Entry>()
        val group: Map<String?, List<StepHistoryModel>> = listHistories.groupBy {
            it.start?.let { start -> toGroupDate(start) }
        }
        // Unlike the daily total, this sums the highest steps of every day group, including a
        // group of readings without a start.
        val total = group.entries.fold(0) { total, next ->
            total + (next.value.maxByOrNull { it.steps?: 0 }?.steps?: 0)
        }
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)
        for (dayIndex in 0..6) {
            val day = groupDateFormat.format(cal.time)
            // A day is found only when toGroupDate yields the same string that groupDateFormat
            // gives for that day.
            val stepHistories = group[day]
            entries.add(Entry(dayIndex.toFloat(), ((stepHistories?.delta()?: 0).toFloat())))
            cal.add(Calendar.DAY_OF_WEEK, 1)
        }
        _totalStep.postValue(total)
        _entryData.postValue(entries)
    }

    private fun monthlyParse() {
        val cal = Calendar.getInstance()
        cal.time = date
        // Starts at the first day of the month so the loop visits each day of it once.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH))
        val listHistories = bandRepository.getMonthlyHistories(date)
        val lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val entries = ArrayList<Entry>()
        val group: Map<String?, List<StepHistoryModel>> = listHistories.groupBy {
            it.start?.let { start -> toGroupDate(start) }
        }
        val total = group.entries.fold(0) { total, next ->
            total + (next.value.maxByOrNull { it.steps ?: 0 }?.steps ?: 0)
        }
        for (dayIndex in 0..lastDay - 1) {
            val day = groupDateFormat.format(cal.time)
            val stepHistories = group[day]
            // The day text is parsed with toInt for the x value, so groupDateFormat output that is
            // not an integer throws NumberFormatException.
            entries.add(
                Entry(
                    day.toInt().toFloat(),
                    ((stepHistories?.delta()?: 0).toFloat())
                )
            )
            // Adding to DAY_OF_WEEK advances one calendar day.
            cal.add(Calendar.DAY_OF_WEEK, 1)
        }
        _totalStep.postValue(total)
        _entryData.postValue(entries)
    }

    // Steps gained within a group: highest step count minus lowest step count.
    fun List<StepHistoryModel>.delta(): Int {
        // An empty list or a single reading gives 0.
        return (maxByOrNull { it.steps?: 0 }?.steps?: 0) - (minByOrNull { it.steps?: 0 }?.steps?: 0)
    }
}
