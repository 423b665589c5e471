/*
 * Shows a bottom-anchored dialog that collects the text of a new comment or a reply and passes it
 * to a caller-supplied listener. A factory stores the comment ids and nickname in the arguments
 * bundle and attaches the listener, and lazy properties read those values back. onCreateView keeps
 * the binding, and onViewCreated then runs initView, which sets the hint, focuses the input and
 * raises the keyboard. The send button stays disabled while the text is empty, and clicking it
 * routes the text as a reply or a top-level comment before dismissing. onStart stretches the
 * window to full width at the bottom on a transparent background.
 */
package com.android.ddat.activity.comment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogCommentReplyBinding
import com.tornerex.library.utils.KeyboardUtils
import ui.WindowHelper

/**
 * 底部对话框样式的评论回复对话框
 *
 * @deprecated 废弃，使用 [KeyboardDialogFragment] 替代
 */
@Deprecated("废弃，使用 KeyboardDialogFragment 替代")
class ReplyCommentDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "ReplyCommentDialogFragment"
        /**
         * Bundle keys shared by the second factory, which writes them, and the lazy properties,
         * which read them.
         */
        private const val FIRST_COMMENT_ID = "FIRST_COMMENT_ID"
        private const val SECOND_COMMENT_ID = "SECOND_COMMENT_ID"
        private const val LAST_COMMENT_USER_NICKNAME = "LAST_COMMENT_USER_NICKNAME"

        /**
         * 获取实例对象
         * @param listener 回调接口
         */
        fun getInstance(listener: ICommentReplyListener): DialogFragment {
            // No arguments are set, so all three lazy values become "" and the dialog behaves as a
            // top-level comment box.
            return ReplyCommentDialogFragment().also {
                it.mCommentReplyListener = listener
            }
        }

        /**
         * 获取实例对象
         * @param firstCommentId 回复的一级评论的 id
         * @param secondCommentId 回复的二级评论的 id
         * @param lastCommentUserNickname 回复的上一条评论的作者名称
         * @param listener 回调接口
         */
        fun getInstance(
            firstCommentId: String,
            secondCommentId: String? = null,
            lastCommentUserNickname: String,
            listener: ICommentReplyListener
        ): DialogFragment {
            return ReplyCommentDialogFragment().also {
                // secondCommentId may be null, and the lazy getter for it then yields "".
                it.arguments = Bundle().apply {
                    putString(FIRST_COMMENT_ID, firstCommentId)
                    putString(SECOND_COMMENT_ID, secondCommentId)
                    putString(LAST_COMMENT_USER_NICKNAME, lastCommentUserNickname)
                }
                it.mCommentReplyListener = listener
            }
        }
    }

    //获取一级评论ID
    private val mFirstCommentId: String by lazy {
        // Read once on first access and cached; missing arguments or a missing key give "", which
        // initData and the send handler treat as nothing to reply to.
        arguments?.getString(FIRST_COMMENT_ID) ?: ""
    }
    //获取二级评论ID
    private val mSecondCommentId: String by lazy {
        arguments?.getString(SECOND_COMMENT_ID) ?: ""
    }
    //获取最后一级评论人的名称
    private val mLastCommentUserNickname: String by lazy {
        arguments?.getString(LAST_COMMENT_USER_NICKNAME) ?: ""
    }

    /**
     * Assigned in onCreateView and null before that, which is why each use goes through a safe
     * call.
     */
    private var mViewBinding: ActivityDialogCommentReplyBinding? = null

    /**
     * Kept only as a field, not in the arguments bundle.
     */
    private var mCommentReplyListener: ICommentReplyListener? = null


    /**
     * 初始化数据
     */
    private fun initData() {
        // Only the first id picks the hint: with a first id and nickname "abc" the hint reads
        // "回复@abc", and with no first id it reads "评论一下...".
        if (mFirstCommentId.isEmpty()) {
            mViewBinding?.etInputComment?.hint = "评论一下..."
        } else {
            mViewBinding?.etInputComment?.hint = "回复@$mLastCommentUserNickname"
        }
    }

    /**
     * 初始化页面
     */
    private fun initView() {
        initData()
        // The field starts empty, so send starts disabled at half opacity, and afterTextChanged
        // keeps both in step from then on.
        mViewBinding?.tvSendComment?.isEnabled = false
        mViewBinding?.tvSendComment?.alpha = 0.5f

        // 延迟请求输入框焦点并弹出键盘
        mViewBinding?.etInputComment?.postDelayed({
            mViewBinding?.etInputComment?.requestFocus()
            KeyboardUtils.showSoftInput(mViewBinding?.etInputComment)
        }, 100)
        mViewBinding?.etInputComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only emptiness is checked, so text made only of spaces enables sending.
                val hasText = !s?.toString().isNullOrEmpty()
                mViewBinding?.tvSendComment?.isEnabled = hasText
                mViewBinding?.tvSendComment?.alpha = if (hasText) 1.0f else 0.5f
            }

        })
        //发送按钮点击监听器
        mViewBinding?.tvSendComment?.setOnClickListener {
            val commentText = mViewBinding?.etInputComment?.text?.toString() ?: ""
            // Both ids are tested here but only the first in initData, so a second id alone takes
            // the reply path while the hint still says "评论一下...".
            if (mFirstCommentId.isNotEmpty() || mSecondCommentId.isNotEmpty()) {// 回复评论
                mCommentReplyListener?.onClickSendReplyComment(
                    commentText,
                    mFirstCommentId,
                    mSecondCommentId
                )
            } else {// 评论动态
                // Reached only when both ids are "", which is always the case for the
                // listener-only factory.
                mCommentReplyListener?.onClickSendComment(commentText)
            }
            // 关闭对话框
            dismiss()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =
            ActivityDialogCommentReplyBinding.inflate(inflater, container, false)
        mViewBinding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The width and height are written straight into the window's layout attributes, so the
        // dialog spans the screen width and is as tall as its content.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreateView so that mViewBinding is already set when
        // initView runs.
        initView()
    }

    /**
     * 评论输入框回复监听器接口
     */
    interface ICommentReplyListener {
        /**
         * 评论一级回复
         * @param comment 评论内容
         */
        fun onClickSendComment(comment: String)

        /**
         * 评论回复的二级回复
         * @param comment  评论内容
         * @param firstCommentId 一级评论的 id
         * @param secondCommentId 二级评论的 id
         */
        fun onClickSendReplyComment(
            comment: String,
            firstCommentId: String,
            secondCommentId: String? = null
        )
    }
}
