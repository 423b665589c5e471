package com.android.ddat.social

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import androidx.lifecycle.Observer
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R
import com.android.ddat.user.databinding.SocialActivityPwdChangePreVerifyBinding
import com.tornerex.common.base.view.BaseActivity
import kotlin.math.min
import com.didi.drouter.api.DRouter

/**
 * Confirms the user's identity before a password or phone change, configures itself from the
 * VERIFY_WAYS extra, and reports success to the caller only by setting RESULT_OK and finishing.
 */
class VerifyStationActivity : BaseActivity<SocialActivityPwdChangePreVerifyBinding>() {
    companion object {
        private const val TAG = "VerifyStationActivity"
        /**
         * Intent extra key holding one of the three mode codes below; with any other value,
         * initView configures no texts and the confirm button does nothing.
         */
        const val VERIFY_WAYS = "VERIFY_WAYS"
        /**
         * Intent extra key for the stored phone number that the user must retype in both phone
         * modes.
         */
        const val VERIFY_VALUE_ORIGIN_PHONE = "VERIFY_VALUE_ORIGIN_PHONE"
        const val VERIFY_WAYS_CHANGE_PWD_BY_PHONE = 1
        const val VERIFY_WAYS_CHANGE_PWD_BY_ORIGIN_PWD = 2
        const val VERIFY_WAYS_CHANGE_PHONE_BY_PHONE = 3
    }

    /**
     * Read once on first access; if the extra is missing, the screen falls back to changing the
     * password by phone.
     */
    private val mVerifyWays: Int by lazy { intent.getIntExtra(VERIFY_WAYS, VERIFY_WAYS_CHANGE_PWD_BY_PHONE) }
    /**
     * Becomes an empty string when the extra is absent, which keeps the substring calls in
     * initView within range.
     */
    private val mVerifyValueOriginPhone: String by lazy { intent.getStringExtra(VERIFY_VALUE_ORIGIN_PHONE) ?: "" }

    /**
     * Created lazily through BaseActivity's getViewModel; only the original-password mode touches
     * it.
     */
    private val mViewModel: PwdChangeVerifyViewModel by lazy { getViewModel(PwdChangeVerifyViewModel::class.java) }

    /**
     * Looks up the toast service through DRouter on every call and casts it to IToast, so an
     * IToast implementation must be registered.
     */
    private fun showToast(msg:String){
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    override fun initData() {
        // Observes with this activity as lifecycle owner; only a true result closes the screen,
        // and a false one leaves it open with no message from here.
        mViewModel.verifyOriginPwdResult.observe(this , Observer{
            run {
                if (it) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        when (mVerifyWays) {
            VERIFY_WAYS_CHANGE_PWD_BY_ORIGIN_PWD -> {
                mViewBiding.tvTitle.text = this.getString(R.string.user_verify_by_pdddd)
                mViewBiding.actionbar.setTitle(this.getString(R.string.user_change_pwd))
                // Limits passwords to 32 characters and keeps the layout's input type.
                mViewBiding.edVerifyInputContent.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(32))
                mViewBiding.tvTitleTips.text = getString(R.string.user_please_input_origin_pwd)
                mViewBiding.edVerifyInputContent.hint =
                    getString(R.string.user_input_origin_pwd)
            }
            VERIFY_WAYS_CHANGE_PHONE_BY_PHONE -> {
                mViewBiding.tvTitle.text = getString(R.string.user_verify_by_origin_phone)
                mViewBiding.actionbar.setTitle(this.getString(R.string.user_change_phone_number))
                mViewBiding.edVerifyInputContent.inputType = InputType.TYPE_CLASS_NUMBER
                // Numeric input limited to 11 characters.
                mViewBiding.edVerifyInputContent.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                // The tip shows the first three and last four characters, so "13812345678" gives
                // "138" and "5678". min guards against numbers shorter than three, and takeLast
                // returns the whole string when it is shorter than four.
                val phoneNumber = mVerifyValueOriginPhone
                mViewBiding.tvTitleTips.text = getString(
                    R.string.user_input_origin_phone_to_verify, phoneNumber.substring(
                        0,
                        min(3, phoneNumber.length)
                    ), phoneNumber.takeLast(4)
                )
                mViewBiding.edVerifyInputContent.hint =
                    getString(R.string.user_please_input_phone_number)
            }
            VERIFY_WAYS_CHANGE_PWD_BY_PHONE -> {
                mViewBiding.tvTitle.text = getString(R.string.user_verify_by_p)
                mViewBiding.edVerifyInputContent.inputType = InputType.TYPE_CLASS_NUMBER
                mViewBiding.edVerifyInputContent.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                mViewBiding.actionbar.setTitle(this.getString(R.string.user_change_pwd))
                val phoneNumber = mVerifyValueOriginPhone
                mViewBiding.tvTitleTips.text = getString(
                    R.string.user_input_phone_to_verify, phoneNumber.substring(
                        0,
                        min(3, phoneNumber.length)
                    ), phoneNumber.takeLast(4)
                )
                mViewBiding.edVerifyInputContent.hint =
                    getString(R.string.user_please_input_phone_number)
            }
        }
        mViewBiding.tvConfirmVerifyPwd.setOnClickListener {
            // Phone modes compare the input locally; password mode asks the view model to verify it
            when (mVerifyWays) {
                VERIFY_WAYS_CHANGE_PWD_BY_PHONE, VERIFY_WAYS_CHANGE_PHONE_BY_PHONE -> {
                    val inputPhoneNumber: String =
                        mViewBiding.edVerifyInputContent.text.toString()
                    // Compares the exact text without trimming, so stray spaces fail the check.
                    if (inputPhoneNumber != mVerifyValueOriginPhone) {
                        showToast(getString(R.string.user_p_n_wrong))
                        // A wrong number keeps the screen open so the user can retry.
                        return@setOnClickListener
                    }
                    // Success is decided locally here; the caller's result handling chooses the
                    // next step.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                VERIFY_WAYS_CHANGE_PWD_BY_ORIGIN_PWD -> {
                    val inputPassword: String =
                        mViewBiding.edVerifyInputContent.text.toString()
                    // The outcome does not come from this call; it arrives through
                    // verifyOriginPwdResult, which is observed in initData.
                    mViewModel.verifyOriginPassword(inputPassword)
                }
            }
        }
    }

    /**
     * Inflates the binding from the activity's own layoutInflater, with no parent view.
     */
    override fun getViewBiding(): SocialActivityPwdChangePreVerifyBinding =
        SocialActivityPwdChangePreVerifyBinding.inflate(layoutInflater)
}
