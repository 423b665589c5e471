/*
 * Shows a centred dialog that offers two choices: go back to an activity page or stay in the chat.
 * It receives only an activity id through its arguments. The back choice asks an
 * IActivityPageManager obtained through DRouter to start the activity page and then dismisses the
 * dialog, while the stay choice only dismisses it.
 */
package com.android.ddat.activity.activitydetail.share

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.activity.databinding.ActivityDialogShareSuccessBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.dp
import ui.WindowHelper
import com.tornerex.library.commondialog.DisplayUtil
import com.didi.drouter.api.DRouter

class ShareSuccessDialogFragment : BaseDialogFragment() {
    companion object {

        private const val TAG = "ShareSuccessDialogFragment"

        private const val ACTIVITY_ID = "ACTIVITY_ID"

        /**
         * The id is the only argument; there is no callback, so the dialog reports no result to
         * its caller.
         */
        fun newInstance(
            activityId: String,
        ): ShareSuccessDialogFragment {
            val fragment = ShareSuccessDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ACTIVITY_ID, activityId)
                }
            }
            return fragment
        }
    }

    /**
     * Read lazily from arguments; a missing value is passed on as "" when opening the activity
     * page.
     */
    private val mActivityId: String? by lazy { arguments?.getString(ACTIVITY_ID) }

    private var mViewBinding: ActivityDialogShareSuccessBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = ActivityDialogShareSuccessBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Same sizing as the confirm dialog: screen width minus 48dp per side, with height
        // wrapping the content.
        dialog?.window?.attributes?.width = DisplayUtil.getScreenWidth(requireContext()) - (48.dp) * 2
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        mViewBinding?.run {
            // The page is started before dismiss, because requireContext needs the fragment to
            // still be attached.
            tvBackToActivity.setOnClickListener {
                (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager).startActivityWithClear(requireContext(), mActivityId ?: "")
                dismiss()
            }
            tvStayChat.setOnClickListener {
                dismiss()
            }
        }
    }


    private fun initData() {

    }
}
