/*
 * Bottom-anchored date-wheel dialog for choosing a birthday. getInstance stores the listener in a
 * field and puts the optional initial date, range bounds and type into the fragment arguments.
 * onViewCreated builds the click handler and then configures the wheel from those arguments.
 * Confirming formats the selected date as year-month-day and passes it to the listener, with the
 * type only if one was given, then dismisses.
 */
package com.tornerex.brileren.ui.personal.account

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.text.StringUtils
import com.android.ddat.app.export.pagemanager.IBirthdayChooseListener
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.databinding.MeDialogChooseBirthdayBinding
import com.brileren.social.R
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import picker.BirthdayDateFormatter

class BirthdayChooseDialogFragment : DialogFragment() {

    companion object {

        const val TAG = "BirthdayChooseDialogFragment"
        private const val BIRTHDAY = "BIRTHDAY"
        private const val MIN_DATE = "MIN_DATE"
        private const val MAX_DATE = "MAX_DATE"
        private const val TYPE = "TYPE"

        /**
         *  创建实例
         *  @param birthday 生日信息, 格式 1888-08-09
         *  @param minDate, maxDate 可选范围 (默认 1900-01-01 至今天), type 回传给 listener 的类型
         */
        fun getInstance(
            birthday: String? = null,
            listener: IBirthdayChooseListener,
            minDate: String? = null,
            maxDate: String? = null,
            type: Int? = null
        ): BirthdayChooseDialogFragment {
            val dialog = BirthdayChooseDialogFragment()
            dialog.mListener = listener
            dialog.arguments = Bundle().apply {
                // The birthday key is written only when non-null. Min and max are always written,
                // possibly as null, and a null read back later selects the defaults in initData.
                birthday?.let {
                    putString(BIRTHDAY, it)
                }
                putString(MIN_DATE, minDate)
                putString(MAX_DATE, maxDate)
                // TYPE is present only when a type was passed, and initView uses its presence to
                // choose which listener overload to call.
                type?.let { putInt(TYPE, it) }
            }
            return dialog
        }
    }

    private var mViewBinding: MeDialogChooseBirthdayBinding? = null

    private var mListener: IBirthdayChooseListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.me_dialog_choose_birthday, container, false)
        mViewBinding = MeDialogChooseBirthdayBinding.bind(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so sizing is applied here: full width, content height,
        // pinned to the bottom of the screen.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initData()

    }

    private fun initView() {
        mViewBinding?.tvConfirmChooseDate?.setOnClickListener {
            // These fallbacks apply only when the binding or wheel is null. Otherwise the wheel's
            // current selection is used.
            val year = mViewBinding?.dateWheelLayout?.selectedYear ?: 1990
            val month = mViewBinding?.dateWheelLayout?.selectedMonth ?: 1
            val day = mViewBinding?.dateWheelLayout?.selectedDay ?: 1
            val birthday = formatBirthday(year, month, day)
            // containsKey is needed because getInt returns 0 for a missing key, which could not be
            // told apart from a real type of 0.
            if (arguments?.containsKey(TYPE) == true) {
                mListener?.onChooseBirthday(birthday, requireArguments().getInt(TYPE))
            } else {
                mListener?.onChooseBirthday(birthday)
            }
            dismiss()
        }
    }

    private fun initData() {
        mViewBinding?.dateWheelLayout?.setDateMode(0)
        mViewBinding?.dateWheelLayout?.setDateFormatter(BirthdayDateFormatter())

        val minDate = arguments?.getString(MIN_DATE)
        val maxDate = arguments?.getString(MAX_DATE)
        // With no bounds given, the range runs from 1900-01-01 to today. Given bounds must parse
        // with the yyyy-MM-dd pattern.
        mViewBinding?.dateWheelLayout?.setRange(
            if (minDate == null) DateEntity.target(1900, 1, 1) else DateEntity.target(TimeUtil.getDateByFormat(minDate, "yyyy-MM-dd")),
            if (maxDate == null) DateEntity.today() else DateEntity.target(TimeUtil.getDateByFormat(maxDate, "yyyy-MM-dd")),
            null
        )
        val birthday = arguments?.getString(BIRTHDAY)
        // A missing or empty birthday preselects 1990-01-01. Otherwise the stored string is parsed
        // as yyyy-MM-dd.
        if (birthday.isNullOrEmpty()) {
            mViewBinding?.dateWheelLayout?.setDefaultValue(
                DateEntity.target(
                    1990, 1, 1
                )
            )
        } else {
            mViewBinding?.dateWheelLayout?.setDefaultValue(
                DateEntity.target(TimeUtil.getDateByFormat(birthday, "yyyy-MM-dd"))
            )
        }
    }

    /**
     * Joins year, month and day with hyphens. A month or day of 10 or more is appended as is, so
     * 1999, 12, 25 gives 1999-12-25. Values under 10 instead go through StringUtils.concatInt with
     * "0".
     */
    private fun formatBirthday(year: Int, month: Int, day: Int): String {
        val builder = StringBuilder()
        builder.append(year).append("-")
        if (month < 10) {
            builder.append(StringUtils.concatInt("0", month))
        } else {
            builder.append(month)
        }
        builder.append("-")
        if (day < 10) {
            builder.append(StringUtils.concatInt("0", day))
        } else {
            builder.append(day)
        }
        return builder.toString()
    }
}
