/*
 * Shows a bottom menu about another user, with actions to block or unblock them, report them,
 * delete them as a friend, or cancel. getInstance packs two ids and two flags into the arguments,
 * and lazy properties read them back. onCreateView binds the layout, and onViewCreated wires the
 * clicks and then sets the block label and the delete row from the flags. onStart stretches the
 * window along the bottom of the screen. Block and report actions need a login, block choices go
 * to the listener, and deletion is confirmed and then handed to the shared view model.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.brileren.databinding.PersonalDialogMenuBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R

import com.didi.drouter.api.DRouter

class OtherPersonalMenuDialogFragment : DialogFragment() {
    /**
     * Read on first use; missing arguments give an empty string, so the report page and deletion
     * receive "" instead of null.
     */
    private val mUserId: String by lazy {
        arguments?.getString(USER_ID) ?: ""
    }

    private val mImAccountId: String by lazy {
        arguments?.getString(IM_ACCOUNT_ID) ?: ""
    }

    /**
     * Picks both the block button label and which listener method a tap calls; false when the
     * argument is absent.
     */
    private val mBlockOtherUser: Boolean by lazy {
        arguments?.getBoolean(HAS_BLOCK_OTHER) ?: false
    }
    /**
     * When false, initData hides the delete row and its divider, so deletion cannot be started
     * from this menu.
     */
    private val mWasFriendUser: Boolean by lazy {
        arguments?.getBoolean(WAS_FRIEND) ?: false
    }

    /**
     * Scoped to the activity, so it outlives this dialog, and a deletion launched in its
     * viewModelScope is not cancelled when the dialog dismisses.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[OtherPersonalMenuViewModel::class.java]
    }

    /**
     * Set by getInstance or, if still null, by onAttach; if it stays null, block taps only dismiss
     * the dialog.
     */
    private var mOtherPersonalMenuDialogListener: IOtherPersonalMenuDialogListener? = null

    /**
     * Null until onCreateView; initView and initData use ?.run, so without it they do nothing.
     */
    private var mViewBinding: PersonalDialogMenuBinding? = null

    private fun initData() {
        mViewBinding?.run {
            tvAddBlacklist.text = getString(if (mBlockOtherUser) R.string.cancel_blacklist else R.string.add_to_blacklist_btn)

            if (mWasFriendUser) {
                vDeleteLine.show()
                tvDeleteFriend.show()
            } else {
                vDeleteLine.hide()
                tvDeleteFriend.hide()
            }
        }
    }

    private fun initView() {
        mViewBinding?.run {
            tvCancel.setOnClickListener {
                this@OtherPersonalMenuDialogFragment.dismiss()
            }
            tvAddBlacklist.setOnClickListener {
                // When not logged in, the login page opens and this menu stays open; the listener
                // is not called.
                if (invalidateLogin()) {
                    if (!mBlockOtherUser) {
                        mOtherPersonalMenuDialogListener?.onClickAddBlacklist()
                    } else {
                        mOtherPersonalMenuDialogListener?.onClickCancelBlacklist()
                    }
                    this@OtherPersonalMenuDialogFragment.dismiss()
                }
            }
            tvComplaint.setOnClickListener {
                if (invalidateLogin()) {
                    DRouter.build(IFoundPageManager::class.java).getService().apply {
                        // The report page receives mUserId for both id parameters.
                        startComplainActivity(requireContext(), mUserId, mUserId, 1)
                    }
                    this@OtherPersonalMenuDialogFragment.dismiss()
                }
            }
            tvDeleteFriend.setOnClickListener {
                // Unlike block and report, deletion has no login check, and the dialog closes only
                // from the confirm action.
                showDeleteConfirmDialog()
            }
        }
    }

    // Returns whether the user is logged in; opens the login page if not.
    private fun invalidateLogin(): Boolean {
        return if (DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
            true
        } else {
            DRouter.build(IUserInfoPageManager::class.java).getService().apply {
                startLoginActivity(requireContext())
            }
            false

        }
    }

    private fun showDeleteConfirmDialog() {
        // Cancel does nothing, which leaves this menu open; confirm launches the deletion, shows a
        // toast and dismisses.
        HisignDialog.MessageDialogBuilder(requireContext())
            .setMessage("确定删除好友吗？")
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.sure) { _, _ ->
                mViewModel.deleteFriend(mUserId, mImAccountId)
                // Shown as soon as the deletion is launched; the result of deleteFriend is not
                // awaited.
                showToast("已删除")
                this@OtherPersonalMenuDialogFragment.dismiss()
            }
            .show()
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // After the system recreates the dialog, the field starts null, so the parent fragment is
        // tried first and then the host activity.
        if (mOtherPersonalMenuDialogListener == null) {
            mOtherPersonalMenuDialogListener = parentFragment as? IOtherPersonalMenuDialogListener
                ?: context as? IOtherPersonalMenuDialogListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.personal_dialog_menu, container, false)
        mViewBinding = PersonalDialogMenuBinding.bind(view)
        return view
    }


    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then: full width, height of the
        // content, anchored at the bottom.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * The dialog only reports the choice; changing the block state is left to the implementer.
     */
    interface IOtherPersonalMenuDialogListener {
        fun onClickAddBlacklist()
        fun onClickCancelBlacklist()
    }

    companion object {
        private const val USER_ID = "USER_ID"
        private const val IM_ACCOUNT_ID = "IM_ACCOUNT_ID"
        private const val HAS_BLOCK_OTHER = "HAS_BLOCK_OTHER"
        private const val WAS_FRIEND = "WAS_FRIEND"

        /**
         * The only code shown that fills the arguments; an instance made any other way reads empty
         * ids and false flags.
         */
        fun getInstance(
            userId: String,
            imAccountId: String,
            hasBlockOther: Boolean,
            isFriend: Boolean,
            listener: IOtherPersonalMenuDialogListener
        ): DialogFragment {
            val fragment = OtherPersonalMenuDialogFragment()
            val bundle = Bundle()
            bundle.putString(USER_ID, userId)
            bundle.putString(IM_ACCOUNT_ID, imAccountId)
            bundle.putBoolean(HAS_BLOCK_OTHER, hasBlockOther)
            bundle.putBoolean(WAS_FRIEND, isFriend)
            fragment.arguments = bundle
            // The listener is kept only in this field, not in the arguments, so a copy the system
            // recreates takes it from the parent fragment or activity when that implements it.
            fragment.mOtherPersonalMenuDialogListener = listener
            return fragment
        }

    }
}
