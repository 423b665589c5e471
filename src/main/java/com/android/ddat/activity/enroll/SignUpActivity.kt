/*
 * Drives the sign-up screen for one activity: it reads an activity id, an optional distance string
 * and a parcelled ActivityDetailResponse from the launching intent, fills the header from them,
 * and lists the activity's groups with open ones first. The sign-up button checks that required
 * form results exist and that a group is checked, then opens a plain or priced confirm dialog
 * whose confirm calls SignUpActivityViewModel.signUpActivity. The view model's showLoading and
 * activitySignUpResult streams, observed in initObserver, drive the loading dialog and the
 * outcome. Form results come back from FillResisterInfoActivity through onActivityResult into
 * mUserFillFormResultList, which the form launcher and the sign-up button both read.
 */
package com.android.ddat.activity.enroll

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivitySignUpBinding
import com.android.ddat.activity.entity.ActivityGroupEntity
import com.android.ddat.activity.entity.ActivityGroupFullTitle
import com.android.ddat.activity.response.ActivityDetailResponse
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

import me.drakeet.multitype.Items

/**
 *     desc  : 报名
 */
class SignUpActivity : BaseActivity<ActivitySignUpBinding>() {
    companion object {
        const val ACTIVITY_ID = "activity_id"
        const val DISTANCE = "DISTANCE"
        const val ACTIVITY_DETAIL = "activity_detail"
        private const val REQUEST_CODE_FOR_REGISTER = 111

        /**
         * Builds the launch intent with the same keys the lazy fields below read back; a null
         * distance makes the location line show no text.
         */
        fun getIntent(
            context: Context,
            activityId: String,
            distance: String? = null,
            activityDetailResponse: ActivityDetailResponse
        ): Intent {
            return Intent(
                context, SignUpActivity::class.java
            ).putExtra(ACTIVITY_ID, activityId)
                .putExtra(DISTANCE, distance)
                .putExtra(ACTIVITY_DETAIL, activityDetailResponse)
        }
    }

