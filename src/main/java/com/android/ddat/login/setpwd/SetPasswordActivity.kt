/*
 * Lets the user choose a new password after a phone or e-mail verification step. The verification
 * code, the reset type and the account come from the launching intent. On submit, the activity
 * picks the phone or e-mail request body and hands it to SetPasswordViewModel. It opens the
 * success screen whenever the view model's successMessage emits.
 */
package com.android.ddat.login.setpwd

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.android.ddat.user.databinding.ActivitySetPasswordBinding
import com.tornerex.common.base.view.BaseActivity
import com.ixdarex.czh.common.ext.toast

class SetPasswordActivity : BaseActivity<ActivitySetPasswordBinding>() {
    lateinit var mViewModel: SetPasswordViewModel
    /**
     * Each of these three fields keeps its default when the intent lacks the matching extra.
     */
    var VerificationCode: String = ""
    /**
     * Because it defaults to "1", a missing extra sends the submit down the phone reset path.
     */
    var registerType: String = "1"
    var phoneOrEmail: String = ""
    override fun initData() {
        mViewModel = getViewModel(SetPasswordViewModel::class.java)
        // The observer is tied to this activity's lifecycle, and each emission starts another
        // SetPasswordSuccessActivity without finishing this one.
        mViewModel.successMessage.observe(this) {
            startActivity(Intent(this, SetPasswordSuccessActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        intent.getStringExtra("VerificationCode")?.let {
            VerificationCode = it
        }
        intent.getStringExtra("registerType")?.let {
            registerType = it
        }
        intent.getStringExtra("phoneOrEmail")?.let {
            phoneOrEmail = it
        }

        //返回
        mViewBiding.ivClose.setOnClickListener {
            finish()
        }

        mViewBiding.tvCommit.setOnClickListener {
            // Each field is only checked for being empty; both texts then go into the request body
            // exactly as entered.
            if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                toast("请输入密码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                toast("请输入密码")
                return@setOnClickListener
            }

            // "1": reset by phone, "2": reset by e-mail
            if ("1" == registerType) {
                // The arguments are account, verification code, new password and repeated
                // password. A registerType other than "1" or "2" matches neither branch, so the
                // tap sends nothing.
                mViewModel.findPwdByPhone(
                    FindPwdByPhoneBody(
                        phoneOrEmail,
                        VerificationCode,
                        mViewBiding.etPassword.text.toString(),
                        mViewBiding.etPasswordAgain.text.toString()
                    )
                )
            } else if ("2" == registerType) {
                mViewModel.findPwdByEmail(
                    FindPwdByEmailBody(
                        phoneOrEmail,
                        VerificationCode,
                        mViewBiding.etPassword.text.toString(),
                        mViewBiding.etPasswordAgain.text.toString()
                    )
                )
            }
        }
    }

    override fun getViewBiding(): ActivitySetPasswordBinding {
        return ActivitySetPasswordBinding.inflate(layoutInflater)
    }
}
