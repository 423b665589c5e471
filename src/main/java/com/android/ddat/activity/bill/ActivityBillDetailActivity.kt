/*
 * Shows the bill for one activity, whose id and pay type come from the launching intent, and lets
 * the user pay a shortfall or reopen the bill for editing. initData registers this screen as a
 * WeChat pay listener, starts observing the detail LiveData and then asks the view model to load
 * the bill. Each emitted detail redraws the pay section, the re-edit controls, the image grid and
 * the remark. Back, the action bar back button and a successful re-edit all finish through
 * setResult, so the caller learns whether payment or editing happened.
 */
package com.android.ddat.activity.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import androidx.activity.addCallback
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.activity.databinding.ActivityBillDetailBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.IWeChatPayListener
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.brileren.ui.imagepicker.bean.PickerUrlImageEntity
import com.tornerex.brileren.ui.imagepicker.select.PickerUrlImageViewBinder
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.money.toYuanWithZero
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items

class ActivityBillDetailActivity :
    BaseActivity<ActivityBillDetailBinding>(),
    PickerUrlImageViewBinder.SelectedImageClickListener,
    IWeChatPayListener {

    companion object {
        /**
         * Intent extra keys read by the lazy properties below; a missing extra becomes an empty
         * string rather than null.
         */
        const val ACTIVITY_ID = "activity_id"
        const val ACTIVITY_PAY_TYPE = "ACTIVITY_PAY_TYPE"
        /**
         * Matched in onActivityResult so only the re-edit page's result closes this screen.
         */
        private const val REQUEST_CODE_RE_EDIT = 1001
    }

    /**
     * Set only by a successful WeChat result and never reset, so finishWithPaySuccess reports
     * success for the rest of this screen's life.
     */
    private var paySuccess = false
    private val mActivityId: String by lazy {
        intent.getStringExtra(ACTIVITY_ID) ?: ""
    }
    private val mActivityPayType: String by lazy {
        intent.getStringExtra(ACTIVITY_PAY_TYPE) ?: ""
    }
    private val mViewModel: ActivityBillDetailViewModel by lazy {
        getViewModel(ActivityBillDetailViewModel::class.java)
    }
    private val mActivityBillPayViewModel: ActivityBillPayViewModel by lazy {
        getViewModel(ActivityBillPayViewModel::class.java)
    }
    private val mImageItems: Items by lazy {
        Items()
    }
    /**
     * The adapter uses mImageItems as its backing list, so the observer and onClickDeleteImage
     * must call a notify method after changing that list. The binder gets this activity as its
     * click listener.
     */
    private val mImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
            .apply {
                register(PickerUrlImageEntity::class.java, PickerUrlImageViewBinder(this@ActivityBillDetailActivity))
                items = mImageItems
            }
    }

    override fun getViewBiding(): ActivityBillDetailBinding {
        return ActivityBillDetailBinding.inflate(layoutInflater)
    }

    private fun initObserver() {
        (DRouter.build(IPayOrder::class.java).getService() as IPayOrder).addPayResultListener(this)
        mViewModel.activityBillDetail.observe(this) {
            // A null detail shows the empty view and returns before any other view is touched.
            if (it == null) {
                showEmpty()
                return@observe
            }
            // The result text and pay button appear only for "pay"; any other payType hides all
            // three result views.
            if (it.payType == "pay") {
                mViewBiding.tvBillResult.show()
                mViewBiding.tvBillResultContent.show()
                when (it.type) {
                    "notEnough" -> {
                        // A billStatus other than these three leaves the pay button as it was from
                        // the previous emission.
                        when (it.billStatus) {
                            "waitPay" -> {
                                mViewBiding.tvBillPayAction.show()
                                mViewBiding.tvBillPayAction.isEnabled = true
                                mViewBiding.tvBillPayAction.alpha = 1.0f
                                mViewBiding.tvBillPayAction.text = "\u652f\u4ed8"
                            }

                            "noPay" -> {
                                mViewBiding.tvBillPayAction.hide()
                            }

                            "hasPay" -> {
                                mViewBiding.tvBillPayAction.show()
                                mViewBiding.tvBillPayAction.isEnabled = false
                                mViewBiding.tvBillPayAction.alpha = 0.5f
                                mViewBiding.tvBillPayAction.text = "\u5df2\u652f\u4ed8"
                            }
                        }
                        // Two colored spans are joined into one text: the label in dark gray and
                        // the amount in red.
                        val spanBuilder = SpannableStringBuilder()
                        SpanBuilderHelper.addSpan(spanBuilder, "#1a1a1a", "\u4eba\u5747\u5e94\u8865\u7f34\uff1a")
                        SpanBuilderHelper.addSpan(spanBuilder, "#eb4e45", "\u00a5${it.price?.toYuanWithZero}")
                        mViewBiding.tvBillResultContent.text = spanBuilder
                    }

                    "surplus" -> {
                        mViewBiding.tvBillPayAction.hide()
                        mViewBiding.tvBillResultContent.text =
                            "\u4eba\u5747\u5e94\u9000\u6b3e\u00a5${it.price?.toYuanWithZero}\uff0c\u9884\u8ba148\u5c0f\u65f6\u5185\u9000\u56de\u539f\u652f\u4ed8\u8d26\u6237"
                    }

                    "suitable" -> {
                        mViewBiding.tvBillPayAction.hide()
                        mViewBiding.tvBillResultContent.text = "\u9884\u4ed8\u91d1\u989d=\u5b9e\u9645\u6d88\u8d39\uff0c\u65e0\u9700\u9000\u8865\u3002"
                    }
                    else -> {
                        mViewBiding.tvBillPayAction.hide()
                    }
                }
            } else {
                mViewBiding.tvBillResult.hide()
                mViewBiding.tvBillResultContent.hide()
                mViewBiding.tvBillPayAction.hide()
            }
            // Only the bill's creator sees the re-edit button and the edit tips, judged against
            // the logged-in user id.
            val userId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
            mViewBiding.tvReEdit.showOrHide(it.isCreator(userId))
            // A null editNum counts as 0, so the button is dimmed to 0.5. For example, editNum 2
            // gives full opacity. The button stays clickable, and the click handler decides what
            // happens.
            mViewBiding.tvReEdit.alpha = if ((it.editNum ?: 0) > 0) 1.0f else 0.5f
            // The grid is rebuilt from scratch on every emission. Each URL becomes a
            // PickerUrlImageEntity built with false.
            mImageItems.clear()
            mImageItems.addAll(it.getImageList().map { url ->
                PickerUrlImageEntity(url, false)
            })
            mImageAdapter.notifyDataSetChanged()
            mViewBiding.tvRemarkTitle.showOrHide(!it.remark.isNullOrEmpty())
            mViewBiding.tvRemark.showOrHide(!it.remark.isNullOrEmpty())
            mViewBiding.tvRemark.text = it.remark
            mViewBiding.tvBillEditTips.showOrHide(it.isCreator(userId))
            mViewBiding.tvBillEditTips.text = "*\u7279\u522b\u8bf4\u660e\uff1a\u4e00\u4e2a\u8d26\u5355\u6700\u591a\u80fd\u4fee\u6539\u4e24\u6b21"
        }
    }

    /**
     * Without a payment the screen finishes with no result set here, so the caller does not
     * receive the paySuccess flag.
     */
    private fun finishWithPaySuccess() {
        if (paySuccess) {
            val data = Intent()
            data.putExtra("activityId", mActivityId)
            data.putExtra("paySuccess", true)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    private fun initImageRecyclerView() {
        // A three-column grid. The decoration below is given the same 3 plus 8dp values.
        mViewBiding.rvImages.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvImages.adapter = mImageAdapter
        mViewBiding.rvImages.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                8.dp,
                8.dp,
            ),
        )
    }

    private fun showEmpty() {
        mViewBiding.emptyActivityBillView.showNormal("\u6d3b\u52a8\u53d1\u8d77\u4eba\u6682\u672a\u4e0a\u4f20\u6d3b\u52a8\u8d26\u5355")
    }

    override fun initData() {
        initObserver()
        // The observer is registered before the load request, so the loaded detail reaches it.
        mViewModel.detailActivityBill(mActivityId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Intercepts system back so the pay result is set before finishing.
        onBackPressedDispatcher.addCallback {
            finishWithPaySuccess()
        }
        mViewBiding.actionBarLayoutView.setBackClickListener {
            finishWithPaySuccess()
        }
        mViewBiding.tvBillPayAction.setOnClickListener {
            // The WeChat app id is read from the environment config on every tap and passed to the
            // pay view model with the activity id.
            val wxAppId = (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).wxAppId()
            mActivityBillPayViewModel.payActivityBill(mActivityId, wxAppId)
        }
        initImageRecyclerView()
        mViewBiding.tvReEdit.setOnClickListener {
            // The editable count is read from the detail currently held by the view model, not
            // from the view.
            val detail = mViewModel.activityBillDetail.value
            if (detail?.editNum ?: 0 > 0) {
                gotoEditActivityBill()
            } else {
                showCanNotEditWarning()
            }
        }
    }

    /**
     * A non-cancelable dialog whose only action closes it and does nothing else.
     */
    private fun showCanNotEditWarning() {
        HisignDialog
            .MessageDialogBuilder(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage("\u4fee\u6539\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u5982\u9700\u5e2e\u52a9\u8bf7\u8054\u7cfb\u5ba2\u670d")
            .addAction(
                0,
                "\u6211\u77e5\u9053\u4e86",
                0,
            ) { _, _ ->
            }.show()
    }

    private fun gotoEditActivityBill() {
        // Nothing happens if no detail has loaded yet. A null editNum is passed on as -1, and null
        // url and remark are passed as empty strings.
        val detail = mViewModel.activityBillDetail.value ?: return
        (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager).startReEditActivityBillActivity(
            this,
            mActivityId,
            detail.url ?: "",
            detail.remark ?: "",
            detail.editNum ?: -1,
            mActivityPayType,
            REQUEST_CODE_RE_EDIT,
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful re-edit returns OK with only the activity id and closes this screen. Any
        // other result leaves the screen open.
        if (requestCode == REQUEST_CODE_RE_EDIT && resultCode == Activity.RESULT_OK) {
            val activityIntent = Intent()
            activityIntent.putExtra("activityId", mActivityId)
            setResult(Activity.RESULT_OK, activityIntent)
            finish()
        }
    }

    override fun onClickDeleteImage(item: PickerUrlImageEntity, position: Int) {
        // The item is removed by equality, and position is assumed to be its index in the list for
        // the removal animation.
        mImageItems.remove(item)
        mImageAdapter.notifyItemRemoved(position)
    }

    /**
     * Each grid item is mapped to its local path or URL, and position is passed as the image to
     * open first.
     */
    override fun onClickPreviewImage(item: PickerUrlImageEntity, position: Int) {
        (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager).startPreviewImagesActivity(
            this,
            mImageItems.mapNotNull {
                when {
                    it is PickerSelectedImageEntity -> it.path
                    it is PickerUrlImageEntity -> it.url
                    else -> null
                }
            },
            position,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        (DRouter.build(IPayOrder::class.java).getService() as IPayOrder).removePayResultListener(this)
    }

    override fun onWeChatPayResult(result: Int) {
        // Only a result of 0 counts as success. It marks the flag for the return intent and tells
        // the detail view model. Any other value is ignored.
        if (result == 0) {
            paySuccess = true
            mViewModel.onPaySuccess()
        }
    }
}
