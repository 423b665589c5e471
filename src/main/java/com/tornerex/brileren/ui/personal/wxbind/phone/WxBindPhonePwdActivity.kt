/*
 * Collects a new password twice, checks it locally and through WxBindPhoneViewModel, then sends a
 * phone or email binding request. The only shared screen state is the visibility of
 * tvTipPasswordFalse. The text watchers, the focus listeners and the view model observers all
 * write it, and onConfirmClick reads it to decide whether to submit. The focus listeners call
 * pwdCheck with false, and the confirm path calls it with true. The outcomes come back through
 * pwdCheckSuccess, pwdCheckError, gotoSetPwd and setPWDSuccess, and the last of these returns
 * RESULT_OK to the caller.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.BindingPhoneOrEmailRequestBody
import com.tornerex.brileren.databinding.ActivityWxBindPhonePwdBinding
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class WxBindPhonePwdActivity : BaseActivity<ActivityWxBindPhonePwdBinding>() {

    private lateinit var mViewModel: WxBindPhoneViewModel
    override fun initData() {
        mViewModel = getViewModel(WxBindPhoneViewModel::class.java)
        mViewModel.gotoSetPwd.observe(this) {
            // The request mixes the intent extras with both typed passwords. Each extra goes
            // through toString(), so a missing extra is sent as the text "null" rather than as a
            // null value.
            mViewModel.bindingPhoneOrEmail(
                BindingPhoneOrEmailRequestBody(
                    intent.getStringExtra("code").toString(),
                    intent.getStringExtra("objectContent").toString(),
                    intent.getStringExtra("objectType").toString(),
                    mViewBiding.etPassword.text.toString(),
                    mViewBiding.etPasswordAgagin.text.toString()
                )
            )
        }
        mViewModel.pwdCheckSuccess.observe(this) {
            // The match is re-checked only when the second field has text, so a successful format
            // check with an empty second field leaves the tip as it was.
            if (!TextUtils.isEmpty(mViewBiding.etPasswordAgagin.text)) {
                if (mViewBiding.etPasswordAgagin.text.toString() == mViewBiding.etPassword.text.toString()) {//输入一致清空错误提醒
                    mViewBiding.tvTipPasswordFalse.visibility = View.GONE//不可见
                } else if (!TextUtils.isEmpty(mViewBiding.etPasswordAgagin.text)) {
                    mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPasswordFalse.setText(R.string.pd_inconsistent)
                }
            }
        }
        // A format error always replaces whatever message the tip showed before, including a
        // mismatch warning.
        mViewModel.pwdCheckError.observe(this) {
            mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
            mViewBiding.tvTipPasswordFalse.setText(R.string.password_format_error)
        }
        // The result Intent carries no extras, so the caller learns only that the result is
        // RESULT_OK.
        mViewModel.setPWDSuccess.observe(this) {
            toast(it)
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        mViewBiding.ivBack.setOnClickListener {
            onBackClick()
        }
        mViewBiding.tvFinish.setOnClickListener {
            onConfirmClick()
        }
        mViewBiding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Any edit hides the tip so a stale message does not linger. This also clears the
            // visible-tip state that onConfirmClick later reads to block submission.
            override fun afterTextChanged(p0: Editable?) {
                mViewBiding.tvTipPasswordFalse.visibility = View.GONE//不可见
            }

        })
        mViewBiding.etPasswordAgagin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                mViewBiding.tvTipPasswordFalse.visibility = View.GONE//不可见
            }

        })
        // On blur, a non-empty first field goes to pwdCheck with false and its answer arrives
        // through the observers. An empty field shows the input_password prompt at once.
        mViewBiding.etPassword.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                //失去焦点时校验输入

                if (!TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                    mViewModel.pwdCheck(mViewBiding.etPassword.text.toString(),false)//校验密码
                } else {
                    mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPasswordFalse.setText(R.string.input_password)
                }
            }
        }
        // The second field is compared with the first on blur. If the first field is empty, the
        // prompt asks for the first password, whatever the second field holds.
        mViewBiding.etPasswordAgagin.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                //失去焦点时校验输入

                if (!TextUtils.isEmpty(mViewBiding.etPassword.text)) {
                    if (!TextUtils.isEmpty(mViewBiding.etPassword.text) && mViewBiding.etPasswordAgagin.text.toString() == mViewBiding.etPassword.text.toString()) {//输入一致清空错误提醒
                        mViewBiding.tvTipPasswordFalse.visibility = View.GONE//不可见

                    } else {//输入不一致
                        mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipPasswordFalse.setText(R.string.pd_inconsistent)
                    }
                } else {
                    mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPasswordFalse.setText(R.string.input_password)
                }

            }
        }
        // Switches between plain and masked display by swapping the transformation method, and
        // each checkbox affects only its own field.
        mViewBiding.cbPasswordVisiable.setOnCheckedChangeListener { _, isChecked ->
            // 根据选中状态切换密码可见性
            if (isChecked) {
                // 显示密码
                mViewBiding.etPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                // 隐藏密码
                mViewBiding.etPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        mViewBiding.cbPasswordVisiableaAgain.setOnCheckedChangeListener { _, isChecked ->
            // 根据选中状态切换密码可见性
            if (isChecked) {
                // 显示密码
                mViewBiding.etPasswordAgagin.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                // 隐藏密码
                mViewBiding.etPasswordAgagin.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Clearing focus lets the blur listener of whichever field held focus run first, so the tip
     * may change before its visibility is read below.
     */
    private fun onConfirmClick() {
        mViewBiding.etPassword.clearFocus()
        mViewBiding.etPasswordAgagin.clearFocus()
        // The checks run in a fixed order, first password empty, then confirmation empty, then
        // mismatch, and only the first failing check sets the tip text.
        if (!TextUtils.isEmpty(mViewBiding.etPassword.text)) {


            if (!TextUtils.isEmpty(mViewBiding.etPasswordAgagin.text)) {
                if (mViewBiding.etPasswordAgagin.text.toString() == mViewBiding.etPassword.text.toString()) {
                    //两次输入一致
                    if (mViewBiding.tvTipPasswordFalse.visibility == View.VISIBLE) {
                        mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipPasswordFalse.setText(R.string.password_format_error)
                    } else {
                        mViewBiding.tvTipPasswordFalse.visibility = View.GONE
                        // Hides the tip and asks the view model to check the password with true.
                        // Submission continues only through the gotoSetPwd observer in initData.
                        mViewModel.pwdCheck(mViewBiding.etPassword.text.toString(),true)//校验密码
                    }
                } else {
                    //输入不一致
                    mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPasswordFalse.setText(R.string.pd_inconsistent)
                }
            } else {
                //请再次输入密码
                mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
                mViewBiding.tvTipPasswordFalse.setText(R.string.input_password_again)
            }
        } else {
            //输入密码
            mViewBiding.tvTipPasswordFalse.visibility = View.VISIBLE
            mViewBiding.tvTipPasswordFalse.setText(R.string.input_password)
        }
    }

    /**
     * Inflates this screen's layout from the activity's layoutInflater.
     */
    override fun getViewBiding(): ActivityWxBindPhonePwdBinding {
        return ActivityWxBindPhonePwdBinding.inflate(layoutInflater)
    }
}
