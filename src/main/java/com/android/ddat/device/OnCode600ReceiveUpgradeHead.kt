/*
 * Shows a loading dialog with the upgrading text on the proxy.
 */
package com.android.ddat.device

suspend fun DeviceCommandProxy.onCode600ReceiveUpgradeHead() {
    // 显示升级中的加载框
    showLoadingDialog(R.string.upgrading_dialog)
}
