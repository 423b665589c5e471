/*
 * Collects what is needed to open a withdrawal account: photos of both sides of an ID card, the
 * real name, an 18-character ID number, the card's validity start and end dates, and a bound
 * WeChat account. Everything goes into one CreateUserWithdrawAccountInfo owned by the activity.
 * Each input path writes into that object, updates its row and then calls checkSubmitEnable, which
 * reruns checkAllCorrect to dim or undim the submit button. The input paths are image picker
 * results in onActivityResult, the name and ID dialogs, the date chooser callback and the WeChat
 * user-info observer. Submitting reruns the checks, asks for agreement if the checkbox is off, and
 * then shows a confirmation dialog whose confirm hands the object to the view model.
 */
package com.android.ddat.social.withdraw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IBirthdayChooseListener
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.input.CustomTextInputDialogFragment
import com.android.ddat.library.ui.R
import com.android.ddat.login.login.GuideQueryViewModel
import com.android.ddat.social.entity.CreateUserWithdrawAccountInfo
import com.android.ddat.user.databinding.UserActivityCreateUserWithdrawAccountBinding
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.library.span.NoLinkMovementMethod
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements the four dialog listener interfaces so the name dialog, ID dialog, date chooser and
 * privacy dialog can all report back to this activity, which passes itself as the listener when it
 * opens them.
 */
