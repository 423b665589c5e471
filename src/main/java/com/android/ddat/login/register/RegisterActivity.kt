/*
 * Drives a registration screen where the user enters a username, a phone number or email address,
 * a verification code and a password twice, then accepts the rules and registers. Listeners set in
 * initView show or clear inline tips, ask RegisterViewModel for server checks when a field loses
 * focus, and call validate after each change so the register button's checked look follows the
 * form. Observers set in initData react to those checks and to send and register results. The
 * registerType field switches the shared contact field between phone and email, and it is sent
 * with the bind check and the register request. A resend countdown starts after a code is sent,
 * and its start time is stored so that reopening the screen within 60 seconds resumes it.
 */
package com.android.ddat.login.register

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.android.ddat.api.request.IsRegisterBody
import com.android.ddat.api.request.RegisterBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.login.login.GuideQueryViewModel
import com.android.ddat.login.login.RulesTipDialog
import com.android.ddat.user.R
import com.android.ddat.user.databinding.ActivityRegisterBinding
import com.didi.drouter.api.DRouter
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.SoftKeyboardHelper
import com.tornerex.library.utils.SoftKeyboardListener
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.launch

/**
 * 注册页面
 */
class RegisterActivity : BaseActivity<ActivityRegisterBinding>() {

    /**
     * Built and attached at the end of initView. Its hide callback clears focus from both password
     * fields.
     */
    var softKeyboardHelper: SoftKeyboardHelper? = null
    /**
     * Holds the running resend countdown so onDestroy can cancel it. Each countDownTimer call
     * stores a new timer here.
     */
    private var timer: CountDownTimer? = null
    /**
     * Assigned in initData. The listeners set in initView call it, so it must be assigned before
     * any of them fire.
     */
    lateinit var mViewModel: RegisterViewModel
    /**
     * Created lazily on first use, which is either the observer registration in initData or a tap
     * on one of the rule links.
     */
    private val guideQueryViewModel: GuideQueryViewModel by lazy {
        getViewModel(
            GuideQueryViewModel::class.java
        )
    }
    /**
     * Also sent as the type field of the bind check and the register request. The tab clicks and
     * the en/ja branch in initView change it.
     */
    var registerType = "1"//注册类型1-手机，2-邮箱
    /**
     * Seconds shown on the resend label. It starts at 60, initData lowers it to the time left when
     * resuming a countdown, and onFinish resets it to 60.
     */
    var num = 60L

