/*
 * A dialog docked at the bottom of the screen that shows an activity sign-up price and starts a
 * payment for it. getInstance supplies the activity id, group id and price as arguments. The pay
 * button disables itself and asks the activity-scoped ActivityPayViewModel to create an order. The
 * fragment registers as a pay-result listener on the IPayOrder service in onViewCreated and
 * removes itself in onDestroy. A pay result or a view-model error turns the button back on.
 */
package com.android.ddat.activity.enroll

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.android.ddat.activity.databinding.ActivityDialogPayActivityBinding
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.IWeChatPayListener
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.money.toYuanWithZero
import android.graphics.drawable.ColorDrawable

import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class ActivityPayDialogFragment : BaseDialogFragment(), IWeChatPayListener {

    /**
     * Scoped to the hosting activity, so this instance is shared with other users of the same
     * activity's provider.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ActivityPayViewModel::class.java)
    }

    private var mViewBinding: ActivityDialogPayActivityBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = ActivityDialogPayActivityBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registration made in initObserver.
        DRouter.build(IPayOrder::class.java)
            .getService()
            .removePayResultListener(this)
    }

    override fun onStart() {
        super.onStart()
        // The window is set up here because the dialog exists by onStart; ColorDrawable(0) makes
        // its background transparent.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initData()
    }


    private val mActivityId: String by lazy {
        arguments?.getString(KEY_ACTIVITY_ID) ?: ""
    }

    private val mGroupId: String by lazy {
        arguments?.getString(KEY_GROUP_ID) ?: ""
    }

    private val mPrice: Int? by lazy {
        // getInt returns 0 for a missing key, so this is null only when there are no arguments.
        arguments?.getInt(KEY_PRICE)
    }

    private fun initData() {
        mViewBinding?.tvPrice?.text = mPrice?.toYuanWithZero.toString()
    }

    private fun initObserver() {
        // An error turns the pay button back on so the user can try again.
        mViewModel.errorMessage.observe(this) {
            mViewBinding?.tvPay?.isEnabled = true
            showToast(it)
        }

        DRouter.build(IPayOrder::class.java)
            .getService()
            .addPayResultListener(this)
    }

    private fun initView() {
        mViewBinding?.ivClose?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvPay?.setOnClickListener {
            // Disabled to block repeat order requests until a result or an error arrives.
            mViewBinding?.tvPay?.isEnabled = false
            val wxAppId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
            mViewModel.createActivitySignUpWechatPayOrder(mActivityId, mGroupId, wxAppId)
        }
    }

    override fun onWeChatPayResult(result: Int) {
        // 0 means the payment succeeded
        if (result == 0) {
            mViewModel.onPaySuccess()
        }
        // Any result, success or not, turns the button back on.
        mViewBinding?.tvPay?.isEnabled = true
    }

    companion object {
        private const val TAG = "ActivityPayDialogFragment"

        private const val KEY_ACTIVITY_ID = "activity_id"

        private const val KEY_GROUP_ID = "KEY_GROUP_ID"

        private const val KEY_PRICE = "price"

        fun getInstance(activityId: String, price: Int, groupId: String) =
            ActivityPayDialogFragment()
                .apply {
                    // The price is added separately as an int because the helper builds a bundle
                    // of strings.
                    arguments = ResponseHelper.bundleOfStrings(
                        KEY_ACTIVITY_ID, activityId,
                        KEY_GROUP_ID, groupId
                    ).apply {
                        putInt(KEY_PRICE, price)
                    }
                }

    }

}
