/*
 * Builds sleep summaries for one day, week or month around a given date, using band histories from
 * BandRepository. Each night is taken as the records of one day that start at or after hour 12
 * plus the next day's records that start before hour 12. calculateSleep reduces each night to
 * sleep and awake amounts. The init block runs exactly one parser, chosen by type, and it posts
 * the total sleep, the awake total and the chart entries. formattedDate, goal and isAchieve derive
 * the period label, the goal and the achievement flag from the constructor values and those
 * results.
 */
package id.co.melmeria.user.iot.smart.band.ui.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.github.mikephil.charting.data.Entry
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.util.calculateSleep
import id.co.melmeria.user.iot.util.chartDateFormat
import id.co.melmeria.user.iot.util.groupDateFormat
import id.co.melmeria.user.iot.util.monthDateFormat
import id.co.melmeria.user.iot.util.toGroupDate
import id.co.melmeria.user.iot.util.toHour
import java.util.Calendar
import java.util.Date

/**
 * type is expected to be one of the companion constants, and date picks the day, week or month to
 * summarise.
 */
class SleepTrackingViewModel(private val type: Int,
                             private val date: Date,
                             private val bandRepository: BandRepository)  : ViewModel(){

    /**
     * Per-day goal from the repository; goal scales it to the length of the tracked period.
     */
    private val  _dailygoal = bandRepository.getSleepGoalLiveData()

    private val _totalSleep = MutableLiveData<Int>()
    val totalSleep : LiveData<Int> = _totalSleep

    private val _awake = MutableLiveData<Int>()
    val awake : LiveData<Int> =_awake

    companion object {
        const val TRACKING_DAILY = 0
        const val TRACKING_WEEKLY = 1
        const val TRACKING_MONTHLY = 2
    }

    /**
     * Computed lazily on first read, so "today" means the time of that first access and not the
     * time the ViewModel was built.
     */
    val formattedDate : String  by lazy {
        val now = Calendar.getInstance() // Current date

        when(type){
            TRACKING_DAILY -> {
                val itemdate = chartDateFormat.format(date) // Date to compare
                val datenow = chartDateFormat.format(now.time) // Current date

                if(itemdate == datenow){
                    "Hari Ini ${chartDateFormat.format(date)}"
                }  else {
                    chartDateFormat.format(date)
                }
            }
            // The week label applies only when the formatted date string equals today's; otherwise
            // a range from the first day of the week to six days later is shown.
            TRACKING_WEEKLY -> {

                val datenow = chartDateFormat.format(now.time) // Current date
                val itemDate = chartDateFormat.format(date) // Date to Compare

                if(itemDate == datenow){
                    "Minggu Ini "
                }else {
                    // Reuses now, so its current time is overwritten here; now is only needed
                    // again for nothing in this branch.
                    now.time = date
                    now.set(Calendar.DAY_OF_WEEK, now.firstDayOfWeek)
                    val min =  chartDateFormat.format(now.time).toString()
                    now.add(Calendar.DAY_OF_WEEK, 6)
                    val max =  chartDateFormat.format(now.time).toString()
                    "$min - $max"
                }
            }
            else -> {

                val datenow = chartDateFormat.format(now.time) // Current date
                val itemDate = chartDateFormat.format(date) // Date to Compare

                if(itemDate == datenow){
                    "Bulan Ini "
                } else {
                    monthDateFormat.format(date)
                }


            }
        }

    }

    private val _entryData = MutableLiveData<List<Entry>>()
    val entryData:LiveData<List<Entry>> =_entryData

    /**
     * Missing goals count as 0. With a daily goal of 480, the weekly goal is 3360, and in a 30-day
     * month the goal is 14400.
     */
    val goal : LiveData<Int> = Transformations.map(_dailygoal){
        val calendar = Calendar.getInstance()
        calendar.time = date

        val total =it ?: 0
       when(type){
           TRACKING_DAILY-> total
           TRACKING_WEEKLY-> total* 7
           else->{
               total * calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
           }
       }
    }

    /**
     * True only when sleep strictly exceeds the goal. goal.value is read when totalSleep emits, so
     * a later change to goal does not re-run this check.
     */
    val isAchieve : LiveData<Boolean> = Transformations.map(_totalSleep){
        val sleep = it ?: 0
        sleep > (goal.value?: 0)
    }

    //region Sleep Parsing
    init {
        // Any type other than the three constants runs no parser and leaves the LiveData unset,
        // although formattedDate treats such a type as monthly.
        when(type){
            TRACKING_DAILY-> dailyParse()
            TRACKING_WEEKLY->weeklyParse()
            TRACKING_MONTHLY->monthlyParse()
        }
    }

    /**
     * A record with a null start counts as hour 0, so it is kept from date but dropped from the
     * previous day.
     */
    private fun dailyParse(){
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH,-1)
        val before = calendar.time

        //filter half item for predicts asleep and awake
        val todayHalf = bandRepository.getDailyHistories(before).filter { (it.start?.let { start -> toHour(start) } ?: 0) >= 12 }.plus(
            bandRepository.getDailyHistories(date).filter { (it.start?.let { start -> toHour(start) } ?: 0) <12 }
        )
        val arrayList = arrayListOf<Entry>()
        // first plus second is reported as sleep, and third is reported as awake.
        val data = calculateSleep(todayHalf)
        // The daily chart is always 24 hourly points at zero; only the totals carry data.
        for(n in 0..23){ arrayList.add(Entry(n.toFloat(),0F)) }

        _totalSleep.postValue(data.first + data.second)
        _awake.postValue(data.third)
        _entryData.postValue(arrayList)


    }

    private fun weeklyParse(){
        var calendar = Calendar.getInstance()
        calendar.time = date
        // Moves to the week's first day and then one day back, so the first night starts on the
        // evening before the week begins.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        calendar.add(Calendar.DAY_OF_MONTH,-1)
       val before = calendar.time

        //filter half item for predict asleep and awake
        val todayHalf = bandRepository.getDailyHistories(before).filter { (it.start?.let { start -> toHour(start) } ?: 0) >= 12 }.plus(
            bandRepository.getWeeklyHistories(date)
        )

        val arrayList = arrayListOf<Entry>()

        var totalSleep = 0
        var totalAwake = 0
        var x =0

        // toGroupDate keys must match the groupDateFormat strings used for lookup. Records with a
        // null start fall under a null key, which is never read.
        todayHalf.groupBy { it.start?.let { start -> toGroupDate(start) } }.let {hashmap->

            while (true) {
                val currentday = groupDateFormat.format(calendar.time)
                // Advancing here makes the next iteration's currentday equal to this iteration's
                // nextday, so nights chain without gaps.
                calendar.add(Calendar.DAY_OF_MONTH,1)
                val nextday =  groupDateFormat.format(calendar.time)

                val currentOverNightList = (hashmap[currentday]?.filter { (it.start?.let { start -> toHour(start) } ?: 0)>=12 } ?: emptyList()).plus(
                    hashmap[nextday]?.filter { (it.start?.let { start -> toHour(start) } ?: 0)<12 }?: emptyList()
                )

                val sleep = calculateSleep(currentOverNightList)

                totalSleep += sleep.first + sleep.second
                totalAwake += sleep.third

                // The y value is the night's sleep divided by 60, so 450 becomes 7.5; x runs from
                // 0 to 6.
                arrayList.add(Entry(x.toFloat(),(sleep.first + sleep.second).toFloat()/60))
                x++
                if(x==7){break}
            }

        }


        _totalSleep.postValue(totalSleep)
        _awake.postValue(totalAwake)
        _entryData.postValue(arrayList)

    }

    private fun monthlyParse(){
        val calendar = Calendar.getInstance()
        calendar.time = date
        // maxDate is read while the calendar is still inside the month, before it steps back to
        // the last day of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        val maxDate  =  calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.add(Calendar.DAY_OF_MONTH,-1)
        val before = calendar.time

        //filter half item for predict asleep and awake
        val todayHalf = bandRepository.getDailyHistories(before).filter { (it.start?.let { start -> toHour(start) } ?: 0) >= 12 }.plus(
            bandRepository.getMonthlyHistories(date)
        )

        
        val arrayList = arrayListOf<Entry>()

        var totalSleep = 0
        var totalAwake = 0


        todayHalf.groupBy { it.start?.let { start -> toGroupDate(start) } }.let {hashmap->

            for ( x in 0 until maxDate) {

                val currentday = groupDateFormat.format(calendar.time)
                calendar.add(Calendar.DAY_OF_MONTH,1)
                val nextday =  groupDateFormat.format(calendar.time)

                val currentOverNightList = (hashmap[currentday]?.filter { (it.start?.let { start -> toHour(start) } ?: 0)>=12 } ?: emptyList()).plus(
                    hashmap[nextday]?.filter { (it.start?.let { start -> toHour(start) } ?: 0)<12 }?: emptyList()
                )

                val sleep = calculateSleep(currentOverNightList)

                totalSleep += sleep.first + sleep.second
                totalAwake += sleep.third
                // The x value is nextday parsed as an Int, so groupDateFormat must produce digits
                // only or toInt throws. On the month's last night, nextday falls in the following
                // month.
                arrayList.add(Entry(nextday.toInt().toFloat(),(sleep.first + sleep.second).toFloat()/60))
            }

        }


        _totalSleep.postValue(totalSleep)
        _awake.postValue(totalAwake)
        _entryData.postValue(arrayList)
    }

}
