/*
 * Modal dialog that asks only for an 8‑character device password for the device at deviceAddress,
 * and reports the result through OnConnectClickListener. It reuses the dialog_speech_add_wake
 * layout with its title and tips replaced. It prefills the field from the value stored under
 * "connect_ap_device_pwd" plus the address, and saves the entry back on commit. A text watcher and
 * a focus listener keep a clear icon beside the field in step.
 */
package com.tornerex.brileren.ui.personal.connect

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.module_graffiti.business.graffiti.view.dialog.GraffitiModeDialog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus

class ConnectOnlyPwdDialog (context: Context, var deviceAddress: String, var connectClickListener: OnConnectClickListener) : GraffitiModeDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close it, so it ends only through commit, cancel or
        // dismissIfIsShowing.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_speech_add_wake)
        findViewById<TextView>(R.id.tv_title).setText(R.string.ble_device_pwd);
        findViewById<TextView>(R.id.tv_tips).setText(R.string.ble_device_pwd_tips);
        val etName = findViewById<EditText>(R.id.et_wake)
        // Caps input at 8 characters, so the exact‑length check below can only fail for shorter
        // entries, such as "123456".
        etName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
        etName.setHint(R.string.device_pwd_not_null)
        val ivDelete = findViewById<ImageView>(R.id.iv_delete)

        etName.setText(DataStoreUtils.readStringData("connect_ap_device_pwd" + deviceAddress).toString())
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this::onCancelClick)
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(View.OnClickListener { v ->
            if (!TextUtils.isEmpty(etName.text)) {
                if (etName.text.length!=8){
                    LiveEventBus.get<Int>("dialog_toast").post(R.string.please_enter_device_pwd)
                    return@OnClickListener
                }
                // Uses the same key prefix as ConnectDialog's device password, so both dialogs
                // share a stored value whenever the suffix matches.
                DataStoreUtils.putSyncData("connect_ap_device_pwd" + deviceAddress,etName.text.toString())
                connectClickListener.onConnectClick(etName.text.toString())
                dismiss()
            } else {
                LiveEventBus.get<Int>("dialog_toast").post(R.string.device_pwd_not_null)
            }
        })
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon shows only while the field has focus and holds text. This watcher and
            // the focus listener both apply that rule, so either event updates it.
            override fun afterTextChanged(s: Editable?) {
                if (etName.hasFocus()) {
                    if (etName.text.isNotEmpty()) {
                        ivDelete.visibility = View.VISIBLE
                    } else {
                        ivDelete.visibility = View.GONE
                    }
                } else {
                    ivDelete.visibility = View.GONE
                }
            }
        })
        etName.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (etName.text.isNotEmpty()) {
                    ivDelete.visibility = View.VISIBLE
                } else {
                    ivDelete.visibility = View.GONE
                }
            } else {
                ivDelete.visibility = View.GONE
            }
        }
        // 清空文本
        ivDelete.setOnClickListener { etName.setText("") }
    }

    private fun onCancelClick(view: View) {
        // The listener hears of the cancel before the dialog is dismissed.
        connectClickListener.onCancelClick()
        dismiss()
    }

    interface OnConnectClickListener {
        /**
         * 联网状态监听
         */
        fun onConnectClick(devicePwd: String)
        fun onCancelClick()
    }

    /**
     * Dismisses only while the dialog is showing; otherwise it does nothing.
     */
    fun dismissIfIsShowing() {
      if (isShowing){
          dismiss()
      }
    }
}
