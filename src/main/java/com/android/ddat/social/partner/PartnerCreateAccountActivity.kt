/*
 * Runs a form that collects a partner account's ID card photos, real name, ID number, ID validity
 * dates and partner name, then asks the view model to create the account. All input is kept in one
 * mCreatePartnerAccountInfo object. Each callback (image pick result, text input dialog, ID number
 * dialog, date dialog, name check result) writes one field, updates its view and calls
 * checkSubmitEnable, which reruns checkAllCorrect to dim or brighten the submit button. Submitting
 * validates again, shows the privacy dialog if the agreement box is unchecked, then disables the
 * button and sends the data. The submitResult observer re-enables the button and either reveals
 * the success overlay or shows a toast.
 */
package com.android.ddat.social.partner

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.pagemanager.IBirthdayChooseListener
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.input.CustomTextInputDialogFragment
import com.android.ddat.library.ui.R.color
import com.android.ddat.login.login.GuideQueryViewModel
import com.android.ddat.social.entity.CreatePartnerAccountInfo
import com.android.ddat.social.withdraw.IDCardInputDialogFragment
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserActivityCreatePartnerAccountBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.library.span.NoLinkMovementMethod
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.expandTouchArea
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 合作商 - 创建合作商账户
 */
class PartnerCreateAccountActivity: BaseActivity<UserActivityCreatePartnerAccountBinding>(), CustomTextInputDialogFragment.ITextInputListener, IBirthdayChooseListener, PartnerPrivacyDialogFragment.ILoginPrivacyDialogListener, IDCardInputDialogFragment.IIdCardInputDialogListener {

    /**
     * The two request codes are passed to selectImage as its type, and they are the only codes
     * onActivityResult accepts. The two input types route results in onInputTextChange.
     */
    companion object {
        // 传递的业务员工用户code
        const val BUSINESS_EMPLOYEE_USER_CODE = "BUSINESS_EMPLOYEE_USER_CODE"

        // 证件照上传累加 - 身份证正面
        private const val REQUEST_CODE_ID_CARD_FRONT = 1
        // 证件照上传累加 - 身份证反面
        private const val REQUEST_CODE_ID_CARD_BACK = 2
        // 弹窗输入 - 真实姓名
        private const val INPUT_TYPE_NAME = 1
        // 弹窗输入 - 合作商名称
        private const val INPUT_TYPE_PARTNER_NAME = 3
    }

    /**
     * Falls back to an empty string when the extra is missing, and is passed to
     * createPartnerAccount unchanged.
     */
    private val mBusinessEmployeeUserCode by lazy { intent?.getStringExtra(BUSINESS_EMPLOYEE_USER_CODE) ?: "" }
    /**
     * Created on first access; initObserver is the first place that touches both view models.
     */
    private val mViewModel by lazy { getViewModel(CreatePartnerViewModel::class.java) }
    private val guideQueryViewModel by lazy { getViewModel(GuideQueryViewModel::class.java) }

    // 新建的合作商账户信息
    private val mCreatePartnerAccountInfo = CreatePartnerAccountInfo()

    @Override
    override fun initData() {
        // Registers the LiveData observers for the agreement page, the partner name check and the
        // submit result.
        initObserver()

        // 添加必填字段的红色*号
        setLeftText("*", "身份证", mViewBiding.tvIdCardTitle)
        setLeftText("*", "身份证有效期", mViewBiding.tvIdCardValidTitle)
        setLeftText("*", "合作商名称", mViewBiding.tvPartnerNameTitle)
        mViewBiding.slFullName.setLeftText("*", "真实姓名")
        mViewBiding.slIdCardNumber.setLeftText("*", "身份证号")

        // Evaluates the current info object once, so the submit button's alpha reflects it before
        // any input arrives.
        checkSubmitEnable()
    }

