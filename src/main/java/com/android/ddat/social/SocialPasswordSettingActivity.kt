/*
 * Lets the user set a password for the first time or reset it, chosen by an integer intent extra.
 * initView picks the title texts for that mode and wires the two password fields and the confirm
 * button to SocialPasswordSettingViewModel. initData observes the view model's results. Per-field
 * check results mark the matching field as valid or invalid, and a successful change returns
 * RESULT_OK and closes the screen.
 */
package com.android.ddat.social

import android.os.Bundle

import androidx.lifecycle.Observer

import com.android.ddat.login.callback.CheckPasswordCallback
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserSocialPasswordSettingBinding
import com.android.ddat.widght.PasswordInputView
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

/**
 * 密码设置
 * 进入该页面，首先要确定是第一次设置还是重置
 */
class SocialPasswordSettingActivity : BaseActivity<UserSocialPasswordSettingBinding>() {
    companion object {
        private const val TAG = "SocialPasswordSettingActivity"

        // type 标识符
        const val PASSWORD_SETTING_TYPE = "PASSWORD_SETTING_TYPE"

        // 设置密码
        const val PASSWORD_SETTING_TYPE_SET = 1

        // 重置密码
        const val PASSWORD_SETTING_TYPE_RESET = 2
    }

    // 获取设置密码的类型，默认为设置密码
    private val mPasswordSettingType: Int by lazy {
        // Read lazily on first access. A missing extra gives PASSWORD_SETTING_TYPE_SET. Because
        // initView only compares against SET, any other value (2, or even 5) shows the reset
        // texts.
        intent.getIntExtra(PASSWORD_SETTING_TYPE, PASSWORD_SETTING_TYPE_SET)
    }

    private val mViewModel: SocialPasswordSettingViewModel by lazy {
        this.getViewModel(SocialPasswordSettingViewModel::class.java)
    }

    override fun initData() {
        // The index routes each check result to one field: 1 is the first input and 2 is the
        // confirmation input, and any other index is ignored. A right result hides that field's
        // tip and restores the plain background. A wrong one shows the message with the red
        // background.
        mViewModel.checkPwdResult.observe(this, Observer<CheckPasswordCallback> {
            if (it.index == 1) {
                if (it.right) {
                    mViewBiding.passwordInputViewOneErrorTips.hide()
                    mViewBiding.passwordInputViewOne.setBg(R.drawable.user_shape_r8_f5f5f8)
                } else {
                    mViewBiding.passwordInputViewOneErrorTips.show()
                    mViewBiding.passwordInputViewOneErrorTips.text = it.message
                    mViewBiding.passwordInputViewOne.setBg(R.drawable.user_shape_r8_f5f5f8_red)
                }
            } else if (it.index == 2) {
                if (it.right) {
                    mViewBiding.passwordInputViewAgainErrorTips.hide()
                    mViewBiding.passwordInputViewAgain.setBg(R.drawable.user_shape_r8_f5f5f8)
                } else {
                    mViewBiding.passwordInputViewAgainErrorTips.show()
                    mViewBiding.passwordInputViewAgainErrorTips.text = it.message
                    mViewBiding.passwordInputViewAgain.setBg(R.drawable.user_shape_r8_f5f5f8_red)
                }
            }
        })
        // Only a true value acts here. A false result leaves the screen open and shows nothing
        // from this observer.
        mViewModel.changePwdResult.observe(this, Observer<Boolean> {
            if (it) {
                // The result is set before finish so the calling screen receives RESULT_OK.
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both modes set the title and tip text, but only reset mode also changes the action bar
        // title.
        if (mPasswordSettingType == PASSWORD_SETTING_TYPE_SET) {
            mViewBiding.tvTitle.text = getString(R.string.user_lg_pddd)
            mViewBiding.tvTitleTips.text = getString(R.string.user_after_pwd_set_can_login)
        } else {
            mViewBiding.dtActionBar.setTitle(getString(R.string.user_change_pwd))
            mViewBiding.tvTitle.text = getString(R.string.user_set_new_pwd)
            mViewBiding.tvTitleTips.text = getString(R.string.user_after_pwd_change_can_login)
        }
        mViewBiding.passwordInputViewOne.setHint(getString(R.string.input_password))
        mViewBiding.passwordInputViewAgain.setHint(getString(R.string.input_password_again))
        // 提交密码
        mViewBiding.tvConfirmSettingPwd.setOnClickListener {
            // 通过逻辑判断不需要首先判非空逻辑、通过即提交
            val passwordOne = mViewBiding.passwordInputViewOne.getPassword()
            val passwordAgain = mViewBiding.passwordInputViewAgain.getPassword()
            // Both raw entries and the mode go to the view model unchecked. Any outcome comes back
            // only through the observers registered in initData.
            mViewModel.setPassword(passwordOne, passwordAgain, mPasswordSettingType)
        }
        mViewBiding.passwordInputViewOne.setOnPasswordInputViewFocusChangeListener(object : PasswordInputView.IPasswordInputView {
            override fun onPasswordInputViewFocusChange(hasFocus: Boolean) {
                if (!hasFocus) {
                    var password = mViewBiding.passwordInputViewOne.getPassword()
                    // The rule check runs when the field loses focus, not on each keystroke. Index
                    // 1 tells the observer to mark the first field.
                    mViewModel.checkPwdMatchRules(password, 1)
                }
            }
        })
        mViewBiding.passwordInputViewAgain.setOnPasswordInputViewFocusChangeListener(object : PasswordInputView.IPasswordInputView {
            override fun onPasswordInputViewFocusChange(hasFocus: Boolean) {
                if (!hasFocus) {
                    var password = mViewBiding.passwordInputViewAgain.getPassword()
                    // Index 2 makes the observer update the confirmation field's tip and
                    // background.
                    mViewModel.checkPwdMatchRules(password, 2)
                }
            }
        })
    }

    override fun getViewBiding(): UserSocialPasswordSettingBinding {
        // Inflates the layout with the activity's own inflater and no parent view.
        return UserSocialPasswordSettingBinding.inflate(layoutInflater)
    }

}
