/*
 * Lets the user enter a red envelope's diamond amount, count and message, then asks the view model
 * to create it for a personal or group session named by intent extras. In group sessions a chooser
 * dialog switches between lucky and normal types through onRedEnvelopeTypeChoose. Every edit of
 * the count or diamond field recomputes the displayed total and asks the view model to validate.
 * Its errorTips LiveData slides an error banner in or out by animating the banner's top margin.
 * initData registers the observers first, then requests the limit and balance so their results
 * update the filter, group size and balance text.
 */
package com.android.ddat.redenvelope.setting

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.redenvelope.Constants
import com.android.ddat.redenvelope.databinding.RedEnvelopeActivitySettingBinding
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.confirmdialog.LoadingDialogFragment
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter

/**
 * Screen for composing and sending a red envelope; it also receives the group type chosen in
 * RedEnvelopeTypeChooseDialogFragment.
 */
class RedEnvelopeSettingActivity : BaseActivity<RedEnvelopeActivitySettingBinding>(),
    RedEnvelopeTypeChooseDialogFragment.IRedEnvelopeTypeChooseListener {

    /**
     * Resolved on first access, so the first use (the observers in initData) fixes which instance
     * this screen talks to.
     */
    private val mViewModel: RedEnvelopeSettingViewModel by lazy {
        getViewModel(RedEnvelopeSettingViewModel::class.java)
    }

    /**
     * 进入设置页类型（个人/群）
     */
    private val mSessionType: Int by lazy {
        // Falls back to a personal session when the caller passes no type.
        intent.getIntExtra(SESSION_TYPE, Constants.SESSION_TYPE_PERSONAL)
    }

    /**
     * 此页面会话id
     */
    private val mSessionId: String by lazy {
        // An empty string stands in when the extra is missing; it is still passed to
        // createRedEnvelope.
        intent.getStringExtra(SESSION_ID) ?: ""
    }

    /**
     * 当前选中的群聊红包类型（1 拼手气，2 普通）
     */
    private var mGroupRedEnvelopeType = Constants.RED_ENVELOPE_TYPE_LUCKY

    /**
     * Created on the first showSendLoading and reused for every later load.
     */
    private var sendLoadingDialog: DialogFragment? = null
    /**
     * Both animators are kept so a running one is not restarted and a finished one can be
     * cancelled and replaced.
     */
    private var mErrorShowAnim: ValueAnimator? = null
    private var mErrorHideAnim: ValueAnimator? = null

    /**
     * 当前充值及结果回调
     */
    private val chargeRegister =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The balance is refetched only when the charge screen returns RESULT_OK; the
            // balanceResponse observer then rewrites tvBalance.
            if (it.resultCode == RESULT_OK) {
                val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                mViewModel.getMyBalance(userId)
            }
        }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvRedEnvelopeType.setOnClickListener {
            RedEnvelopeTypeChooseDialogFragment.getInstance(this)
                .show(supportFragmentManager, "RedEnvelopeTypeChooseDialogFragment")
        }
        // Sends the raw field text, which may be null or empty, and leaves all validation to the
        // view model.
        mViewBiding.tvSendRedEnvelope.setOnClickListener {
            val careWord = mViewBiding.etRedEnvelopeMessage.text?.toString()
            val count = mViewBiding.edtRedEnvelopeCount.text?.toString()
            val diamondNumber = mViewBiding.etDiamondNumber.text?.toString()

            mViewModel.createRedEnvelope(
                mSessionType,
                mSessionId,
                count,
                diamondNumber,
                careWord,
                mGroupRedEnvelopeType
            )
        }
        // The pay service may return no intent, in which case nothing is launched.
        mViewBiding.tvCharge.setOnClickListener {
            DRouter.build(IPayPageManager::class.java).getService()
                .getStartPayChargeActivityIntent(this)?.let {
                    chargeRegister.launch(it)
                }
        }
        // Caps the message at 20 characters as it is typed.
        mViewBiding.etRedEnvelopeMessage.filters =
            arrayOf(InputFilter.LengthFilter(20))
        mViewBiding.edtRedEnvelopeCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // For a normal group envelope the count changes the total, so the total is recomputed
            // and the inputs revalidated on every edit. The font grows from 14 to 18 once any text
            // is present.
            override fun afterTextChanged(s: Editable?) {
                calculateAllDiamondCount()
                val diamondNumber = mViewBiding.etDiamondNumber.text?.toString()
                val redEnvelopeCount = mViewBiding.edtRedEnvelopeCount.text?.toString()
                mViewModel.checkInputError(
                    mSessionType,
                    redEnvelopeCount,
                    diamondNumber,
                    mGroupRedEnvelopeType
                )

                mViewBiding.edtRedEnvelopeCount
                    .textSize = if (redEnvelopeCount.isNullOrEmpty().not()) 18F else 14F
            }

        })
        mViewBiding.etDiamondNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Same steps as the count watcher, so changing either field keeps the total and the
            // error banner current.
            override fun afterTextChanged(s: Editable?) {
                calculateAllDiamondCount()
                val diamondNumber = mViewBiding.etDiamondNumber.text?.toString()
                val redEnvelopeCount = mViewBiding.edtRedEnvelopeCount.text?.toString()
                mViewModel.checkInputError(
                    mSessionType,
                    redEnvelopeCount,
                    diamondNumber,
                    mGroupRedEnvelopeType
                )
                mViewBiding.etDiamondNumber
                    .textSize = if (diamondNumber.isNullOrEmpty().not()) 18F else 14F
            }

        })

        // Opens the balance page for the logged-in user id.
        mViewBiding.tvBalanceDetail.setOnClickListener {
            val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            DRouter.build(IPersonalPageManager::class.java).getService().startBalanceActivity(this, userId)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        initObserver()
        // Only personal and group types set up their UI; any other value leaves the layout as
        // inflated.
        when (mSessionType) {
            Constants.SESSION_TYPE_PERSONAL -> {
                showPersonalUI()
            }
            Constants.SESSION_TYPE_GROUP -> {
                showGroupLuckyUI()
            }
        }

        // The session id is sent only for groups; personal sessions request the limit with null.
        mViewModel.getMaxLimit(if (mSessionType == Constants.SESSION_TYPE_GROUP) mSessionId else null)
        val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        mViewModel.getMyBalance(userId)
    }

    /**
     * Sets a digit-count cap on the diamond field, not a value cap. Group lucky envelopes use the
     * length of the total limit number, all others use singleNumber. With number "20000" the field
     * accepts up to five digits, so 99999 still passes. It falls back to one digit until the limit
     * response arrives.
     */
    private fun updateDiamondNumberFilter() {
        val maxLimitResponse = mViewModel.maxLimitResponse.value
        mViewBiding.etDiamondNumber.filters = arrayOf(
            InputFilter.LengthFilter(
                if (mSessionType != Constants.SESSION_TYPE_PERSONAL && mGroupRedEnvelopeType != Constants.RED_ENVELOPE_TYPE_NORMAL) {
                    maxLimitResponse?.number?.length ?: 1
                } else {
                    maxLimitResponse?.singleNumber?.length ?: 1
                }
            )
        )
    }

    /**
     * 初始化观察者
     */
    private fun initObserver() {
        // Drives the shared loading dialog from the view model's loading flag.
        mViewModel.loading.observe(this) {
            if (it) {
                showSendLoading()
            } else {
                hideSendLoading()
            }
        }
        mViewModel.balanceResponse.observe(this) {
            mViewBiding.tvBalance.text = it.integral
        }
        mViewModel.maxLimitResponse.observe(this) {
            updateDiamondNumberFilter()
            // Rewritten on every limit response, even for personal sessions.
            mViewBiding.tvGroupNumber.text = "本群共${it.userNumber}人"
        }
        mViewModel.errorTips.observe(this) {
            // A null tip means the inputs are valid, so the banner slides away.
            if (it != null) {
                showError(it)
            } else {
                hideErrorTips()
            }
        }
        mViewModel.sendErrorCode.observe(this) {
            // 0 is success and closes the screen, 201 is insufficient balance, and any other code
            // shows its message in the banner. The loading dialog is hidden in every case.
            when (it.code) {
                0 -> {
                    DRouter.build(IToast::class.java).getService().showToast("发送成功")
                    finish()
                }
                201 -> showBalanceNotEnoughDialog()
                else -> {
                    showError(it.message)
                }
            }
            hideSendLoading()
        }
    }

    /**
     * 余额不足提示弹窗
     */
    private fun showBalanceNotEnoughDialog() {
        // "Cancel" only closes the dialog. "Recharge" goes through the same launcher as tvCharge,
        // so a successful charge also refreshes the balance.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage("糟糕！！钻石余额不足")
            .addAction("取消") { _, _ -> }
            .addAction(0, "去充值", 0) { _, _ ->
                DRouter.build(IPayPageManager::class.java).getService()
                    .getStartPayChargeActivityIntent(this)?.let {
                        chargeRegister.launch(it)
                    }
            }
            .show()
    }

    override fun getViewBiding(): RedEnvelopeActivitySettingBinding {
        return RedEnvelopeActivitySettingBinding.inflate(layoutInflater)
    }

    /**
     * 群聊红包类型切换
     */
    @SuppressLint("SetTextI18n")
    override fun onRedEnvelopeTypeChoose(type: Int) {
        // Re-choosing the current type does nothing. Otherwise the labels are switched and the
        // total is recomputed, since normal multiplies by count. The length cap is retargeted and
        // the inputs are revalidated with the new type.
        if (mGroupRedEnvelopeType != type) {
            mGroupRedEnvelopeType = type
            if (mGroupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_LUCKY) {
                showGroupLuckyUI()
            } else {
                showGroupNormalUI()
            }
            calculateAllDiamondCount()
            updateDiamondNumberFilter()
            val diamondNumber = mViewBiding.etDiamondNumber.text?.toString()
            val redEnvelopeCount = mViewBiding.edtRedEnvelopeCount.text?.toString()
            mViewModel.checkInputError(
                mSessionType,
                redEnvelopeCount,
                diamondNumber,
                mGroupRedEnvelopeType
            )
        }
    }

    /**
     * 显示发送loading
     */
    private fun showSendLoading() {
        // Built once and reused, so repeated loading states show the same fragment.
        if (sendLoadingDialog == null) {
            sendLoadingDialog = LoadingDialogFragment.getInstance("正在处理")
        }
        sendLoadingDialog?.show(supportFragmentManager, "LoadingDialogFragment")
    }

    /**
     * 隐藏发送loading
     */
    private fun hideSendLoading() {
        // Allowing state loss lets the dialog close even if a result arrives after the activity
        // saved its state.
        sendLoadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * 计算所有钻石数量
     */
    private fun calculateAllDiamondCount() {
        // Personal and group lucky envelopes show the typed amount as the total. Group normal
        // shows amount times count, e.g. 5 and 3 give 15. Empty fields count as "0". Passing
        // through BigDecimal normalises input such as "05" to "5".
        if (mSessionType == Constants.SESSION_TYPE_PERSONAL) {
            val perCount = mViewBiding.etDiamondNumber.text?.toString().let {
                if (it.isNullOrEmpty()) {
                    "0"
                } else {
                    it
                }
            }
            val allCount = perCount.toBigDecimal()

            mViewBiding.tvDiamondCountResult.text = allCount.toString()
        } else if (mSessionType == Constants.SESSION_TYPE_GROUP) {
            if (mGroupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_LUCKY) {
                val perCount = mViewBiding.etDiamondNumber.text?.toString().let {
                    if (it.isNullOrEmpty()) {
                        "0"
                    } else {
                        it
                    }
                }
                val allCount = perCount.toBigDecimal()
                mViewBiding.tvDiamondCountResult.text = allCount.toString()
            } else if (mGroupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_NORMAL) {
                val perCount = mViewBiding.etDiamondNumber.text?.toString().let {
                    if (it.isNullOrEmpty()) {
                        "0"
                    } else {
                        it
                    }
                }
                val groupNumber = mViewBiding.edtRedEnvelopeCount.text?.toString().let {
                    if (it.isNullOrEmpty()) {
                        "0"
                    } else {
                        it
                    }
                }
                val allCount = (perCount.toBigDecimal() * groupNumber.toBigDecimal())
                mViewBiding.tvDiamondCountResult.text = allCount.toString()
            } else {
                // Any unknown group type shows a zero total.
                mViewBiding.tvDiamondCountResult.text = "0"
            }

        } else {
            mViewBiding.tvDiamondCountResult.text = "0"
        }
    }

    /**
     * 显示发送错误提示
     */
    private fun showError(msg: String) {
        val layoutParams = mViewBiding.tvRedEnvelopeTips.layoutParams
        val margin = layoutParams as ViewGroup.MarginLayoutParams
        mViewBiding.tvRedEnvelopeTips.text = msg
        // Starts only when no show animation is running and the banner sits fully above view
        // (margin at or below -36dp). The margin then moves from -36dp to 0 over 300 ms; text is
        // replaced even when no animation starts.
        if ((mErrorShowAnim?.isRunning != true) && margin.topMargin <= -36.getDp()) {
            mErrorShowAnim?.removeAllListeners()
            mErrorShowAnim?.cancel()
            mErrorShowAnim = ValueAnimator.ofInt(-36.getDp(), 0)
            mErrorShowAnim?.duration = 300
            mErrorShowAnim?.interpolator = LinearInterpolator()
            mErrorShowAnim?.addUpdateListener {
                // Reassigning the layout params each frame makes the view relayout with the new
                // margin.
                margin.topMargin = it.animatedValue as Int
                mViewBiding.tvRedEnvelopeTips.layoutParams = margin
            }
            mErrorShowAnim?.start()
        }
    }

    /**
     * 隐藏发送错误提示
     */
    private fun hideErrorTips() {
        val layoutParams = mViewBiding.tvRedEnvelopeTips.layoutParams
        val margin = layoutParams as ViewGroup.MarginLayoutParams
        // Mirror of showError: runs only when not already hiding and the banner is fully shown
        // (margin at least 0), moving the margin from 0 to -36dp.
        if ((mErrorHideAnim?.isRunning != true) && margin.topMargin >= 0) {
            mErrorHideAnim?.removeAllListeners()
            mErrorHideAnim?.cancel()
            mErrorHideAnim = ValueAnimator.ofInt(0, -36.getDp())
            mErrorHideAnim?.duration = 300
            mErrorHideAnim?.interpolator = LinearInterpolator()
            mErrorHideAnim?.addUpdateListener {
                margin.topMargin = it.animatedValue as Int
                mViewBiding.tvRedEnvelopeTips.layoutParams = margin
            }
            mErrorHideAnim?.start()
        }
    }

    /**
     * 显示群聊普通红包
     */
    private fun showGroupNormalUI() {
        // Unlike the lucky layout, this does not hide the refund tip.
        mViewBiding.clRedEnvelopeCount.show()
        mViewBiding.tvRedEnvelopeType.text = "普通红包"
        mViewBiding.tvRedEnvelopeType.show()
        mViewBiding.tvDiamondCountTitle.text = "单个红包钻石"
        mViewBiding.tvGroupNumber.show()
        val layoutParams = mViewBiding.tvDiamondCountResult.layoutParams
        val margin = layoutParams as ViewGroup.MarginLayoutParams
        // Both group layouts place the total 28dp below its anchor; the personal layout uses
        // 128dp.
        margin.topMargin = 28.getDp()
        mViewBiding.tvDiamondCountResult.layoutParams = margin
    }

    /**
     * 显示群聊拼手气红包
     */
    private fun showGroupLuckyUI() {
        mViewBiding.clRedEnvelopeCount.show()
        mViewBiding.tvRedEnvelopeType.text = "拼手气红包"
        mViewBiding.tvRedEnvelopeType.show()
        mViewBiding.tvGroupNumber.show()
        mViewBiding.tvDiamondCountTitle.text = "总钻石"
        mViewBiding.tvSendRedEnvelopeRefundTips.hide()
        val layoutParams = mViewBiding.tvDiamondCountResult.layoutParams
        val margin = layoutParams as ViewGroup.MarginLayoutParams
        margin.topMargin = 28.getDp()
        mViewBiding.tvDiamondCountResult.layoutParams = margin
    }

    /**
     * 显示个人红包
     */
    private fun showPersonalUI() {
        // Personal envelopes have no count or type, so those rows are hidden and the refund tip
        // shown instead.
        mViewBiding.clRedEnvelopeCount.hide()
        mViewBiding.tvRedEnvelopeType.hide()
        mViewBiding.tvSendRedEnvelopeRefundTips.show()
        val layoutParams = mViewBiding.tvDiamondCountResult.layoutParams
        val margin = layoutParams as ViewGroup.MarginLayoutParams
        margin.topMargin = 128.getDp()
        mViewBiding.tvDiamondCountResult.layoutParams = margin
    }

    companion object {
        /**
         * Intent extra keys read by mSessionType and mSessionId.
         */
        const val SESSION_TYPE = "session_type"
        const val SESSION_ID = "session_id"
    }

}