    @Override
    override fun initView(savedInstanceState: Bundle?) {
        // 扩大协议复选框点击区域
        mViewBiding.cbAgreement.expandTouchArea(12.getDp())
        // 拦截创建结果页的点击
        mViewBiding.clCreateSuccess.setOnClickListener { }
        // 身份证正面照片 预览身份证图片
        mViewBiding.ivIdCardAvatar.setOnClickListener {
            val id = mCreatePartnerAccountInfo.idCardAvatarLocalPath
            // An empty path opens the picker; otherwise the single image is previewed at index 0.
            // Deleting resets the path to null, so the next tap picks again.
            if(id.isNullOrEmpty()) {
                selectImage(REQUEST_CODE_ID_CARD_FRONT)
            }else {
                val pageManager = DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager
                pageManager.startPreviewImagesActivity(this, arrayListOf(mCreatePartnerAccountInfo.idCardAvatarLocalPath?:""), 0)
            }
        }
        // 身份证正面照片 Delete
        mViewBiding.ivIdCardAvatarDelete.setOnClickListener {
            // A null path makes the photo check in checkAllCorrect fail again. Showing the tip and
            // hiding the delete icon undoes what onSelectImage did.
            mCreatePartnerAccountInfo.idCardAvatarLocalPath = null
            mViewBiding.tvIdCardAvatarTips.show()
            mViewBiding.ivIdCardAvatarDelete.hide()
            mViewBiding.ivIdCardAvatar.setImageResource(R.drawable.user_img_id_back)
            checkSubmitEnable()
        }
        // 身份证反面照片 预览身份证图片
        mViewBiding.ivIdCardCountry.setOnClickListener {
            val id = mCreatePartnerAccountInfo.idCardCountryLocalPath
            // Same flow as the front photo, but keyed by REQUEST_CODE_ID_CARD_BACK so the result
            // fills the reverse side.
            if(id.isNullOrEmpty()) {
                selectImage(REQUEST_CODE_ID_CARD_BACK)
            }else {
                val pageManager = DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager
                pageManager.startPreviewImagesActivity(this, arrayListOf(mCreatePartnerAccountInfo.idCardCountryLocalPath?:""), 0)
            }
        }
        // 身份证反面照片 Delete
        mViewBiding.ivIdCardCountryDelete.setOnClickListener {
            mCreatePartnerAccountInfo.idCardCountryLocalPath = null
            mViewBiding.tvIdCardCountryTips.show()
            mViewBiding.ivIdCardCountryDelete.hide()
            mViewBiding.ivIdCardCountry.setImageResource(R.drawable.user_img_id_front)
            checkSubmitEnable()
        }
        // 输入真实姓名
        mViewBiding.slFullName.setOnRightClickListener {
            val namedesc = mCreatePartnerAccountInfo.fullName
            // Prefills the current name. The entered text comes back through onInputTextChange
            // with INPUT_TYPE_NAME.
            CustomTextInputDialogFragment.getInstance(namedesc, "请填写本人姓名", INPUT_TYPE_NAME, 15, this).show(supportFragmentManager, "CustomTextInputDialogFragment")
        }
        // 身份证号输入框
        mViewBiding.slIdCardNumber.setOnRightClickListener {
            val idcard = mCreatePartnerAccountInfo.idCardNumber
            // The entered number comes back through onIdCardInput as raw text.
            IDCardInputDialogFragment.getInstance(idcard, this).show(supportFragmentManager, "CustomTextInputDialogFragment")
        }
        // 身份证书有效期起止时间
        mViewBiding.tvIdCardStartDate.setOnClickListener {
            // Because of the safe call, a null start date stays null and only an empty string is
            // replaced by the default. Selection is bounded above by today.
            val date = mCreatePartnerAccountInfo.idCardStartDate?.ifEmpty { "1990-01-01" }
            val iPersonalPageManager = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            // The 2 passed here matches the branch in onChooseBirthday that stores the start date.
            val dialog = iPersonalPageManager.getDateChooseDialogFragment(date, "1900-01-01", TimeUtil.getToday(), 2, this)
            dialog.show(supportFragmentManager, "DateChooseDialogFragment")
        }
        // 身份证书有效期截止时间
        mViewBiding.tvIdCardEndDate.setOnClickListener {
            val startdate = mCreatePartnerAccountInfo.idCardStartDate
            // The end date can only be chosen after a start date exists, because both its minimum
            // and its default come from the start date.
            if(startdate.isNullOrEmpty()) {
                toastMessage("请先选择起始日期")
            }else {
                var enddate = mCreatePartnerAccountInfo.idCardEndDate
                // For example, a start date on the last day of a month gives a minimum of the
                // first day of the next month.
                val minDate = addDays(startdate, 1) // 截止日期最小日期为开始日期的第二天
                if(enddate.isNullOrEmpty()) {
                    // With no end date yet, the dialog opens one year after the start date.
                    enddate = TimeUtil.oneYearLater(startdate)
                }
                val iPersonalPageManager = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
                // The 4 matches the end date branch in onChooseBirthday.
                val dialog = iPersonalPageManager.getDateChooseDialogFragment(enddate, minDate, "2099-12-31", 4, this)
                dialog.show(supportFragmentManager, "DateChooseDialogFragment")

            }
        }
        // 合作商名称
        mViewBiding.tvPartnerName.setOnClickListener {
            val nameValue = mCreatePartnerAccountInfo.partnerName
            // Prefills the current partner name. The result returns through onInputTextChange with
            // INPUT_TYPE_PARTNER_NAME, which also triggers the name check.
            CustomTextInputDialogFragment.getInstance(nameValue, "请填写合作商名称", INPUT_TYPE_PARTNER_NAME, 15, this).show(supportFragmentManager, "CustomTextInputDialogFragment")
        }
        // 点击查看相关协议
        val ss = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(ss, "#888888", "我已阅读并同意")
        // Tapping the link requests agreement content. The reply arrives through the rulesHtml or
        // rules2Html observers, which open it in a web page.
        SpanBuilderHelper.addClickSpan(ss, color.colorLink, this, "《示例平台合作商服务协议》", false) {
            guideQueryViewModel.guideQuery(19, this)
        }
        SpanBuilderHelper.addSpan(ss, "#888888", "，同意作为乙方并接受其全部条款")
        // The custom movement method lets the click span receive taps.
        mViewBiding.tvAgreement.movementMethod = NoLinkMovementMethod.getInstanceMethod()
        mViewBiding.tvAgreement.text = ss

        // 提交
        mViewBiding.tvSubmit.setOnClickListener { submit() }

        // 勾选协议后刷新提交按钮状态
        mViewBiding.cbAgreement.setOnCheckedChangeListener { _, _ ->
            checkSubmitEnable()
        }

    }

