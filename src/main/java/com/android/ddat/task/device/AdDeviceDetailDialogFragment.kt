/*
 * A bottom-anchored dialog that loads and shows one device's details, either for a task or for a
 * device, depending on a source string. getInstance packs the IDs and the source into the fragment
 * arguments, and lazy fields read them back. onViewCreated first wires the report button, then
 * observes the view model's detail, then starts the fetch. The report button opens a reason-select
 * page and closes the dialog, and each dismissal notifies the optional listener.
 */
package com.android.ddat.task.device

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.library.ui.R.color
import com.android.ddat.task.databinding.TaskDialogAdDeviceDetailBinding
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.taskexport.IAdDeviceDialogListener
import com.tornerex.common.base.view.BaseDialogFragment

class AdDeviceDetailDialogFragment : BaseDialogFragment() {

    companion object {
        private const val FROM_SOURCE = "FROM_SOURCE"
        const val FROM_SOURCE_DEVICE = "FROM_SOURCE_DEVICE"
        const val FROM_SOURCE_AD = "FROM_SOURCE_AD"
        private const val TASK_ID = "TASK_ID"
        private const val DEVICE_ID = "DEVICE_ID"

        /**
         * The listener is kept only in a field, not in the arguments. A fromSource other than the
         * two public constants makes initData load nothing.
         */
        fun getInstance(
            deviceId: String?,
            taskId: String?,
            fromSource: String,
            listener: IAdDeviceDialogListener? = null,
        ): DialogFragment {
            return AdDeviceDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TASK_ID, taskId)
                    putString(DEVICE_ID, deviceId)
                    putString(FROM_SOURCE, fromSource)
                }
                mAdDeviceDialogListener = listener
            }
        }
    }

    /**
     * A missing source becomes "", which matches neither branch in initData.
     */
    private val mFromSource by lazy { arguments?.getString(FROM_SOURCE) ?: "" }
    private val mTaskId by lazy { arguments?.getString(TASK_ID) }
    private val mDeviceId by lazy { arguments?.getString(DEVICE_ID) }

    private var mViewBinding: TaskDialogAdDeviceDetailBinding? = null
    private var mAdDeviceDialogListener: IAdDeviceDialogListener? = null

    /**
     * Scoped to this fragment, so the loaded detail lives in this dialog's own ViewModel store.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[AdDeviceDetailViewModel::class.java] }

    /**
     * The AD source fetches by task ID and the DEVICE source fetches by device ID. A null ID is
     * passed on as "".
     */
    private fun initData() {
        if (mFromSource == FROM_SOURCE_AD) {
            mViewBinding?.tvStatusLabel?.text = "信息播放状态："
            mViewModel.getTaskDeviceDetails(mTaskId ?: "")
        } else if (mFromSource == FROM_SOURCE_DEVICE) {
            mViewBinding?.tvStatusLabel?.text = "设备状态："
            mViewModel.getDeviceDetails(mDeviceId ?: "")
        }
    }

    private fun initObserver() {
        // Runs on each emitted detail. A null detail sets every text view to null.
        mViewModel.adDeviceDetail.observe(this) {
            mViewBinding?.tvUserName?.text = it?.userName
            mViewBinding?.tvDeviceId?.text = it?.deviceId
            mViewBinding?.tvPlateNumber?.text = it?.carNumber
            // Only the exact status "IN_PROGRESS" gets the first colour. Any other value,
            // including null, gets the second.
            val status = if (it?.deviceStatus == "IN_PROGRESS") {
                color.c_EB4E45
            } else {
                color.c_5a76b4
            }
            mViewBinding?.tvStatus?.setTextColor(ContextCompat.getColor(requireContext(), status))
            mViewBinding?.tvStatus?.text = it?.formatStatus()
        }
    }

    private fun initView() {
        mViewBinding?.flReport?.setOnClickListener {
            // Reads the latest detail at click time. If nothing has loaded yet, both IDs are "".
            val adId = mViewModel.adDeviceDetail.value?.adId ?: ""
            val deviceId = mViewModel.adDeviceDetail.value?.deviceId ?: ""
            TaskPageManager.startAdDeviceReportReasonSelectActivity(this.requireContext(), deviceId, adId)
            // Dismissing triggers onDismiss, which notifies the listener after the report page is
            // started.
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding stays nullable, and every later use goes through ?., so view access before
        // inflation does nothing.
        mViewBinding =
            TaskDialogAdDeviceDetailBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mAdDeviceDialogListener?.onAdDeviceDialogDismiss()
    }

    override fun onStart() {
        super.onStart()
        // The window is made full width and wrap-content high, given a transparent background, and
        // pinned to the bottom.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs last, after the click handler and the observer are in place, so the
        // fetched detail reaches the views.
        initView()
        initObserver()
        initData()
    }
}
