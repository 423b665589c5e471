/*
 * Callback a caller implements to learn when the dialog is dismissed.
 */
package com.android.ddat.taskexport

/**
 * AdDevice 对话框监听接口
 */
interface IAdDeviceDialogListener {
    fun onAdDeviceDialogDismiss()
}