    /**
     * A missing id falls back to an empty string, so signUpActivity always receives a non-null id.
     */
    private val mActivityId by lazy { intent.getStringExtra(ACTIVITY_ID) ?: "" }
    /**
     * Nullable; every use goes through ?., so a missing extra leaves the header unfilled, skips
     * the form check, and, since isFree() is then not true, sends sign-up to the priced dialog
     * with price 0.
     */
    private val mActivityDetail by lazy { intent.getParcelableExtra<ActivityDetailResponse?>(ACTIVITY_DETAIL) }
    /**
     * Stays null until the form screen returns RESULT_OK; both click listeners read it as an empty
     * list when null.
     */
    private var mUserFillFormResultList: List<ResultEntity>? = null
    /**
     * The same Items instance is handed to the adapter, so the rows initData adds here are the
     * rows shown, and the sign-up button reads the check state back from it.
     */
    private val mGroupItems: Items by lazy { Items() }
    private val mGroupAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // Full-group header rows and group rows each get their own binder; items of any other
            // class are not registered.
            register(ActivityGroupFullTitle::class,
                ActivityGroupFullTitleViewBinder())
            register(ActivityGroupEntity::class, ActivityGroupEntityViewBinder())
            items = mGroupItems
        }
    }

    private val mViewModel: SignUpActivityViewModel by lazy {
        getViewModel(SignUpActivityViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.apply {
            showLoading.observe(this@SignUpActivity) {
                if (it) showContextLoading("正在报名中...") else cancelContextLoadingDialog()
            }
            activitySignUpResult.observe(this@SignUpActivity) { response ->
                when (response.code) {
                    0 -> {
                        showToast("报名成功")
                        finish()
                    }

                    201 -> {
                        //弹出充值弹窗
                        val price = mActivityDetail?.integral ?: 0
                        DRouter.build(IPayPageManager::class.java).getService()
                            .getChargeDialog(this@SignUpActivity, price.toString())
                            ?.show(supportFragmentManager, "getChargeDialog")
                    }

                    else -> showToast(response.message ?: "")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Observers are attached before the header is filled, so sign-up results are handled once
        // a request is made.
        initObserver()
        mActivityDetail?.apply {
            mViewBiding.tvActivityTitle.text = name
            // Only the "aa" and "user" pay types get a label; any other value hides the price-type
            // view.
            if (payType == "aa") {
                mViewBiding.tvActivityPriceType.text = "经费AA制"
            } else if (payType == "user") {
                mViewBiding.tvActivityPriceType.text = "免费参与"
            } else {
                mViewBiding.tvActivityPriceType.hide()
            }
            // The price line is shown only when integral is above 0; its text is set either way
            // but stays hidden for null or 0.
            mViewBiding.tvActivityPrice.showOrHide(integral != null && integral!! > 0)
            mViewBiding.tvActivityPrice.text = "鸽子费：${integral}钻石"
            mViewBiding.tvActivityTime.text = "活动时间：${getShowFormatStartAndEndTime()}"
            //显示距离
            val distance = intent.getStringExtra(DISTANCE)
            mViewBiding.tvActivityLocation.text = distance
            //填写报名资料组
            mViewBiding.fillInfoGroup.showOrHide(needFillInfo())
            //活动小组列表
            mGroupItems.clear()
            // Open groups come first and the first of them is pre-checked; for groups A(full), B,
            // C the list becomes B (checked), C, the full-title row, A. If every group is full,
            // nothing is checked and sign-up asks for a group.
            groupList?.filterNot { it.isFull() }?.apply {
                firstOrNull()?.isCheck = true
                mGroupItems.addAll(this)
            }
            // The full-title row is added only when at least one group is full.
            groupList?.filter { it.isFull() }?.apply {
                if (isNotEmpty()) {
                    mGroupItems.add(ActivityGroupFullTitle())
                    mGroupItems.addAll(this)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvActivityPriceType.setOnClickListener {
            showTipsDialog(
                if (mActivityDetail?.payType == "aa")
                    "活动中产生的所有费用由参与活动的人平均分摊"
                else "活动中产生的所有费用由发起人买单"
            )
        }
        mViewBiding.vFillInfoBg.setOnClickListener {
            // Without informationJson the form screen gets an empty JSON array, and it is also
            // given the earlier answers for editing.
            val needFillInfoJson = mActivityDetail?.informationJson ?: "[]"
            val result = mUserFillFormResultList ?: emptyList()
            startActivityForResult(FillResisterInfoActivity.getIntent(this, needFillInfoJson, result),
                REQUEST_CODE_FOR_REGISTER)
        }
        mViewBiding.rvActivityGroup.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvActivityGroup.adapter = mGroupAdapter
        mViewBiding.tvSignUp.setOnClickListener {
            val result = mUserFillFormResultList ?: emptyList()
            // Empty answers block sign-up only when the activity reports needFillInfo().
            if (mActivityDetail?.needFillInfo() == true && result.isEmpty()) {
                showToast("请先填写报名信息")
                return@setOnClickListener
            }
            // Takes the first group row whose isCheck is true, skipping the full-title row.
            val checkGroup = mGroupItems.filterIsInstance<ActivityGroupEntity>()
                .firstOrNull { it.isCheck == true }
            if (checkGroup == null) {
                showToast("请先选择小组")
            } else {
                // isFree() picks the plain confirm dialog; otherwise the diamond cost is confirmed
                // first.
                if (mActivityDetail?.isFree() == true) {
                    showConfirmSignUpDialog(checkGroup, result)

                } else {
                    val price = mActivityDetail?.integral ?: 0
                    showPayConfirmDialog(price, checkGroup, result)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("SetTextI18n", "MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply from the form screen replaces the stored answers; a cancel keeps
        // the earlier ones.
        if (requestCode == REQUEST_CODE_FOR_REGISTER && resultCode == RESULT_OK) {
            mUserFillFormResultList =
                data?.getParcelableArrayListExtra("USER_FILL_INFO")
            // The label changes only for a non-empty result; an empty result leaves the label as
            // it was.
            if (mUserFillFormResultList.isNullOrEmpty().not()) {
                mViewBiding.tvFillInfoStateRight.text = "已填写"
            }
        }
    }

    /**
     * 确定报名活动弹窗
     */
    private fun showConfirmSignUpDialog(
        checkGroup: ActivityGroupEntity,
        userFillFormResultList: List<ResultEntity>
    ) {
        // Confirming starts the sign-up request with the chosen group and answers.
        ConfirmDialogFragment
            .getInstance(
                title = "确定报名该活动吗？",
                cancelText = "取消",
                confirmText = "确定",
                listener = object : ConfirmDialogFragment.IConfirmDialogListener {
                    override fun onConfirm() {
                        startSignUpActivity(checkGroup, userFillFormResultList)
                    }
                }).show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /**
     * 确定支付价格弹窗
     */
    @SuppressLint("SetTextI18n")
    private fun showPayConfirmDialog(
        price: Int,
        checkGroup: ActivityGroupEntity,
        userFillFormResultList: List<ResultEntity>
    ) {
        // The price appears in the title and is passed as highlight text.
        ConfirmDialogFragment.getInstance(
            title = "确定消耗${price}钻石作为鸽子费报名该活动吗？",
            highLightText = price.toString(),
            cancelText = "取消",
            confirmText = "确定",
            listener = object : ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    startSignUpActivity(checkGroup, userFillFormResultList)
                }
            }).show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /**
     * The single action's handler is empty.
     */
    private fun showTipsDialog(content: String) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(content)
            .addAction(0, "我知道了", 0) { _, _ ->
            }
            .show()
    }

    /**
     * Toasts go through the IToast service looked up with DRouter on each call.
     */
    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    private fun startSignUpActivity(
        checkGroup: ActivityGroupEntity,
        userFillFormResultList: List<ResultEntity>
    ) {
        // This activity is passed as the first argument along with the id, the chosen group and
        // the answers.
        mViewModel.signUpActivity(this, mActivityId, checkGroup, userFillFormResultList)
    }

    /**
     * Supplies the view binding that the class uses as mViewBiding.
     */
    override fun getViewBiding(): ActivitySignUpBinding =
        ActivitySignUpBinding.inflate(layoutInflater)
}
