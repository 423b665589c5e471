/*
 * Lets the user type a device ID by hand and submit it for the partner whose ID came in the
 * launching intent. Input filters keep the field alphanumeric and at most 32 characters. A text
 * watcher keeps the submit button enabled only while the field is non-empty. Submitting calls the
 * view model's addDevice, and the observed addDeviceCallback result either shows a toast and
 * closes with RESULT_OK on code 0, or shows the toast and stays open.
 */
package com.android.ddat.task.partner.input

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.android.ddat.task.databinding.TaskActivityDeviceInputBinding
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.KeyboardUtils
import java.util.regex.Pattern
import com.didi.drouter.api.DRouter

class DeviceInputActivity : BaseActivity<TaskActivityDeviceInputBinding>() {

    private val mViewModel by lazy {
        getViewModel(PartnerDeviceViewModel::class.java)
    }

    /**
     * A missing PARTNER_ID extra becomes an empty string and is passed to addDevice as is.
     */
    private val mPartnerId by lazy {
        intent.getStringExtra(PARTNER_ID) ?: ""
    }

    override fun initData() {
        // The observer is registered here so submit results are handled, and checkEnable sets the
        // button's starting state.
        initObserver()
        checkEnable()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvSubmitDeviceId.setOnClickListener {
            val input = mViewBiding.edtDeviceIdInput.text.toString()
            mViewModel.addDevice(input, mPartnerId, "manualInput")
        }

        val lengthFilter = InputFilter.LengthFilter(32)
        // 输入框字符过滤：只允许字母和数字
        val specialCharFilter = InputFilter { source, _, _, _, _, _ ->
            val pattern = Pattern.compile("[0-9a-zA-Z]+")
            val matcher = pattern.matcher(source.toString())
            // Rejects the whole inserted chunk, so pasting "ab-1" inserts nothing. A deletion has
            // an empty source, which also returns an empty string, so deleting still works.
            if (!matcher.matches()) {
                ""
            } else {
                null
            }
        }
        // Filters run in array order, so characters are checked before the 32-character cap cuts
        // off any excess.
        mViewBiding.edtDeviceIdInput.filters = arrayOf(specialCharFilter, lengthFilter)
        mViewBiding.edtDeviceIdInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEnable()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // 弹出软键盘
        mViewBiding.edtDeviceIdInput.requestFocus()
        // Delayed by 100 ms so the keyboard is requested after the focus request above.
        mViewBiding.edtDeviceIdInput.postDelayed({
            KeyboardUtils.showSoftInput(mViewBiding.edtDeviceIdInput)
        }, 100)
    }

    override fun getViewBiding(): TaskActivityDeviceInputBinding = TaskActivityDeviceInputBinding.inflate(layoutInflater)

    private fun checkEnable() {
        val isEnable = mViewBiding.edtDeviceIdInput.text.toString().isNotEmpty()
        mViewBiding.tvSubmitDeviceId.isEnabled = isEnable
        mViewBiding.tvSubmitDeviceId.alpha = if (isEnable) 1f else 0.5f
    }

    private fun initObserver() {
        mViewModel.addDeviceCallback.observe(this, Observer {
            if (it.code == 0) {
                showToast(it.msg ?: "")
                setResult(RESULT_OK)
                finish()
            } else {
                // On failure the activity stays open with the typed text, so the user can edit it
                // and retry.
                showToast(it.msg ?: "")
            }
        })
    }

    private fun showToast(msg: String) {
        val toast = DRouter.build(IToast::class.java).getService()
        toast.showToast(msg)
    }

    companion object {
        const val TAG = "DeviceInputActivity"
        const val PARTNER_ID = "PARTNER_ID"
    }
}
