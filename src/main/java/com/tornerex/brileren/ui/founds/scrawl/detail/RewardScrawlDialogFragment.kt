/*
 * A bottom-anchored dialog lets the user tip a scrawl's author with integral points. It shows the
 * author's avatar and nickname and the user's integral balance. It offers preset amounts of 1, 2
 * and 3, plus a custom amount from a child input dialog that reports back through
 * onClickRewardInput. Every choice passes through changeReward, which keeps mScore and the submit
 * label in step. Tapping the label sends an AdmireRequest through the view model, whose LiveData
 * opens a charge dialog, shows an error toast, or notifies the caller and dismisses.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.brileren.data.bean.request.AdmireRequest
import com.tornerex.brileren.databinding.DialogRewardScrawlV2Binding
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import ui.WindowHelper

class RewardScrawlDialogFragment : DialogFragment(), RewardScrawlInputDialogFragment.IRewardInputCallback {
    companion object {
        private const val TAG = "UnlockScrawlDialogFragment"
        private const val KEY_SCRAWL_RESPONSE = "scrawl_response"
        fun getInstance(
            scrawlResponse: ScrawlResponse, callback: IRewardScrawlCallback
        ): DialogFragment {
            val dialogFragment = RewardScrawlDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_SCRAWL_RESPONSE, scrawlResponse)
            dialogFragment.arguments = bundle
            // The callback is kept as a field on this instance rather than in the arguments
            // bundle, which holds only the scrawl.
            dialogFragment.mIRewardScrawlCallback = callback
            return dialogFragment
        }
    }

    interface IRewardScrawlCallback {
        /**
         * 打赏成功
         */
        fun onRewardScrawlSuccess(mScrawlResponse: ScrawlResponse?)
    }

    private var mIRewardScrawlCallback: IRewardScrawlCallback? = null
    private var mViewBinding: DialogRewardScrawlV2Binding? = null
    /**
     * Starts at 1 to match the preselected rbReward1 and is sent as a string when submitting.
     */
    private var mScore: Int = 1 //打赏积分

    private val mViewModel: RewardScrawlViewModel by lazy { RewardScrawlViewModel() }

    /**
     * Read lazily from the arguments set in getInstance; it is null when no arguments were given.
     */
    private val mScrawlResponse: ScrawlResponse? by lazy {
        arguments?.getParcelable(KEY_SCRAWL_RESPONSE)
    }

    /**
     * 修改打赏
     */
    private fun changeReward(score: Int) {
        mScore = score
        // For score 5 the label reads the reward string, " 5 ", then the integral string; this
        // same view is the submit button.
        mViewBinding?.tvReward?.text = resources.getString(R.string.reward) + " " + score + " " + resources.getString(R.string.integral)
    }


    /**
     * Called by the custom input dialog opened from rbReward4; the entered number becomes mScore
     * directly.
     */
    override fun onClickRewardInput(rewardNumber: Int) {
        changeReward(rewardNumber)
    }

    private fun initObserver() {
        mViewModel.balanceNotEnough.observe(this) {
            val payPageManagerService = DRouter.build(IPayPageManager::class.java).getService()
            // needIntegral from the emitted value is passed to the charge dialog; when the service
            // returns null, nothing is shown.
            val dialog = payPageManagerService.getChargeDialog(requireContext(), it.needIntegral)
            dialog?.show(childFragmentManager, "chargeDialog")
        }
        mViewModel.admireSuccessLiveData.observe(this) {
            // The caller gets the same scrawl that was tipped, before the dialog closes.
            mIRewardScrawlCallback?.onRewardScrawlSuccess(mScrawlResponse)
            dismiss()
        }
        mViewModel.errorMessage.observe(this) {
            val toast = DRouter.build(IToast::class.java).getService()
            toast.showToast(it)
        }
    }

    private fun initView() {
        // 默认打赏1积分
        mViewBinding?.rbReward1?.isChecked = true
        // Checking rbReward1 and calling changeReward(1) together keeps the checked button and
        // mScore in agreement on open.
        changeReward(1)

        // 积分余额
        val iAccountInfoManagerService = DRouter.build(IAccountInfoManager::class.java).getService()
        val userInfo = iAccountInfoManagerService.getUserInfo()
        // The balance line is left unset when no user info is available.
        userInfo?.let {
            mViewBinding?.tvScore?.text = "${resources.getString(R.string.integral_balance)}${it.integral}"
        }
        mViewBinding?.ivAvatar?.let {
            val iImageLoaderService = DRouter.build(IImageLoader::class.java).getService()
            // When the scrawl has no avatar, an empty string is passed to the loader.
            iImageLoaderService.loadRoundAvatar(mScrawlResponse?.avatar ?: "", it)
        }
        mViewBinding?.tvNikename?.text = mScrawlResponse?.nickname

        mViewBinding?.rbReward1?.setOnClickListener { changeReward(1) }
        mViewBinding?.rbReward2?.setOnClickListener { changeReward(2) }
        mViewBinding?.rbReward3?.setOnClickListener { changeReward(3) }
        // 自定义打赏积分
        mViewBinding?.rbReward4?.setOnClickListener {
            RewardScrawlInputDialogFragment.getInstance(this)
                .show(childFragmentManager, "RewardScrawlInputDialogFragment")
        }
        // 提交打赏
        mViewBinding?.tvReward?.setOnClickListener {
            // Fields are the scrawl id, the constant 2, the author's userId and the chosen score,
            // all as strings.
            mViewModel.admire(
                AdmireRequest(
                    mScrawlResponse?.optScrawlId.toString(),
                    2,
                    mScrawlResponse?.userId.toString(),
                    mScore.toString()
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        mViewBinding = DialogRewardScrawlV2Binding.inflate(inflater, container, false)
        return mViewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then: full width, content height,
        // transparent background, bottom gravity.
        dialog?.window?.attributes?.width = LinearLayout.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are filled before the observers are attached.
        initView()
        initObserver()
    }
}
