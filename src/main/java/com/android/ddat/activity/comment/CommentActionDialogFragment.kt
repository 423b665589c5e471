/*
 * A bottom-anchored dialog offering reply, copy, report, delete and cancel actions for one
 * comment. The factory stores the comment text, ids and user info in the arguments bundle and
 * keeps the listener in a plain field, which stays null when it is not set. After the view is
 * inflated, initView wires the clicks and initData fills in the text and shows delete only for the
 * comment's own author. Reply and confirmed delete are forwarded to the listener, and every action
 * ends by dismissing the dialog.
 */
package com.android.ddat.activity.comment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogCommentActionBinding
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import app.common.ClipboardUtils
import com.didi.drouter.api.DRouter
import ui.WindowHelper

class CommentActionDialogFragment : DialogFragment() {

    private var mIReplyCommentActionClickListener: IReplyCommentActionClickListener? = null

    private var mViewBinding: ActivityDialogCommentActionBinding? = null
    /**
     * A missing or null id reads back as "", so the listener receives empty strings rather than
     * null. An empty mSecondLevelCommentId is what the report handler treats as a first-level
     * comment.
     */
    private val mFirstLevelCommentId: String by lazy { arguments?.getString(FIRST_LEVEL_COMMENT_ID) ?: "" }
    private val mSecondLevelCommentId: String by lazy { arguments?.getString(SECOND_LEVEL_COMMENT_ID) ?: "" }
    private val mUserId: String by lazy { arguments?.getString(USER_ID) ?: "" }
    private val mUserNickname: String by lazy { arguments?.getString(USER_NICKNAME) ?: "" }

    companion object {

        private const val COMMENT_CONTENT = "COMMENT_CONTENT"
        private const val FIRST_LEVEL_COMMENT_ID = "FIRST_LEVEL_COMMENT_ID"
        private const val SECOND_LEVEL_COMMENT_ID = "SECOND_LEVEL_COMMENT_ID"
        private const val USER_ID = "USER_ID"
        private const val USER_NICKNAME = "USER_NICKNAME"


        /**
         * Both ids default to null, which putString stores as-is and the lazy properties later
         * turn into "".
         */
        fun getInstance(
            commentContent: String,
            firstLevelCommentId: String? = null,
            secondLevelCommentId: String? = null,
            userId: String,
            userNickname: String,
            listener: IReplyCommentActionClickListener
        ): DialogFragment {
            return CommentActionDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(COMMENT_CONTENT, commentContent)
                    putString(FIRST_LEVEL_COMMENT_ID, firstLevelCommentId)
                    putString(SECOND_LEVEL_COMMENT_ID, secondLevelCommentId)
                    putString(USER_ID, userId)
                    putString(USER_NICKNAME, userNickname)
                }
                // The listener is held only in this field, not in the bundle, so reply and delete
                // clicks do nothing beyond dismissing when it is null.
                mIReplyCommentActionClickListener = listener
            }
        }
    }

    interface IReplyCommentActionClickListener {
        fun onClickWantToReply(firstLevelCommentId: String, secondLevelCommentId: String, userNickname: String)

        fun onClickDelete(firstLevelCommentId: String, secondLevelCommentId: String)
    }

    private fun initData() {
        val userNickname = arguments?.getString(USER_NICKNAME) ?: ""
        val commentContent = arguments?.getString(COMMENT_CONTENT) ?: ""
        // Shown as nickname, colon, content, e.g. "Ann" and "hi" give "Ann:hi".
        mViewBinding?.tvCommentContent?.text = "${userNickname}:${commentContent}"
        // The delete option and its divider line appear only when the logged-in user id equals the
        // USER_ID argument, compared as strings.
        if (DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId() == mUserId) {
            mViewBinding?.tvCommentDelete?.show()
            mViewBinding?.vLineDelete?.show()
        } else {
            mViewBinding?.tvCommentDelete?.hide()
            mViewBinding?.vLineDelete?.hide()
        }
    }

    private fun initView() {
        mViewBinding?.tvCommentReply?.setOnClickListener {
            mIReplyCommentActionClickListener?.onClickWantToReply(mFirstLevelCommentId, mSecondLevelCommentId, mUserNickname)
            dismiss()
        }
        mViewBinding?.tvCommentCopy?.setOnClickListener {
            val content = arguments?.getString(COMMENT_CONTENT) ?: ""
            ClipboardUtils.copyText(requireContext(), content)
            DRouter.build(IToast::class.java).getService().showToast("已复制")
            dismiss()
        }
        mViewBinding?.tvCommentReport?.setOnClickListener {
            val complainManager = DRouter.build(IFoundPageManager::class.java).getService()
            // With no second-level id, the first-level comment is reported with type 4; otherwise
            // the reply itself is reported with type 5.
            if (mSecondLevelCommentId.isEmpty()) {
                complainManager.startComplainActivity(
                    requireContext(),
                    mUserId,
                    mFirstLevelCommentId,
                    4
                )
            } else {
                complainManager.startComplainActivity(
                    requireContext(),
                    mUserId,
                    mSecondLevelCommentId,
                    5
                )
            }
            dismiss()
        }
        mViewBinding?.tvCommentDelete?.setOnClickListener {
            // Deleting needs a second confirmation dialog. Its cancel action closes only that
            // dialog and leaves this sheet open.
            val builder = HisignDialog.MessageDialogBuilder(requireContext())
                .setMessage("删除评论后，评论下所有回复都会被删除").addAction("取消") { dialog, _ -> dialog?.dismiss() }
            // Confirming forwards both ids to the listener and then closes this sheet as well.
            builder.addAction(0, "删除", 3) { _, _ ->
                mIReplyCommentActionClickListener?.onClickDelete(mFirstLevelCommentId, mSecondLevelCommentId)
                dismiss()
            }
            builder.show()
        }
        mViewBinding?.tvCommentCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment adds the returned root itself. The binding
        // stays set until onDestroy.
        mViewBinding = ActivityDialogCommentActionBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so the destroyed fragment no longer keeps the binding.
        mViewBinding = null
    }

    override fun onStart() {
        super.onStart()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet only as tall as
        // its content. This is set in onStart, once the dialog and its window exist.
        dialog?.window?.attributes?.width = -1
        dialog?.window?.attributes?.height = -2
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and initData both rely on the binding that onCreateView assigned before this
        // call.
        initView()
        initData()
    }
}
