/*
 * A bottom-anchored dialog that lets the user pick a start date and an end date, each on a wheel,
 * and hands both to the activity-scoped CreateTaskViewModel as epoch milliseconds. getInstance
 * seeds the dates through arguments, and onViewCreated runs initData and then initView. Both
 * wheels share one spot and slide sideways, and onSelectStartDate and onSelectEndDate switch the
 * highlight, mSelectDate and which wheel is in view. mStartDateFormat and mEndDateFormat hold the
 * picked days. Confirm commits them when both are set; otherwise it takes the visible wheel's
 * value and either moves to the end step or commits.
 */
package com.android.ddat.task.edit.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.library.ui.R.color
import com.android.ddat.task.databinding.TaskDialogDateChooseBinding
import com.android.ddat.task.edit.CreateTaskViewModel
import com.tornerex.common.utils.TimeUtil
import com.tornerex.libraray.utils.R.style
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.ixdarex.czh.common.ext.toast
import picker.BirthdayDateFormatter
import com.tornerex.library.commondialog.DisplayUtil
import java.util.Date

/**
 * 选择时间的dialog
 *
 * @property mStartDateFormat Date?
 * @property mEndDateFormat Date?
 */
class DateChooseDialogFragment : DialogFragment() {

    /**
     * Scoped to the hosting activity, so the screen that opened the dialog gets the result through
     * onChangeDate; being lazy, it is first created when confirm commits.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[CreateTaskViewModel::class.java]
    }

    // 格式化的开始日期
    private var mStartDateFormat: Date? = null

    // 格式化的结束日期
    private var mEndDateFormat: Date? = null

    /**
     * Set in onCreateView; every view access below goes through safe calls, so calls made while it
     * is null change nothing on screen.
     */
    private var mViewBinding: TaskDialogDateChooseBinding? = null

    // 当前选中的日期
    private var mSelectDate: String = START_DATE

    /**
     * 格式化选择的日期
     * @param year Int
     * @param month Int
     * @param day Int
     * @return String
     */
    private fun format2ChineseStr(year: Int, month: Int, day: Int): String {
        // No zero padding: month 3 and day 5 print as "3月5日".
        return "${year}年${month}月${day}日"
    }

    /**
     * 格式化选择的日期
     * @param year Int
     * @param month Int
     * @param day Int
     * @return Date
     */
    private fun format2Date(year: Int, month: Int, day: Int): Date {
        // Pads month and day to two digits to fit the "yyyy-MM-dd" pattern, e.g. month 3 day 5
        // gives "-03-05", then parses the text back into a Date through TimeUtil.
        return TimeUtil.getDateByFormat(
            "${year}-${if (month < 10) "0$month" else "$month"}-${if (day < 10) "0$day" else "$day"}",
            "yyyy-MM-dd"
        )
    }

    private fun initData() {

        // Bundle.getLong returns 0 for a missing key, so an absent start timestamp yields 0, not
        // null; the fallback to now here covers only null arguments, and the positive check below
        // covers the 0.
        val startTimeStamp = arguments?.getLong(START_DATE) ?: System.currentTimeMillis()
        CLog.d(TAG, "init date startTimeStamp $startTimeStamp")
        mStartDateFormat = if (startTimeStamp > 0) Date(startTimeStamp) else {
            Date(System.currentTimeMillis())
        }
        // First display skips the slide animation; onSelectStartDate places the wheels directly.
        onSelectStartDate(mStartDateFormat, false)
        // 传入的结束日期
        val endTimeStamp = arguments?.getLong(END_DATE)
        // A missing END_DATE also reads as 0, so only a positive timestamp counts as a preset end
        // date; otherwise the end label shows the placeholder and mEndDateFormat stays null.
        if (endTimeStamp != null && endTimeStamp > 0) {
            val entity = DateEntity.target(Date(endTimeStamp))
            val endDateStr = format2ChineseStr(entity.year, entity.month, entity.day)
            mViewBinding?.tvEndDate?.text = endDateStr
            mEndDateFormat = Date(endTimeStamp)
        } else {
            mViewBinding?.tvEndDate?.text = "-年-月-日"
        }

        // 年月日模式
        mViewBinding?.dateWheelLayoutStart?.setDateMode(0)
        mViewBinding?.dateWheelLayoutStart?.setDateFormatter(BirthdayDateFormatter())
        // Start wheel spans today to 30 days ahead, with the current start date selected.
        mViewBinding?.dateWheelLayoutStart?.setRange(
            DateEntity.today(),
            DateEntity.dayOnFuture(30),
            DateEntity.target(mStartDateFormat)
        )
        mViewBinding?.dateWheelLayoutEnd?.setDateMode(0)
        mViewBinding?.dateWheelLayoutEnd?.setDateFormatter(BirthdayDateFormatter())
        // Provisional end range; onSelectEndDate later moves its lower bound up to the start date.
        mViewBinding?.dateWheelLayoutEnd?.setRange(
            DateEntity.today(),
            DateEntity.dayOnFuture(30),
            DateEntity.today()
        )

    }

