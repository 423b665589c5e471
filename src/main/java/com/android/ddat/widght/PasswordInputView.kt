/*
 * Wraps a password field and a visibility checkbox in a FrameLayout. After the layout is inflated
 * and bound, initView links the checkbox to the field's transformation method, so the text
 * switches between masked and plain as the box is toggled. Focus changes go out through
 * IPasswordInputView, and getPassword reads the current text.
 */
package com.android.ddat.widght

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.android.ddat.user.R
import com.android.ddat.user.databinding.LoginViewPasswordInputBinding

class PasswordInputView@JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr:Int=0):FrameLayout(context,attrs,defStyleAttr) {

    private val mViewBinding: LoginViewPasswordInputBinding

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.login_view_password_input, this, false)
        addView(inflate)
        mViewBinding = LoginViewPasswordInputBinding.bind(inflate)
        initView()
    }

    private fun initView() {
        // Until the box is first toggled, the field keeps the transformation set by its layout.
        mViewBinding.cbPasswordVisiable.setOnCheckedChangeListener { _, isChecked ->
            mViewBinding.etPassword.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance() // 显示密码
            } else {
                PasswordTransformationMethod.getInstance() // 隐藏密码
            }
        }
    }
    /**
     * Replaces any earlier focus listener. Only the focus flag is passed on, so callers read the
     * text through getPassword.
     */
    fun setOnPasswordInputViewFocusChangeListener( listener : IPasswordInputView){
        mViewBinding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            listener.onPasswordInputViewFocusChange(hasFocus)
        }
    }

    fun setBg(@DrawableRes resId : Int){
        // Styles the inflated child root rather than this FrameLayout.
        mViewBinding.root.setBackgroundResource(resId)
    }

    fun setHint(text : String){
        mViewBinding.etPassword.hint=text
    }
    /**
     * Returns the real characters whether or not they are masked on screen.
     */
    fun getPassword()=mViewBinding.etPassword.text.toString()
    interface IPasswordInputView{
        fun onPasswordInputViewFocusChange(hasFocus: Boolean)
    }
}