    @Override
    override fun getViewBiding(): UserActivityCreatePartnerAccountBinding {
        return UserActivityCreatePartnerAccountBinding.inflate(layoutInflater)
    }

    private fun initObserver() {
        // Both rule observers open whatever content the guide query returns in a web activity.
        guideQueryViewModel.rulesHtml.observe(this) {
            val pag = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            pag.startWebActivity(this, it)
        }
        guideQueryViewModel.rules2Html.observe(this) {
            val pag = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            pag.startWebActivity(this, it)
        }
        // 姓名重名校验结果回调
        mViewModel.partnerNameCheckResult.observe(this) {
            // Null, an empty string or the literal string "null" all mean the name is available.
            // Any other string is treated as an error message, shown under the field, and marks
            // the name unusable.
            val validFlag = (it.isNullOrEmpty() || it == "null")
            if(validFlag) {
                mViewBiding.tvPartnerNameError.text = ""
            } else {
                mViewBiding.tvPartnerNameError.text = it
            }
            // This flag is set only here, and checkAllCorrect checks it last.
            mCreatePartnerAccountInfo.partnerNameCanUse = validFlag
            checkSubmitEnable()
        }
        mViewModel.submitResult.observe(this) {
            // The button is re-enabled on both outcomes, undoing the disable done before the
            // request was sent.
            mViewBiding.tvSubmit.isEnabled = true
            if(it) {
                // The overlay has an empty click listener, so it swallows taps meant for the form
                // underneath.
                mViewBiding.clCreateSuccess.show()
            }else {
                toastMessage("提交失败，请稍后重试")
            }
        }
    }