    /**
     * The listeners read and write the two date fields shared with initData and the select
     * methods, and confirm uses mSelectDate to know which step is showing.
     */
    private fun initView() {
        // 开始日期
        mViewBinding?.startHover?.setOnClickListener {
            onSelectStartDate(mStartDateFormat)
        }
        // 结束日期
        mViewBinding?.endHover?.setOnClickListener {
            onSelectEndDate(mEndDateFormat)
        }
        // 开始日期滚轮日期选择
        mViewBinding?.dateWheelLayoutStart?.setOnDateSelectedListener { year, month, day ->
            val startDateStr = format2ChineseStr(year, month, day)
            mViewBinding?.tvStartDate?.text = startDateStr
            mStartDateFormat = format2Date(year, month, day)
            // Keeps the pair ordered: a new start later than the end date pulls the end date up to
            // it. A null end date stays null, so the user still has to pick one.
            if (isSmall(mEndDateFormat, mStartDateFormat)) {
                if (mEndDateFormat != null) {
                    mEndDateFormat = mStartDateFormat
                    mViewBinding?.tvEndDate?.text = startDateStr
                }
            }
        }
        // 结束日期滚轮日期选择
        mViewBinding?.dateWheelLayoutEnd?.setOnDateSelectedListener { year, month, day ->
            val endDateStr = format2ChineseStr(year, month, day)
            // No order check here; the end wheel's lower bound from onSelectEndDate and the check
            // on confirm keep the end from falling before the start.
            mViewBinding?.tvEndDate?.text = endDateStr
            mEndDateFormat = format2Date(year, month, day)
        }
        // 确认按钮
        mViewBinding?.tvConfirmChooseDate?.setOnClickListener {
            // With both dates set, an end day before the start day shows a toast and keeps the
            // dialog open; otherwise both timestamps go to the view model and the dialog closes.
            if (mStartDateFormat != null && mEndDateFormat != null) {
                if (isSmall(mEndDateFormat, mStartDateFormat)) {
                    toast("截止时间不能小于开始时间")
                    return@setOnClickListener
                }
                mViewModel.onChangeDate(mStartDateFormat?.time, mEndDateFormat?.time)
                dismiss()
            } else {
                // With a date missing, the visible wheel's current position is read directly, so a
                // value that never came through the listener still counts. On the start step this
                // sets the start and moves to the end step instead of closing. On the end step it
                // commits at once without the isSmall check and relies on the end wheel's lower
                // bound. A null binding gives 0 for each part.
                if (mSelectDate == START_DATE) {
                    val year = mViewBinding?.dateWheelLayoutStart?.selectedYear ?: 0
                    val month = mViewBinding?.dateWheelLayoutStart?.selectedMonth ?: 0
                    val day = mViewBinding?.dateWheelLayoutStart?.selectedDay ?: 0
                    mViewBinding?.tvStartDate?.text = format2ChineseStr(year, month, day)
                    mStartDateFormat = format2Date(year, month, day)

                    onSelectEndDate(mEndDateFormat)
                } else {
                    val year = mViewBinding?.dateWheelLayoutEnd?.selectedYear ?: 0
                    val month = mViewBinding?.dateWheelLayoutEnd?.selectedMonth ?: 0
                    val day = mViewBinding?.dateWheelLayoutEnd?.selectedDay ?: 0
                    mViewBinding?.tvEndDate?.text = format2ChineseStr(year, month, day)
                    mEndDateFormat = format2Date(year, month, day)
                    mViewModel.onChangeDate(mStartDateFormat?.time, mEndDateFormat?.time)
                    dismiss()
                }
            }
        }
    }

    /**
     * 校验结束日期是否早于开始日期
     *
     * @param endDate Date
     * @param startDate Date
     * @return Boolean
     */
    private fun isSmall(endDate: Date?, startDate: Date?): Boolean {
        // Compares calendar days only: each date is formatted to yyyy-MM-dd and parsed back,
        // dropping the time of day. So an end at 09:00 and a start at 18:00 on the same day give
        // false. A null on either side also gives false, so a missing date never blocks.
        if (endDate != null && startDate != null) {
            TimeUtil.getStringByFormat(endDate.time, "yyyy-MM-dd")
                .run {
                    val endDate = TimeUtil.getDateByFormat(this, "yyyy-MM-dd")
                    TimeUtil.getStringByFormat(startDate.time, "yyyy-MM-dd")
                        .run {
                            val startDate = TimeUtil.getDateByFormat(this, "yyyy-MM-dd")
                            return endDate.before(startDate)
                        }
                }
        } else {
            return false
        }
    }