    /**
     * Starts a countdown that lasts num + 1 seconds and ticks once per second. Each tick greys the
     * send label, makes it unclickable, and shows the current num before lowering it, so with num
     * = 60 the label reads 60, then 59, and so on. onFinish restores the orange clickable label
     * and sets num back to 60 for the next send.
     */
    fun countDownTimer() {
        timer = object : CountDownTimer((num + 1) * 1000, 1000) {
            override fun onFinish() {
                num = 60L
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(com.android.ddat.library.ui.R.color.c_fc7f01))
                mViewBiding.tvSendVerificationCode.setClickable(true)
                mViewBiding.tvSendVerificationCode.setText(R.string.send_verification_number)
            }

            override fun onTick(millisUntilFinished: Long) {//实现每一秒改变一次文字
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.graffiti_text_gray_dark))
                mViewBiding.tvSendVerificationCode.setClickable(false)
                mViewBiding.tvSendVerificationCode.setText(resources.getString(R.string.resend) + "(" + num + ")")
                // Wraps num back to 60 instead of letting it go negative if a tick arrives after
                // it reached 0.
                if (num == 0L) {
                    num = 60
                } else {
                    num--
                }
            }
        }
        timer!!.start()
    }

    /**
     * Registers every LiveData observer, then compares the stored send time with now to resume a
     * countdown left running by an earlier visit.
     */
    override fun initData() {
        mViewModel = getViewModel(RegisterViewModel::class.java)
        // Handles a password that passed the rule check. The rule tip is hidden in every branch.
        // When the confirmation has text, both fields are marked clean if they match, or red with
        // the mismatch tip if they differ.
        mViewModel.pwdCheckSuccess.observe(this@RegisterActivity) {
            if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                if (mViewBiding.etPassword.text.toString() == mViewBiding.etPasswordAgain.text.toString()) {
                    mViewBiding.tvNewPwdTips.setVisibility(View.GONE)
                    mViewBiding.etPassword.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                    mViewBiding.tvNewPwdAgainTips.setVisibility(View.GONE)
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.tvNewPwdTips.setVisibility(View.GONE)
                    mViewBiding.tvNewPwdAgainTips.setVisibility(View.VISIBLE)
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                    mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                }
            } else {
                // With no confirmation yet, only the password field is reset, and the confirmation
                // field keeps its current look.
                mViewBiding.tvNewPwdTips.setVisibility(View.GONE)
                mViewBiding.etPassword.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            }

        }
        // A password that failed the rule check shows the rule tip with a red border. Both
        // validate and the register click treat that visible tip as blocking.
        mViewModel.pwdCheckError.observe(this@RegisterActivity) {
            mViewBiding.tvNewPwdTips.setVisibility(View.VISIBLE)
            mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
        }
        // A message equal to the fixed send-success literal means a code went out, so the send
        // time is stored and the countdown starts. Any other message is handled as a finished
        // registration: it shows a toast and opens the login screen through the routed
        // IUserInfoPageManager service.
        mViewModel.successMessage.observe(this@RegisterActivity) {
            if ("发送成功" == it) {
                //记录一下时间戳
                val currentTimeStampSecond = TimeUtil.getCurrentTimeStampSecond()
                // Stored as whole seconds in a string under register_send_code_time. initData
                // reads it back with toLong to work out the elapsed time.
                DataStoreUtils.putSyncData(
                    "register_send_code_time",
                    currentTimeStampSecond.toLong().toString()
                )
                countDownTimer()
            } else {
                this@RegisterActivity.toast(resources.getString(R.string.registration_successful))
                (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
                    .startLoginActivity(this@RegisterActivity, false)
            }
        }
        //注册账号是否存在
        mViewModel.isRegisterTrue.observe(this@RegisterActivity) {
            // Username available: the server text is shown as the positive tip, the error tip is
            // hidden, and validate re-checks the button.
            mViewBiding.tvTipUsernameTrue.setText(it)
            mViewBiding.tvTipUsernameTrue.setVisibility(View.VISIBLE)
            mViewBiding.tvTipUsernameFalse.setVisibility(View.GONE)
            mViewBiding.etUsername.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            validate()
        }
        // Username rejected: the server text is shown as the error tip with a red border. Because
        // validate blocks while tvTipUsernameFalse is visible, the button stays inactive until the
        // username is edited, and the edit hides the tip again.
        mViewModel.isRegisterFalse.observe(this@RegisterActivity) {
            mViewBiding.tvTipUsernameFalse.setText(it)
            mViewBiding.tvTipUsernameTrue.setVisibility(View.GONE)
            mViewBiding.tvTipUsernameFalse.setVisibility(View.VISIBLE)
            mViewBiding.etUsername.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            validate()
        }
        //手机、邮箱是否绑定
        mViewModel.phoneOrEmailIsBindTrue.observe(this@RegisterActivity) {
            // The bind check accepted the phone or email. This mirrors the username observers for
            // the contact field.
            mViewBiding.tvTipPhoneTrue.setText(it)
            mViewBiding.tvTipPhoneTrue.setVisibility(View.VISIBLE)
            mViewBiding.tvTipPhoneFalse.setVisibility(View.GONE)
            mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            validate()
        }
        // Contact rejected: the visible tvTipPhoneFalse stops validate from activating the button
        // until the field text changes.
        mViewModel.phoneOrEmailIsBindFalse.observe(this@RegisterActivity) {
            mViewBiding.tvTipPhoneFalse.setText(it)
            mViewBiding.tvTipPhoneTrue.setVisibility(View.GONE)
            mViewBiding.tvTipPhoneFalse.setVisibility(View.VISIBLE)
            mViewBiding.etTelephone.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            validate()
        }

        // Both rule documents open the same way. The two links in tvTip request them through
        // guideQuery.
        guideQueryViewModel.rulesHtml.observe(this@RegisterActivity) {
            showDialog(it)
        }
        guideQueryViewModel.rules2Html.observe(this@RegisterActivity) {
            showDialog(it)
        }

        //取出上次发送验证码的时间戳
        val cTTS = TimeUtil.getCurrentTimeStampSecond().toLong()
        // When nothing is stored, the default is 100 seconds ago, so diff becomes 100 and no
        // countdown starts.
        val oldTTS = DataStoreUtils.getSyncData(
            "register_send_code_time",
            (TimeUtil.getCurrentTimeStampSecond().toLong() - 100).toString()
        ).toLong() //如果时间戳比60s大了，那么就不执行，
        //取出两次时间戳的差值，如果小于60秒，那么就执行计时，
        val diff = cTTS - oldTTS
        // Example: a code sent at second 1000 and the screen opened at 1045 give a diff of 45, so
        // num becomes 15 and the label counts down from 15. A diff of 60 or more means the wait is
        // over, and the label keeps its default state.
        if (diff < 60) {
            num = 60 - diff
            if (num > 0) {
                countDownTimer()
            }
        }
    }

    /**
     * Wires every view: language defaults, field watchers, focus-loss checks, tab switches, the
     * send and register buttons, the rule links and the keyboard helper.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivClose.setOnClickListener {
            finish()
        }
        if (currentLanguage == "en" || currentLanguage == "ja") {//如果是英文或日文的话，隐藏电话注册，注册默认是邮箱注册
            // The contact field is set up as the email tab click sets it up, but both underline
            // views are hidden. tvRegisterEmail is made INVISIBLE rather than GONE, so it keeps
            // its layout space.
            mViewBiding.tvRegisterPhone.setVisibility(View.GONE)
            mViewBiding.tvRegisterEmail.setVisibility(View.INVISIBLE)
            mViewBiding.etTelephone.setInputType(InputType.TYPE_CLASS_TEXT)
            mViewBiding.etTelephone.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(320)))
            mViewBiding.etTelephone.setText("")
            mViewBiding.etTelephone.setHint(R.string.please_en_ur_em)
            registerType = "2"
            //1-手机   v_phone
            mViewBiding.vPhone.setVisibility(View.GONE)
            //2-邮箱  v_email
            mViewBiding.vEmail.setVisibility(View.GONE)
        }
        // Clearing the username also clears both tips and the red border. The text change then
        // fires the watcher, which hides this delete button and calls validate.
        mViewBiding.cbUsernameDelete.setOnClickListener {
            mViewBiding.etUsername.setText("")
            mViewBiding.tvTipUsernameTrue.setVisibility(View.GONE)
            mViewBiding.tvTipUsernameFalse.setVisibility(View.GONE)
            mViewBiding.etUsername.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
        }
        mViewBiding.etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any edit resets the username tips and border, so a result from an earlier isRegister
            // check never stays on changed text. The delete button is shown only while there is
            // text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    mViewBiding.cbUsernameDelete.visibility = View.VISIBLE
                    mViewBiding.tvTipUsernameTrue.visibility = View.GONE
                    mViewBiding.tvTipUsernameFalse.visibility = View.GONE
                    mViewBiding.etUsername.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.cbUsernameDelete.visibility = View.GONE
                    mViewBiding.tvTipUsernameTrue.visibility = View.GONE
                    mViewBiding.tvTipUsernameFalse.visibility = View.GONE
                    mViewBiding.etUsername.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                }
                validate()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mViewBiding.etUsername.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The availability check runs only when focus leaves the field. Non-empty text
                // goes to isRegister, whose answer arrives on isRegisterTrue or isRegisterFalse.
                // Empty text shows the local empty-account error instead.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mViewBiding.etUsername.text)) {
                        mViewModel.isRegister(IsRegisterBody(mViewBiding.etUsername.text.toString()))
                    } else {//失去焦点
                        mViewBiding.tvTipUsernameFalse.setText(R.string.account_cannot_be_empty)
                        mViewBiding.tvTipUsernameFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipUsernameTrue.visibility = View.GONE
                        mViewBiding.etUsername.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                    }
                }
            }

        })
        // Works like the username delete button, for the shared phone or email field.
        mViewBiding.cbTelephoneDelete.setOnClickListener {
            mViewBiding.etTelephone.setText("")
            mViewBiding.tvTipPhoneTrue.visibility = View.GONE
            mViewBiding.tvTipPhoneFalse.visibility = View.GONE
            mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
        }
        mViewBiding.etTelephone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // As with the username, any edit drops the last bind-check tip, so validate is not
            // blocked by a result that belongs to older text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The delete button is shown while the field has any text.
                if (s != null && s.length > 0) {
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
                validate()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mViewBiding.etTelephone.setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // On focus loss, non-empty text is checked with the current registerType, so the
                // same text is checked as a phone number or as an email address depending on the
                // selected tab. The call runs in lifecycleScope, so it is cancelled with the
                // activity.
                if (!hasFocus) {
                    if (mViewBiding.etTelephone.length() > 0 && !TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
                        lifecycleScope.launch {
                            mViewModel.phoneOrEmailIsBind(
                                PhoneOrEmailIsBindBody(
                                    registerType,
                                    mViewBiding.etTelephone.text.toString()
                                )
                            )
                        }
                    }
                }
            }

        })
        // Switches to phone entry: the field is emptied, limited to digits and 11 characters, and
        // registerType becomes 1. Emptying the text fires the watcher, which removes any old tip.
        mViewBiding.tvRegisterPhone.setOnClickListener {
            mViewBiding.etTelephone.setText("")
            mViewBiding.etTelephone.setHint(R.string.enter_ph_n)
            mViewBiding.etTelephone.setInputType(InputType.TYPE_CLASS_NUMBER)
            mViewBiding.etTelephone.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
            registerType = "1"
            //1-手机   下面的线条-显示
            mViewBiding.vPhone.setVisibility(View.VISIBLE)
            //2-邮箱   下面的线条-隐藏
            mViewBiding.vEmail.setVisibility(View.GONE)
        }
        // Switches to email entry with free text up to 320 characters and registerType 2. Like the
        // phone tab, it empties the field so text typed for one mode is not carried into the
        // other.
        mViewBiding.tvRegisterEmail.setOnClickListener {
            mViewBiding.etTelephone.setText("")
            mViewBiding.etTelephone.setHint(R.string.please_en_ur_em)
            mViewBiding.etTelephone.setInputType(InputType.TYPE_CLASS_TEXT)
            mViewBiding.etTelephone.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(320)))
            registerType = "2"
            //1-手机   下面的线条-隐藏
            mViewBiding.vPhone.setVisibility(View.GONE)
            //2-邮箱   下面的线条-显示
            mViewBiding.vEmail.setVisibility(View.VISIBLE)
        }
        // Clearing focus first fires the field's focus listener if the field had focus, so a bind
        // check is requested along with the send. Empty text shows a prompt for the current mode.
        // Otherwise a phone number must pass FormatUtil.isMobileNO, or a trimmed email must pass
        // FormatUtil.isEmail, before sendSMS or sendEmailMsg runs. A later success message starts
        // the countdown through successMessage.
        mViewBiding.tvSendVerificationCode.setOnClickListener {
            mViewBiding.etTelephone.clearFocus()
            if (TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
                if ("1" == registerType) {
                    toast(resources.getString(R.string.enter_ph_n))
                } else if ("2" == registerType) {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            } else {
                if ("1" == registerType) {
                    if (FormatUtil.isMobileNO(mViewBiding.etTelephone.getText().toString())) {
                        lifecycleScope.launch {
                            mViewModel.sendSMS(
                                mViewBiding.etTelephone.getText().toString()
                            )
                        }
                    } else {
                        toast(resources.getString(R.string.please_enter_correct_phone))
                    }
                } else if ("2" == registerType) {
                    if (FormatUtil.isEmail(mViewBiding.etTelephone.getText().toString().trim())) {
                        lifecycleScope.launch {
                            mViewModel.sendEmailMsg(
                                mViewBiding.etTelephone.getText().toString().trim()
                            )
                        }
                    } else {
                        toast(resources.getString(R.string.please_enter_correct_email))
                    }
                }

            }
        }
        // Only re-checks the button. The code itself is not checked on the device.
        mViewBiding.etVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                validate()
            }
        })
        // Re-runs validate after each edit. The second watcher on this field, added further down,
        // also handles the eye toggle and the mismatch tip.
        mViewBiding.etPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                validate()
            }
        })
        // Re-checks the form in a fixed order and shows only the first problem as a toast:
        // username, contact, code, password, visible rule tip, confirmation, then mismatch.
        // register is called only when all pass and the rule box is ticked. If only the box is
        // unticked, the agreement hint group is shown. The checked look set by validate is not
        // read here.
        mViewBiding.tvRegister.setOnClickListener {
            // Clearing focus from the password fields fires their focus listeners, so
            // validateInput runs on the current text.
            mViewBiding.etPassword.clearFocus()
            mViewBiding.etPasswordAgain.clearFocus()
            if (TextUtils.isEmpty(mViewBiding.etUsername.text)) {
                toast(resources.getString(R.string.enter_user_name))
            } else if (TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
                if ("1" == registerType) {
                    toast(resources.getString(R.string.enter_ph_n))
                } else if ("2" == registerType) {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            } else if (TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
                toast(resources.getString(R.string.enter_verification_number))
            } else if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                toast(resources.getString(R.string.please_input_password))
            } else if (mViewBiding.tvNewPwdTips.getVisibility() == View.VISIBLE) {
                toast(resources.getString(R.string.pdtips))
            } else if (TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                toast(resources.getString(R.string.new_password_again))
            } else if (mViewBiding.etPasswordAgain.text.toString() != mViewBiding.etPassword.text.toString()) {
                toast(resources.getString(R.string.pd_inconsistent))
            } else if (mViewBiding.cbRule.isChecked) {
                // Email addresses are trimmed before sending, while phone numbers are passed as
                // typed. The arguments go in the order code, password, contact, type,
                // confirmation, username.
                mViewModel.register(
                    RegisterBody(
                        mViewBiding.etVerificationCode.text.toString(),
                        mViewBiding.etPassword.text.toString(),
                        if ("2" == registerType) mViewBiding.etTelephone.text.toString().trim() else mViewBiding.etTelephone.text.toString(),
                        registerType,
                        mViewBiding.etPasswordAgain.text.toString(),
                        mViewBiding.etUsername.text.toString()
                    )
                )
            } else {
                mViewBiding.groupCbTips.visibility = View.VISIBLE
            }
        }
        // Tapping any of the four guide backgrounds hides the agreement hint that the register
        // button shows.
        mViewBiding.vGuideBg1.setOnClickListener {
            mViewBiding.groupCbTips.visibility = View.GONE
        }
        mViewBiding.vGuideBg2.setOnClickListener {
            mViewBiding.groupCbTips.visibility = View.GONE
        }
        mViewBiding.vGuideBg3.setOnClickListener {
            mViewBiding.groupCbTips.visibility = View.GONE
        }
        mViewBiding.vGuideBg4.setOnClickListener {
            mViewBiding.groupCbTips.visibility = View.GONE
        }
        // Clears focus from every field, which fires their focus-loss checks, then re-checks the
        // button with the new agreement state. This also runs when showDialog changes the box from
        // the dialog result.
        mViewBiding.cbRule.setOnCheckedChangeListener { buttonView, isChecked ->
            mViewBiding.etPassword.clearFocus()
            mViewBiding.etPasswordAgain.clearFocus()
            mViewBiding.etTelephone.clearFocus()
            mViewBiding.etUsername.clearFocus()
            mViewBiding.etVerificationCode.clearFocus()
            validate()
        }
        // Japanese text puts the lead-in last, so the privacy link starts at 0 and the agreement
        // link starts after the connector. Example: if privacyAg, and and uag are 6, 1 and 4
        // characters long, the links cover 0 to 6 and 7 to 11, with the end excluded.
        if (currentLanguage == "ja") {
            val readAndAgree: String = resources.getString(R.string.detailed_reading_and_agreement)
            val privacyAg: String = resources.getString(R.string.privacy_policy)
            val and: String = resources.getString(R.string.and)
            val uag: String = resources.getString(R.string.uag)
            val s = SpannableString(privacyAg + and + uag + readAndAgree)
            // Tapping the privacy text calls guideQuery with 4. The page returned on rulesHtml or
            // rules2Html opens in showDialog.
            s.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    guideQueryViewModel.guideQuery(4, this@RegisterActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                }
            }, 0, privacyAg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A separate UnderlineSpan over the same range sets the text color and underline, and
            // clears linkColor and bgColor.
            s.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.graffiti_cb_checked))
                    ds.linkColor = Color.TRANSPARENT
                    ds.bgColor = Color.TRANSPARENT
                    ds.setUnderlineText(true)
                }
            }, 0, privacyAg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The second link calls guideQuery with 5 and covers only uag, which starts after
            // privacyAg and the connector.
            s.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        guideQueryViewModel.guideQuery(5, this@RegisterActivity)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                    }
                },
                (privacyAg.length + and.length),
                (privacyAg.length + and.length + uag.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            s.setSpan(
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.graffiti_cb_checked))
                        ds.setUnderlineText(true)
                    }
                },
                (privacyAg.length + and.length),
                (privacyAg.length + and.length + uag.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //把整理好的内容设置给TextView
            mViewBiding.tvTip.setMovementMethod(LinkMovementMethod.getInstance())
            // The LinkMovementMethod set just above makes the ClickableSpans respond to taps.
            // Without it, the text would only be styled.
            mViewBiding.tvTip.setText(s)
        } else {
            val readAndAgree: String = resources.getString(R.string.detailed_reading_and_agreement)
            val privacyAg: String = resources.getString(R.string.privacy_policy)
            val and: String = resources.getString(R.string.and)
            val uag: String = resources.getString(R.string.uag)
            // In other languages the lead-in text comes first, so each range is shifted by
            // readAndAgree.length.
            val s = SpannableString(readAndAgree + privacyAg + and + uag)
            // Example: if readAndAgree, privacyAg, and and uag are 5, 6, 1 and 4 characters long,
            // the privacy link covers 5 to 11 and the agreement link covers 12 to 16, with the end
            // excluded.
            s.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    guideQueryViewModel.guideQuery(4, this@RegisterActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                }
            }, readAndAgree.length, (readAndAgree.length + privacyAg.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            s.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.graffiti_cb_checked))
                    ds.linkColor = Color.TRANSPARENT
                    ds.bgColor = Color.TRANSPARENT
                    ds.setUnderlineText(true)
                }
            }, readAndAgree.length, (readAndAgree.length + privacyAg.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            s.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        guideQueryViewModel.guideQuery(5, this@RegisterActivity)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                    }
                },
                (readAndAgree.length + privacyAg.length + and.length),
                (readAndAgree.length + privacyAg.length + and.length + uag.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            s.setSpan(
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.graffiti_cb_checked))
                        ds.setUnderlineText(true)
                    }
                },
                (readAndAgree.length + privacyAg.length + and.length),
                (readAndAgree.length + privacyAg.length + and.length + uag.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //把整理好的内容设置给TextView
            mViewBiding.tvTip.setMovementMethod(LinkMovementMethod.getInstance())
            mViewBiding.tvTip.setText(s)
        }
        // Checked shows the password as plain text, and unchecked masks it again.
        mViewBiding.cbPasswordVisiable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mViewBiding.etPassword.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
            } else {
                mViewBiding.etPassword.setTransformationMethod(
                    PasswordTransformationMethod.getInstance()
                )
            }
        }
        mViewBiding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // validate runs before the toggle update. The eye toggle is visible only while the
            // field has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validate()
                if (s != null) {
                    if (s.length > 0) {
                        mViewBiding.cbPasswordVisiable.setVisibility(View.VISIBLE)
                    } else {
                        mViewBiding.cbPasswordVisiable.setVisibility(View.GONE)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Both gaining and losing focus run validateInput, so the rule check and mismatch tips
        // refresh whenever the user moves between fields.
        mViewBiding.etPassword.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                validateInput()
            }

        })
        // Any editor action clears focus, which runs validateInput through the focus listener. It
        // then hides the keyboard and returns true so the action is consumed.
        mViewBiding.etPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                mViewBiding.etPassword.clearFocus()
                hideKeyborad()
                return true
            }

        })
        // Works like the password eye toggle, for the confirmation field.
        mViewBiding.cbPasswordAgainVisiable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mViewBiding.etPasswordAgain.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
            } else {
                mViewBiding.etPasswordAgain.setTransformationMethod(
                    PasswordTransformationMethod.getInstance()
                )
            }
        }
        mViewBiding.etPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Once the confirmation equals the password, validateInput runs at once, so a red
            // mismatch tip clears while typing instead of waiting for focus loss.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validate()
                if (s != null) {
                    if (s.length > 0) {
                        mViewBiding.cbPasswordAgainVisiable.setVisibility(View.VISIBLE)
                        if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text) && mViewBiding.etPassword.text.toString() == mViewBiding.etPasswordAgain.text.toString()) {
                            validateInput()
                        }
                    } else {
                        mViewBiding.cbPasswordAgainVisiable.setVisibility(View.GONE)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Same as the password field: any focus change re-runs the rule and mismatch checks.
        mViewBiding.etPasswordAgain.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                validateInput()
            }

        })
        // Handles the editor action the same way as the password field: clear focus, hide the
        // keyboard, consume the action.
        mViewBiding.etPasswordAgain.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                mViewBiding.etPasswordAgain.clearFocus()
                hideKeyborad()
                return true
            }

        })

        // Only the hide callback does anything. Clearing focus from the password fields runs their
        // focus-loss validation when the keyboard is dismissed.
        softKeyboardHelper =
            SoftKeyboardHelper(this)
                .apply {
                    this.attach(
                        mViewBiding.clParent,
                        (object : SoftKeyboardListener {
                            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {
                            }

                            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                                mViewBiding.etPassword.clearFocus()
                                mViewBiding.etPasswordAgain.clearFocus()
                            }

                        })
                    )
                }

    }

    /**
     * Hides the keyboard using the root layout's window token. If the service is not an
     * InputMethodManager, the safe cast gives null and the call is skipped.
     */
    private fun hideKeyborad() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(mViewBiding.clParent.windowToken, 0)
    }

    /**
     * Inflates the generated binding with the activity's layoutInflater.
     */
    override fun getViewBiding(): ActivityRegisterBinding =
        ActivityRegisterBinding.inflate(layoutInflater)


    /**
     * Sets the register button's checked state and text color from the form. The button becomes
     * checked with black text only when the rule box is ticked, the username, both passwords, the
     * contact and the code are non-empty, and none of the four error tips is visible. The first
     * failing condition decides, and every failing branch applies the same transparent look.
     */
    private fun validate() {
        //如果同意协议没勾选-按钮不可点击
        //如果注册账号为空-按钮不可点击
        //如果新密码为空-按钮不可点击
        //如果确认密码为空-按钮不可点击
        //如果手机或邮箱为空-按钮不可点击
        //如果验证码为空-按钮不可点击
        //如果下面提示|手机或邮箱提示 显示，则按钮不可点击
        if (!mViewBiding.cbRule.isChecked) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (TextUtils.isEmpty(mViewBiding.etUsername.text)) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (TextUtils.isEmpty(mViewBiding.etTelephone.text)) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (mViewBiding.tvTipPhoneFalse.getVisibility() == View.VISIBLE) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (mViewBiding.tvTipUsernameFalse.getVisibility() == View.VISIBLE) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (mViewBiding.tvNewPwdAgainTips.getVisibility() == View.VISIBLE) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else if (mViewBiding.tvNewPwdTips.getVisibility() == View.VISIBLE) {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black_transparent))
            mViewBiding.tvRegister.setChecked(false)
        } else {
            mViewBiding.tvRegister.setTextColor(resources.getColor(R.color.text_black))
            mViewBiding.tvRegister.setChecked(true)

        }
    }

    //判断新密码和确认密码输入框，如果不一致，显示红色错误提示框，然后在走validate的一致性判断
    private fun validateInput() {
        // The pwdCheck result is handled by the pwdCheckSuccess and pwdCheckError observers. The
        // local part acts only when the confirmation has text: an empty password shows the rule
        // tip, equal text clears the mismatch tip, and different text marks both fields red.
        // Example: password abc123 with confirmation abc12 shows the mismatch tip and two red
        // borders.
        if (!TextUtils.isEmpty(mViewBiding.etPassword.text)) {
            mViewModel.pwdCheck(mViewBiding.etPassword.text.toString())
        }
        if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
            if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                mViewBiding.tvNewPwdTips.visibility = View.VISIBLE
                mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            } else if (mViewBiding.etPassword.text.toString() == mViewBiding.etPasswordAgain.text.toString()) {
                mViewBiding.tvNewPwdAgainTips.visibility = View.GONE
                mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            } else {
                mViewBiding.tvNewPwdAgainTips.visibility = View.VISIBLE
                mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
                mViewBiding.etPassword.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
            }
        }
    }

    /**
     * Cancels the countdown so its callbacks stop updating the views. The stored send time stays,
     * so initData can resume the countdown on the next visit.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) timer!!.cancel()
    }

    /**
     * Reapplied on every resume: 11sp agreement text for English and 12sp for every other
     * language.
     */
    override fun onResume() {
        super.onResume()
        if (currentLanguage == "en") {
            mViewBiding.tvTip.setTextSize(11f)
        } else {
            mViewBiding.tvTip.setTextSize(12f)
        }
    }

    /**
     * Handles touches that no view consumes. Both password fields lose focus, which runs their
     * validation, and the keyboard is hidden before the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mViewBiding.etPassword.clearFocus()
        mViewBiding.etPasswordAgain.clearFocus()
        hideKeyborad()
        return super.onTouchEvent(event)
    }

    /**
     * Shows the rule page at url in a RulesTipDialog. The dialog's answer sets the rule box, and a
     * change there runs the box's listener and validate.
     */
    fun showDialog(url: String) {
        RulesTipDialog(
            this, url,
            object : RulesTipDialog.OnUpdateTipsCommitListener {
                override fun updateTipsCommit(isAgree: Boolean) { //这里是返回值，根据需求情况进行设置
                    mViewBiding.cbRule.isChecked = isAgree
                }
            }).show()
    }
}
