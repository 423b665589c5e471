/*
 * A bottom-anchored, full-width dialog that hosts a ChargeFragment for topping up and shows the
 * user's current balance. An optional needed amount arrives as a string argument: initView uses it
 * to pick the title and hands it to the child fragment. initData then watches the balance from the
 * activity-scoped ChargeViewModel and requests it for the logged-in user id. The child reports
 * back through PayResultListener, and the dialog closes itself only on a successful payment.
 */
package com.android.ddat.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.pay.databinding.PayDialogChargeBinding
import com.android.ddat.payexport.entity.DtPayResultCallback
import com.android.ddat.payexport.entity.PayResult
import com.didi.drouter.api.DRouter

class ChargeHalfDialogFragment : DialogFragment(), ChargeFragment.PayResultListener {

    private var mViewBinding: PayDialogChargeBinding? = null

    /**
     * The ViewModel is scoped to the host activity, so other fragments of that activity share this
     * instance and its balance data; requireActivity throws if this is first read before the
     * fragment is attached.
     */
    private val mViewModel: ChargeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ChargeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the style is set here; the window's size and gravity are adjusted later in onStart.
        setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.pay_dialog_charge, container, false)
        mViewBinding = PayDialogChargeBinding.bind(root)
        return root
    }

    /**
     * initView builds the title and child fragment from the arguments; initData then attaches the
     * balance observer before issuing the balance request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        initObserver()
        mViewModel.getUserBalanceInfo(
            DRouter.build(IAccountInfoManager::class.java).getService()
                .getLoginUserId()
        )
    }

    private fun initObserver() {

        mViewModel.userBalanceInfo.observe(this) {
            // Missing or non-numeric values count as 0. For example, need "500" and balance "320"
            // give lack 180, shown as "（还差180）". With no argument, need is 0, so only the balance
            // is shown.
            val needIntegral = arguments?.getString(NEED_INTEGRAL)?.toLongOrNull() ?: 0L
            val currentIntegral = it?.integral?.toLongOrNull() ?: 0L
            val lack = needIntegral - currentIntegral
            if (lack > 0) {
                mViewBinding?.tvBalance?.text = "余额：${it?.integral}钻（还差$lack）"
            } else {
                mViewBinding?.tvBalance?.text = "余额：${it?.integral}钻"

            }
        }
    }

    private fun initView() {
        // A missing argument becomes an empty string, which selects the generic title below and is
        // still passed to the child.
        val needIntegral = arguments?.getString(NEED_INTEGRAL) ?: ""
        val chargeFragment = ChargeFragment.getInstance(
            agreeChargeProtocolType = "AGREE_CHARGE_PROTOCOL_TYPE_B",
            needIntegral = needIntegral,
            payResultListener = this
        )
        // replace keeps at most one fragment in the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.flChargeContainer, chargeFragment)
            .commit()
        if (needIntegral.isNotEmpty()) {
            mViewBinding?.tvChargeTitle?.text = getString(R.string.pay_points_not_enougth)
        } else {
            mViewBinding?.tvChargeTitle?.text = "充值钻石"

        }

    }

    companion object {

        private const val NEED_INTEGRAL: String = "NEED_INTEGRAL"

        fun getInstance(needIntegral: String): DialogFragment {
            val dialog = ChargeHalfDialogFragment()
            dialog.arguments = bundleOf(NEED_INTEGRAL to needIntegral)
            return dialog
        }

        /**
         * Leaves arguments null, so the title is the generic one and no shortfall is ever shown.
         */
        fun getInstance(): DialogFragment {
            return ChargeHalfDialogFragment()
        }
    }


    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so the MATCH_PARENT width, WRAP_CONTENT height and bottom
        // gravity take effect here.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT


        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(android.view.Gravity.BOTTOM)
    }

    /**
     * Any result other than SUCCESS leaves the dialog open. dismissAllowingStateLoss lets it close
     * even after the fragment's state has been saved.
     */
    override fun onPayResult(callback: DtPayResultCallback) {
        if (callback.payResult == PayResult.SUCCESS) {
            dismissAllowingStateLoss()
        }

    }


}
