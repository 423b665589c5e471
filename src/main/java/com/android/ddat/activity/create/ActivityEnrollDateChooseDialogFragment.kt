/*
 * Presents a bottom date-wheel dialog for choosing when enrollment ends, limited to the span from
 * now until the activity start time. getInstance stores the optional current enrollment end and
 * the required activity start in the arguments. initView reads them to set the wheel's range and
 * its preselected date. Confirming writes the chosen time in milliseconds into the activity-scoped
 * CreateActivityViewModel and closes the dialog, so the host screen receives the choice through
 * that shared view model.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.activity.databinding.ActivityDialogEnrollEndDateChooseBinding
import com.tornerex.libraray.utils.R
import com.tornerex.library.utils.log.CLog
import java.util.Date

class ActivityEnrollDateChooseDialogFragment : DialogFragment() {

    private var mViewBinding: ActivityDialogEnrollEndDateChooseBinding? = null

    /**
     * Scoped to the host activity, so this dialog and the screen that opened it share one
     * instance.
     */
    private val mViewModel: CreateActivityViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CreateActivityViewModel::class.java)
    }

    companion object {
        private const val TAG = "ActivityEnrollDateChooseDialogFragment"
        private const val ENROLL_END_TIME = "ENROLL_END_TIME"
        private const val ACTIVITY_START_TIME = "ACTIVITY_START_TIME"
        fun getInstance(enrollEndDateTimeStamp: Long?, activityStartTimeStamp: Long): ActivityEnrollDateChooseDialogFragment {
            val fragment = ActivityEnrollDateChooseDialogFragment()
            val bundle = Bundle()
            // The key is left out when no end time is known, and Bundle.getLong then returns 0 for
            // it.
            enrollEndDateTimeStamp?.apply {
                bundle.putLong(ENROLL_END_TIME, enrollEndDateTimeStamp)
            }
            bundle.putLong(ACTIVITY_START_TIME, activityStartTimeStamp)
            fragment.arguments = bundle
            return fragment
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the frameless full-screen style takes
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = ActivityDialogEnrollEndDateChooseBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initData() {
        // Only logged. getLong yields 0 for a missing key, so the current-time fallback applies
        // only when arguments is null.
        val mEnrollEndTime = arguments?.getLong(ENROLL_END_TIME) ?: System.currentTimeMillis()
        CLog.d(TAG, "init date enrollEndTime $mEnrollEndTime")
    }


    private fun initView() {

        val activityStartTime = arguments?.getLong(ACTIVITY_START_TIME) ?: System.currentTimeMillis()

        // The earliest selectable time is the moment the view is set up, and the latest is the
        // activity start.
        val firstEnrollEndTime = System.currentTimeMillis()
        val maxEnrollEndTime = activityStartTime

        mViewBinding?.dateWheelLayout?.setRange(Date(firstEnrollEndTime), Date(maxEnrollEndTime))

        val enrollEndTime = arguments?.getLong(ENROLL_END_TIME)

        // An end time of 0 or less, which includes a missing key, falls back to preselecting the
        // activity start, the top of the range.
        enrollEndTime?.takeIf { it > 0 }?.also {
            mViewBinding?.dateWheelLayout?.setDefaultValue(Date(it))
        } ?: kotlin.run {
            mViewBinding?.dateWheelLayout?.setDefaultValue(Date(activityStartTime))
        }

        mViewBinding?.tvConfirmChooseDate?.setOnClickListener {

            // Nothing happens if the wheel returns no date.
            mViewBinding?.dateWheelLayout?.getSelectedDate()?.apply {
                onSelectStartDate(this)
            }
        }

    }

    private fun onSelectStartDate(date: Date?) {
        // Converted to epoch milliseconds, the same form as the timestamps the dialog received.
        mViewModel.onChangeActivityEnrollEndDate(date?.time)
        dismiss()
    }
}
