/*
 * Shows a full-width, bottom-anchored dialog with two time wheels that move in 15-minute steps and
 * lets the user pick a start and an end time. initData fills the wheels from the arguments, or
 * else from the view model's default "start#end" string. Each change on the start wheel moves the
 * end wheel's lowest allowed value to 15 minutes after it. On confirm, the chosen times are
 * checked, turned into "HH:mm" strings, handed to the activity-scoped CreateTaskViewModel, and the
 * dialog closes.
 */
package com.android.ddat.task.edit.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.task.databinding.TaskDialogChooseTimeRangeBinding
import com.android.ddat.task.edit.CreateTaskViewModel
import com.tornerex.libraray.utils.R
import com.tornerex.library.utils.log.CLog
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.ixdarex.czh.common.ext.toast
import timeformatter.FullDayTimeFormatter

class TimeRangeChooseDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so the dialog shares its task state with the host screen; lazy, so
     * requireActivity runs only once the fragment is attached.
     */
    private val mViewModel by lazy { ViewModelProvider(requireActivity())[CreateTaskViewModel::class.java] }

    /**
     * Set in onCreateView and null before that, which is why every use goes through safe calls.
     */
    private var mViewBinding: TaskDialogChooseTimeRangeBinding? = null

    companion object {
        private const val TAG = "TimeRangeChooseDialogFragment"

        private const val START_TIME = "START_TIME"
        private const val END_TIME = "END_TIME"
        private const val SET_LIMIT = "SET_LIMIT"

        /**
         * 以15分钟为步进单位
         */
        private const val MINUTE_STEP = 15

        /**
         * A null startTime or endTime makes initData fall back to the view model's default;
         * setLimit stops the start wheel from going earlier than the initial start time.
         */
        fun getInstance(startTime: String?, endTime: String?, setLimit: Boolean): DialogFragment {
            val dialog = TimeRangeChooseDialogFragment()
            Bundle().apply {
                putString(START_TIME, startTime)
                putString(END_TIME, endTime)
                putBoolean(SET_LIMIT, setLimit)
                dialog.arguments = this
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = TaskDialogChooseTimeRangeBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // The size and gravity are set in onStart because the dialog window exists by then.
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 根据分钟基数进行时间步进以15分钟为List最小项
     */
    private fun changeEndStartRange(hour: Int, minute: Int, second: Int) {
        // Examples: 10:30 gives an end minimum of 10:45, 10:45 rolls over to 11:00, and 23:45 is
        // capped at 23:59 because hour 24 would be out of range.
        val endMinute = minute + MINUTE_STEP
        val endTimeEntity = if (endMinute == 60) {
            // 60分钟自动进1
            val endHour = hour + 1
            if (endHour == 24) {
                TimeEntity.target(23, 59, second)
            } else {
                TimeEntity.target(endHour, 0, second)
            }
        } else {
            TimeEntity.target(hour, endMinute, second)
        }
        mViewBinding?.wheelLayoutTimeRangeEnd?.setRange(endTimeEntity, null, null)
    }

    private fun initView() {
        // Each start selection goes through onTimeSelected, which recomputes the end wheel's
        // minimum.
        mViewBinding?.wheelLayoutTimeRangeStart?.setOnTimeSelectedListener { hour, minute, second -> onTimeSelected(hour, minute, second) }
        mViewBinding?.tvConfirmChooseTime?.setOnClickListener { onClickConfirmChooseTime() }
    }

    private fun initData() {
        val defaultTimeTask = mViewModel.getDefaultStartAndEndTime()
        // 开始时间滚轮
        val startTime = arguments?.getString(START_TIME) ?: defaultTimeTask.split("#")[0]
        // Expects "H:mm" text, for example "09:30" gives 9 and 30; a part that is not a number
        // becomes 0, and text without a colon fails on index 1.
        val startTimeWheelEntity = startTime.split(":")
        val startHourValue = startTimeWheelEntity[0].toIntOrNull() ?: 0
        val startMinuteValue = startTimeWheelEntity[1].toIntOrNull() ?: 0
        mViewBinding?.wheelLayoutTimeRangeStart?.setDefaultValue(TimeEntity.target(startHourValue, startMinuteValue, 0))
        mViewBinding?.wheelLayoutTimeRangeStart?.setTimeFormatter(FullDayTimeFormatter())
        mViewBinding?.wheelLayoutTimeRangeStart?.apply {
            setDefaultStepSize(1, MINUTE_STEP, 1)
            resetWheelLayout()
        }
        mViewBinding?.wheelLayoutTimeRangeStart?.setTimeMode(0)
        // With the limit on, the start wheel's minimum is the initial start time.
        if (arguments?.getBoolean(SET_LIMIT) == true) {
            val minTime = TimeEntity.target(startHourValue, startMinuteValue, 0)
            mViewBinding?.wheelLayoutTimeRangeStart?.setRange(minTime, null, null)
        }

        // 结束时间滚轮
        val endTime = arguments?.getString(END_TIME) ?: defaultTimeTask.split("#")[1]
        val endTimeWheelEntity = endTime.split(":")
        val endHourValue = endTimeWheelEntity[0].toIntOrNull() ?: 0
        val endMinuteValue = endTimeWheelEntity[1].toIntOrNull() ?: 0
        mViewBinding?.wheelLayoutTimeRangeEnd?.setDefaultValue(TimeEntity.target(endHourValue, endMinuteValue, 0))
        mViewBinding?.wheelLayoutTimeRangeEnd?.setTimeFormatter(FullDayTimeFormatter())
        mViewBinding?.wheelLayoutTimeRangeEnd?.setTimeMode(0)
        mViewBinding?.wheelLayoutTimeRangeEnd?.apply {
            setDefaultStepSize(1, MINUTE_STEP, 1)
            setCurrentTimeRules(true)
            resetWheelLayout()
        }

        // 结束时间最小值为开始时间加 MINUTE_STEP
        changeEndStartRange(startHourValue, startMinuteValue, 0)
    }

    /**
     * Pads each part to two digits, for example 9 and 5 give "09:05".
     */
    private fun formatTime(hour: Int, minute: Int) = "${
        hour.toString().padStart(2, '0')
    }:${
        minute.toString().padStart(2, '0')
    }"

    private fun onClickConfirmChooseTime() {
        // If the binding is gone, each value falls back to 0.
        val startHour = mViewBinding?.wheelLayoutTimeRangeStart?.selectedHour ?: 0
        val startMinute = mViewBinding?.wheelLayoutTimeRangeStart?.selectedMinute ?: 0
        val endHour = mViewBinding?.wheelLayoutTimeRangeEnd?.selectedHour ?: 0
        val endMinute = mViewBinding?.wheelLayoutTimeRangeEnd?.selectedMinute ?: 0

        // 判断结束时间不小于开始时间
        if (mViewModel.createTaskCacheLiveData.value?.isSameDay() == true) {
            if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
                "结束时间不能小于开始时间".toast()
                return
            }
        }

        val startTime = formatTime(startHour, startMinute)
        val endTime = formatTime(endHour, endMinute)
        // The dialog is dismissed only after the times reach the view model.
        mViewModel.onChangeRangeTime(startTime, endTime)
        dismiss()
    }

    private fun onTimeSelected(hour: Int, minute: Int, second: Int) {
        CLog.d(TAG, "start hour:$hour, minute:$minute, second:$second")
        changeEndStartRange(hour, minute, second)
    }
}
