/*
 * Runs a change-password screen with three masked fields for the old, new and repeated password.
 * Each field has a show/hide checkbox that is visible only while the field holds text.
 * validateInput asks mViewModel to check the new password and flags a mismatch with the repeat
 * field; observers in initData then set the tip texts and the red-stroke or plain backgrounds from
 * the check result. Commit sends a ChangePwdRequest only after every local check passes, and a
 * matching success message closes the screen with RESULT_OK.
 */
package com.tornerex.brileren.ui.personal.changepwd

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.data.bean.request.ChangePwdRequest
import com.tornerex.brileren.databinding.ActivityChangepwdBinding
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.SoftKeyboardHelper
import com.tornerex.library.utils.SoftKeyboardListener
import com.ixdarex.czh.common.ext.toast
import com.brileren.social.R

class ChangePwdActivity : BaseActivity<ActivityChangepwdBinding>() {

    /**
     * Assigned only in initData. Any listener from initView that reaches it before initData has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: ChangePwdViewModel
    /**
     * Kept as a field so the helper attached to the root view stays referenced for the activity's
     * lifetime.
     */
    var softKeyboardHelper: SoftKeyboardHelper? = null

    override fun getViewBiding(): ActivityChangepwdBinding {
        return ActivityChangepwdBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // Clearing focus first fires the focus listeners of the new and repeat fields if either
        // held focus. That runs validateInput before the checks below read the tip visibility.
        mViewBiding.tvCommit.setOnClickListener {
            mViewBiding.etOldPwd.clearFocus()
            mViewBiding.etNewPwd.clearFocus()
            mViewBiding.etPasswordAgain.clearFocus()
            // Checks run in this order, and the first failure shows its toast and stops. For
            // example, with all fields filled, new "abc1" and repeat "abc2", the empty checks pass
            // and the mismatch toast is shown.
            if (TextUtils.isEmpty(mViewBiding.etOldPwd.text)) {
                toast(resources.getString(R.string.old_password_tips))
            } else if (TextUtils.isEmpty(mViewBiding.etNewPwd.text)) {
                toast(resources.getString(R.string.new_password_tips))
            } else if (TextUtils.isEmpty(mViewBiding.etPasswordAgain.text)) {
                toast(resources.getString(R.string.new_password_again_tips))
            } else if (!mViewBiding.etNewPwd.text.toString()
                    .equals(mViewBiding.etPasswordAgain.text.toString())
            ) {
                toast(resources.getString(R.string.pd_inconsistent))
            } else if (mViewBiding.tvNewPwdTips.visibility == View.VISIBLE) {
                toast(resources.getString(R.string.pdtips))
            } else {
                // The repeated password is sent along with the new one, and the user id comes from
                // the stored "user_id" value.
                mViewModel.changePwd(
                    ChangePwdRequest(
                        DataStoreUtils.readStringData("user_id"),
                        mViewBiding.etOldPwd.text.toString(),
                        mViewBiding.etNewPwd.text.toString(),
                        mViewBiding.etPasswordAgain.text.toString()
                    )
                )
            }
        }
        // Toggles only the visibility of the old-password checkbox. A null CharSequence changes
        // nothing.
        mViewBiding.etOldPwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.isNotEmpty()) {
                        mViewBiding.cbPasswordVisiable.visibility = View.VISIBLE
                    } else {
                        mViewBiding.cbPasswordVisiable.visibility = View.GONE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })
        // HideReturnsTransformationMethod shows the characters in clear, and
        // PasswordTransformationMethod masks them again.
        mViewBiding.cbPasswordVisiable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //显示密码
                mViewBiding.etOldPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //隐藏密码
                mViewBiding.etOldPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        mViewBiding.etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.isNotEmpty()) {
                        mViewBiding.cbNewPasswordVisiable.visibility = View.VISIBLE

                    } else {
                        mViewBiding.cbNewPasswordVisiable.visibility = View.GONE

                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })
        // hasFocus is ignored, so validation runs both when the field gains focus and when it
        // loses it.
        mViewBiding.etNewPwd.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            validateInput()
        }
        // Every editor action is handled the same way regardless of actionId. Clearing focus
        // triggers validateInput through the focus listener, and returning true consumes the
        // action.
        mViewBiding.etNewPwd.setOnEditorActionListener(object : OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                mViewBiding.etNewPwd.clearFocus()
                hideKeyborad()
                return true
            }

        })
        mViewBiding.cbNewPasswordVisiable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //显示密码
                mViewBiding.etNewPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //隐藏密码
                mViewBiding.etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        mViewBiding.etPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.isNotEmpty()) {
                        mViewBiding.cbPasswordAgainVisiable.visibility = View.VISIBLE
                        // While typing, validation fires only once the repeat exactly equals the
                        // new password. For example, with new "abc123", only the keystroke
                        // completing "abc123" triggers it. A mismatch is flagged only later, on a
                        // focus change or on commit.
                        if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text.toString()) && mViewBiding.etNewPwd.text.toString()
                                .equals(mViewBiding.etPasswordAgain.text.toString())
                        ) {
                            validateInput()

                        }
                    } else {
                        mViewBiding.cbPasswordAgainVisiable.visibility = View.GONE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })
        // As with the new-password field, this runs on both gaining and losing focus.
        mViewBiding.etPasswordAgain.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            validateInput()
        }
        mViewBiding.etPasswordAgain.setOnEditorActionListener(object : OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                mViewBiding.etPasswordAgain.clearFocus()
                hideKeyborad()
                return true
            }

        })
        mViewBiding.cbPasswordAgainVisiable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //显示密码
                mViewBiding.etPasswordAgain.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //隐藏密码
                mViewBiding.etPasswordAgain.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        // When the keyboard hides, all three fields lose focus. That fires the focus listeners and
        // therefore validateInput.
        softKeyboardHelper = SoftKeyboardHelper(this)
        softKeyboardHelper!!.attach(mViewBiding.root, object : SoftKeyboardListener {

            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {
            }

            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                mViewBiding.etOldPwd.clearFocus()
                mViewBiding.etNewPwd.clearFocus()
                mViewBiding.etPasswordAgain.clearFocus()
            }
        })
    }

    /**
     * A non-empty new password is sent to pwdCheck, whose outcome arrives through the observers in
     * initData. The mismatch check below runs only when the repeat field has text; with an empty
     * repeat, only the view model check applies.
     */
    private fun validateInput() {
        if (!TextUtils.isEmpty(mViewBiding.etNewPwd.text.toString())) {
            mViewModel.pwdCheck(mViewBiding.etNewPwd.text.toString())
        }
        if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text.toString())) {
            // If the repeat is filled but the new password is empty, the new field is marked as
            // invalid. This visible tip also blocks commit.
            if (TextUtils.isEmpty(mViewBiding.etNewPwd.text.toString())) {
                mViewBiding.tvNewPwdTips.visibility = View.VISIBLE
                mViewBiding.etNewPwd.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
            } else {
                if (mViewBiding.etNewPwd.text.toString()
                        .equals(mViewBiding.etPasswordAgain.text.toString())
                ) {
                    // A match clears only the repeat field's tip and stroke. The new field's state
                    // is left to the pwdCheck observers.
                    mViewBiding.tvNewPwdAgainTips.visibility = View.GONE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.tvNewPwdAgainTips.visibility = View.VISIBLE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
                    mViewBiding.etNewPwd.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
                }
            }

        }
    }

    /**
     * Connects the view model results to the tip views. The success observer and validateInput
     * both compare the new and repeat fields, so a later check result can override what
     * validateInput set.
     */
    override fun initData() {
        mViewModel = getViewModel(ChangePwdViewModel::class.java)
        // On a passed check, the new field is cleared of its error. If the repeat has text, both
        // fields are cleared when they match, or the repeat tip and both red strokes are shown
        // when they differ.
        mViewModel.pwdCheckSuccess.observe(this) {
            if (!TextUtils.isEmpty(mViewBiding.etPasswordAgain.text.toString())) {
                if (mViewBiding.etNewPwd.text.toString()
                        .equals(mViewBiding.etPasswordAgain.text.toString())
                ) {
                    mViewBiding.tvNewPwdTips.visibility = View.GONE
                    mViewBiding.etNewPwd.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                    mViewBiding.tvNewPwdAgainTips.visibility = View.GONE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.tvNewPwdTips.visibility = View.GONE
                    mViewBiding.tvNewPwdAgainTips.visibility = View.VISIBLE
                    mViewBiding.etPasswordAgain.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
                    mViewBiding.etNewPwd.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
                }
            } else {
                mViewBiding.tvNewPwdTips.visibility = View.GONE
                mViewBiding.etNewPwd.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            }
        }
        // A failed check always shows the new-password tip and red stroke, whatever the repeat
        // field holds.
        mViewModel.pwdCheckError.observe(this) {
            mViewBiding.tvNewPwdTips.visibility = View.VISIBLE
            mViewBiding.etNewPwd.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
        }
        mViewModel.successMessage.observe(this) {
            // Only this exact literal message closes the screen. Any other text emitted here is
            // ignored by this observer.
            if (it == "修改成功") {
                toast(resources.getString(R.string.modified_login_again))
                // RESULT_OK is set before finish so the launching screen receives it.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    private fun hideKeyborad() {
        // The safe cast means a missing input method service is skipped instead of throwing.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(mViewBiding.root.windowToken, 0)
    }


    /**
     * Called for touches that no child view consumes. It drops focus from all fields, which also
     * runs validation through their focus listeners, hides the keyboard and then defers to the
     * default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mViewBiding.etOldPwd.clearFocus()
        mViewBiding.etNewPwd.clearFocus()
        mViewBiding.etPasswordAgain.clearFocus()
        hideKeyborad()
        return super.onTouchEvent(event)
    }

}
