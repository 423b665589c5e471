/*
 * Shows a bottom-anchored "more" menu for one scrawl and reports the chosen action. getInstance
 * stores the scrawl in the fragment arguments and the listener in a plain field. onCreateView
 * keeps the view binding, and onViewCreated wires the click handlers before initData shows or
 * hides the items. Which items appear depends on whether the logged-in user owns the scrawl.
 * Unlock, edit, share and delete go to the listener; complaint opens a screen through the router,
 * and every item, cancel included, then dismisses the dialog.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.DialogScrawlDetailMoreBinding
import com.brileren.social.R
import ui.WindowHelper
import com.didi.drouter.api.DRouter

/**
 * 涂鸦详情 - 更多弹窗
 */
class ScrawlDetailMoreDialogFragment : DialogFragment() {

    private var mViewBinding: DialogScrawlDetailMoreBinding? = null
    /**
     * Read lazily from the arguments on first use; it stays null when there are no arguments or
     * the key is absent.
     */
    private val mScrawlResponse: ScrawlResponse? by lazy {
        arguments?.getParcelable(KEY_SCRAWL_RESPONSE)
    }
    /**
     * Kept only in this field, not in the arguments, so callers must go through getInstance; every
     * call uses ?. and does nothing while it is null.
     */
    private var mListener: IScrawlDetailMoreListener? = null

    companion object {
        private const val KEY_SCRAWL_RESPONSE = "KEY_SCRAWL_RESPONSE"

        /**
         * Returns the base DialogFragment type, so callers just show it.
         */
        fun getInstance(scrawlResponse: ScrawlResponse, callback: IScrawlDetailMoreListener): DialogFragment {
            val fragment = ScrawlDetailMoreDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_SCRAWL_RESPONSE, scrawlResponse)
            fragment.arguments = bundle
            fragment.mListener = callback
            return fragment
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        val loginUserId =
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        // An owner sees edit (labelled as re-edit), share and delete, with complaint and unlock
        // hidden. Anyone else sees share and complaint, with edit and delete hidden.
        if (loginUserId == mScrawlResponse?.userId) {
            // 登陆用户为涂鸦主人
            mViewBinding?.tvDelete?.visibility = View.VISIBLE
            mViewBinding?.tvShare?.visibility = View.VISIBLE
            mViewBinding?.tvComplaint?.visibility = View.GONE
            mViewBinding?.vLineMore3?.visibility = View.GONE
            mViewBinding?.vLineMore4?.visibility = View.VISIBLE
            mViewBinding?.tvEdit?.visibility = View.VISIBLE
            mViewBinding?.vLineMore1?.visibility = View.VISIBLE
            mViewBinding?.vLineMore4?.visibility = View.VISIBLE
            // The same edit view gets a different label in each branch, so its text is set on both
            // paths.
            mViewBinding?.tvEdit?.text = resources.getString(R.string.re_edit)
            mViewBinding?.tvUnlock?.visibility = View.GONE
            mViewBinding?.vLineUnlock?.visibility = View.GONE
        } else {
            // 登陆用户不是涂鸦主人
            mViewBinding?.tvUnlock?.visibility = View.GONE
            mViewBinding?.vLineUnlock?.visibility = View.GONE
            mViewBinding?.tvEdit?.visibility = View.GONE
            mViewBinding?.vLineMore1?.visibility = View.GONE
            mViewBinding?.vLineMore4?.visibility = View.GONE
            mViewBinding?.tvEdit?.text = resources.getString(R.string.edit)
            mViewBinding?.tvDelete?.visibility = View.GONE
            mViewBinding?.tvComplaint?.visibility = View.VISIBLE
            mViewBinding?.vLineMore3?.visibility = View.VISIBLE
            mViewBinding?.tvShare?.visibility = View.VISIBLE
            if (mScrawlResponse?.needUnlock(loginUserId) == true) {
                // 需要解锁
                mViewBinding?.tvUnlock?.visibility = View.VISIBLE
                mViewBinding?.vLineUnlock?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // Click listeners are attached to every item, even ones initData later hides, because
        // visibility alone decides what the user can tap.
        mViewBinding?.tvUnlock?.setOnClickListener { onUnlockClick() }
        mViewBinding?.tvEdit?.setOnClickListener { onEditClick() }
        mViewBinding?.tvShare?.setOnClickListener { onShareClick() }
        mViewBinding?.tvComplaint?.setOnClickListener { onComplainClick() }
        mViewBinding?.tvDelete?.setOnClickListener { onDeleteClick() }
        mViewBinding?.tvMoreCancel?.setOnClickListener { onCancelClick() }
    }

    //  ---------------------------------- 响应事件 -----------------------------------

    /**
     * 解锁按钮点击事件
     */
    private fun onUnlockClick() {
        // The listener is told before dismiss, the same order used by the share, delete and edit
        // handlers.
        mListener?.onClickUnlockScrawl(mScrawlResponse)
        dismiss()
    }

    /**
     * 分享按钮点击事件
     */
    private fun onShareClick() {
        mListener?.onClickShare(mScrawlResponse)
        dismiss()
    }

    /**
     * 删除按钮点击事件
     */
    private fun onDeleteClick() {
        mListener?.onClickDelete(mScrawlResponse)
        dismiss()
    }

    /**
     * 编辑按钮点击事件
     */
    private fun onEditClick() {
        mListener?.onClickEdit(mScrawlResponse)
        dismiss()
    }

    /**
     * 举报点击事件
     */
    private fun onComplainClick() {
        val foundPageManager =
            DRouter.build(IFoundPageManager::class.java).getService()
        // A missing scrawl or field is passed on as an empty string instead of null.
        foundPageManager.startComplainActivity(
            requireActivity(),
            mScrawlResponse?.userId ?: "",
            mScrawlResponse?.id ?: "",
            3
        )
        dismiss()

    }

    /**
     * 取消按钮点击事件
     */
    private fun onCancelClick() {
        dismiss()
    }

    //  ---------------------------------- 系统回调函数 -----------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding is stored before the root is returned, so initView and initData, which run
        // later in onViewCreated, can reach the views.
        return DialogScrawlDetailMoreBinding.inflate(inflater, container, false).apply {
            mViewBinding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog window exists by then; the attributes are
        // changed in place to span the full width and wrap the height.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * Complaint and cancel have no callbacks here: complaint is handled inside the fragment, and
     * cancel only dismisses.
     */
    interface IScrawlDetailMoreListener {
        fun onClickDelete(mScrawlResponse: ScrawlResponse?)
        fun onClickUnlockScrawl(mScrawlResponse: ScrawlResponse?)
        fun onClickEdit(mScrawlResponse: ScrawlResponse?)
        fun onClickShare(mScrawlResponse: ScrawlResponse?)
    }
}
