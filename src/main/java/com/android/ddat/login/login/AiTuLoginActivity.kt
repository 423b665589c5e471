/*
 * Concrete login screen that supplies its binding's views to BaseLoginActivity through overridden
 * properties, then checks the account and password form before calling the view model. Password
 * login and WeChat login both require the agreement checkbox to be ticked; when it is not, they
 * only show a tip group and go no further.
 */
package com.android.ddat.login.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.android.ddat.user.R
import com.android.ddat.user.databinding.ActivityLoginBinding
import com.ixdarex.czh.common.ext.toast

class AiTuLoginActivity : BaseLoginActivity<ActivityLoginBinding>() {

    override fun getViewBiding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    /**
     * Each of these properties reads through mViewBiding on every access instead of storing the
     * view.
     */
    override val agreementCheckBoxView: CheckBox get() = mViewBiding.cbRule

    override val passwordEditView: EditText get() = mViewBiding.etPassword

    override val passwordVisiableCheckBoxView: CheckBox get() = mViewBiding.cbPasswordVisiable

    override val tvRegisterView: TextView get() = mViewBiding.tvRegister

    override val tvAgreementView: TextView get() = mViewBiding.tvTip

    override val tvFindPasswordView: TextView get() = mViewBiding.tvFindPassword

    override val backIconView: ImageView get() = mViewBiding.ivClose

    /**
     * A new list is built on every read, always in this same order.
     */
    override val guideViews: List<View>
        get() = listOf(
            mViewBiding.tvGuideTips,
            mViewBiding.vGuideBg1,
            mViewBiding.vGuideBg2,
            mViewBiding.vGuideBg3,
            mViewBiding.vGuideBg4,
            mViewBiding.ivGuideArrow,
        )

    /**
     * Passes the openId to the view model unchanged.
     */
    override fun onWeChatLoginSuccess(openId: String) {
        mViewModel.onWeChatLoginSuccess(openId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mViewBiding.tvLogin.setOnClickListener {
            // Checks run in order: empty account, then empty password, then the agreement box.
            // Either empty field shows a toast and stops the click. Text of only spaces is not
            // empty, so it passes this check.
            if (TextUtils.isEmpty(mViewBiding.etAccount.text)) {
                toast(resources.getString(R.string.username_email_phone))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                toast(resources.getString(R.string.enter_lg_pd))
                return@setOnClickListener
            }
            if (mViewBiding.cbRule.isChecked) {
                mViewModel.login(mViewBiding.etAccount.text.toString(), mViewBiding.etPassword.text.toString())
            } else {
                // Nothing in this screen hides the tip group again once it is shown.
                mViewBiding.groupCbTips.visibility = View.VISIBLE
            }

        }
        // Strip spaces from the account input once it loses focus
        mViewBiding.etAccount.setOnFocusChangeListener { _, hasFocus ->
            val code = mViewBiding.etAccount.text.toString().replace(" ", "")
            // Only plain spaces are removed, and the text is written back only when focus is lost,
            // so "138 0000" becomes "1380000".
            if (!hasFocus) {
                mViewBiding.etAccount.setText(code)
            }
        }
        mViewBiding.ivWechat.setOnClickListener {
            if (mViewBiding.cbRule.isChecked) {
                requestWeChatLogin()
            } else {
                mViewBiding.groupCbTips.visibility = View.VISIBLE
            }
        }
    }

}
