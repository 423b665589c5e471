/*
 * Shows a bottom-anchored wheel picker of order counts and sends the confirmed count to the
 * activity-scoped CreateTaskViewModel. getInstance stores the count to preselect and the maximum
 * in the arguments, and mRangeList builds the options from that maximum on first use. After
 * inflation, initView wires the wheel listener and confirm button, then initData fills the wheel
 * and picks the starting row. mSelectPosition is the shared state: initData and wheel scrolling
 * write it, and confirm reads it.
 */
package com.android.ddat.task.edit.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.network.ResponseHelper
import com.android.ddat.task.R
import com.android.ddat.task.databinding.TaskDialogOrderTypeBinding
import com.android.ddat.task.edit.CreateTaskViewModel
import com.android.ddat.task.edit.entity.OrderTypeRangeEntity
import com.tornerex.library.utils.log.CLog
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout

class OrderTypeChooseDialogFragment : DialogFragment() {
    private var mViewBinding: TaskDialogOrderTypeBinding? = null
    private val mViewModel: CreateTaskViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CreateTaskViewModel::class.java)
    }
    /**
     * Index into mRangeList, not a count; it stays 0, the first option with value 0, if nothing
     * sets it.
     */
    private var mSelectPosition: Int = 0
    /**
     * Options ascend: value 0 first, then 1, then 5 when the capped maximum allows, then every
     * multiple of 10 up to it. Example: max 37 gives 0, 1, 5, 10, 20, 30; max 0 or less still
     * gives 0 and 1.
     */
    private val mRangeList: ArrayList<OrderTypeRangeEntity> by lazy {
        val arrayList = ArrayList<OrderTypeRangeEntity>()
        arrayList.add(OrderTypeRangeEntity("不限", 0))
        // options are capped at 1000
        val maxNum = Math.min(1000, arguments?.getInt(ORDER_NUMBER_MAX) ?: 0)
        arrayList.add(OrderTypeRangeEntity("1", 1))
        if (maxNum >= 5) {
            arrayList.add(OrderTypeRangeEntity("5", 5))
        }
        // Integer division drops the remainder, so a maximum of 9 adds no tens and 1000 adds 10
        // through 1000.
        for (i in 1..(maxNum / 10)) {
            val num = i * 10
            arrayList.add(OrderTypeRangeEntity("$num", num))
        }
        return@lazy arrayList
    }

    companion object {
        private const val TAG = "OrderTypeChooseDialogFragment"
        fun getInstance(orderNumber: Int, max: Int): DialogFragment {
            val dialog = OrderTypeChooseDialogFragment()
            val bundle = Bundle()
            bundle.putInt(ORDER_NUMBER, orderNumber)
            bundle.putInt(ORDER_NUMBER_MAX, max)
            dialog.arguments = bundle
            return dialog
        }

        private const val ORDER_NUMBER = "ORDER_NUMBER"
        private const val ORDER_NUMBER_MAX = "ORDER_NUMBER_MAX"
    }

    private fun initData() {
        mViewBinding?.wheelLayoutOrderType?.setData(mRangeList)
        // getInt yields 0 for a missing key, so -1 only arises when there are no arguments.
        val defaultNUm = arguments?.getInt(ORDER_NUMBER) ?: -1
        var scrollIndex = -1
        var index = 0
        // Linear search for the first option equal to the requested count; a count that isn't
        // listed, such as 15, leaves scrollIndex at -1.
        for (rangeIndex in mRangeList){
            if(rangeIndex.num == defaultNUm){
                scrollIndex = index
                break
            }
            index ++
        }
        if(scrollIndex < 0){
            CLog.d(TAG, "用户没选过了")
            val maxOrderNum = arguments?.getInt(ORDER_NUMBER_MAX) ?: 0
            ResponseHelper.logConcatWithInt("maxOrderNum ", maxOrderNum, TAG)
            // Fallback start is 5 when the maximum reaches 5, else 0; both are then in the list,
            // since 5 is added whenever the capped maximum is at least 5 and 0 is always first.
            val defaultNUm = if(maxOrderNum >= 5) 5 else 0
            ResponseHelper.logConcatWithInt("defaultNUm ", defaultNUm, TAG)
            var scrollIndex = -1
            index = 0
            for (rangeIndex in mRangeList){
                if(rangeIndex.num == defaultNUm){
                    scrollIndex = index
                    break
                }
                index ++
            }
            if(scrollIndex >= 0){
                mSelectPosition = scrollIndex
                mViewBinding?.wheelLayoutOrderType?.setDefaultPosition(scrollIndex)
            }
        }else{
            CLog.d(TAG, "用户选过了")
            mSelectPosition = scrollIndex
            mViewBinding?.wheelLayoutOrderType?.setDefaultPosition(scrollIndex)
        }
    }

    private fun initView() {
        // Each wheel stop overwrites the stored index; the data argument is not used.
        mViewBinding?.wheelLayoutOrderType?.setOnOptionSelectedListener { position, data ->
            mSelectPosition = position
        }
        mViewBinding?.tvConfirmChooseOrderType?.setOnClickListener {
            onClickConfirmChooseTime()
        }
    }

    private fun onClickConfirmChooseTime() {
        // Turns the index back into its option value; with max 37, position 3 sends 10.
        mViewModel.onChangeOrderWay(mRangeList[mSelectPosition].num)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog);
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return TaskDialogOrderTypeBinding.inflate(inflater, container, false).also { mViewBinding = it }.root
    }

    override fun onStart() {
        super.onStart()
        // full width, wrapped height, shown at the bottom
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
