/*
 * Shows a centred confirmation dialog for sharing an activity into a chat session. Activity and
 * session details travel in the fragment arguments and are read lazily, while the result callback
 * is kept only in a field set by newInstance. Pressing confirm looks up a message sender through
 * DRouter and sends an activity message. The send result then dismisses the dialog, opens the chat
 * page on success and reports success or failure to the callback.
 */
package com.android.ddat.activity.activitydetail.share

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.activity.databinding.ActivityDialogShareConfirmToShareBinding
import com.android.ddat.activityexport.IActivityShareCallback
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IDTMessageSender
import com.android.ddat.library.ui.R.color
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.dp
import ui.WindowHelper
import com.tornerex.library.commondialog.DisplayUtil
import com.didi.drouter.api.DRouter

class ShareConfirmDialogFragment : BaseDialogFragment() {

    companion object {

        private const val TAG = "ActivityShareToDialogFragment"

        private const val ACTIVITY_ID = "ACTIVITY_ID"

        private const val ACTIVITY_NAME = "ACTIVITY_NAME"

        private const val ACTIVITY_IMAGE = "ACTIVITY_IMAGE"

        private const val ACTIVITY_DESC = "ACTIVITY_DESC"

        private const val SESSION_ID = "SESSION_ID"

        private const val SESSION_TYPE = "SESSION_TYPE"

        private const val SESSION_NAME = "SESSION_NAME"

        /**
         * Puts every value into the arguments bundle under the companion keys, but assigns the
         * callback directly to the instance field.
         */
        fun newInstance(
            activityId: String,
            activityName: String,
            activityImage: String,
            activityDesc: String,
            sessionId: String,
            sessionType: Int,
            sessionName: String,
            callback: IActivityShareCallback?
        ): ShareConfirmDialogFragment {
            val fragment = ShareConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ACTIVITY_ID, activityId)
                    putString(ACTIVITY_NAME, activityName)
                    putString(ACTIVITY_IMAGE, activityImage)
                    putString(ACTIVITY_DESC, activityDesc)
                    putString(SESSION_ID, sessionId)
                    putInt(SESSION_TYPE, sessionType)
                    putString(SESSION_NAME, sessionName)
                }
                mCallback = callback
            }
            return fragment
        }
    }

    /**
     * Resolved on first access and cached; it is null when arguments are absent or lack the key.
     */
    private val mActivityId: String? by lazy { arguments?.getString(ACTIVITY_ID) }

    private val mActivityName: String? by lazy { arguments?.getString(ACTIVITY_NAME) }

    private val mActivityImage: String? by lazy { arguments?.getString(ACTIVITY_IMAGE) }

    private val mActivityDesc: String? by lazy { arguments?.getString(ACTIVITY_DESC) }

    private val mSessionId: String? by lazy { arguments?.getString(SESSION_ID) }

    /**
     * getInt yields 0 for a missing key, so this is null only when arguments themselves are null.
     */
    private val mSessionType: Int? by lazy { arguments?.getInt(SESSION_TYPE) }

    private val mSessionName: String? by lazy { arguments?.getString(SESSION_NAME) }

    /**
     * Assigned in onCreateView; every use goes through ?. so later steps quietly do nothing
     * without it.
     */
    private var mViewBinding: ActivityDialogShareConfirmToShareBinding? = null

    private var mCallback: IActivityShareCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = ActivityDialogShareConfirmToShareBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Leaves a 48dp margin on each side: on a 1080px-wide screen at density 3, 48.dp is 144px,
        // so the width is 1080 - 288 = 792px.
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
            tvShareToCancel.setOnClickListener {
                dismiss()
            }
            // Confirm does not dismiss here; the dialog stays open until the sender reports
            // success or failure.
            tvShareToSure.setOnClickListener {
                sendActivityMessage()
            }
        }
    }


    private fun initData() {
        val content = SpannableStringBuilder()
        // Shows the session name in colour c_fc7f01 as a clickable span; a missing name becomes
        // empty text.
        SpanBuilderHelper.addClickSpan(
            content,
            color.c_fc7f01,
            requireContext(),
            mSessionName ?: "",
            true
        ) {

        }
        mViewBinding?.tvShareToName?.text = content
    }

    /**
     * Null fields are replaced with "" or 0 before the call, so the sender never receives nulls.
     */
    fun sendActivityMessage() {
        (DRouter.build(IDTMessageSender::class.java).getService() as IDTMessageSender).sendActivityMessage(
            mSessionId ?: "",
            mSessionType ?: 0,
            mActivityId ?: "",
            mActivityName ?: "",
            mActivityDesc ?: "",
            mActivityImage ?: "",
            object : IDTMessageSender.IDTMessageSenderCallback {
                // The dialog closes and the chat page opens (while the dialog is still added) before
                // the caller's success callback runs.
                override fun onSendSuccess() {
                    // The send result may arrive after the fragment has been detached, and
                    // requireContext would throw then, so dismissal and navigation are skipped in
                    // that case.
                    if (isAdded) {
                        dismiss()
                        (DRouter.build(IChatPageManager::class.java).getService() as IChatPageManager).startChatPageActivityFromShareActivity(
                            requireContext(), mSessionId ?: "", mSessionType ?: 0, mActivityId ?: ""
                        )
                    }
                    // Runs whether or not the fragment was still added, so the caller hears of
                    // success even when no dialog or chat page was handled.
                    mCallback?.onActivityShareSuccess()
                }

                // Unlike the success path, the caller is notified before the dialog is dismissed.
                override fun onSendFail() {
                    mCallback?.onActivityShareFail()
                    if (isAdded) dismiss()
                }
            }
        )
    }
}
