/*
 * Lets a user submit or re-edit an activity bill made of bill and receipt images, an optional
 * remark and, on a first submission for a prepaid activity, a settlement type, a per-person
 * difference in cents and a confirmed participant list. Images live in mImageItems, which mixes
 * URL images from the intent, local picks returned by the image picker and one trailing add entry,
 * and is rendered by a MultiTypeAdapter. The submit button goes through handleSubmitClick, which
 * can ask for confirmation of the remaining edit count; submitBill then validates and either opens
 * a summary dialog or calls the view model directly. The view model's submitResult LiveData
 * decides whether the screen closes with RESULT_OK. Picker and participant results come back
 * through onActivityResult, and the difference amount comes back through onInputConfirm.
 */
package com.android.ddat.activity.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher

import androidx.recyclerview.widget.GridLayoutManager

import com.android.ddat.activity.create.ActivityCreateInputDialogFragment
import com.android.ddat.activity.databinding.ActivityBillSubmitBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.library.ui.R
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.PickerAddImageEntity
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.brileren.ui.imagepicker.bean.PickerUrlImageEntity
import com.tornerex.brileren.ui.imagepicker.select.PickerAddImageViewBinder
import com.tornerex.brileren.ui.imagepicker.select.PickerSelectedImageViewBinder
import com.tornerex.brileren.ui.imagepicker.select.PickerUrlImageViewBinder
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.money.toCent
import com.tornerex.library.utils.money.toYuan
import com.tornerex.library.utils.money.toYuanWithZero
import com.drakeet.multitype.MultiTypeAdapter

import keyboard.KeyboardHeightObserver
import com.didi.drouter.api.DRouter

import java.io.File

import me.drakeet.multitype.Items

/**
 * 活动账单提交页面
 */
