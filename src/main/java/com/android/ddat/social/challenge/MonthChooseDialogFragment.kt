/*
 * Bottom-sheet style dialog for picking a month from two wheels, one for years and one for months.
 * getInstance puts the year-to-months map and an optional preselected month into the arguments and
 * stores the listener on the instance. The lazy properties read those arguments back. After the
 * view is created, the year wheel is filled and, if a default month exists, both wheels are
 * positioned on it. Confirming reports the current month item and then dismisses, so the listener
 * receives onMonthChoose followed by onChooseMonthDismiss.
 */
package com.android.ddat.social.challenge

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserDialogChooseMonthBinding
import com.tornerex.common.data.SerializableMap

/**
 * 选择月份
 */
class MonthChooseDialogFragment : DialogFragment() {
    /**
     * Keys are bare year strings, and the wheel labels add "年" to them. Reading this before
     * arguments are set, or with the entry missing, fails on the non-null cast.
     */
    private val monthDataSourceMap: Map<String, List<ChooseMonth>> by lazy {
        (arguments?.getSerializable(YEAR_MONTH_LIST_MAP) as SerializableMap).map as Map<String, List<ChooseMonth>>
    }
    /**
     * Set only by getInstance. It is kept on the instance, not in the arguments Bundle.
     */
    private var mIOnMonthChooseListener: IOnMonthChooseListener? = null

    interface IOnMonthChooseListener {
        /**
         * @param yyyyMM the chosen month, or null if none is selected
         */
        fun onMonthChoose(yyyyMM: ChooseMonth?)

        fun onChooseMonthDismiss()
    }

    companion object {
        private const val YEAR_MONTH_LIST_MAP = "YEAR_MONTH_LIST_MAP"
        private const val MONTH = "MONTH"

        /**
         * @param yearMonthListMap months grouped by year
         */
        fun getInstance(
            yearMonthListMap: Map<String, List<ChooseMonth>>,
            month: ChooseMonth? = null,
            listener: IOnMonthChooseListener
        ): MonthChooseDialogFragment {
            val fragment = MonthChooseDialogFragment()
            val args = Bundle()
            args.putParcelable(MONTH, month)
            // The map is wrapped in SerializableMap so that it can go into the Bundle as a
            // Serializable.
            args.putSerializable(YEAR_MONTH_LIST_MAP, SerializableMap().apply {
                setMap(yearMonthListMap)
            })
            fragment.arguments = args
            fragment.mIOnMonthChooseListener = listener
            return fragment
        }
    }

    private val defaultMonth: ChooseMonth? by lazy {
        arguments?.getParcelable(MONTH)
    }

    private var mViewBinding: UserDialogChooseMonthBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 1.加载dialog
        mViewBinding = UserDialogChooseMonthBinding.bind(
            inflater.inflate(
                R.layout.user_dialog_choose_month,
                container,
                false
            )
        )
        return mViewBinding?.root
    }


    /**
     * This also runs after the confirm button's dismiss(), so every close path ends with
     * onChooseMonthDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mIOnMonthChooseListener?.onChooseMonthDismiss()
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart so that the window exists. It stretches the dialog to full
        // width, pins it to the bottom, and makes the background transparent.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView registers the year-change listener before initData fills the wheels.
        initView()
        initData()
    }

    private fun initData() {
        // Each map key K becomes the label "K年", in the map's own key order.
        val yearList = monthDataSourceMap.keys.map {
            "${it}年"
        }
        mViewBinding?.wheelYear?.setData(yearList)
        if (defaultMonth != null) {
            // If the default month's year is not among the keys, indexOf yields -1.
            val indexYear = yearList.indexOf("${defaultMonth?.formatYear()}年")
            mViewBinding?.wheelYear?.setDefaultPosition(indexYear)
            // Months are reversed relative to their order in the map, and every month list is
            // built this way.
            val monthList = monthDataSourceMap.get(defaultMonth?.formatYear())?.reversed()
            // The elvis only covers a missing list. A year whose list lacks the month still gives
            // -1.
            val indexMonth = monthList?.indexOfFirst {
                it.month == defaultMonth?.month
            } ?: 0
            mViewBinding?.wheelMonth?.setData(monthList)
            mViewBinding?.wheelMonth?.setDefaultPosition(indexMonth)
        } else {
            // map keys are the bare years, without the "年" suffix
            val monthList = monthDataSourceMap.get(yearList.first().replace("年", ""))?.reversed()
            mViewBinding?.wheelMonth?.setData(monthList)
        }
    }

    private fun initView() {
        mViewBinding?.wheelYear?.setOnOptionSelectedListener { _, item ->
            val monthList = monthDataSourceMap.get((item as String).replace("年", ""))?.reversed()
            mViewBinding?.wheelMonth?.setData(monthList)
        }
        mViewBinding?.tvConfirmChooseDate?.setOnClickListener {
            // The safe cast passes null to the listener when the wheel's current item is not a
            // ChooseMonth.
            val currentItem = mViewBinding?.wheelMonth?.wheelView?.getCurrentItem() as? ChooseMonth
            mIOnMonthChooseListener?.onMonthChoose(currentItem)
            dismiss()
        }
    }

}