    /**
     * 校验数据是否合法 true=合法 false=不合法
     */
    private fun checkAllCorrect(): Pair<Boolean, String?> {
        // Checks run in a fixed order and the first failure decides the message. For example, with
        // both photos missing and the name empty, the user sees the photo message.
        with(mCreatePartnerAccountInfo) {
            // 是否上传身份证
            if(idCardAvatarLocalPath.isNullOrEmpty() || idCardCountryLocalPath.isNullOrEmpty()) {
                return Pair(false, "请上传身份证正反面")
            }
            // 真实姓名
            if(fullName.isNullOrEmpty()) {
                return Pair(false, "请填写姓名")
            }
            // 身份证号码
            if(idCardNumber.isNullOrEmpty()) {
                return Pair(false, "请填写身份证号码")
            }
            // The length is measured on the raw text stored by onIdCardInput, not on the spaced
            // display text. Exactly 18 characters are required, so 17 gives the format message.
            if((idCardNumber?:"").length != 18) {
                return Pair(false, "身份证号码格式不正确")
            }
            // 身份证有效期
            if(idCardStartDate.isNullOrEmpty() || idCardEndDate.isNullOrEmpty()) {
                return Pair(false, "请选择身份证有效期")
            }
            // 合作商名称是否有填写
            if(partnerName.isNullOrEmpty()) {
                return Pair(false, "请填写合作商名称")
            }
            // 合作商名称是否可用
            if(partnerNameCanUse.not()) {
                return Pair(false, "名称已被使用，请修改")
            }
        }
        return Pair(true, null)
    }


