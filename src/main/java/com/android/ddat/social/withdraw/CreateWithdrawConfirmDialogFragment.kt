/*
 * Shows a centered confirmation dialog with a user's withdraw account details: name, formatted ID
 * number, ID validity range, and bound WeChat name and avatar. getInstance puts the account info
 * into the arguments bundle and sets the listener on the new instance. onCreateView inflates the
 * binding, onViewCreated wires the buttons and then fills the fields, and onStart sizes the
 * window. Confirming notifies the listener and then dismisses, while cancelling only dismisses.
 */
package com.android.ddat.social.withdraw

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.image.IImageLoader
import com.android.ddat.social.entity.CreateUserWithdrawAccountInfo
import com.android.ddat.user.databinding.UserDialogWithdrawConfirmBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.dp
import android.graphics.drawable.ColorDrawable
import com.didi.drouter.api.DRouter
import com.tornerex.library.commondialog.DisplayUtil

class CreateWithdrawConfirmDialogFragment: BaseDialogFragment() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        fun getInstance(info: CreateUserWithdrawAccountInfo, listener: ICreateWithdrawConfirmDialogListener): DialogFragment {
            return CreateWithdrawConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(USER_INFO, info)
                }
                mListener = listener
            }
        }
    }

    private var mViewBinding: UserDialogWithdrawConfirmBinding? = null

    private var mListener: ICreateWithdrawConfirmDialogListener? = null

    private fun initData() {
        val userInfo: CreateUserWithdrawAccountInfo? = arguments?.getParcelable(USER_INFO)

        mViewBinding?.tvName?.text = userInfo?.name ?: ""
        mViewBinding?.tvIDCard?.text = userInfo?.formatIdCardNumber()
        mViewBinding?.tvIDCardValidDate?.let {
            // Dashes in each date become dots, so the one dash left in the text separates start
            // from end; for example "2020-01-05" and "2040-01-05" give "2020.01.05-2040.01.05".
            val startDate = userInfo?.idCardStartDate?.replace("-", ".")
            val endDate = userInfo?.idCardEndDate?.replace("-", ".")
            it.text = "$startDate-$endDate"
        }
        mViewBinding?.tvBindWeChat?.text = userInfo?.wxName ?: ""

        mViewBinding?.ivBindWeChatAvatar?.let { avatar ->
            val api = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
            api.loadRoundAvatar(userInfo?.wxAvatar ?: "", avatar)
        }
    }

    private fun initView() {
        mViewBinding?.tvConfirmPrivacyCancel?.setOnClickListener {
            onCancelClick()
        }
        mViewBinding?.tvConfirmPrivacySure?.setOnClickListener {
            onConfirmClick()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = UserDialogWithdrawConfirmBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // The width is the screen width less a 24.dp margin on each side, and the height wraps
            // the content.
            it.attributes?.width = DisplayUtil.getScreenWidth(requireContext()) - 24.dp * 2
            it.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Color 0 is fully transparent, so the layout's own background shows instead of the
            // default dialog frame.
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setGravity(Gravity.CENTER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls go through mViewBinding, which onCreateView sets, so they must run after it
        // or every null-safe call would do nothing.
        initView()
        initData()
    }

    private fun onConfirmClick() {
        // The listener is notified before dismiss, and with no listener set, confirming only
        // closes the dialog.
        mListener?.onConfirmWithdrawInfo()
        dismiss()
    }

    private fun onCancelClick() {
        dismiss()
    }

    interface ICreateWithdrawConfirmDialogListener {
        fun onConfirmWithdrawInfo()
    }
}