    /**
     * 选中结束日期
     * @param endDate Date?
     */
    private fun onSelectEndDate(endDate: Date?) {
        // The active side gets the darker c_333333 text and the selection marker, and the other
        // side gets c_666666.
        mSelectDate = END_DATE
        mViewBinding?.tvStartDate?.setTextColor(ContextCompat.getColor(requireContext(), color.c_666666))
        mViewBinding?.tvStartDateTitle?.setTextColor(ContextCompat.getColor(requireContext(), color.c_666666))
        mViewBinding?.tvEndDate?.setTextColor(ContextCompat.getColor(requireContext(), color.c_333333))
        mViewBinding?.tvEndDateTitle?.setTextColor(ContextCompat.getColor(requireContext(), color.c_333333))
        mViewBinding?.vStartDateSelected?.hide()
        mViewBinding?.vEndDateSelected?.show()
        val startEntity =
            DateEntity.target(mStartDateFormat ?: Date(System.currentTimeMillis()))
        // The lower bound is the start date, or now if none, so the end cannot be scrolled before
        // the start; the upper bound stays 30 days from today.
        mViewBinding?.dateWheelLayoutEnd?.setRange(
            startEntity,
            DateEntity.dayOnFuture(30),
            null
        )
        // Every caller passes mEndDateFormat, so the parameter checked here and the field read
        // below hold the same value.
        if (endDate == null) {
            mViewBinding?.tvEndDate?.text = "-年-月-日"
        } else {
            val dateEntity = DateEntity.target(mEndDateFormat)
            mViewBinding?.dateWheelLayoutEnd?.setDefaultValue(dateEntity)
            mViewBinding?.tvEndDate?.text =
                format2ChineseStr(dateEntity.year, dateEntity.month, dateEntity.day)
        }
        // Slides the start wheel out to the left and the end wheel in from the right.
        showAnim(false)
    }

    /**
     * 选中开始日期
     * @param startDate Date?
     */
    private fun onSelectStartDate(startDate: Date?, withAnim: Boolean = true) {
        // Mirror of onSelectEndDate; withAnim is false only for the first layout from initData.
        mSelectDate = START_DATE
        mViewBinding?.tvStartDate?.setTextColor(ContextCompat.getColor(requireContext(), color.c_333333))
        mViewBinding?.tvStartDateTitle?.setTextColor(ContextCompat.getColor(requireContext(), color.c_333333))
        mViewBinding?.tvEndDate?.setTextColor(ContextCompat.getColor(requireContext(), color.c_666666))
        mViewBinding?.tvEndDateTitle?.setTextColor(ContextCompat.getColor(requireContext(), color.c_666666))
        mViewBinding?.vStartDateSelected?.show()
        mViewBinding?.vEndDateSelected?.hide()
        val startEntity = DateEntity.target(
            startDate ?: Date(System.currentTimeMillis())
        )
        // Range is set with no default, and the start entity is applied on the next line.
        mViewBinding?.dateWheelLayoutStart?.setRange(
            DateEntity.today(),
            DateEntity.dayOnFuture(30),
            null
        )
        mViewBinding?.dateWheelLayoutStart?.setDefaultValue(startEntity)
        mViewBinding?.tvStartDate?.text = format2ChineseStr(startEntity.year, startEntity.month, startEntity.day)
        if (withAnim) {
            showAnim(true)
        } else {
            // Places the wheels where showAnim(true) would leave them: start in view at 0, end off
            // the right edge.
            mViewBinding?.dateWheelLayoutStart?.x = 0f
            val screenWidth = DisplayUtil.getScreenWidth(requireContext())
            mViewBinding?.dateWheelLayoutEnd?.x = screenWidth.toFloat()
        }
    }

    /**
     * Moves both wheels one screen width over 300 ms through their "x" property. The start values
     * are fixed rather than read from the current x, so each call jumps the wheels to those
     * positions first.
     */
    private fun showAnim(showStart: Boolean) {
        val screenWidth = DisplayUtil.getScreenWidth(requireContext())
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        if (showStart) {
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(mViewBinding?.dateWheelLayoutStart, "x", -screenWidth.toFloat(), 0f),
                ObjectAnimator.ofFloat(mViewBinding?.dateWheelLayoutEnd, "x", 0f, screenWidth.toFloat()),
            )
        } else {
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(mViewBinding?.dateWheelLayoutStart, "x", 0f, -screenWidth.toFloat()),
                ObjectAnimator.ofFloat(mViewBinding?.dateWheelLayoutEnd, "x", screenWidth.toFloat(), 0f),
            )
        }
        animatorSet.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar, with the library's base_full_screen_dialog style.
        setStyle(STYLE_NO_TITLE, style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = TaskDialogDateChooseBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, when the dialog window exists: full width, content height,
        // pinned to the bottom of the screen.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData sets the dates, labels and wheel ranges before initView attaches the listeners
        // that change them.
        initData()
        initView()
    }

    companion object {
        private const val TAG = "DateChooseDialogFragment"
        private const val START_DATE = "START_DATE"
        private const val END_DATE = "END_DATE"

        /**
         * A null timestamp leaves its key out, and initData then reads 0 and treats that date,
         * like any non-positive value, as not set.
         */
        fun getInstance(startDateTimeStamp: Long?, endDateTimeStamp: Long?): DateChooseDialogFragment {
            val fragment = DateChooseDialogFragment()

            val bundle = Bundle()
            startDateTimeStamp?.let { bundle.putLong(START_DATE, it) }
            endDateTimeStamp?.let { bundle.putLong(END_DATE, it) }

            fragment.arguments = bundle
            return fragment
        }
    }
}