    // 起始日期晚于截止日期时清空截止日期
    private fun checkAndClearEndDateIfNeeded() {
        // Both dates are stored in yyyy-MM-dd form, which is the form parsed below.
        val startDate = mCreatePartnerAccountInfo.idCardStartDate
        val endDate = mCreatePartnerAccountInfo.idCardEndDate

        // 如果起始和截止时间都存在
        if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val start = dateFormat.parse(startDate)
                val end = dateFormat.parse(endDate)

                // 如果截止时间早于起始时间，清空截止时间
                if (start != null && end != null && start.after(end)) {
                    mCreatePartnerAccountInfo.idCardEndDate = null
                    // Restores the placeholder label and grey color so the end date looks unset
                    // again.
                    mViewBiding.tvIdCardEndDate.text = "截止日期"
                    mViewBiding.tvIdCardEndDate.setTextColor(ContextCompat.getColor(this, color.c_999999))
                }
            } catch (e: Exception) {
                // 解析日期出错，忽略
            }
        }
    }

    /**
     * Only changes alpha and leaves the button clickable. submit() validates again and toasts the
     * reason, and the message in the pair is ignored here.
     */
    private fun checkSubmitEnable() {
        val enable = checkAllCorrect()
        val enable2 = enable.first && mViewBiding.cbAgreement.isChecked
        if(enable2) {
            mViewBiding.tvSubmit.alpha = 1f
        }else {
            mViewBiding.tvSubmit.alpha = 0.5f
        }
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the two ID card request codes with RESULT_OK are handled, so cancelled picks leave
        // the current photo untouched.
        if((requestCode == REQUEST_CODE_ID_CARD_FRONT || requestCode == REQUEST_CODE_ID_CARD_BACK) && resultCode == RESULT_OK) {
            data?.let {
                // 1 = CameraDialogFragment 的拍摄图片
                val secondRequestCode = it.getIntExtra("secondRequestCode", -1)
                when(secondRequestCode) {
                    9993 -> {
                        val currentPhotoPath = it.getStringExtra("currentPhotoPath")
                        // Keeps only the file name after the last "/" and rebuilds the path under
                        // the public DCIM directory.
                        val fileName = currentPhotoPath?.split("/")?.lastOrNull()
                        val rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
                        val path = StringBuilder().append(rootPath).append(File.separator).append(fileName).toString()
                        val entity = PickerSelectedImageEntity(image = ImageItem.withPath(this, path), path)
                        onSelectImage(requestCode, entity)
                    }
                    9994 -> {
                        // 2 = ImagePreChooseActivity的结果回调
                        val result = it.getParcelableArrayListExtra<ImageItem>("IMAGE_LIST")?: return
                        // If the first item is a video, the whole result is ignored.
                        if(result.isNotEmpty() && result.first().isVideo()) {
                            return
                        }
                        val imageList = ArrayList<PickerSelectedImageEntity>()
                        for(image in result) {
                            val pathname = image.path
                            imageList.add(PickerSelectedImageEntity(image, pathname))
                        }
                        // Only the first picked image is used.
                        onSelectImage(requestCode, imageList.firstOrNull())
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * 全局input，用于获取所有的CustomTextInputDialogFragment的回调
     */
    override fun onInputTextChange(text: String, type: Int) {
        // Routes by the type given when the dialog was opened; any other type is ignored.
        when(type) {
            INPUT_TYPE_NAME -> {
                // An empty entry is stored as null, so the isNullOrEmpty checks treat a cleared
                // field as missing.
                mCreatePartnerAccountInfo.fullName = text.ifEmpty { null }
                mViewBiding.slFullName.setRightText(text)
                checkSubmitEnable()
            } // 真实姓名
            INPUT_TYPE_PARTNER_NAME -> {
                mCreatePartnerAccountInfo.partnerName = text.ifEmpty { null }
                val partnerEmpty = text.isEmpty()
                mViewBiding.tvPartnerName.text = if(partnerEmpty)"请输入合作商名称" else text
                val textColor = if(partnerEmpty) ContextCompat.getColor(this, color.c_999999) else ContextCompat.getColor(this, color.c_333333)
                mViewBiding.tvPartnerName.setTextColor(textColor)
                // Every change, including an empty one, asks the view model to check the name. The
                // checkSubmitEnable call below still sees the previous partnerNameCanUse, and the
                // button state is refreshed again when partnerNameCheckResult arrives.
                mViewModel.checkPartnerName(text)
                checkSubmitEnable()
            }
        }
    }


    /**
     * TextView添加红色 * 号
     */
    fun setLeftText(dot: String, text: String, textView: TextView) {
        // Builds a red marker followed by a dark label, replacing any earlier text.
        val ss = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(ss, "#EB4E45", dot)
        SpanBuilderHelper.addSpan(ss, "#1a1a1a", text)
        textView.text = ss
    }

    /**
     * 添加指定天数（正数表示未来，负数表示过去）到日期字符串
     * @param dateString 输入日期字符串（格式：yyyy-MM-dd）
     * @param days 要添加的天数（可为负数）
     * @return 新的日期字符串（格式：yyyy-MM-dd）
     */
    private fun addDays(dateString: String, days: Int): String {
        // Returns the input unchanged if parsing yields null or throws, so callers may get an
        // unshifted or unparsable string back.
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val calendar = Calendar.getInstance()

            // 解析输入日期
            dateFormat.parse(dateString)?.let { date ->
                calendar.time = date
                // 使用 Calendar 添加指定天数
                calendar.add(Calendar.DAY_OF_YEAR, days)
            } ?: return dateString // 如果解析失败返回原字符串

            // 格式化结果
            dateFormat.format(calendar.time)
        } catch (e: Exception) {
            // 捕获解析错误并返回原字符串
            dateString
        }
    }

    /**
     * 身份证卡号号码输入回调
     */
    override fun onIdCardInput(text: String) {
        // Stores the raw text for validation; only the displayed value is formatted.
        mCreatePartnerAccountInfo.idCardNumber = text
        mViewBiding.slIdCardNumber.setRightText(formatIdCardNumber(text))
        checkSubmitEnable()
    }

    /**
     * 格式化身份证号码
     * @param input 原始身份证号码输入
     * @return 格式化后的身份证号码
     */
    private fun formatIdCardNumber(input: String?): String {
        // 空值或空字符串直接返回空字符串
        if (input.isNullOrBlank()) return ""

        // 过滤非数字和字母字符，更严格的清理
        val cleanInput = input.filter { it.isLetterOrDigit() }

        // 如果清理后为空，返回空字符串
        if (cleanInput.isEmpty()) return ""

        // 使用分组策略来构建最终结果
        val groups = listOf(6, 4, 4, 4)
        // Splits the letters and digits into groups of 6, 4, 4 and 4 separated by spaces. An
        // 18-character input gives four groups, a 10-character input gives "6 4", and characters
        // past the 18th are dropped from the display.
        val result = StringBuilder()
        var startIndex = 0

        for (groupSize in groups) {
            // 如果已经处理完所有字符，跳出循环
            if (startIndex >= cleanInput.length) break

            // 计算当前组的结束索引
            val endIndex = minOf(startIndex + groupSize, cleanInput.length)

            // 如果不是第一组，添加空格
            if (result.isNotEmpty()) result.append(" ")

            // 添加当前组的字符
            result.append(cleanInput.substring(startIndex, endIndex))

            // Advancing to endIndex, which is capped at the length, ends the loop cleanly on short
            // input.
            startIndex = endIndex
        }
        return result.toString()
    }

    /**
     * 获取回调，用于刷新birthday数据
     */
    override fun onChooseBirthday(birthday: String, type: Int) {
        // Dots are used only for display. The stored value keeps its dashes, which addDays and
        // checkAndClearEndDateIfNeeded parse as yyyy-MM-dd.
        val s = birthday.replace("-", ".")
        when(type) {
            2 -> {
                mCreatePartnerAccountInfo.idCardStartDate = birthday.ifEmpty { null }
                mViewBiding.tvIdCardStartDate.text = s.ifEmpty { "起始日期" }
                val textColor = ContextCompat.getColor(this, color.c_333333)
                mViewBiding.tvIdCardStartDate.setTextColor(textColor)
                // Runs before checkSubmitEnable, so an end date cleared here already counts as
                // missing.
                checkAndClearEndDateIfNeeded()
                checkSubmitEnable()
            }
            4 -> {
                mCreatePartnerAccountInfo.idCardEndDate = birthday.ifEmpty { null }
                mViewBiding.tvIdCardEndDate.text = s.ifEmpty { "截止日期" }
                val textColor = ContextCompat.getColor(this, color.c_333333)
                mViewBiding.tvIdCardEndDate.setTextColor(textColor)
                checkSubmitEnable()
            }
            else -> {
            }
        }
    }

    /**
     * Loads the picked image into the matching slot, records its path in the info object, and
     * swaps the upload tip for the delete icon.
     */
    private fun onSelectImage(type: Int, image: PickerSelectedImageEntity?) {
        when(type) {
            REQUEST_CODE_ID_CARD_FRONT -> {
                // 身份证正面
                val imageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
                val url = image?.path ?: ""
                imageLoader.loadImage(url, mViewBiding.ivIdCardAvatar)
                mCreatePartnerAccountInfo.idCardAvatarLocalPath = image?.path
                mViewBiding.tvIdCardAvatarTips.hide()
                mViewBiding.ivIdCardAvatarDelete.show()
                checkSubmitEnable()
            }
            REQUEST_CODE_ID_CARD_BACK -> {
                // 身份证反面
                val imageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
                val url = image?.path ?: ""
                imageLoader.loadImage(url, mViewBiding.ivIdCardCountry)
                mCreatePartnerAccountInfo.idCardCountryLocalPath = image?.path
                mViewBiding.tvIdCardCountryTips.hide()
                mViewBiding.ivIdCardCountryDelete.show()
                checkSubmitEnable()
            }
        }
    }

    private fun selectImage(type: Int) {
        // Forwards the slot type as the last argument, with an empty list as the preselection.
        val pageManager = DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager
        pageManager.startPreChooseImageActivity(
            this,
            emptyList(),
            1,
            false,
            false,
            type
        )
    }

    /**
     * 显示用户隐私协议
     */
    private fun showPrivacyAgreementDialog() {
        // Reached only from submit after checkAllCorrect has passed. Agreeing leads to
        // onClickAgreePrivacy, which sends the request.
        PartnerPrivacyDialogFragment.getInstance(this).show(supportFragmentManager, "PartnerPrivacyDialogFragment")
    }


    /**
     * 同意协议回调，提交
     */
    override fun onClickAgreePrivacy() {
        // 确认用户协议，用户协议默认设置为true
        mViewBiding.cbAgreement.isChecked = true
        // 校验数据是否可提交
        checkSubmitEnable()
        // 置灰按钮
        mViewBiding.tvSubmit.isEnabled = false
        // 提交创建合作商账户
        mViewModel.createPartnerAccount(this, mCreatePartnerAccountInfo, mBusinessEmployeeUserCode)
    }

    /**
     * 提交数据
     */
    private fun submit() {
        // Validation runs first, so the privacy dialog never appears for an incomplete form.
        val verifyResult = checkAllCorrect()
        if(verifyResult.first.not()) {
            toastMessage(verifyResult.second?:"")
            return
        }
        // With the box unchecked, submission is handed to the privacy dialog instead of being sent
        // here.
        if (!mViewBiding.cbAgreement.isChecked) {
            showPrivacyAgreementDialog()
            return
        }
        // 置灰按钮
        mViewBiding.tvSubmit.isEnabled = false
        // 提交创建合作商账户
        mViewModel.createPartnerAccount(this, mCreatePartnerAccountInfo, mBusinessEmployeeUserCode)
    }
}
