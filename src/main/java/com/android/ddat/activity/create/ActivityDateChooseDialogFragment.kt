/*
 * Shows a bottom dialog where the user picks an activity's start and then its end date and time on
 * two wheel pickers that slide sideways between one page and the other. The mSelectDate field
 * records which page is showing, and the confirm button reads it. Confirming on the start page
 * saves the start and moves to the end page. Confirming on the end page saves the end, sends both
 * timestamps to the activity-scoped CreateActivityViewModel and closes the dialog. Each wheel's
 * listener updates the stored dates and labels as the user scrolls.
 */
package com.android.ddat.activity.create

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.activity.databinding.ActivityDialogDateChooseBinding
import com.android.ddat.library.ui.R
import com.android.ddat.ui.picker.DTWeekDayWheelPicker
import com.android.ddat.ui.picker.Weekday
import com.tornerex.libraray.utils.R as UtilsR
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.ixdarex.czh.common.ext.toast
import com.tornerex.library.commondialog.DisplayUtil
import java.util.Calendar
import java.util.Date
import kotlin.math.max

class ActivityDateChooseDialogFragment : DialogFragment() {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the first entry is Sunday and the last is
     * Saturday.
     */
    private val weekDays = arrayOf("日", "一", "二", "三", "四", "五", "六")
    /**
     * Assigned in onCreateView; every use goes through a null-safe call.
     */
    private var mViewBinding: ActivityDialogDateChooseBinding? = null
    /**
     * Obtained from the host activity's ViewModelProvider, so the chosen range reaches the same
     * view model instance the activity holds.
     */
    private val mViewModel: CreateActivityViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CreateActivityViewModel::class.java)
    }
    /**
     * Either START_DATE or END_DATE; set by onSelectStartDate and onSelectEndDate, and read by
     * onConfirmClick to decide whether to advance or finish.
     */
    private var mSelectDate: String = START_DATE
    private var mStartDateFormat: Date? = null
    private var mEndDateFormat: Date? = null
    private fun onStartDateClick(view: View) {
        onSelectStartDate(mStartDateFormat)
    }

    private fun onEndDateClick(view: View) {
        onSelectEndDate(mEndDateFormat)
    }

    /**
     * Before reading any wheel, compares the already stored start and end and refuses to go on
     * when both exist and end is not after start, e.g. start 10:00 and end 09:30 (or 10:00) shows
     * the toast.
     */
    private fun onConfirmClick(view: View) {
        // 前后增加校验！
        if (mStartDateFormat?.let { isSmall(mEndDateFormat, it) } == true
        ) {
            toast("结束时间不能小于开始时间")
            return
        }
        when (mSelectDate) {
            START_DATE -> {
                // 选择开始时间
                mStartDateFormat = mViewBinding?.dateWheelLayoutStart?.getSelectedDate()
                mViewBinding?.tvStartDate?.text =
                    format2ChineseStr(mStartDateFormat) // 设置到开始时间
                // Moves to the end page, reusing any earlier end date as the default, which
                // onSelectEndDate pulls up if it now falls before the new start.
                onSelectEndDate(mEndDateFormat)
            }
            else -> {
                // 选择结束时间
                val selectedDate = mViewBinding?.dateWheelLayoutEnd?.getSelectedDate()
                CLog.d(TAG, "selectEndDate $selectedDate")
                mEndDateFormat = selectedDate
                mViewBinding?.tvEndDate?.text =
                    format2ChineseStr(selectedDate) // 设置到结束时间
                // A missing start or end is sent as 0 milliseconds rather than null.
                mViewModel.onChangeActivityStartAndEndDate(
                    mStartDateFormat?.time ?: 0,
                    mEndDateFormat?.time ?: 0
                )
                dismiss()
            }
        }

    }

    /**
     * Builds "month.day weekday HH:mm"; month is Calendar's zero-based value plus one, and only
     * hour and minute are zero-padded, e.g. March 5 at 9:07 gives "3.5", the weekday label,
     * "09:07". A null date gives "----".
     */
    private fun format2ChineseStr(mStartDateFormat: Date?): String {
        if (mStartDateFormat == null) {
            return "----"
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = mStartDateFormat.time
        val weekDay = "周${weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]}"
        val formatHour = "${calendar.get(Calendar.HOUR_OF_DAY)}".padStart(2, '0')
        val formatMinute = "${calendar.get(Calendar.MINUTE)}".padStart(2, '0')
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)
        return "$month.$day $weekDay $formatHour:$formatMinute"
    }

    private fun initData() {
        // Bundle.getLong returns 0 for a missing key, and missing arguments fall back to now; the
        // branch below treats 0 as "no start given".
        val startTimeStamp = arguments?.getLong(START_DATE) ?: System.currentTimeMillis()
        CLog.d(TAG, "init date startTimeStamp $startTimeStamp")
        // start date的数据应该大于当前时间！
        mStartDateFormat = if (startTimeStamp > 0) {
            // Clamps a past start up to the current time, so the dialog never opens on a start
            // earlier than now.
            Date(max(startTimeStamp, System.currentTimeMillis()))
        } else {
            Date(System.currentTimeMillis())
        }
        onSelectStartDate(mStartDateFormat, withAnim = false)

        val endTimeStamp = arguments?.getLong(END_DATE)
        if (endTimeStamp != null && endTimeStamp > 0) {
            // 如果之前已经选了时间，根据时间间隔来初始化时间
            val timeInterval = max(0, endTimeStamp - startTimeStamp)
            val timeStamp = max(endTimeStamp, System.currentTimeMillis() + timeInterval)
            val date = Date(timeStamp)
            val timeEntity = format2ChineseStr(date)
            mViewBinding?.tvEndDate?.text = timeEntity
            mEndDateFormat = date
        } else {
            mViewBinding?.tvEndDate?.text = "----"
        }
    }

    /**
     * Attaches the tap handlers for both headers, the two wheel listeners and the confirm button;
     * it runs after initData has filled the fields and labels.
     */
    private fun initView() {
        mViewBinding?.startHover?.setOnClickListener {
            onStartDateClick(it)
        }
        mViewBinding?.endHover?.setOnClickListener {
            onEndDateClick(it)
        }
        mViewBinding?.dateWheelLayoutStart?.setOnWeekdayAndTimeSelectedListener(object :
            DTWeekDayWheelPicker.IOnWeekdayAndTimeSelectedListener {
            override fun onWeekdayAndTimeSelected(
                weekday: Weekday?,
                timeEntity: TimeEntity?,
                date: Date?
            ) {
                CLog.d(TAG, "onWeekdayAndTimeSelected 开始时间 date $date")
                val hour = (timeEntity?.hour ?: 0).toString().padStart(2, '0')
                val minute = (timeEntity?.minute ?: 0).toString().padStart(2, '0')
                mViewBinding?.tvStartDate?.let {
                    it.text =
                        "${weekday?.month}.${weekday?.day} ${weekday?.weekday} $hour:$minute" // 设置到开始时间
                }
                mStartDateFormat = date
                // A new start at or after the stored end makes that end invalid, so it is cleared
                // and the label reset instead of being silently kept.
                if (isSmall(mEndDateFormat, mStartDateFormat)) {
                    mEndDateFormat = null
                    mViewBinding?.tvEndDate?.text = "----"
                }
            }
        })
        mViewBinding?.dateWheelLayoutEnd?.setOnWeekdayAndTimeSelectedListener(object :
            DTWeekDayWheelPicker.IOnWeekdayAndTimeSelectedListener {
            override fun onWeekdayAndTimeSelected(
                weekday: Weekday?,
                timeEntity: TimeEntity?,
                date: Date?
            ) {
                CLog.d(TAG, "onWeekdayAndTimeSelected 结束时间 date $date")
                val hour = (timeEntity?.hour ?: 0).toString().padStart(2, '0')
                val minute = (timeEntity?.minute ?: 0).toString().padStart(2, '0')
                mViewBinding?.tvEndDate?.apply {
                    this.text =
                        "${weekday?.month}.${weekday?.day} ${weekday?.weekday} $hour:$minute" // 设置到结束时间
                }
                mEndDateFormat = date
            }
        })
        mViewBinding?.tvConfirmChooseDate?.setOnClickListener {
            onConfirmClick(it)
        }
    }

    /**
     * True only when both dates exist and end is at or before start; equal times count as too
     * small, and a null on either side never blocks.
     */
    private fun isSmall(endDate: Date?, startDate: Date?): Boolean {
        if (endDate == null) {
            return false
        }
        if (startDate == null) {
            return false
        }
        if (endDate.time <= startDate.time) {
            return true
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    private fun onSelectEndDate(defaultEndDate: Date? = null) {
        CLog.d(TAG, "onSelectEndDate")
        CLog.d(TAG, "mStartDateFormat $mStartDateFormat")
        mSelectDate = END_DATE
        mViewBinding?.tvStartDate?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_666666
            )
        )
        mViewBinding?.tvStartDateTitle?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_666666
            )
        )
        mViewBinding?.tvEndDate?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_333333
            )
        )
        mViewBinding?.tvEndDateTitle?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_333333
            )
        )
        mViewBinding?.vStartDateSelected?.hide()
        mViewBinding?.vEndDateSelected?.show()
        // 开始的一分钟以后！
        val startTimeFormat = Date((mStartDateFormat?.time ?: System.currentTimeMillis()) + 60000)
        val futureTimeFormat = Date(DateEntity.dayOnFuture(30).toTimeInMillis())
        // If that minimum lies past the bound from DateEntity.dayOnFuture(30), the range shrinks
        // to a one-minute window beginning at the minimum, so the lower bound never exceeds the
        // upper one.
        if (futureTimeFormat.time < startTimeFormat.time) {
            mViewBinding?.dateWheelLayoutEnd?.setRange(startTimeFormat, Date(startTimeFormat.time + 60000))
        } else {
            mViewBinding?.dateWheelLayoutEnd?.setRange(startTimeFormat, futureTimeFormat)
        }
        // With no default end, only the label is reset and the wheel's default is left unchanged.
        if (defaultEndDate == null) {
            mViewBinding?.tvEndDate?.text = "----"
        } else if (defaultEndDate.time < startTimeFormat.time) {
            // An earlier default is replaced by the minimum plus one more minute: start 10:00
            // gives a minimum of 10:01 and a default of 10:02.
            mViewBinding?.dateWheelLayoutEnd?.setDefaultValue(Date(startTimeFormat.time + 60000))
            mViewBinding?.tvEndDate?.text = format2ChineseStr(Date(startTimeFormat.time + 60000))
        } else {
            mViewBinding?.dateWheelLayoutEnd?.setDefaultValue(defaultEndDate)
            mViewBinding?.tvEndDate?.text = format2ChineseStr(defaultEndDate)
        }
        showAnim(withStartAnim = false)
    }

    @SuppressLint("SetTextI18n")
    private fun onSelectStartDate(date: Date?, withAnim: Boolean = true) {
        CLog.d(TAG, "onSelectStartDate")
        mSelectDate = START_DATE
        mViewBinding?.tvStartDate?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_333333
            )
        )
        mViewBinding?.tvStartDateTitle?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_333333
            )
        )
        mViewBinding?.tvEndDate?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_666666
            )
        )
        mViewBinding?.tvEndDateTitle?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c_666666
            )
        )
        mViewBinding?.vStartDateSelected?.show()
        mViewBinding?.vEndDateSelected?.hide()
        val startTimeFormat = Date(System.currentTimeMillis())
        val futureTimeFormat = Date(DateEntity.dayOnFuture(30).toTimeInMillis())
        mViewBinding?.dateWheelLayoutStart?.setRange(startTimeFormat, futureTimeFormat)
        // 默认选中当日
        mViewBinding?.dateWheelLayoutStart?.setDefaultValue(date ?: Date(System.currentTimeMillis()))
        mViewBinding?.tvStartDate?.text = format2ChineseStr(date ?: Date(System.currentTimeMillis()))
        if (withAnim) {
            showAnim(withStartAnim = true)
        } else {
            mViewBinding?.dateWheelLayoutStart?.x = 0f
            val screenWidth = DisplayUtil.getScreenWidth(requireContext())
            mViewBinding?.dateWheelLayoutEnd?.x = screenWidth.toFloat()
        }
    }

    /**
     * Moves both wheels together over 300 ms by their x property; true brings the start wheel in
     * from the left while the end wheel exits right, and false does the reverse.
     */
    private fun showAnim(withStartAnim: Boolean) {
        val screenWidth = DisplayUtil.getScreenWidth(requireContext())
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        if (withStartAnim) {
            val objectAnimatorS = ObjectAnimator.ofFloat(
                mViewBinding?.dateWheelLayoutStart,
                "x",
                (-screenWidth.toFloat()),
                0f
            )
            val objectAnimatorE =
                ObjectAnimator.ofFloat(
                    mViewBinding?.dateWheelLayoutEnd,
                    "x",
                    0f,
                    screenWidth.toFloat()
                )
            animatorSet.playTogether(objectAnimatorS, objectAnimatorE)
        } else {
            val objectAnimatorS = ObjectAnimator.ofFloat(
                mViewBinding?.dateWheelLayoutStart,
                "x",
                0f,
                (-screenWidth.toFloat())
            )
            val objectAnimatorE =
                ObjectAnimator.ofFloat(
                    mViewBinding?.dateWheelLayoutEnd,
                    "x",
                    screenWidth.toFloat(),
                    0f
                )
            animatorSet.playTogether(objectAnimatorS, objectAnimatorE)
        }
        animatorSet.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog without a title bar, using the full-screen dialog style from the utils module.
        setStyle(
            STYLE_NO_TITLE,
            UtilsR.style.base_full_screen_dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ActivityDialogDateChooseBinding.inflate(inflater, container, false)
            .apply {
                mViewBinding = this
            }.root
    }

    /**
     * Sets the window size and gravity in onStart, when the dialog's window exists, so the sheet
     * spans the width, wraps its content and sits at the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so the stored dates, wheel ranges and labels are in place before
        // initView adds the listeners that change them.
        initData()
        initView()
    }

    companion object {
        private const val TAG = "ActivityDateChooseDialogFragment"
        private const val START_DATE = "START_DATE"
        private const val END_DATE = "END_DATE"
        /**
         * Puts only non-null timestamps into the arguments; an omitted one is later read as 0 and
         * treated as not set.
         */
        fun getInstance(
            startDateTimeStamp: Long?,
            endDateTimeStamp: Long?
        ): ActivityDateChooseDialogFragment {
            return ActivityDateChooseDialogFragment().apply {
                val bundle = Bundle()
                startDateTimeStamp?.let {
                    bundle.putLong(START_DATE, it)
                }
                endDateTimeStamp?.let {
                    bundle.putLong(END_DATE, it)
                }
                arguments = bundle
            }

        }
    }
}
