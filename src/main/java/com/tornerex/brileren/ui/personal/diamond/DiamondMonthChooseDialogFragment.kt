/*
 * Bottom-anchored dialog that lets the user pick a year and then a month from a map of year keys
 * to month lists, and reports the chosen month's value through a listener. getInstance stores the
 * map and an optional preselected month in the arguments and sets the listener directly on the
 * instance. onViewCreated first wires the year wheel so that each year change reloads the month
 * wheel, then fills both wheels from the arguments. Confirming reads the month wheel's current
 * item, passes its month string to the listener and dismisses.
 */
package com.tornerex.brileren.ui.personal.diamond

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.tornerex.common.data.SerializableMap
import com.tornerex.brileren.data.bean.response.DiamondMonth
import com.tornerex.brileren.databinding.SocialDialogDiamondChooseMonthBinding
import ui.WindowHelper

class DiamondMonthChooseDialogFragment : DialogFragment() {

    companion object {
        private const val YEAR_MONTH_LIST_MAP = "YEAR_MONTH_LIST_MAP"
        private const val MONTH = "MONTH"

        fun getInstance(
            yearMonthListMap: Map<String, List<DiamondMonth>>, month: DiamondMonth? = null,
            listener: IOnMonthChooseListener
        ): DiamondMonthChooseDialogFragment {
            val fragment = DiamondMonthChooseDialogFragment()
            val bundle = Bundle()
            // A null month is stored as well; defaultMonth then reads back null, and initData
            // falls back to the first year's months.
            bundle.putParcelable(MONTH, month)
            val serializableMap = SerializableMap()
            serializableMap.map = yearMonthListMap
            bundle.putSerializable(YEAR_MONTH_LIST_MAP, serializableMap)
            fragment.arguments = bundle
            fragment.mIOnMonthChooseListener = listener
            return fragment
        }

    }

    private var mViewBinding: SocialDialogDiamondChooseMonthBinding? = null

    private var mIOnMonthChooseListener: IOnMonthChooseListener? = null

    /**
     * Read lazily on first use in initData or in the year listener, so it depends on the arguments
     * that getInstance set.
     */
    private val monthDataSourceMap: Map<String, List<DiamondMonth>> by lazy {
        (arguments?.getSerializable(YEAR_MONTH_LIST_MAP) as SerializableMap).map as Map<String, List<DiamondMonth>>
    }

    private val defaultMonth: DiamondMonth? by lazy {
        arguments?.getParcelable(MONTH)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val viewBinding =
            SocialDialogDiamondChooseMonthBinding.inflate(inflater, container, false)
        mViewBinding = viewBinding
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart so the shown dialog's window spans the full width, fits its
        // content height and sits at the bottom edge over a transparent background.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.apply {
            WindowHelper.setBackgroundColor(Color.TRANSPARENT, this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the listener: close rather than take
        // a month that confirm could report to no one.
        if (mIOnMonthChooseListener == null) return dismiss()
        initView()
        initData()
    }


    private fun initData() {
        // Labels are the map keys with 年 appended, in the map's own key order. The default lookup
        // here and the year listener add or strip that same suffix to move between label and key,
        // e.g. key 2023 becomes label 2023年 and back.
        val years = monthDataSourceMap.keys.toList().map { it + "年" }
        mViewBinding?.wheelYear?.setData(years)
        defaultMonth?.let {
            val defaultPosition = years.indexOfFirst { year -> year == "${it.formatYear()}年" }
            mViewBinding?.wheelYear?.setDefaultPosition(defaultPosition)
            // Month lists are shown in reverse of the stored order, both here and when the year
            // changes, so the default position is looked up in the reversed list.
            val monthList = monthDataSourceMap[it.formatYear()]?.reversed()
            val monthPosition =
                monthList?.indexOfFirst { month -> month.month == it.month } ?: 0
            mViewBinding?.wheelMonth?.setData(monthList)
            mViewBinding?.wheelMonth?.setDefaultPosition(monthPosition)
        } ?: let {
            // With no preselected month, the year wheel keeps its own default position and the
            // month wheel shows the first key's months.
            val monthList = monthDataSourceMap[years.first().replace("年", "")]?.reversed()
            mViewBinding?.wheelMonth?.setData(monthList)
        }
    }

    private fun initView() {
        mViewBinding?.wheelYear?.setOnOptionSelectedListener { index, item ->
            val selectedKey = (item as String).replace("年", "")
            val monthList = monthDataSourceMap[selectedKey]?.reversed()
            mViewBinding?.wheelMonth?.setData(monthList)
        }
        mViewBinding?.tvConfirmChooseDate?.setOnClickListener {
            val selectedMonth: DiamondMonth? =
                mViewBinding?.wheelMonth?.wheelView?.currentItem as? DiamondMonth
            mIOnMonthChooseListener?.onMonthChoose(selectedMonth?.month ?: "")
            dismiss()
        }
    }

    interface IOnMonthChooseListener {
        fun onMonthChoose(yyyyMM: String)
    }
}
