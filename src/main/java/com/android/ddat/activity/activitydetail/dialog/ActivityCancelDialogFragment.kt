/*
 * Bottom dialog with one action button, which either cancels or deletes an activity depending on
 * the status passed in, plus a button that only closes. getInstance puts the status in the
 * argument bundle and keeps the listener in a plain field. After the view is created, initView
 * wires the clicks and initData labels the action button or dismisses at once. When the system
 * recreates the fragment, only the status comes back from arguments and cancelClick is null, so
 * clicks then just dismiss.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogCancelActivityBinding
import com.android.ddat.activity.response.ActivityDetailResponse
import ui.WindowHelper

class ActivityCancelDialogFragment : DialogFragment() {

    interface IActivityCancelDialogClickListener {

        //Cancel activity.
        fun onClickCancelActivity()

        //Delete activity.
        fun onClickDeleteActivity()
    }

    companion object {

        private const val TAG = "ActivityCancelDialogFragment"

        private const val KEY_ACTIVITY_STATUS = "activity_status"

        fun getInstance(activityStatus: String, cancelClick: IActivityCancelDialogClickListener): DialogFragment {
            val fragment = ActivityCancelDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ACTIVITY_STATUS, activityStatus)
            fragment.arguments = bundle
            fragment.cancelClick = cancelClick
            return fragment
        }
    }

    private var cancelClick: IActivityCancelDialogClickListener? = null
    /**
     * Null until onCreateView, so the safe calls make initView and initData do nothing if no view
     * has been inflated.
     */
    private var mViewBinding: ActivityDialogCancelActivityBinding? = null
    private val mActivityStatus: String by lazy {
        // A missing argument becomes an empty status, which is passed to the same state checks.
        arguments?.getString(KEY_ACTIVITY_STATUS) ?: ""
    }

    private fun initData() {
        when {
            // Cancel is checked before delete, so a status that passes both checks is shown as
            // cancel.
            ActivityDetailResponse.inCanCancelState(mActivityStatus) -> {
                mViewBinding?.tvCancelActivity?.text = "取消活动"
            }
            ActivityDetailResponse.inCanDeleteState(mActivityStatus) -> {
                mViewBinding?.tvCancelActivity?.text = "删除活动"
            }
            else -> {
                // Any status that passes neither check closes the dialog during onViewCreated,
                // without any user action.
                dismiss()
            }
        }
    }

    private fun initView() {
        mViewBinding?.tvCancelActivity?.setOnClickListener {
            when {
                // The same checks run in the same order as in initData, so the action taken
                // matches the label the user saw.
                ActivityDetailResponse.inCanCancelState(mActivityStatus) -> {
                    cancelClick?.onClickCancelActivity()
                    dismiss()
                }
                ActivityDetailResponse.inCanDeleteState(mActivityStatus) -> {
                    cancelClick?.onClickDeleteActivity()
                    dismiss()
                }
                else -> {
                    dismiss()
                }
            }
        }
        mViewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = ActivityDialogCancelActivityBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            val params = it.attributes
            // The dialog fills the screen width and its height wraps the content.
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT

            WindowHelper.setBackgroundColor(0, it)
        }
        // This anchors the dialog to the bottom of the screen.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

}
