/*
 * Runs the password-recovery screen, where the user picks phone or email, requests a verification
 * code, types a new password twice and submits the reset through FindPasswordViewModel. Input
 * listeners and focus changes start requests on the view model, and the observers registered in
 * initData turn its LiveData results into tip texts, red borders, toasts or navigation. Most
 * checks read state left on the views: the visibility of tvTipPhoneFalse and tvNewPwdTips decides
 * whether a code is sent or the form is submitted. registerType and num are shared by the
 * listeners, the observers and the countdown, and the last send time is kept in DataStoreUtils so
 * the countdown resumes after the screen is reopened.
 */
package com.android.ddat.login.findpwd

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.user.R
import com.android.ddat.user.databinding.ActivityFindPasswordBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.common.utils.TimeUtil
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.SoftKeyboardHelper
import com.tornerex.library.utils.SoftKeyboardListener
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

/**
 * 功能: 找回密码
 */
class FindPasswordActivity : BaseActivity<ActivityFindPasswordBinding>() {
    /**
     * Created at the end of initView and attached to clParent; its hide callback clears focus from
     * both password fields.
     */
    var softKeyboardHelper: SoftKeyboardHelper? = null
    /**
     * Holds the running resend countdown so onDestroy can cancel it; each countDownTimer call
     * replaces it with a new timer.
     */
    private var timer: CountDownTimer? = null
    /**
     * Assigned in initData. Every observer and every request on this screen goes through this
     * instance.
     */
    lateinit var mViewModel: FindPasswordViewModel
    /**
     * "1" means phone and "2" means email. It is set by the two tabs, or forced to "2" for en and
     * ja, and it selects the hint, input filter, validation, tip wording and request body.
     */
    var registerType = "1"
    /**
     * Seconds shown on the resend label. It also sets the timer length in countDownTimer, and
     * initData may lower it to resume an earlier countdown.
     */
    var num = 60L

    /**
     * 隐藏软键盘
     */
    private fun hideKeyborad() {
        // The safe cast leaves im null when the service is missing, and then nothing is hidden.
        val im = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        im?.hideSoftInputFromWindow(mViewBiding.clParent.windowToken, 0)
    }

