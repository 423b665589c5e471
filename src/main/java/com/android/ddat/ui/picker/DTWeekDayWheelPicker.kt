/*
 * Shows a two-wheel picker where one wheel lists each calendar day in a given range, labelled by
 * month, day and weekday, and the other picks a time of day whose bounds follow the chosen day.
 * setRange builds the day list from a start and end Date and must run before setDefaultValue,
 * which looks up the default day in that list. Both work through the layout inflated and bound in
 * init. Choosing a day re-bounds the time wheel: the first day starts at the range start time, the
 * last day ends at the range end time, and days between span the whole day. The chosen day and
 * time are kept in shared fields, reported to the listener on each user change, and combined by
 * getSelectedDate.
 */
package com.android.ddat.ui.picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.android.ddat.library.ui.R
import com.android.ddat.library.ui.databinding.UiPickerWeekdayAndTimeBinding
import com.tornerex.library.utils.log.CLog
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import java.util.Calendar
import java.util.Date

class DTWeekDayWheelPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mViewBinding: UiPickerWeekdayAndTimeBinding

    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to the
     * first entry.
     */
    private val weekDays = arrayOf("日", "一", "二", "三", "四", "五", "六")
    /**
     * Days currently on the weekday wheel, in order; the position passed to onWeekdaySelected
     * indexes into it, and setDefaultValue searches it.
     */
    private val mWeekdayList = mutableListOf<Weekday>()
    private var mSelectTime: TimeEntity? = null

    private var mSelectWeekDay: Weekday? = null

    /**
     * Full range from the last setRange call; its first and last days bound the time wheel.
     */
    private var rangeStartValue: DatimeEntity? = null
    private var rangeEndValue: DatimeEntity? = null

    private var mOnWeekdayAndTimeSelectedListener: IOnWeekdayAndTimeSelectedListener? = null

    /**
     * Counts the calendar days the range touches. Only the start is moved to midnight, so any time
     * on the end day still adds that day. Example: a start at 10:00 and an end at 08:00 two days
     * later differ by two days and eight hours, which integer division turns into 2, and adding 1
     * gives 3. An end well before the start can give zero or less.
     */
    private fun calculateDaysBetweenTimestamps(startTimeStamp: Long, endTimeStamp: Long): Long {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = Date(startTimeStamp)
        resetTime(startCalendar)

        val endCalendar = Calendar.getInstance()
        endCalendar.time = Date(endTimeStamp)

        // 计算时间戳对应的日期的差值（毫秒）
        val diffInMillis = endCalendar.timeInMillis - startCalendar.timeInMillis
        CLog.d(TAG, "diffInMillis $diffInMillis")

        // 将毫秒差转换为天数
        return (diffInMillis / (24 * 60 * 60 * 1000)) + 1
    }

    private fun resetTime(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Builds one entry per counted day. When the count is zero or negative the loop does nothing,
     * and the fallback adds the start day alone. The list is therefore never empty, which setRange
     * relies on.
     */
    private fun generateWeekdayList(
        startTime: DatimeEntity,
        endTime: DatimeEntity
    ): List<Weekday> {
        CLog.d(TAG, "generateWeekdayList startTime $startTime")
        CLog.d(TAG, "generateWeekdayList endTime $endTime")
        val dayCount =
            calculateDaysBetweenTimestamps(startTime.toTimeInMillis(), endTime.toTimeInMillis())
        CLog.d(TAG, "generateWeekdayList dayCount $dayCount")
        var weekdayList = mutableListOf<Weekday>()
        for (i in 0 until dayCount) {
            val weekDay = dayOnFuture(startTime, i.toInt())
            weekdayList.add(weekDay)
        }
        CLog.d(TAG, "generateWeekdayList weekdayList.isEmpty() ${weekdayList.isEmpty()}")
        if (weekdayList.isEmpty()) {
            val weekDay = dayOnFuture(startTime, 0)
            weekdayList.add(weekDay)
        }
        return weekdayList
    }

    /**
     * Returns the day dayOfMonth days after startDate and keeps startDate's time of day in the
     * stored millis. Calendar.add rolls over month and year ends. The label shows the month and
     * then the day, and the weekday name gets a prefix.
     */
    private fun dayOnFuture(
        startDate: DatimeEntity,
        dayOfMonth: Int
    ): Weekday {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startDate.toTimeInMillis()
        calendar.add(Calendar.DAY_OF_MONTH, dayOfMonth)

        val date = DateEntity.target(calendar)
        val text = "${date.month}月${date.day}日"

        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val dayOfWeekName = weekDays[dayOfWeek - 1]
        val weekdayName = "周" + dayOfWeekName

        return Weekday(text, weekdayName, date, calendar.timeInMillis, date.month, date.day)
    }

    private fun initView() {
        mViewBinding.wheelLayoutTime.setTimeMode(0)
        // Wheel items are the Weekday objects given to setData in setRange, so the cast holds for
        // that data.
        mViewBinding.wheelLayoutWeekday.setOnOptionSelectedListener { position, item ->
            onWeekdaySelected(position, item as Weekday)
        }
        // 时间变更
        mViewBinding.wheelLayoutTime.setOnTimeSelectedListener { hour, minute, second ->
            val selectedTime = TimeEntity.target(hour, minute, second)
            // Only the time changes here; the listener gets the day chosen before and the combined
            // date.
            mSelectTime = selectedTime
            CLog.d(TAG, "mSelectTime 1 $selectedTime")
            mOnWeekdayAndTimeSelectedListener?.onWeekdayAndTimeSelected(mSelectWeekDay, selectedTime, getSelectedDate())
        }
    }

    /**
     * Checks that the three required child views exist and throws with the resource name if one is
     * missing. The guideline is only checked, not kept. initView runs last because it needs the
     * binding.
     */
    private fun bindViews(view: View) {
        ViewBindings.findChildViewById<Guideline>(view, R.id.middleBarrier) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.middleBarrier)}"
        )
        val wheelLayoutTime: TimeWheelLayout = ViewBindings.findChildViewById<TimeWheelLayout>(view, R.id.wheelLayoutTime) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.wheelLayoutTime)}"
        )
        val wheelLayoutWeekday: OptionWheelLayout = ViewBindings.findChildViewById<OptionWheelLayout>(view, R.id.wheelLayoutWeekday) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.wheelLayoutWeekday)}"
        )
        mViewBinding = UiPickerWeekdayAndTimeBinding.bind(view)
        initView()
    }

    /**
     * Re-bounds the time wheel for the chosen position. A single-day list uses the range's own
     * start and end times. The last day runs from midnight to the range end time, the first day
     * from the range start time to 23:59:59, and any other day from midnight to 23:59:59. The
     * wheel is reset only when its current bounds differ, and then the selected time moves to the
     * new lower bound unless bySetRange is true.
     */
    private fun onWeekdaySelected(position: Int, weekday: Weekday, bySetRange: Boolean? = false) {
        // A one-day list returns early and leaves the selected day and the listener untouched;
        // setRange has already set that day.
        if (mWeekdayList.size == 1) {
            val startTime = rangeStartValue?.time
            val endTime = rangeEndValue?.time
            if (startTime == null || mViewBinding.wheelLayoutTime.startValue.toTimeInMillis() != startTime.toTimeInMillis() || endTime == null || mViewBinding.wheelLayoutTime.endValue.toTimeInMillis() != endTime.toTimeInMillis()) {
                mViewBinding.wheelLayoutTime.setRange(
                    startTime,
                    endTime,
                    null
                )
                if (bySetRange != true) {
                    mSelectTime = startTime
                    CLog.d(TAG, "mSelectTime 4 $mSelectTime")
                }
            }
            return
        } else if (position == mWeekdayList.lastIndex)  {
            val startTime = TimeEntity.target(0, 0, 0)
            val endTime = rangeEndValue?.time
            if (mViewBinding.wheelLayoutTime.startValue.toTimeInMillis() != startTime.toTimeInMillis() || endTime == null || mViewBinding.wheelLayoutTime.endValue.toTimeInMillis() != endTime.toTimeInMillis()) {
                mViewBinding.wheelLayoutTime.setRange(
                    startTime,
                    endTime,
                    null
                )
                if (bySetRange != true) {
                    mSelectTime = startTime
                    CLog.d(TAG, "mSelectTime 5 $mSelectTime")
                }
            }
        } else {
            if (position == 0) {
                val startTime = rangeStartValue?.time
                val endTime = TimeEntity.target(23, 59, 59)
                if (startTime == null || mViewBinding.wheelLayoutTime.startValue.toTimeInMillis() != startTime.toTimeInMillis() || endTime == null || mViewBinding.wheelLayoutTime.endValue.toTimeInMillis() != endTime.toTimeInMillis()) {
                    mViewBinding.wheelLayoutTime.setRange(
                        startTime,
                        endTime,
                        null
                    )
                    if (bySetRange != true) {
                        mSelectTime = startTime
                        CLog.d(TAG, "mSelectTime 6 $mSelectTime")
                    }
                }
            } else {
                val startTime = TimeEntity.target(0, 0, 0)
                val endTime = TimeEntity.target(23, 59, 59)
                if (mViewBinding.wheelLayoutTime.startValue.toTimeInMillis() != startTime.toTimeInMillis() || endTime == null || mViewBinding.wheelLayoutTime.endValue.toTimeInMillis() != endTime.toTimeInMillis()) {
                    mViewBinding.wheelLayoutTime.setRange(
                        startTime,
                        endTime,
                        null
                    )
                    CLog.d(TAG, "onWeekdaySelected setRange $startTime $endTime")
                    if (bySetRange != true) {
                        mSelectTime = startTime
                        CLog.d(TAG, "mSelectTime 7 $mSelectTime")
                    }
                }
            }
        }
        // Reached for lists of two or more days. Calls from setRange pass bySetRange true, so they
        // don't notify the listener.
        mSelectWeekDay = weekday
        if (bySetRange != true) {
            this.mOnWeekdayAndTimeSelectedListener?.onWeekdayAndTimeSelected(weekday, mSelectTime, getSelectedDate())
        }
    }

    /**
     * Converts both Dates into date-and-time entities. If the end comes before the start, only the
     * end's time is replaced with the start time plus one second, and its date is kept. For
     * example, a start at 10:00 and an end at 09:00 on the same day become 10:00 and 10:00:01.
     */
    fun setRange(startDate: Date, endDate: Date)  {
        CLog.d(TAG, "setRange startDate $startDate")
        CLog.d(TAG, "setRange endDate $endDate")
        val startEntity = DatimeEntity().apply {
            date = DateEntity.target(startDate)
            time = TimeEntity.target(startDate)
        }
        val endEntity = DatimeEntity().apply {
            date = DateEntity.target(endDate)
            time = TimeEntity.target(endDate)
        }
        if (endEntity.toTimeInMillis() < startEntity.toTimeInMillis()) {
            endEntity.time = TimeEntity.target(Date(startDate.time + 1000))
        }
        CLog.d(TAG, "setRange start $startEntity " + startEntity.toTimeInMillis())
        CLog.d(TAG, "setRange end $endEntity " + endEntity.toTimeInMillis())
        setRange(startEntity, endEntity)
    }

    /**
     * Stores the range and rebuilds the day list. The time wheel gets the range's own times when
     * start and end share a calendar day, and the whole day otherwise. The selected time becomes
     * the start time and the first day is selected.
     */
    private fun setRange(startTime: DatimeEntity, endTime: DatimeEntity)  {
        rangeStartValue = startTime
        rangeEndValue = endTime
        // The day list and the wheel are rebuilt on every call, so a new range shows its own days.
        val weekdayList = generateWeekdayList(startTime, endTime)
        mWeekdayList.clear()
        mWeekdayList.addAll(weekdayList)
        mViewBinding.wheelLayoutWeekday.setData(weekdayList)
        if (startTime.date.year == endTime.date.year
            && startTime.date.month == endTime.date.month
            && startTime.date.day == endTime.date.day
        ) {
            mViewBinding.wheelLayoutTime.setRange(
                startTime.time,
                endTime.time,
                null
            )
            mSelectTime = startTime.time
            CLog.d(TAG, "mSelectTime 2 $mSelectTime")
        } else {
            mViewBinding.wheelLayoutTime.setRange(
                TimeEntity.target(0, 0, 0),
                TimeEntity.target(23, 59, 59),
                null
            )
            mSelectTime = startTime.time
            CLog.d(TAG, "mSelectTime 3 $mSelectTime")
        }
        mSelectWeekDay = mWeekdayList.firstOrNull()
        // The !! holds because generateWeekdayList always returns at least one day. bySetRange
        // true applies the first day's bounds without notifying the listener or moving the
        // selected time.
        onWeekdaySelected(0, mSelectWeekDay!!, true)
    }

    /**
     * Needs setRange first, since the day is found in mWeekdayList. A date outside the list leaves
     * the selected day unchanged and only sets the time. The listener is not notified.
     */
    fun setDefaultValue(date: Date) {
        CLog.d(TAG, "setDefaultValue $date")
        val defaultDate = DateEntity.target(date)

        val defaultDayIndex = mWeekdayList.indexOfFirst {
            it.dateEntity.year == defaultDate.year
                    && it.dateEntity.month == defaultDate.month
                    && it.dateEntity.day == defaultDate.day
        }

        if (defaultDayIndex >= 0) {
            mViewBinding.wheelLayoutWeekday.setDefaultPosition(defaultDayIndex)
            mSelectWeekDay = mWeekdayList[defaultDayIndex]
            // Index 0 keeps the bounds setRange gave the first day. A later day gets midnight to
            // the range end time if it is the last day, and midnight to 23:59:59 otherwise.
            if (defaultDayIndex > 0) {
                if (mSelectWeekDay?.dateEntity?.year == rangeEndValue?.date?.year
                    && mSelectWeekDay?.dateEntity?.month == rangeEndValue?.date?.month
                    && mSelectWeekDay?.dateEntity?.day == rangeEndValue?.date?.day) {
                    mViewBinding.wheelLayoutTime.setRange(
                        TimeEntity.target(0, 0, 0),
                        rangeEndValue?.time,
                        null
                    )
                } else {
                    mViewBinding.wheelLayoutTime.setRange(
                        TimeEntity.target(0, 0, 0),
                        TimeEntity.target(23, 59, 59),
                        null
                    )
                }
            }
        }

        // The time wheel and the stored time both take the time part of date, even when the day
        // was not found in the list.
        val defaultTime = TimeEntity.target(date)
        mViewBinding.wheelLayoutTime.setDefaultValue(defaultTime)
        mSelectTime = defaultTime
        CLog.d(TAG, "mSelectTime 8 $mSelectTime")
    }

    interface IOnWeekdayAndTimeSelectedListener {
        fun onWeekdayAndTimeSelected(weekday: Weekday?, time: TimeEntity?, date: Date?)
    }

    fun setOnWeekdayAndTimeSelectedListener(listener: IOnWeekdayAndTimeSelectedListener) {
        this.mOnWeekdayAndTimeSelectedListener = listener
    }

    fun getSelectedWeekday(): Weekday? {
        return mSelectWeekDay
    }

    fun getSelectedTime(): TimeEntity? {
        return mSelectTime
    }

    /**
     * Joins the selected day's date with the selected time into one Date, and the listener
     * receives this value on each change.
     */
    fun getSelectedDate(): Date {
        val result = DatimeEntity()
        result.date = this.mSelectWeekDay?.dateEntity
        result.time = this.mSelectTime
        return Date(result.toTimeInMillis())
    }

    init {
        // The layout is inflated without attaching and then added here, so this frame holds the
        // layout root as its only child before the views are bound.
        val rootView = LayoutInflater.from(context).inflate(R.layout.ui_picker_weekday_and_time, this, false)
        addView(rootView)
        bindViews(rootView)
    }

    companion object {
        const val TAG = "DTWeekdayWheelPicker"
    }
}