class ActivityBillSubmitActivity :
    BaseActivity<ActivityBillSubmitBinding>(),
    PickerSelectedImageViewBinder.SelectedImageClickListener,
    PickerAddImageViewBinder.OnAddImageClickListener,
    PickerUrlImageViewBinder.SelectedImageClickListener,
    ActivityCreateInputDialogFragment.IActivityInputSettingListener {

    // 缓存输入的人均补款/退款差额（单位：分）
    private var mInputCentPrice: Int? = null

    /**
     * Read from the intent on first use. It sets the action bar title and the visibility of
     * groupBillPayInfo, and together with activityPayType it decides whether the settlement fields
     * are validated and the summary dialog is shown.
     */
    private val isReEdit by lazy {
        intent.getBooleanExtra(IS_REEDIT, false)
    }

    /**
     * Only the value "pay" is compared anywhere. Any other value, including a missing extra, skips
     * settlement validation.
     */
    private val activityPayType by lazy {
        intent.getStringExtra(ACTIVITY_PAY_TYPE)
    }

    /**
     * Prepaid amount, used only as the upper bound for a refund difference. It defaults to 0 when
     * the extra is absent, so with that default any positive refund fails validation.
     */
    private val activityPayPrice by lazy {
        intent.getIntExtra(ACTIVITY_PAY_PRICE, 0)
    }

    /**
     * Falls back to an empty string so the router, the view model and the result intent never
     * receive null.
     */
    private val mActivityId by lazy {
        intent.getStringExtra(ACTIVITY_ID) ?: ""
    }

    private val mViewModel by lazy {
        getViewModel(ActivityBillSubmitViewModel::class.java)
    }

    // 添加图片入口实体
    private val mAddImageEntity by lazy {
        // One instance is reused for the whole screen, so remove(mAddImageEntity) and
        // indexOf(mAddImageEntity) can find it again wherever it sits in the list.
        PickerAddImageEntity(bgRes = R.drawable.ui_shape_r8_f7f7f7)
    }

    /**
     * Shared by reference with mImageAdapter, so the adapter sees every mutation directly. Each
     * change made here must be followed by a notify call, or the grid shows stale rows.
     */
    private val mImageItems by lazy {
        Items()
    }

    /**
     * Each binder receives this activity as its click listener. Add clicks arrive in
     * onAddImageClick, and the delete and preview clicks arrive in the PickerSelectedImageEntity
     * and PickerUrlImageEntity overloads further down.
     */
    private val mImageAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PickerSelectedImageEntity::class.java, PickerSelectedImageViewBinder(this@ActivityBillSubmitActivity))
            register(PickerAddImageEntity::class.java, PickerAddImageViewBinder(this@ActivityBillSubmitActivity))
            register(PickerUrlImageEntity::class.java, PickerUrlImageViewBinder(this@ActivityBillSubmitActivity))
            items = mImageItems
        }
    }

    override fun getViewBiding(): ActivityBillSubmitBinding {
        return ActivityBillSubmitBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 获取修改次数
        val remainEditTimes = intent.getIntExtra(REMAIN_EDIT_TIMES, -1)
        // remainEditTimes is read once here and captured by the listener, so every tap uses the
        // value the screen was opened with.
        mViewBiding.tvSubmit.setOnClickListener {
            handleSubmitClick(remainEditTimes)
        }

        // 初始化图片RecyclerView
        initImageRecyclerView()

        // 1. 绑定 "上传活动账单与消费凭证"
        val titleSpannable1 = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(titleSpannable1, "#EB4E45", "*")
        SpanBuilderHelper.addSpan(titleSpannable1, "#1a1a1a", "上传活动账单与消费凭证")
        mViewBiding.tvBillTips.text = titleSpannable1

        // 2. 绑定 "选择结算类型"
        val titleSpannable2 = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(titleSpannable2, "#EB4E45", "*")
        SpanBuilderHelper.addSpan(titleSpannable2, "#1a1a1a", "选择结算类型")
        mViewBiding.tvBillType.text = titleSpannable2

        // 3. 绑定单选按钮文字及点击事件
        mViewBiding.radioBillNeedRefund.run {
            text = "多退（花费<预付）"
            setOnClickListener {
                selectSurplusOption()
            }
        }
        mViewBiding.radioBillNeedPay.run {
            text = "少补（花费>预付）"
            setOnClickListener {
                selectNotEnoughOption()
            }
        }
        mViewBiding.radioBillNoNeed.run {
            text = "无差额（花费=预付）"
            setOnClickListener {
                selectSuitableOption()
            }
        }

        // 4. 绑定 "人均退补差额"
        mViewBiding.tvBillFillFeeTitle.run {
            setLeftText("*", "人均退补差额")
            setOnRightClickListener {
                // The current difference is passed back in yuan so the dialog can prefill it, or
                // null if nothing has been entered yet. The confirmed text returns through
                // onInputConfirm with the same type.
                ActivityCreateInputDialogFragment.newInstance(
                    type = 6,
                    originContent = mInputCentPrice?.toYuan,
                    listener = this@ActivityBillSubmitActivity
                ).show(supportFragmentManager, "ActivityCreateInputDialogFragment")
            }
        }

        // 5. 绑定 "参与人确认"
        mViewBiding.tvJoinConfirmTitle.run {
            setLeftText("*", "参与人确认")
            // Sends the current selection and whether it has been set before, so the chooser can
            // tell a first pick from an edit. The result comes back in onActivityResult under
            // REQUEST_CODE_CHOOSE_USER.
            setOnRightClickListener {
                // 跳转到选择参与人页面
                DRouter.build(IActivityPageManager::class.java).getService().startChooseJoinActivityUserActivity(
                    this@ActivityBillSubmitActivity,
                    mActivityId,
                    mIsFirstTimeSet,
                    mSelectUserIdList,
                    REQUEST_CODE_CHOOSE_USER
                )
            }
        }

        // 6. 绑定备注输入框字数统计
        initRemarkEditText()

        // 7. 初始化键盘显示状态监听
        initKeyboardListener()
    }

    /**
     * A positive count shows a confirmation dialog first, while 0 or the default -1 submits
     * immediately. For example, 2 shows the dialog, and 0 goes straight to submitBill.
     */
    private fun handleSubmitClick(remainEditTimes: Int) {
        if (!checkRight()) {
            return
        }

        if (remainEditTimes > 0) {
            showEditRemindTimes(remainEditTimes.toString())
        } else {
            submitBill()
        }
    }

    /**
     * True only for a first submission of a "pay" activity. This matches the condition initData
     * uses to show groupBillPayInfo, so the settlement fields are validated only when they are
     * visible.
     */
    private fun needSubmitBillType(): Boolean {
        return !isReEdit && activityPayType == "pay"
    }

    /**
     * 选择"多退（花费<预付）"选项
     */
    private fun selectSurplusOption() {
        // Each selector sets all three radios explicitly, so exactly one stays checked whichever
        // option is tapped.
        mViewBiding.radioBillNeedRefund.isChecked = true
        mViewBiding.radioBillNeedPay.isChecked = false
        mViewBiding.radioBillNoNeed.isChecked = false

        // 显示填写费用板块
        mViewBiding.tvBillFillFeeTitle.show()
        mViewBiding.vBillFillFeeDivider.show()
    }

    /**
     * 选择"少补（花费>预付）"选项
     */
    private fun selectNotEnoughOption() {
        mViewBiding.radioBillNeedRefund.isChecked = false
        mViewBiding.radioBillNeedPay.isChecked = true
        mViewBiding.radioBillNoNeed.isChecked = false

        // 显示填写费用板块
        mViewBiding.tvBillFillFeeTitle.show()
        mViewBiding.vBillFillFeeDivider.show()
    }

    /**
     * 选择"无差额（花费=预付）"选项
     */
    private fun selectSuitableOption() {
        mViewBiding.radioBillNeedRefund.isChecked = false
        mViewBiding.radioBillNeedPay.isChecked = false
        mViewBiding.radioBillNoNeed.isChecked = true

        // 隐藏填写费用板块
        mViewBiding.tvBillFillFeeTitle.hide()
        // Only the fee row is hidden. mInputCentPrice keeps whatever was entered before.
        mViewBiding.vBillFillFeeDivider.hide()
    }

    /**
     * Passes when at least one local or URL image is present. The add entry does not count because
     * it has its own type.
     */
    private fun checkRight(): Boolean {
        val selectedPics = mImageItems.filterIsInstance<PickerSelectedImageEntity>()
        val imageUrls = mImageItems.filterIsInstance<PickerUrlImageEntity>()
        if (selectedPics.isEmpty() && imageUrls.isEmpty()) {
            toastMessage("请上传活动账单与消费凭证")
            return false
        }
        return true
    }

    /**
     * Validation runs in a fixed order: images, then the settlement type, then the difference,
     * then participants. The first failure shows a toast and stops, so a later check is reached
     * only when every earlier one has passed.
     */
    private fun submitBill() {
        // 收集图片数据
        val selectedImages = mImageItems.filterIsInstance<PickerSelectedImageEntity>()
        val imageUrls = mImageItems.filterIsInstance<PickerUrlImageEntity>()

        // 获取备注文本
        val remark = mViewBiding.etRemark.text.toString().trim()

        if (selectedImages.isEmpty() && imageUrls.isEmpty()) {
            toastMessage("请上传活动账单与消费凭证")
            return
        }
        if (needSubmitBillType()) {
            // 校验结算内容
            if (!mViewBiding.radioBillNeedRefund.isChecked &&
                !mViewBiding.radioBillNeedPay.isChecked &&
                !mViewBiding.radioBillNoNeed.isChecked
            ) {
                toastMessage("请选择结算类型")
                return
            }
            // A difference is required for refund and top-up, but not for the no-difference
            // option.
            if (mViewBiding.radioBillNeedRefund.isChecked || mViewBiding.radioBillNeedPay.isChecked) {
                // 校验人均退补差额
                if (mInputCentPrice == null) {
                    toastMessage("请先填写人均退补差额")
                    return
                }
                if (mViewBiding.radioBillNeedRefund.isChecked) {
                    // A refund equal to the prepaid amount passes, and only a larger one is
                    // rejected. For example, a prepaid 5000 with a refund of 5000 passes, while
                    // 5001 fails.
                    if (mInputCentPrice!! > activityPayPrice) {
                        toastMessage("人均退补差额需小于预付金额")
                        return
                    }
                }
            }
            // 校验参与人确认
            if (mSelectUserIdList.isEmpty()) {
                toastMessage("请先完成参与人确认")
                return
            }
        }

        // When no radio is checked, which can happen only when needSubmitBillType is false because
        // validation was skipped, the type falls back to "suitable".
        val billType = when {
            mViewBiding.radioBillNeedRefund.isChecked -> "surplus"
            mViewBiding.radioBillNeedPay.isChecked -> "notEnough"
            else -> "suitable"
        }
        // Only validated first submissions get the summary dialog. Re-edits and non-pay activities
        // show the loading dialog and submit at once.
        if (needSubmitBillType()) {
            checkAndShowBillConfirmDialog(
                mActivityId,
                selectedImages,
                imageUrls,
                remark,
                billType,
                mInputCentPrice,
                mSelectUserIdList
            )
        } else {
            // 调用提交方法
            showContextLoading("正在提交活动账单...")
            mViewModel.submitActivityBill(
                this@ActivityBillSubmitActivity,
                mActivityId,
                selectedImages,
                imageUrls,
                remark,
                billType,
                mInputCentPrice,
                mSelectUserIdList
            )
        }
    }

    /**
     * 检查并显示账单确认弹窗
     */
    private fun checkAndShowBillConfirmDialog(
        activityId: String,
        selectedImages: List<PickerSelectedImageEntity>,
        imageUrls: List<PickerUrlImageEntity>,
        remark: String,
        billType: String,
        priceDifference: Int? = null,
        userIds: List<String>? = null
    ) {
        // A missing user list counts as 0 people, and a null difference counts as 0. For example,
        // a difference of 1500 with 4 users gives a totalPrice of 6000, and both values are
        // formatted through toYuan.
        val totalPeople = userIds?.size ?: 0
        val totalPrice = (priceDifference ?: 0) * totalPeople
        // 根据结算类型拼接提示文本
        val message = when (billType) {
            "surplus" -> {
                "根据您提交的账单，我们将向${totalPeople}名成员发送退款通知，每人应退¥${priceDifference?.toYuan}，总退款额¥${totalPrice.toYuan}"
            }

            "notEnough" -> {
                "根据您提交的账单，我们将向${totalPeople}名成员发送补款通知，每人需补¥${priceDifference?.toYuan}，总补款额¥${totalPrice.toYuan}"
            }

            "suitable" -> {
                "根据您提交的账单，本次结算无差额，账单共包含${totalPeople}名成员"
            }

            else -> {
                "确认提交账单吗？"
            }
        }

        // The button label follows the same billType strings as the message, and any other type
        // gets the generic label.
        val btnName = when (billType) {
            "surplus" -> "确认退款"
            "notEnough" -> "确认发送"
            else -> "确认提交"
        }
        ConfirmDialogFragment.getInstance(
            title = "账单确认",
            message = message,
            cancelText = "返回修改",
            confirmText = btnName,
            listener = object : ConfirmDialogFragment.IConfirmDialogListener {
                // Submits the values captured when the dialog was built, not the current fields.
                // Edits made while the dialog is open are therefore ignored.
                override fun onConfirm() {
                    showContextLoading("正在提交活动账单...")
                    mViewModel.submitActivityBill(
                        this@ActivityBillSubmitActivity,
                        activityId,
                        selectedImages,
                        imageUrls,
                        remark,
                        billType,
                        priceDifference,
                        userIds
                    )
                }
            }
        ).show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /**
     * The count appears both in the message and as a separate positional argument of getInstance.
     */
    private fun showEditRemindTimes(times: String) {
        val message = "当前剩余修改次数：${times}次，确定要提交修改吗？"
        ConfirmDialogFragment.getInstance(
            message,
            "",
            "${times}次",
            "取消",
            "确定",
            object : ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    // Confirming calls submitBill directly instead of handleSubmitClick, so the
                    // remaining-times prompt is not shown a second time.
                    submitBill()
                }
            }
        ).show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /**
     * The observer is registered before the image list is rebuilt from the intent.
     */
    override fun initData() {
        initObserver()

        // 根据 isReEdit 显示标题为 “修改账单” 或 “活动账单”
        if (isReEdit) {
            mViewBiding.actionBarLayoutView.setTitle("修改账单")
        } else {
            mViewBiding.actionBarLayoutView.setTitle("活动账单")
        }

        // 根据 activityPayType 和 isReEdit 决定 groupBillPayInfo 显示或隐藏
        if (activityPayType == "pay" && !isReEdit) {
            // Uses the same condition as needSubmitBillType, so the settlement section is visible
            // exactly when it is validated.
            mViewBiding.groupBillPayInfo.show()
        } else {
            mViewBiding.groupBillPayInfo.hide()
        }

        // 从intent中获取已有的图片列表
        val pics = intent.getStringExtra(PICS)?.split(",") ?: emptyList()
        // PICS is a comma-separated list. Each entry becomes a URL image entity, and a missing
        // extra gives an empty list.
        val urlImageEntities = pics.map { PickerUrlImageEntity(it, true) }
        // Clearing first replaces anything placed in the list earlier, including the add entry
        // from initImageRecyclerView, so the entry is never duplicated.
        mImageItems.clear()
        mImageItems.addAll(urlImageEntities)
        // For example, 9 URLs leave no add entry, while 3 URLs get one appended after them.
        if (urlImageEntities.size < IMAGE_MAX_CHOOSE_COUNT) {
            mImageItems += mAddImageEntity
        }
        mImageAdapter.notifyDataSetChanged()

        // 获取remark并设置默认值
        val remark = intent.getStringExtra(REMARK) ?: ""
        mViewBiding.etRemark.setText(remark)
        // 光标定位到文本末尾
        mViewBiding.etRemark.setSelection(remark.length)
    }

    // 控制vBottom显示空间的方法
    private fun updateKeyboardSpace(keyboardVisible: Boolean) {
        // 动态设置vBottom的高度
        val layoutParams = mViewBiding.vBottom.layoutParams
        // Uses the largest keyboard height seen so far, not the height from this callback, so the
        // spacer keeps a stable size between events.
        layoutParams.height = currentKeyboardHeight

        mViewBiding.vBottom.layoutParams = layoutParams
        mViewBiding.vBottom.showOrHide(keyboardVisible)
    }

    private var currentKeyboardHeight = 0
    private var isKeyboardShowing = false

    /**
     * 处理键盘高度变化
     */
    private fun handleKeyboardHeight(keyboardHeightInPx: Int) {
        // Only ever grows. For example, heights of 0, 800 and then 0 leave it at 800.
        currentKeyboardHeight = maxOf(keyboardHeightInPx, currentKeyboardHeight)

        // 检测键盘显示状态变化
        val keyboardShown = keyboardHeightInPx > 300

        // The layout is adjusted only when the shown state flips around the 300 px threshold.
        // Repeated heights on the same side of the threshold do nothing.
        if (keyboardShown != isKeyboardShowing) {
            isKeyboardShowing = keyboardShown
            adjustLayoutForKeyboard(isKeyboardShowing)
        }
    }

    /**
     * The update is posted to vBottom with a 100 ms delay instead of being applied inside the
     * observer callback.
     */
    private fun adjustLayoutForKeyboard(keyboardVisible: Boolean) {
        // 延迟后通过updateKeyboardSpace方法调整底部空间
        mViewBiding.vBottom.postDelayed({
            updateKeyboardSpace(keyboardVisible)
        }, 100)
    }

    private fun initKeyboardListener() {
        // Each reported height goes to handleKeyboardHeight, which filters it down to real state
        // changes.
        KeyboardHeightObserver.observe(this) { keyboardHeightInPx ->
            handleKeyboardHeight(keyboardHeightInPx)
        }
    }

    private fun initObserver() {
        // On failure the loading dialog is dismissed and the user stays on the screen, keeping
        // every input.
        mViewModel.submitResult.observe(this) { success ->
            if (success) {
                val picsString = intent.getStringExtra(PICS)
                val pics = picsString?.split(",") ?: emptyList()
                // The toast text depends on whether PICS was supplied, not on isReEdit.
                if (pics.isNotEmpty()) {
                    this@ActivityBillSubmitActivity.toastMessage("账单已修改")
                } else {
                    this@ActivityBillSubmitActivity.toastMessage("账单已提交")
                }
                this@ActivityBillSubmitActivity.cancelLoadingDialog()

                // 设置返回结果
                val resultIntent = Intent()
                // The caller receives the activity id together with RESULT_OK only on success.
                resultIntent.putExtra("activityId", mActivityId)
                setResult(Activity.RESULT_OK, resultIntent)

                finish()
            } else {
                this@ActivityBillSubmitActivity.cancelLoadingDialog()
            }
        }
    }

    private fun initRemarkEditText() {
        mViewBiding.etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Shows the current length over REMARK_MAX_LENGTH. The counter only displays the count
            // and does not limit the input.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                mViewBiding.tvCharCount.text = "$length/$REMARK_MAX_LENGTH"
            }
        })
    }

    /**
     * 初始化图片RecyclerView
     */
    private fun initImageRecyclerView() {
        // Three columns with 8 dp horizontal and vertical spacing, and the adapter shares
        // mImageItems.
        mViewBiding.rvImages.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvImages.adapter = mImageAdapter
        mViewBiding.rvImages.addItemDecoration(GridSpaceItemDecoration(3, 8.dp, 8.dp))
        // 初始化时添加图片按钮（如果未达到最大数量）
        updateImageList()
        mImageAdapter.notifyDataSetChanged()
    }

    /**
     * 更新图片列表（添加图片按钮）
     */
    private fun updateImageList() {
        // Any add entry is removed first so the entry is never duplicated. Only local picks count
        // toward the limit here, and URL images do not.
        mImageItems.removeAll { it is PickerAddImageEntity }
        val imageCount = mImageItems.filterIsInstance<PickerSelectedImageEntity>().size
        // 如果未达到最大数量，添加图片按钮
        if (imageCount < IMAGE_MAX_CHOOSE_COUNT) {
            mImageItems += mAddImageEntity
        }
    }

    /**
     * The picker receives the current local picks and the number of free slots. Only URL images
     * reduce the slot count, so 3 URL images give 9 - 3 = 6.
     */
    override fun onAddImageClick() {
        // 打开图片选择器
        // 收集当前已选择（不包含网络图）的图片
        val alreadySelectedImages = mImageItems.filterIsInstance<PickerSelectedImageEntity>()
            .filter { it.imageItem != null }
            .map { it.imageItem!! }

        // 计算当前网络图数量
        val currentUrlImageCount = mImageItems.filterIsInstance<PickerUrlImageEntity>().size

        // 剩余可选图片数
        val remainCount = IMAGE_MAX_CHOOSE_COUNT - currentUrlImageCount

        DRouter.build(IFoundPageManager::class.java).getService().startPreChooseImageActivity(
            this,
            ArrayList(alreadySelectedImages),
            remainCount,
            REQUEST_CODE_PREVIEW
        )
    }

    /**
     * The item is looked up by index, so a stale item that is no longer in the list removes
     * nothing.
     */
    override fun onClickDeleteImage(item: PickerSelectedImageEntity) {
        val deletePosition = mImageItems.indexOf(item)
        // 当索引有效时执行删除
        if (deletePosition >= 0) {
            mImageItems.removeAt(deletePosition)
            mImageAdapter.notifyItemRemoved(deletePosition)
        }
        // 检查是否需要显示添加按钮
        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT && mImageItems.indexOf(mAddImageEntity) < 0) {
            // Re-adds the entry at the end once there is room. For example, with 9 images and no
            // add entry, deleting one leaves 8 items and the entry is appended.
            mImageItems += mAddImageEntity
            mImageAdapter.notifyItemInserted(mImageItems.size - 1)
        }
    }

    /**
     * Both preview overloads pass the adapter position straight to previewImages, which builds the
     * list of paths and URLs from mImageItems.
     */
    override fun onClickPreviewImage(item: PickerSelectedImageEntity, position: Int) {
        previewImages(position)
    }

    /**
     * The public constants are the intent extra keys that callers use to open this screen. The
     * private ones are request codes and limits.
     */
    companion object {
        const val ACTIVITY_ID = "activity_id"
        const val ACTIVITY_PAY_TYPE = "ACTIVITY_PAY_TYPE"
        const val ACTIVITY_PAY_PRICE = "ACTIVITY_PAY_PRICE"
        const val REMARK = "REMARK"
        const val PICS = "PICS"
        const val REMAIN_EDIT_TIMES = "REMAIN_EDIT_TIMES"
        const val IS_REEDIT = "IS_REEDIT"
        private const val REQUEST_CODE_PREVIEW = 1000
        private const val REQUEST_CODE_CHOOSE_USER = 1001
        private const val REMARK_MAX_LENGTH = 400

        // 最大可选图片数
        private const val IMAGE_MAX_CHOOSE_COUNT = 9
    }

    /**
     * Replaced wholesale by each participant-chooser result. It is passed to the chooser, to the
     * summary count and to the view model.
     */
    private val mSelectUserIdList = arrayListOf<String>()
    /**
     * Becomes false after the first chooser result and is sent to the chooser on later openings.
     */
    private var mIsFirstTimeSet = true
    /**
     * Requests are matched on request code, RESULT_OK and non-null data. Any other combination,
     * such as a cancelled picker, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK && data != null) {
            // 根据secondRequestCode区分拍照还是图库并处理
            val secondRequestCode = data.getIntExtra("secondRequestCode", -1)

            when (secondRequestCode) {
                // 图库选择返回
                9994 -> {
                    // A missing list ends the whole method early, so the soft keyboard is not
                    // hidden in that case.
                    val imageList = data.getParcelableArrayListExtra<ImageItem>("IMAGE_LIST") ?: return
                    // 选择结果为视频时不处理
                    if (imageList.isEmpty() || !imageList.first().isVideo) {
                        // 构建新的选择结果实体列表（ImageItem列表）
                        val finalEntities = imageList.map {
                            // New entities are keyed by path, and that path is what the duplicate
                            // and removal checks compare.
                            PickerSelectedImageEntity(imageItem = it, path = it.path)
                        }

                        // 过滤掉已经存在的路径，避免重复添加
                        val entitiesToInsert = finalEntities.filter { newEntity ->
                            mImageItems.none { existing ->
                                existing is PickerSelectedImageEntity && existing.path == newEntity.path
                            }
                        }

                        // 收集当前已选中的 PickerSelectedImageEntity 列表
                        val selectedEntities = mImageItems.filterIsInstance<PickerSelectedImageEntity>()

                        // 计算应当移除的实体：选中实体中，path 值在新返回的相册选择结果中不存在的
                        val entitiesToRemove = selectedEntities.filter { selectedEntity ->
                            imageList.none { it.path == selectedEntity.path }
                        }

                        // 更新 mImageItems：添加新选择的实体，移除未被相册选择结果覆盖的实体
                        mImageItems.addAll(entitiesToInsert)
                        // The gallery result is treated as the complete set of local picks, and
                        // URL images are untouched. For example, local picks A and B with a result
                        // of B and C add C and remove A, leaving B and C.
                        mImageItems.removeAll(entitiesToRemove)

                        // 确保最后仍然有“添加图片”按钮（如果未达到最大数量）
                        mImageItems.remove(mAddImageEntity)
                        // The add entry is moved back to the end and kept only while the total of
                        // all items, URL images included, is under 9.
                        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                            mImageItems.add(mAddImageEntity)
                        }

                        // 刷新RecyclerView
                        mImageAdapter.notifyDataSetChanged()
                    }
                }

                // 拍照返回
                9993 -> {
                    // 获取拍照路径并添加到选择列表
                    val filePath = data.getStringExtra("currentPhotoPath")
                    // Only the last path segment of the returned path is kept. The file is then
                    // looked up under the public DCIM directory.
                    val fileName = filePath?.split("/")?.lastOrNull()

                    // Builds the path from the public DCIM directory, then creates the ImageItem
                    // from that path using this activity.
                    val publicDcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
                    val localFilePath = "$publicDcimPath${File.separator}$fileName"
                    val entity = PickerSelectedImageEntity(
                        imageItem = ImageItem.withPath(this, localFilePath),
                        path = localFilePath
                    )
                    mImageItems += entity
                    mImageItems.remove(mAddImageEntity)
                    if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                        mImageItems += mAddImageEntity
                    }
                    mImageAdapter.notifyDataSetChanged()
                }
            }
            // Runs after either picker branch so the keyboard does not reappear over the refreshed
            // grid.
            KeyboardUtils.hideSoftInput(mViewBiding.etRemark)
        } else if (requestCode == REQUEST_CODE_CHOOSE_USER && resultCode == Activity.RESULT_OK && data != null) {
            // 处理参与人选择结果
            val selectedUserIds = data.getStringArrayListExtra("JOIN_USER_ID_LIST") ?: emptyList()
            // An absent extra clears the selection, which makes the submit check for confirmed
            // participants fail again.
            mSelectUserIdList.clear()
            mSelectUserIdList.addAll(selectedUserIds)
            mIsFirstTimeSet = false

            // 更新右侧显示文本
            val count = mSelectUserIdList.size
            // An empty result clears the right-hand text instead of showing a count of 0.
            if (count > 0) {
                mViewBiding.tvJoinConfirmTitle.setRightText("已确认，共${count}人")
            } else {
                mViewBiding.tvJoinConfirmTitle.setRightText(null)
            }
        }
    }

    /**
     * 预览图片
     */
    private fun previewImages(position: Int) {
        // 从当前mImageItems提取本地图片路径与网络图片地址
        val originalNetworkUrls = mImageItems.filter { item ->
            when (item) {
                is PickerSelectedImageEntity -> item.path != null
                is PickerUrlImageEntity -> true
                else -> false
            }
        }.mapNotNull { item ->
            when (item) {
                is PickerSelectedImageEntity -> item.path
                is PickerUrlImageEntity -> item.url
                else -> null
            }
        }
        // 打开图片预览页
        DRouter.build(IFoundPageManager::class.java).getService().startPreviewImagesActivity(
            this,
            originalNetworkUrls,
            position
        )
    }

    /**
     * Only type 6 is handled. Empty content is ignored, so the previous amount stays and cannot be
     * cleared from the dialog.
     */
    override fun onInputConfirm(type: Int, content: String) {
        if (type == 6) {
            if (content.isNotEmpty()) {
                // Stored in cents and shown through toYuanWithZero. The same value is later
                // compared with activityPayPrice and multiplied in the summary dialog.
                mInputCentPrice = content.toCent
                mViewBiding.tvBillFillFeeTitle.setRightText("¥${mInputCentPrice?.toYuanWithZero}")
            }
        }
    }

    override fun onClickPreviewImage(item: PickerUrlImageEntity, position: Int) {
        previewImages(position)
    }

    /**
     * Unlike the local-image delete, this uses the position the binder supplies instead of looking
     * the item up, then applies the same rule for re-adding the add entry.
     */
    override fun onClickDeleteImage(item: PickerUrlImageEntity, position: Int) {
        // 删除图片并更新列表
        mImageItems.remove(item)
        mImageAdapter.notifyItemRemoved(position)
        // 检查是否需要显示添加按钮
        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT && mImageItems.indexOf(mAddImageEntity) < 0) {
            mImageItems += mAddImageEntity
            mImageAdapter.notifyItemInserted(mImageItems.size - 1)
        }
    }
}