class CreateUserWithdrawAccountActivity : BaseActivity<UserActivityCreateUserWithdrawAccountBinding>(),
    CustomTextInputDialogFragment.ITextInputListener,
    IBirthdayChooseListener,
    WithdrawPrivacyDialogFragment.ILoginPrivacyDialogListener,
    IDCardInputDialogFragment.IIdCardInputDialogListener {

    /**
     * Read once from the USER_ID extra and empty when the extra is missing; it is used for the
     * user-info request and for binding or updating WeChat.
     */
    private val mUserId: String by lazy {
        intent?.getStringExtra(USER_ID) ?: ""
    }

    private val mViewModel: CreateWithdrawAccountViewModel by lazy {
        getViewModel(CreateWithdrawAccountViewModel::class.java)
    }

    private val guideQueryViewModel: GuideQueryViewModel by lazy {
        getViewModel(GuideQueryViewModel::class.java)
    }

    /**
     * The single form state: a null field means the user has not provided that value yet, and
     * checkAllCorrect, the confirm dialog and the create call all read this same instance.
     */
    private val mCreateUserWithdrawAccountInfo = CreateUserWithdrawAccountInfo()

    /**
     * Observers are registered before getUserinfo is called, so the observer is in place when the
     * user-info result arrives. The required rows get a red asterisk before their labels.
     */
    override fun initData() {
        initObserver()
        setLeftText("*", "身份证", mViewBiding.tvIdCardTitle)
        setLeftText("*", "身份证有效期", mViewBiding.tvIdCardValidTitle)
        setLeftText("*", "微信账号", mViewBiding.tvWeChatTitle)
        mViewBiding.slFullName.setLeftText("*", "真实姓名")
        mViewBiding.slIdCardNumber.setLeftText("*", "身份证号")
        mViewModel.getUserinfo(mUserId)
    }

    /**
     * Parses yyyy-MM-dd, shifts it by the given number of days through Calendar and formats it
     * back. If parsing returns null or throws, the input string is returned unchanged.
     */
    private fun addDays(dateString: String, days: Int): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val calendar = Calendar.getInstance()
            sdf.parse(dateString)?.let { date ->
                calendar.time = date
                // Adding to DAY_OF_YEAR rolls over months and years, so the last day of a year
                // plus 1 gives the first day of the next year.
                calendar.add(Calendar.DAY_OF_YEAR, days)
                sdf.format(calendar.time)
            } ?: dateString
        } catch (e: Exception) {
            dateString
        }
    }

    /**
     * Runs the checks in a fixed order and returns the first failing message, so the user sees one
     * problem at a time. Both photos share one message and both dates share another. The Boolean
     * is true with a null message only when every field is filled.
     */
    private fun checkAllCorrect() : Pair<Boolean, String?> {
        val idCardAvatarLocalPath = mCreateUserWithdrawAccountInfo.idCardAvatarLocalPath
        if (idCardAvatarLocalPath.isNullOrEmpty()) {
            return Pair(false, "请上传身份证正反面")
        }
        val idCardCountryLocalPath = mCreateUserWithdrawAccountInfo.idCardCountryLocalPath
        if (idCardCountryLocalPath.isNullOrEmpty()) {
            return Pair(false, "请上传身份证正反面")
        }
        val name = mCreateUserWithdrawAccountInfo.name
        if (name.isNullOrEmpty()) {
            return Pair(false, "请填写姓名")
        }
        val idCardNumber = mCreateUserWithdrawAccountInfo.idCardNumber
        if (idCardNumber.isNullOrEmpty()) {
            return Pair(false, "请填写身份证号码")
        }
        // The only format rule applied to the ID number is its length: 17 or 19 characters fail
        // here, 18 pass.
        if (idCardNumber.length != 18) {
            return Pair(false, "身份证号码格式不正确")
        }
        val idCardStartDate = mCreateUserWithdrawAccountInfo.idCardStartDate
        if (idCardStartDate.isNullOrEmpty()) {
            return Pair(false, "请选择身份证有效期")
        }
        val idCardEndDate = mCreateUserWithdrawAccountInfo.idCardEndDate
        if (idCardEndDate.isNullOrEmpty()) {
            return Pair(false, "请选择身份证有效期")
        }
        val wxName = mCreateUserWithdrawAccountInfo.wxName
        if (wxName.isNullOrEmpty()) {
            return Pair(false, "请先绑定微信账号")
        }
        return Pair(true, null)
    }

    /**
     * Keeps the end date no earlier than the start date. When the start is strictly after the end,
     * the end is cleared and its placeholder restored in gray; equal dates are kept. A parse
     * exception is swallowed and leaves both values as they are.
     */
    private fun checkAndClearEndDateIfNeeded() {
        val startDateStr = mCreateUserWithdrawAccountInfo.idCardStartDate
        val endDateStr = mCreateUserWithdrawAccountInfo.idCardEndDate

        // With either date missing there is nothing to compare.
        if (startDateStr.isNullOrEmpty() || endDateStr.isNullOrEmpty()) {
            return
        }

        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val startDate = sdf.parse(startDateStr)
            val endDate = sdf.parse(endDateStr)

            if (startDate != null && endDate != null) {
                if (startDate.after(endDate)) {
                    mCreateUserWithdrawAccountInfo.idCardEndDate = null
                    mViewBiding.tvIdCardEndDate.setText("截止日期")
                    mViewBiding.tvIdCardEndDate.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Changes only the button's opacity; the button stays clickable, and submit() repeats the same
     * checks and explains what is missing.
     */
    private fun checkSubmitEnable() {
        val (isCorrect, _) = checkAllCorrect()
        if (isCorrect && mViewBiding.cbAgreement.isChecked) {
            mViewBiding.tvSubmit.alpha = 1f
        } else {
            mViewBiding.tvSubmit.alpha = 0.5f
        }
    }

    /**
     * Builds the display form of the ID number. Everything except letters and digits is dropped,
     * then the rest is grouped 6-4-4-4 with single spaces. For example, 123456789012345678 becomes
     * "123456 7890 1234 5678" and 12345678 becomes "123456 78". Characters past the 18th are not
     * shown.
     */
    private fun formatIdCardNumber(input: String?): String {
        if (input.isNullOrBlank()) return ""

        val cleanInput = input.filter { it.isLetterOrDigit() }

        if (cleanInput.isEmpty()) return ""

        val segments = listOf(6, 4, 4, 4)
        val result = StringBuilder()
        var currentIndex = 0

        for (segmentLength in segments) {
            // Stopping once the input runs out avoids empty groups and trailing spaces.
            if (currentIndex >= cleanInput.length) break

            val endIndex = minOf(currentIndex + segmentLength, cleanInput.length)

            // The separator goes between groups only, never before the first one.
            if (result.isNotEmpty()) {
                result.append(" ")
            }

            result.append(cleanInput.substring(currentIndex, endIndex))
            currentIndex = endIndex
        }

        return result.toString()
    }

    private fun initObserver() {
        // Both agreement texts come back through these LiveData values, and each value is opened
        // in a web page.
        guideQueryViewModel.rulesHtml.observe(this) {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager).startWebActivity(this, it)
        }
        guideQueryViewModel.rules2Html.observe(this) {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager).startWebActivity(this, it)
        }
        // The WeChat login result is posted on this event bus key; onWeChatAuthorized turns it
        // into a bind or update request.
        LiveEventBus.get<String>("wechat_openid").observe(this, this::onWeChatAuthorized)
        mViewModel.userInfo.observe(this) {
            // A bound account that has both name and avatar fills the WeChat row and locks it.
            // Storing wxName here is what lets checkAllCorrect pass its last check.
            if (it.hasBindWeChat() && it.hasWxNameAndAvatar()) {
                mViewBiding.tvBindWeChat.text = it.wxName
                mViewBiding.tvBindWeChat.setTextColor(ContextCompat.getColor(this, R.color.c_1a1a1a))
                mViewBiding.tvBindWeChat.setCompoundDrawables(null, null, null, null)
                mViewBiding.tvBindWeChat.isEnabled = false
                mCreateUserWithdrawAccountInfo.wxName = it.wxName
                mCreateUserWithdrawAccountInfo.wxAvatar = it.wxAvatar
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(it.wxAvatar ?: "", mViewBiding.ivWeChatAvatar)
                mViewBiding.ivWeChatAvatar.show()
                checkSubmitEnable()
            } else {
                // Otherwise the row becomes a tappable action: its label depends on whether an
                // account is already bound. The stored name and avatar are cleared, so submission
                // stays blocked until authorization succeeds.
                mViewBiding.tvBindWeChat.text = if (it.hasBindWeChat()) "去授权" else  "去绑定"
                mViewBiding.tvBindWeChat.setTextColor(ContextCompat.getColor(this, R.color.c_888888))
                val drawable = ContextCompat.getDrawable(this, R.drawable.ui_icon_arrow_right_black)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                mViewBiding.tvBindWeChat.setCompoundDrawables(null, null, drawable, null)
                mViewBiding.tvBindWeChat.isEnabled = true
                mCreateUserWithdrawAccountInfo.wxName = null
                mCreateUserWithdrawAccountInfo.wxAvatar = null
                mViewBiding.ivWeChatAvatar.hide()
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).clearImageView(mViewBiding.ivWeChatAvatar)
                checkSubmitEnable()
            }
        }
        // true reveals the success overlay over the whole form; false keeps the form and shows a
        // retry toast.
        mViewModel.submitResult.observe(this) {
            if (it) {
                mViewBiding.clCreateSuccess.show()
            } else {
                toastMessage("提交失败，请稍后重试")
            }
        }
    }

    /**
     * The request code decides which slot the picked image fills: front or back. The path goes
     * into the matching info field, and the tip is swapped for the delete icon. A null image loads
     * an empty path.
     */
    private fun onSelectImage(requestCode: Int, image : PickerSelectedImageEntity?) {
        if (requestCode == REQUEST_CODE_ID_CARD_FRONT) {
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(image?.path ?: "", mViewBiding.ivIdCardAvatar)
            mCreateUserWithdrawAccountInfo.idCardAvatarLocalPath = image?.path
            mViewBiding.tvIdCardAvatarTips.hide()
            mViewBiding.ivIdCardAvatarDelete.show()
            checkSubmitEnable()
        } else if (requestCode == REQUEST_CODE_ID_CARD_BACK) {
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(image?.path ?: "", mViewBiding.ivIdCardCountry)
            mCreateUserWithdrawAccountInfo.idCardCountryLocalPath = image?.path
            mViewBiding.tvIdCardCountryTips.hide()
            mViewBiding.ivIdCardCountryDelete.show()
            checkSubmitEnable()
        }
    }

    /**
     * Opens the picker with nothing preselected and a limit of one. The request code comes back in
     * onActivityResult so the result reaches the right slot.
     */
    private fun selectImage(requestCode: Int) {
        (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
            .startPreChooseImageActivity(this, emptyList(), 1, requestCode)
    }

    /**
     * The dialog receives the live info object. Only its confirm callback starts the create
     * request, and the outcome arrives through submitResult.
     */
    private fun showConfirmInfoDialog() {
        CreateWithdrawConfirmDialogFragment.getInstance(mCreateUserWithdrawAccountInfo, object : CreateWithdrawConfirmDialogFragment.ICreateWithdrawConfirmDialogListener {
            override fun onConfirmWithdrawInfo() {
                mViewModel.createUserWithdrawAccount(this@CreateUserWithdrawAccountActivity, mCreateUserWithdrawAccountInfo)
            }
        }).show(supportFragmentManager, "CreateWithdrawConfirmDialogFragment")
    }

    /**
     * The dialog reports agreement through onClickAgreePrivacy on this activity.
     */
    private fun showPrivacyAgreementDialog() {
        WithdrawPrivacyDialogFragment.getInstance(this)
            .show(supportFragmentManager, "WithdrawPrivacyDialogFragment")
    }

    /**
     * Validation comes first, then agreement, then confirmation. An unchecked box opens the
     * privacy dialog instead of silently failing.
     */
    private fun submit() {
        val (isCorrect, message) = checkAllCorrect()
        if (!isCorrect) {
            toastMessage(message ?: "")
            return
        }
        if (!mViewBiding.cbAgreement.isChecked) {
            showPrivacyAgreementDialog()
            return
        }
        showConfirmInfoDialog()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Swallow clicks so the views under the result overlay are not reachable
        mViewBiding.clCreateSuccess.setOnClickListener { }

        // A tap opens the picker only while the slot is empty; an existing image has to be deleted
        // first.
        mViewBiding.ivIdCardAvatar.setOnClickListener {
            val idCardAvatarLocalPath = mCreateUserWithdrawAccountInfo.idCardAvatarLocalPath
            if (idCardAvatarLocalPath.isNullOrEmpty()) {
                selectImage(REQUEST_CODE_ID_CARD_FRONT)
            }
        }

        // Clearing the path puts the slot back to its placeholder state and dims the submit button
        // again.
        mViewBiding.ivIdCardAvatarDelete.setOnClickListener {
            mCreateUserWithdrawAccountInfo.idCardAvatarLocalPath = null
            mViewBiding.tvIdCardAvatarTips.show()
            mViewBiding.ivIdCardAvatarDelete.hide()
            mViewBiding.ivIdCardAvatar.setImageResource(com.android.ddat.user.R.drawable.user_img_id_back)
            checkSubmitEnable()
        }

        mViewBiding.ivIdCardCountry.setOnClickListener {
            val idCardCountryLocalPath = mCreateUserWithdrawAccountInfo.idCardCountryLocalPath
            if (idCardCountryLocalPath.isNullOrEmpty()) {
                selectImage(REQUEST_CODE_ID_CARD_BACK)
            }
        }

        mViewBiding.ivIdCardCountryDelete.setOnClickListener {
            mCreateUserWithdrawAccountInfo.idCardCountryLocalPath = null
            mViewBiding.tvIdCardCountryTips.show()
            mViewBiding.ivIdCardCountryDelete.hide()
            mViewBiding.ivIdCardCountry.setImageResource(com.android.ddat.user.R.drawable.user_img_id_front)
            checkSubmitEnable()
        }

        // The dialog is prefilled with the stored name and tagged with INPUT_TYPE_NAME. The result
        // returns through onInputTextChange, which filters on that tag.
        mViewBiding.slFullName.setOnRightClickListener {
            val name = mCreateUserWithdrawAccountInfo.name
            CustomTextInputDialogFragment.getInstance(
                name,
                "请填写本人姓名",
                INPUT_TYPE_NAME,
                15,
                this
            ).show(supportFragmentManager, "CustomTextInputDialogFragment")
        }

        // The result returns through onIdCardInput, prefilled with the raw stored number.
        mViewBiding.slIdCardNumber.setOnRightClickListener {
            val idCardNumber = mCreateUserWithdrawAccountInfo.idCardNumber
            IDCardInputDialogFragment.getInstance(
                idCardNumber,
                this
            ).show(supportFragmentManager, "CustomTextInputDialogFragment")
        }

        // The start date is limited to the range from a fixed earliest date up to today. Type 2
        // routes the choice back into the start branch of onChooseBirthday.
        mViewBiding.tvIdCardStartDate.setOnClickListener {
            val idCardStartDate = mCreateUserWithdrawAccountInfo.idCardStartDate
            // The fallback date is used only for a non-null empty value; a null start date is
            // passed through as null.
            val currentDate = if (idCardStartDate != null && idCardStartDate.isEmpty()) {
                "1990-01-01"
            } else {
                idCardStartDate
            }
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .getDateChooseDialogFragment(
                    currentDate, "1900-01-01",
                    TimeUtil.getToday(),
                    2, this
                )
                .show(supportFragmentManager, "DateChooseDialogFragment")
        }

        // Choosing an end date needs a start date first. The earliest choice is the day after the
        // start, and the picker opens on the stored end date or one year after the start. Type 4
        // routes the result to the end branch.
        mViewBiding.tvIdCardEndDate.setOnClickListener {
            val idCardStartDate = mCreateUserWithdrawAccountInfo.idCardStartDate
            val idCardEndDate = mCreateUserWithdrawAccountInfo.idCardEndDate
            if (idCardStartDate.isNullOrEmpty()) {
                toastMessage("请先选择起始日期")
                return@setOnClickListener
            }
            val minDate = addDays(idCardStartDate, 1)
            val currentDate = idCardEndDate?.ifEmpty { TimeUtil.oneYearLater(idCardStartDate) }
                ?: TimeUtil.oneYearLater(idCardStartDate)
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .getDateChooseDialogFragment(
                    currentDate, minDate,
                    "2099-12-31",
                    4, this
                )
                .show(supportFragmentManager, "DateChooseDialogFragment")
        }

        // The WeChat row is disabled once an account is shown, so this runs only while binding or
        // authorizing is still needed.
        mViewBiding.tvBindWeChat.setOnClickListener {
            onWechatLoginClick(it)
        }

        val builder = SpannableStringBuilder()

        SpanBuilderHelper.addSpan(builder, "#888888", "我已阅读并同意")

        SpanBuilderHelper.addClickSpan(builder, R.color.colorLink, this, "《用户协议》", false) {
            guideQueryViewModel.guideQuery(5, this)
        }
        SpanBuilderHelper.addSpan(builder, "#888888", "、")

        SpanBuilderHelper.addClickSpan(builder, R.color.colorLink, this, "《隐私协议》", false) {
            guideQueryViewModel.guideQuery(4, this)
        }
        SpanBuilderHelper.addSpan(builder, "#888888", "和")

        SpanBuilderHelper.addClickSpan(builder, R.color.colorLink, this, "《收款账户管理协议》", false) {
            guideQueryViewModel.guideQuery(18, this)
        }
        // A movement method must be set for the click spans in the text to receive taps.
        mViewBiding.tvAgreement.movementMethod = NoLinkMovementMethod.instanceMethod
        mViewBiding.tvAgreement.text = builder

        mViewBiding.tvSubmit.setOnClickListener {
            submit()
        }

        // Ticking or unticking the box changes only the button's opacity; the agreement itself is
        // checked again in submit().
        mViewBiding.cbAgreement.setOnCheckedChangeListener { _, _ -> checkSubmitEnable()}
    }

    /**
     * The login result does not come back here; it arrives later on the wechat_openid event bus
     * key.
     */
    private fun onWechatLoginClick(view: View) {
        WechatSdkManager.wechatLogin((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appId)
    }

    /**
     * An account that is already bound is updated, otherwise a new one is bound. Either way the
     * user info reloads, and the observer redraws the WeChat row.
     */
    private fun onWeChatAuthorized(key: String) {
        if (mViewModel.userInfo.value?.hasBindWeChat() == true) {
            mViewModel.updateWeChatAccount(mUserId, key, (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).wxAppId())
        } else {
            mViewModel.bindWeChatAccount(mUserId, key, (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).wxAppId())
        }
    }

    /**
     * The request codes tell the two photo slots apart in onActivityResult; INPUT_TYPE_NAME tags
     * the name dialog's callback.
     */
    companion object {
        const val USER_ID = "USER_ID"
        private const val REQUEST_CODE_ID_CARD_FRONT = 1
        private const val REQUEST_CODE_ID_CARD_BACK = 2
        private const val INPUT_TYPE_NAME = 1
    }

    /**
     * The same chooser callback serves both dates, and the type is the value passed when the
     * chooser was opened. The stored value keeps its hyphens while the label shows dots. An empty
     * choice stores null and brings back the placeholder.
     */
    override fun onChooseBirthday(birthday: String, type: Int) {
        val birthdayValue = birthday.replace("-", ".")
        when(type) {
            2 -> {
                mCreateUserWithdrawAccountInfo.idCardStartDate = birthday.ifEmpty { null }
                mViewBiding.tvIdCardStartDate.text = birthdayValue.ifEmpty { "起始日期" }
                mViewBiding.tvIdCardStartDate.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.c_333333
                    )
                )
                // A new start date can overtake the stored end date, so the end date is cleared
                // before the button state is recomputed.
                checkAndClearEndDateIfNeeded()
                checkSubmitEnable()
            }
            4 -> {
                mCreateUserWithdrawAccountInfo.idCardEndDate = birthday.ifEmpty { null }
                mViewBiding.tvIdCardEndDate.text = birthdayValue.ifEmpty { "截止日期" }
                mViewBiding.tvIdCardEndDate.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.c_333333
                    )
                )
                checkSubmitEnable()
            }
        }
    }

    /**
     * Reached only from submit(), after checkAllCorrect has passed. Checking the box fires its
     * listener, and the flow then goes straight to confirmation.
     */
    override fun onClickAgreePrivacy() {
        mViewBiding.cbAgreement.isChecked = true
        showConfirmInfoDialog()
        checkSubmitEnable()
    }

    /**
     * The raw text is stored for validation and submission; only the row shows the grouped form.
     */
    override fun onIdCardInput(text: String) {
        mCreateUserWithdrawAccountInfo.idCardNumber = text
        mViewBiding.slIdCardNumber.setRightText(formatIdCardNumber(text))
        checkSubmitEnable()
    }

    /**
     * An empty name is stored as null, so checkAllCorrect reports it as missing.
     */
    override fun onInputTextChange(text: String, type: Int) {
        if (type == INPUT_TYPE_NAME) {
            mCreateUserWithdrawAccountInfo.name = text.ifEmpty { null }
            mViewBiding.slFullName.setRightText(text)
            checkSubmitEnable()
        }
    }

    /**
     * Draws a red marker followed by the label in dark text in the given TextView.
     */
    fun setLeftText(dot : String, text: String, textView : TextView) {
        val spanBuilder = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(spanBuilder, "#EB4E45", dot)
        SpanBuilderHelper.addSpan(spanBuilder, "#1a1a1a", text)
        textView.text = spanBuilder
    }

    /**
     * Only results for the two photo slots with RESULT_OK and data are handled; anything else is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 检查请求码和结果码是否有效
        if ((requestCode == REQUEST_CODE_ID_CARD_FRONT || requestCode == REQUEST_CODE_ID_CARD_BACK)
            && resultCode == Activity.RESULT_OK && data != null) {

            // secondRequestCode tells the two sources apart; when it is missing the default is -1,
            // which matches neither branch.
            when (data.getIntExtra("secondRequestCode", -1)) {
                9993 -> { // 从摄像头返回
                    val currentPhotoPath = data.getStringExtra("currentPhotoPath")
                    // Only the file name is kept from the returned path, and the path is rebuilt
                    // under the public DCIM directory.
                    val picName = currentPhotoPath?.split("/")?.lastOrNull()
                    val path = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}${File.separator}$picName"
                    onSelectImage(requestCode, PickerSelectedImageEntity(ImageItem.withPath(this, path), path))
                }
                9994 -> { // 从相册返回
                    // Without an image list there is nothing to apply, so the slot stays as it
                    // was.
                    val imageList = data.getParcelableArrayListExtra<ImageItem>("IMAGE_LIST") ?: return
                    // A video as the first item is ignored. An empty list reaches onSelectImage
                    // with a null image.
                    if (imageList.isEmpty() || !imageList[0].isVideo) {
                        onSelectImage(requestCode, imageList.firstOrNull()?.let { item ->
                            PickerSelectedImageEntity(item, item.path)
                        })
                    }
                }
            }
        }
    }

    /**
     * The base activity inflates the layout through this binding, and mViewBiding refers to it
     * everywhere above.
     */
    override fun getViewBiding(): UserActivityCreateUserWithdrawAccountBinding = UserActivityCreateUserWithdrawAccountBinding.inflate(layoutInflater)

}
