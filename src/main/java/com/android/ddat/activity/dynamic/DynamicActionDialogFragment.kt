/*
 * Shows a bottom sheet of actions for one dynamic post: report, delete, switch visibility or
 * appeal, and cancel. getInstance puts the post's audit state, visibility flag, id, owner id and
 * review flag into the arguments and attaches the listener, and the lazy fields read those values
 * back once the view exists. onViewCreated compares the owner with the logged-in user. initView
 * then picks which rows show and wires their clicks, initData sets the visibility row's label, and
 * initObserver passes view-model results to the listener and closes the sheet. Delete calls the
 * listener after a confirm dialog, while visibility changes go through the view model first.
 */
package com.android.ddat.activity.dynamic

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogDynamicActionBinding
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.tornerex.libraray.utils.R.style
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter

class DynamicActionDialogFragment : DialogFragment() {
    /**
     * Set in onCreateView; every use goes through safe calls, so work done before inflation does
     * nothing.
     */
    private var mViewBinding: ActivityDialogDynamicActionBinding? = null

    /**
     * Null when arguments are missing, so the checks against 1 and 4 both fail and the fallback
     * branches run.
     */
    private val everySee by lazy { arguments?.getInt(EVERYONE_SEE) }
    private val audit by lazy { arguments?.getInt(AUDIT) }