    /**
     * Runs the password rule on the first field and compares the two fields. The rule's result
     * arrives later through the pwdCheckSuccess and pwdCheckError observers, and those observers
     * may overwrite the tips set here.
     */
    private fun validateInput() {
        if (!TextUtils.isEmpty(mViewBiding.etPassword.text)) {
            mViewModel.pwdCheck(mViewBiding.etPassword.text.toString())
        }
        if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
            // A confirmation without a first password is flagged on the first field, not on the
            // confirmation.
            if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                mViewBiding.tvNewPwdTips.visibility = View.VISIBLE
                mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            } else {
                // Only an exact string match clears the confirmation tip. Leading or trailing
                // spaces make the two fields unequal.
                if ((mViewBiding.etPassword.text.toString()).equals(mViewBiding.etPasswordAgain.text.toString())) {
                    mViewBiding.tvNewPwdAgainTips.visibility = View.GONE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    // 需要将提示两次密码输入不一致提示
                    mViewBiding.tvNewPwdAgainTips.visibility = View.VISIBLE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                    // A mismatch marks both fields red, but only the confirmation tip text is
                    // shown.
                    mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                }
            }
        }
    }
    /**
     * 计时器
     */
    fun countDownTimer() {
        /**
         * 第一个参数是 倒计时的总时长
         * 第二个参数是 多少毫秒执行一次
         */
        timer = object : CountDownTimer((num + 1) * 1000, 1000) {
            //每隔1000毫秒执行一次
            override fun onTick(millisUntilFinished: Long) {
                // The timer lasts (num + 1) seconds with one tick per second, and the label stays
                // disabled and grey while it runs. With num at 60 the label counts 60, 59, … down
                // toward 0.
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.graffiti_text_gray_dark))
                mViewBiding.tvSendVerificationCode.isClickable = false
                // The label shows the current num before it is decremented, so the first tick
                // shows the full value.
                mViewBiding.tvSendVerificationCode.text = "${resources.getString(R.string.resend)}" + "(" + num + ")"
                // A tick that sees 0 resets num to 60 instead of letting it go negative.
                if (num == 0L) {
                    num = 60L
                } else {
                    num--
                }
            }
            //完成后执行的方法
            override fun onFinish() {
                // Resetting num here gives the next send a full 60-second countdown, even if the
                // timer was started with a shorter value from initData.
                num = 60L
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(UiR.color.c_fc7f01))
                mViewBiding.tvSendVerificationCode.isClickable = true
                mViewBiding.tvSendVerificationCode.text = resources.getString(R.string.send_verification_number)
            }
        }
        //开启
        timer!!.start()
    }

    override fun initData() {
        // The observers below must be registered before any request whose result they handle.
        mViewModel = getViewModel(FindPasswordViewModel::class.java)

        // Fires when the first password passes the rule. Its visible effect depends on whether the
        // confirmation field has text.
        mViewModel.pwdCheckSuccess.observe(this) {
            // 只有当两个密码都有内容时;才开启密码校验规则
            if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                if ((mViewBiding.etPassword.text.toString()).equals(mViewBiding.etPasswordAgain.text.toString())) {
                    mViewBiding.tvNewPwdTips.visibility = View.GONE
                    mViewBiding.etPassword.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                    mViewBiding.tvNewPwdAgainTips.visibility = View.GONE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.tvNewPwdTips.visibility = View.GONE
                    mViewBiding.tvNewPwdAgainTips.visibility = View.VISIBLE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                    mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                }
            } else {
                // With no confirmation yet, only the first field's tip and border are cleared.
                mViewBiding.tvNewPwdTips.visibility = View.GONE
                mViewBiding.etPassword.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            }
        }
        // The visible tvNewPwdTips is also what blocks submission in the tvNext handler.
        mViewModel.pwdCheckError.observe(this) {
            mViewBiding.tvNewPwdTips.visibility = View.VISIBLE
            mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
        }

        mViewModel.successMessage.observe(this) {
            // Only this exact message starts the countdown and records the send time. Any other
            // success text leaves the label clickable.
            if ("发送成功" == it) {
                // The time is stored as a decimal string under "find_send_code_time", and initData
                // reads it back to resume the countdown.
                DataStoreUtils.putSyncData(
                    "find_send_code_time",
                    "${TimeUtil.getCurrentTimeStampSecond()}".toLong().toString(),
                )
                countDownTimer()
            }
        }
        // After a successful reset, the login screen is opened through the IUserInfoPageManager
        // service found by DRouter.
        mViewModel.loginSuccess.observe(this){
            toast(resources.getString(R.string.change_password_success))
            val loginActivity = DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager
            loginActivity.startLoginActivity(this,false)
        }

        // 已注册
        mViewModel.phoneOrEmailIsBindTrue.observe(this) {
            // "已注册" clears both tips. Any other text is shown in tvTipPhoneTrue while the border
            // stays neutral.
            if (it.equals("已注册")) {
                mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            } else {
                mViewBiding.tvTipPhoneTrue.text = it
                mViewBiding.tvTipPhoneTrue.visibility = View.VISIBLE
                mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            }
        }
        //未注册
        mViewModel.phoneOrEmailIsBindFalse.observe(this) {
            // This LiveData carries both the server's "not registered" answer and the format-error
            // texts set by the etTelephone focus listener. Only the exact "未注册" text is replaced
            // with a localised message.
            if (it.equals("未注册")) {
                // 明确未注册
                mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                // The message follows the current registerType, so switching tabs changes the
                // wording of later answers.
                if (registerType.equals("1")) {
                    mViewBiding.tvTipPhoneFalse.text = resources.getString(R.string.phone_not_regist)
                } else {
                    mViewBiding.tvTipPhoneFalse.text = resources.getString(R.string.email_not_regist)
                }
                mViewBiding.etTelephone.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            } else {
                // 电话号/邮箱格式错误时，显示错误提示，输入框边框变红
                mViewBiding.tvTipPhoneFalse.text = it
                mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                mViewBiding.etTelephone.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            }
        }

        // 计算当前时间和60s的差值；并且弹出倒计时
        val currentTimeStamp = TimeUtil.getCurrentTimeStampSecond().toLong()
        // When no send time is stored, the default is the current time minus 100, so timeInterval
        // is 100 and no countdown starts.
        val timeInterval = currentTimeStamp - (DataStoreUtils.getSyncData(
            "find_send_code_time",
            "${TimeUtil.getCurrentTimeStampSecond().toLong() - 100}".toLong().toString(),
        )).toLong()
        // Example: a code sent 20 seconds ago gives timeInterval 20, so num becomes 40 and the
        // timer runs 41 seconds.
        if (timeInterval < 60) {
            num = 60 - timeInterval
            if (num > 0) {
                countDownTimer()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The close button just finishes the activity.
        mViewBiding.ivClose.setOnClickListener(View.OnClickListener { view: View? ->
            finish()
        })
        // The phone tab clears the field, switches to numeric input capped at 11 characters, sets
        // registerType to "1" and moves the underline to vPhone.
        mViewBiding.tvRegisterPhone.setOnClickListener(View.OnClickListener { view: View? ->
            mViewBiding.etTelephone.setText("")
            mViewBiding.etTelephone.setHint(resources.getString(R.string.enter_ph_n))
            mViewBiding.etTelephone.inputType = InputType.TYPE_CLASS_NUMBER
            mViewBiding.etTelephone.filters = arrayOf<InputFilter>(LengthFilter(11))
            registerType = "1"
            mViewBiding.vPhone.visibility = View.VISIBLE
            mViewBiding.vEmail.visibility = View.GONE
        })
        // The email tab allows free text up to 320 characters and sets registerType to "2".
        mViewBiding.tvRegisterEmail.setOnClickListener(View.OnClickListener { view: View? ->
            mViewBiding.etTelephone.setText("")
            mViewBiding.etTelephone.setHint(resources.getString(R.string.please_en_ur_em))
            mViewBiding.etTelephone.inputType = InputType.TYPE_CLASS_TEXT
            mViewBiding.etTelephone.filters = arrayOf<InputFilter>(LengthFilter(320))
            registerType = "2"
            mViewBiding.vEmail.visibility = View.VISIBLE
            mViewBiding.vPhone.visibility = View.GONE
        })
        // This overrides the tab setup above and forces email mode. INVISIBLE keeps the email
        // tab's space in the layout while hiding it, and both underlines are hidden.
        if (currentLanguage == "en" || currentLanguage == "ja") {
            // 英语、日语版本只支持邮箱，屏蔽选择的UI
            mViewBiding.tvRegisterPhone.visibility = View.GONE
            mViewBiding.tvRegisterEmail.visibility = View.INVISIBLE
            mViewBiding.etTelephone.setText("")
            mViewBiding.etTelephone.hint = resources.getString(R.string.please_en_ur_em)
            mViewBiding.etTelephone.inputType = InputType.TYPE_CLASS_TEXT
            mViewBiding.etTelephone.filters = arrayOf<InputFilter>(LengthFilter(320))
            registerType = "2"
            mViewBiding.vEmail.visibility = View.GONE
            mViewBiding.vPhone.visibility = View.GONE
        }
        // Validates the account field and checks registration before asking the view model to send
        // an SMS or an email code.
        mViewBiding.tvSendVerificationCode.setOnClickListener(View.OnClickListener { view: View? ->
            mViewBiding.etTelephone.clearFocus()
            // An empty field only produces a toast worded for the current mode.
            if (TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
                if ("1" == registerType) {
                    toast(resources.getString(R.string.enter_ph_n))
                } else {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            } else {
                if ("1" == registerType) {
                    // 手机号
                    if (FormatUtil.isMobileNO(mViewBiding.etTelephone.text.trim().toString())) {
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {
                                // The loading dialog is cancelled here on each path that does not
                                // send. On the send path it is left open.
                                LoadingDialog.showLoadingDialog(this@FindPasswordActivity)
                                // phoneOrEmailIsBindTrue is read only once the registration check
                                // of this number has answered.
                                mViewModel.phoneOrEmailIsBind(false, mViewModel, mViewModel, PhoneOrEmailIsBindBody(registerType, mViewBiding.etTelephone.text.toString()))
                                // A code is sent only when the stored answer is "已注册" and no "not
                                // registered" or format tip is showing.
                                if (mViewModel.phoneOrEmailIsBindTrue.value.equals("已注册")) {
                                    if(mViewBiding.tvTipPhoneFalse.visibility == View.GONE){
                                        // Success comes back through successMessage, which starts
                                        // the countdown and records the send time.
                                        mViewModel.sendSMS(mViewBiding.etTelephone.text.toString().trim())
                                    }else{
                                        LoadingDialog.cancelDialogForLoading()
                                    }
                                } else {
                                    // Any other answer, including one not received yet, is
                                    // reported as not registered.
                                    toast(resources.getString(R.string.phone_not_regist))
                                    LoadingDialog.cancelDialogForLoading()
                                }
                            }
                        }
                    } else {
                        // 不是手机号
                        toast(resources.getString(R.string.phone_number_format_error))
                    }
                } else if ("2" == registerType) {
                    // 邮箱
                    if (FormatUtil.isEmail(mViewBiding.etTelephone.text.toString().trim())) {
                        // Same flow as the phone branch, using FormatUtil.isEmail and
                        // sendEmailMsg.
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {
                                LoadingDialog.showLoadingDialog(this@FindPasswordActivity)
                                mViewModel.phoneOrEmailIsBind(false, mViewModel, mViewModel, PhoneOrEmailIsBindBody(registerType, mViewBiding.etTelephone.text.toString()))
                                // The same two conditions as the phone branch gate the email send.
                                if (mViewModel.phoneOrEmailIsBindTrue.value.equals("已注册")) {
                                    if(mViewBiding.tvTipPhoneFalse.visibility == View.GONE){
                                        mViewModel.sendEmailMsg(mViewBiding.etTelephone.text.toString().trim())
                                    }else{
                                        LoadingDialog.cancelDialogForLoading()
                                    }
                                } else {
                                    toast(resources.getString(R.string.email_not_regist))
                                    LoadingDialog.cancelDialogForLoading()
                                }
                            }
                        }
                    } else {
                        // 不是邮箱
                        toast(resources.getString(R.string.please_enter_correct_email))
                    }
                }
            }
        })
        // Checks run in order: account, code, password, rule tip, confirmation, match. The first
        // failure shows a toast and stops the submit.
        mViewBiding.tvNext.setOnClickListener(View.OnClickListener { view: View? ->
            mViewBiding.etTelephone.clearFocus()
            mViewBiding.etPassword.clearFocus()
            mViewBiding.etPasswordAgain.clearFocus()
            if (TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
                if ("1" == registerType) {
                    toast(resources.getString(R.string.enter_ph_n))
                } else {
                    if ("2" == registerType) {
                        toast(resources.getString(R.string.please_en_ur_em))
                    }
                }
            } else {
                if (TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
                    toast(resources.getString(R.string.enter_verification_number))
                } else {
                    if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                        toast(resources.getString(R.string.enter_lg_pd))
                    } else {
                        // This relies on tvNewPwdTips reflecting the last pwdCheck result rather
                        // than checking the rule again here.
                        if (mViewBiding.tvNewPwdTips.visibility == View.VISIBLE) {
                            toast(resources.getString(R.string.pdtips))
                        } else {
                            if (TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                                toast(resources.getString(R.string.new_password_again_tips))
                            } else {
                                // The fields are compared again here because tips may be stale if
                                // the user never left the fields.
                                if (!((mViewBiding.etPasswordAgain.text.toString()).equals(mViewBiding.etPassword.text.toString()))) {
                                    toast(resources.getString(R.string.pd_inconsistent))
                                } else {
                                    // Both request bodies take the account, code, password and
                                    // confirmation in that order. A successful reset is handled by
                                    // the loginSuccess observer.
                                    if ("1" == registerType) {
                                        mViewModel.findPwdByPhone(
                                            FindPwdByPhoneBody(
                                                mViewBiding.etTelephone.text.toString(),
                                                mViewBiding.etVerificationCode.text.toString(),
                                                mViewBiding.etPassword.text.toString(),
                                                mViewBiding.etPasswordAgain.text.toString()
                                            )
                                        )
                                    } else {
                                        if ("2" == registerType) {
                                            mViewModel.findPwdByEmail(
                                                FindPwdByEmailBody(
                                                    mViewBiding.etTelephone.text.toString(),
                                                    mViewBiding.etVerificationCode.text.toString(),
                                                    mViewBiding.etPassword.text.toString(),
                                                    mViewBiding.etPasswordAgain.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // Any edit of the account field invalidates the tips from the previous check.
        mViewBiding.etTelephone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The delete button is shown while the field has any text. Every edit clears the
                // old registration tips and the red border.
                if (s.length > 0) {
                    mViewBiding.cbTelephoneDelete.visibility = View.VISIBLE
                    mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                    mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                    mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.cbTelephoneDelete.visibility = View.GONE
                    mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                    mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                    mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // The check runs only when focus is lost and the field has text. Its result lands in the
        // two phoneOrEmailIsBind LiveData values observed in initData.
        mViewBiding.etTelephone.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    if (mViewBiding.etTelephone.text.length > 0 && !TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
                        if (registerType == "1") {
                            // 电话号
                            if (mViewBiding.etTelephone.text.toString().length == 11) {
                                // A phone number of exactly 11 characters goes to the server. Any
                                // other length is reported locally as a format error.
                                mViewModel.phoneOrEmailIsBind(
                                    PhoneOrEmailIsBindBody(
                                        registerType,
                                        mViewBiding.etTelephone.text.toString()
                                    )
                                )
                            } else {
                                // Writing to the LiveData directly reuses the "not registered"
                                // observer to show the format error with a red border.
                                mViewModel.phoneOrEmailIsBindFalse.value =
                                    resources.getString(R.string.phone_number_format_error)
                            }
                        } else {
                            // 邮箱
                            if (FormatUtil.isEmail(mViewBiding.etTelephone.text.trim().toString())) {
                                // Only text that passes FormatUtil.isEmail after trimming is sent
                                // for the registration check.
                                mViewModel.phoneOrEmailIsBind(
                                    PhoneOrEmailIsBindBody(
                                        registerType,
                                        mViewBiding.etTelephone.text.toString()
                                    )
                                )
                            } else {
                                mViewModel.phoneOrEmailIsBindFalse.value = resources.getString(R.string.please_enter_correct_email)
                            }
                        }
                    }
                }
            }
        // Clearing the text makes the phone watcher hide this button and the tips.
        mViewBiding.cbTelephoneDelete.setOnClickListener(View.OnClickListener { view: View? ->
            mViewBiding.etTelephone.setText("")
        })
        // Checked shows the password as plain text, and unchecked masks it again.
        mViewBiding.cbPasswordVisiable.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                mViewBiding.etPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                mViewBiding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        })
        // The visibility toggle is shown only while the field has text.
        mViewBiding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length > 0) {
                        mViewBiding.cbPasswordVisiable.visibility = View.VISIBLE
                    } else {
                        mViewBiding.cbPasswordVisiable.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Both gaining and losing focus run validateInput.
        mViewBiding.etPassword.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                validateInput()
            }
        // The keyboard action clears focus, which runs validateInput, and hides the keyboard.
        // Returning true consumes the action.
        mViewBiding.etPassword.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            mViewBiding.etPassword.clearFocus()
            hideKeyborad()
            true
        })
        mViewBiding.cbPasswordAgainVisiable.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                mViewBiding.etPasswordAgain.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                mViewBiding.etPasswordAgain.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        })
        // Typing here runs validateInput only when the two fields already match, so a mismatch is
        // reported on focus change, keyboard hide or a touch.
        mViewBiding.etPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length > 0) {
                        mViewBiding.cbPasswordAgainVisiable.visibility = View.VISIBLE
                        // 只有当两个密码都有内容时;才开启密码校验规则
                        if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                            if ((mViewBiding.etPassword.text.toString()).equals(mViewBiding.etPasswordAgain.text.toString())) {
                                validateInput()
                            }
                        }
                    } else {
                        mViewBiding.cbPasswordAgainVisiable.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // As with the first field, any focus change re-runs validateInput.
        mViewBiding.etPasswordAgain.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                validateInput()
            }
        mViewBiding.etPasswordAgain.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            mViewBiding.etPasswordAgain.clearFocus()
            hideKeyborad()
            true
        })
        // Dismissing the keyboard by any means ends editing of the password fields.
        softKeyboardHelper = SoftKeyboardHelper(this)
        softKeyboardHelper!!.attach(mViewBiding.clParent, object : SoftKeyboardListener {
            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                // Clearing focus runs the password focus listeners, and so validateInput.
                mViewBiding.etPassword.clearFocus()
                mViewBiding.etPasswordAgain.clearFocus()
            }

            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating the label and changing num after the screen
        // is destroyed.
        timer?.cancel()
    }

    /**
     * 点击空白处时清除密码框焦点并隐藏软键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only touches that no view consumed reach here. Clearing focus runs validateInput through
        // the focus listeners.
        mViewBiding.etPassword.clearFocus()
        mViewBiding.etPasswordAgain.clearFocus()
        hideKeyborad()
        return super.onTouchEvent(event)
    }

    override fun getViewBiding(): ActivityFindPasswordBinding {
        // The base class uses this binding as mViewBiding.
        return ActivityFindPasswordBinding.inflate(layoutInflater)
    }
}
