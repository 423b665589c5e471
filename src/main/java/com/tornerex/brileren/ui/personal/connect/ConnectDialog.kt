/*
 * Dialog that collects a Wi‑Fi or hotspot name, its password and a device password, then hands
 * them to an OnConnectClickListener. onCreate fills the fields from values saved under the
 * "connect_ap_*" keys, or, when remembering is off, from the current Wi‑Fi SSID or hotspot name.
 * The connect button validates the fields, calls the listener, stores the device password under a
 * key suffixed with deviceName, and closes the dialog. Closing saves or wipes the network name and
 * password, depending on the remember checkbox.
 */
package com.tornerex.brileren.ui.personal.connect

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tornerex.common.utils.APUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.module_graffiti.business.graffiti.view.dialog.GraffitiModeDialog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 设置联网信息
 */
class ConnectDialog(context: Context, var connectClickListener: OnConnectClickListener) : GraffitiModeDialog(context) {
    lateinit var cbRemember: CheckBox
    lateinit var etDevicePassword: EditText
    lateinit var etName: EditText
    lateinit var etPassword: EditText
    lateinit var ivClose: ImageView
    /**
     * Suffix of the device password key, so each device name keeps its own stored password. It
     * stays empty until show(name) sets it.
     */
    var deviceName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_connect)
        etName = findViewById(R.id.et_name)
        etPassword = findViewById(R.id.et_password)
        etDevicePassword = findViewById(R.id.et_device_password)
        cbRemember = findViewById(R.id.cb_remember)
        ivClose = findViewById(R.id.iv_close)
        // When remember is on, the device password read here uses deviceName as it stands during
        // onCreate. On the first show(name) that is still the earlier value, and show(name)
        // reloads the password afterwards.
        if (DataStoreUtils.readBooleanData("connect_ap_remember")) {
            cbRemember.isChecked = true
            etName.setText(DataStoreUtils.readStringData("connect_ap_name"))
            etPassword.setText(DataStoreUtils.readStringData("connect_ap_pwd"))
            etDevicePassword.setText(DataStoreUtils.readStringData("connect_ap_device_pwd" + deviceName))
        } else {
            cbRemember.isChecked = false
            // Picks an (ssid, hint) pair. A connected Wi‑Fi gives its SSID, and a null SSID gives
            // an empty name with the Wi‑Fi hint. An SSID containing "unknown ssid", or no Wi‑Fi at
            // all, falls back to the hotspot: its name comes from the global "device_name"
            // setting, or, when the hotspot is off, the hint asks to open it.
            val (ssid, hint) = if (NetWorkUtils.isWifiConnected(context)) {
                val ssid = APUtils.getConnectWifiSsid()
                if (ssid == null) {
                    "" to context.resources.getString(R.string.enter_wifi_name)
                } else if (ssid.contains("unknown ssid")) {
                    if (APUtils.isWifiApOpen()) {
                        // 热点已打开，获取热点名称
                        val deviceName = Settings.Global.getString(context.contentResolver, "device_name") ?: ""
                        deviceName to context.resources.getString(R.string.enter_ap_name)
                    } else {
                        // 热点未打开
                        "" to context.resources.getString(R.string.open_ap)
                    }
                } else {
                    ssid to context.resources.getString(R.string.enter_wifi_name)
                }
            } else {
                if (APUtils.isWifiApOpen()) {
                    // 热点已打开，获取热点名称
                    val deviceName = Settings.Global.getString(context.contentResolver, "device_name") ?: ""
                    deviceName to context.resources.getString(R.string.enter_ap_name)
                } else {
                    // 热点未打开
                    "" to context.resources.getString(R.string.open_ap)
                }
            }
            if (TextUtils.isEmpty(ssid)) {
                etName.hint = hint
            }
            etName.setText(ssid)
            etPassword.setText("")
            etDevicePassword.setText("")
        }
        findViewById<TextView>(R.id.tv_connect).setOnClickListener(this::onConnectClick)
        ivClose.setOnClickListener(this::onCloseClick)
    }

    private fun closeDialog() {
        // Only the network name and password are saved here; the device password is stored per
        // device in onConnectClick.
        if (cbRemember.isChecked) {
            DataStoreUtils.putSyncData("connect_ap_remember", true)
            DataStoreUtils.putSyncData("connect_ap_name", etName.text.toString())
            DataStoreUtils.putSyncData("connect_ap_pwd", etPassword.text.toString())
        } else {
            // With remember unchecked, both the fields and the stored name and password are
            // cleared, so the next onCreate prefills from the network instead.
            cbRemember.isChecked = false
            etName.setText("")
            etPassword.setText("")
            etDevicePassword.setText("")
            DataStoreUtils.putSyncData("connect_ap_remember", false)
            DataStoreUtils.putSyncData("connect_ap_name", "")
            DataStoreUtils.putSyncData("connect_ap_pwd", "")
        }
        dismiss()
    }

    /**
     * 开始配网
     */
    private fun onConnectClick(view: View) {
        // Checks run in order, and the first failure posts its message id to the "dialog_toast"
        // bus and stops. A device password needs at least 8 characters, so "1234567" is refused.
        if (TextUtils.isEmpty(etName.text)) {
            LiveEventBus.get<Int>("dialog_toast").post(R.string.wifi_name_not_null)
            return
        }
        if (TextUtils.isEmpty(etPassword.text)) {
            LiveEventBus.get<Int>("dialog_toast").post(R.string.wifi_pwd_not_null)
            return
        }
        if (TextUtils.isEmpty(etDevicePassword.text)) {
            LiveEventBus.get<Int>("dialog_toast").post(R.string.device_pwd_not_null)
            return
        }
        if (etDevicePassword.text.length < 8) {
            LiveEventBus.get<Int>("dialog_toast").post(R.string.please_enter_device_pwd)
            return
        }
        connectClickListener.onConnectClick(
            etName.text.toString(), etPassword.text.toString(), etDevicePassword.text.toString(),
            deviceName
        )
        // Saved after the listener call, whatever the remember checkbox says.
        DataStoreUtils.putSyncData("connect_ap_device_pwd" + deviceName, etDevicePassword.text.toString())
        closeDialog()
    }

    /**
     * 关闭dialog
     */
    private fun onCloseClick(view: View) {
        closeDialog()
    }

    fun show(name: String) {
        // show() runs first so that, on the first call, onCreate has created etDevicePassword
        // before it is written below.
        show()
        this.deviceName = name
        etDevicePassword.setText(DataStoreUtils.readStringData("connect_ap_device_pwd" + deviceName))
    }

    interface OnConnectClickListener {
        /**
         * 联网状态监听
         */
        fun onConnectClick(name: String, pwd: String, devicePwd: String, bleName: String)
    }
}