    /**
     * A missing id or owner becomes an empty string instead of null.
     */
    private val mDynamicId by lazy { arguments?.getString(DYNAMIC_ID) ?: "" }
    private val mOwnerUserId by lazy { arguments?.getString(OWNER_USER_ID) ?: "" }
    private val mIsReviewPost by lazy {// 是否是审核动态
        arguments?.getBoolean(REVIEW_POST) ?: false
    }
    private val mViewModel by lazy {
        ViewModelProvider(this).get(DynamicActionViewModel::class.java)
    }
    /**
     * Set only by getInstance and kept outside the arguments; every call uses a safe call, so a
     * null listener just skips the callback.
     */
    private var mDynamicActionListener: IDynamicActionListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, style.base_full_screen_dialog)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_dialog_dynamic_action, container, false)
        mViewBinding = ActivityDialogDynamicActionBinding.bind(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so it is sized here: full width, height wrapping the
        // content, and pinned to the bottom.
        val wl: WindowManager.LayoutParams? = dialog?.window?.attributes
        wl?.width = ViewGroup.LayoutParams.MATCH_PARENT
        val wl1: WindowManager.LayoutParams? = dialog?.window?.attributes
        wl1?.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog?.window?.setGravity(Gravity.BOTTOM);

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ownership picks the row set: the owner gets visibility and delete, anyone else gets only
        // report.
        val isMySelf =
            mOwnerUserId == DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        initView(isMySelf)
        initData(isMySelf)
        initObserver()
    }

    private fun initData(isMySelf: Boolean) {
        // Label priority: audit 4 wins and shows the appeal text; otherwise everySee 1 offers
        // making the post private, and any other value offers making it public.
        if (audit == 4) {
            mViewBinding?.tvMoreVisiable?.text = "申诉"
        } else {
            if (everySee == 1) {
                mViewBinding?.tvMoreVisiable?.text = "设为仅自己可见"
            } else {
                mViewBinding?.tvMoreVisiable?.text = "设为公开"
            }
        }
    }

    private fun initObserver() {
        // Observed with the fragment as owner; each result reports the new visibility to the
        // listener and then closes the sheet, so the sheet stays open until the view model
        // answers.
        mViewModel.dynamicActionCallback.observe(this) {
            mDynamicActionListener?.onDynamicChangeEveryoneSee(it.dynamicId, it.isEveryoneSee)
            dismiss()
        }

    }

    private fun initView(isMySelf: Boolean) {
        mViewBinding?.tvMoreCancel?.setOnClickListener { v ->
            dismiss()
        }
        mViewBinding?.tvMoreReport?.setOnClickListener {
            val iFoundPageManager: IFoundPageManager = DRouter.build(IFoundPageManager::class.java).getService()
            requireContext().apply {
                iFoundPageManager.startComplainActivity(this, mOwnerUserId, mDynamicId, 2)
            }
            dismiss()
        }
        mViewBinding?.tvMoreDelete?.setOnClickListener { v ->
            HisignDialog.MessageDialogBuilder(requireContext())
                .setMessage("是否删除该动态")
                .addAction("否",
                    HisignDialogAction.ActionListener { dialog, index ->
                        dialog?.dismiss()
                    }).addAction(
                    "是",
                    HisignDialogAction.ActionListener { dialog, index ->
                        dialog?.dismiss()
                        // Both choices close the confirm dialog first; on yes the listener gets
                        // the id before this sheet dismisses.
                        mDynamicActionListener?.onClickDeleteDynamic(mDynamicId)
                        dismiss()
                    }).show()

        }
        if (isMySelf) {
            mViewBinding?.tvMoreReport?.hide()
            mViewBinding?.tvMoreVisiable?.show()
            mViewBinding?.tvMoreDelete?.show()
            // Posts opened from review hide the visibility row even for the owner, and its click
            // handler also returns early for them.
            if (mIsReviewPost) {// 从审核中点入隐藏仅自己可见
                mViewBinding?.tvMoreVisiable?.hide()
            }
        } else {
            mViewBinding?.tvMoreReport?.show()
            mViewBinding?.tvMoreDelete?.hide()
            mViewBinding?.tvMoreVisiable?.hide()
        }
        mViewBinding?.tvMoreVisiable?.setOnClickListener { v ->
            if (mIsReviewPost) return@setOnClickListener
            // With audit 4 the row opens customer service instead of changing visibility, and the
            // sheet closes right away.
            if (audit == 4) { // 没有权限客服申诉
                val iMine: IPersonalPageManager = DRouter.build(IPersonalPageManager::class.java).getService()
                requireContext().apply {
                    iMine.startCustomServiceActivity(this)
                }
                dismiss()
            } else {
                // Mirrors the label: everySee 0 or null calls setDynamicPublic, while 1 calls
                // setDynamicPrivate; the sheet stays open until the observer fires.
                if (everySee != 1) {
                    mViewModel.setDynamicPublic(mDynamicId)
                } else {
                    mViewModel.setDynamicPrivate(mDynamicId)
                }
            }

        }

    }

    interface IDynamicActionListener {
        fun onClickDeleteDynamic(dynamicId: String)
        /**
         * isEveryoneSee is passed on unchanged from the view model's callback value.
         */
        fun onDynamicChangeEveryoneSee(dynamicId: String, isEveryoneSee: Int)
    }


    companion object {
        const val TAG = "DynamicActionDialogFragment"

        private const val DYNAMIC_ID = "dynamicId"
        private const val OWNER_USER_ID = "OWNER_USER_ID"
        private const val EVERYONE_SEE = "EVERYONE_SEE"
        private const val REVIEW_POST = "REVIEW_POST"
        private const val AUDIT = "audit"


        /**
         * Returns the base DialogFragment type; the five values go into the arguments bundle, and
         * only the listener is set directly on the instance.
         */
        fun getInstance(
            audit:Int,
            everySee: Int,
            dynamicId: String,
            ownerUserId: String,
            isReviewPost: Boolean,
            listener: IDynamicActionListener
        ): DialogFragment {
            var instance: DynamicActionDialogFragment
            instance = DynamicActionDialogFragment()
            val bundle = Bundle()
            bundle.putInt(AUDIT, audit)
            bundle.putInt(EVERYONE_SEE, everySee)
            bundle.putString(DYNAMIC_ID, dynamicId)
            bundle.putString(OWNER_USER_ID, ownerUserId)
            bundle.putBoolean(REVIEW_POST, isReviewPost)
            instance.arguments = bundle
            instance.mDynamicActionListener = listener
            return instance
        }
    }

}
