/*
 * Adapter for IDTBleManager.IDeviceFileUploadListener that gives every callback an empty body. A
 * subclass then overrides only the upload, delete, upgrade or disconnect events it needs.
 */
package com.android.ddat.device

/**
 * Declared abstract although it has no abstract members, so it is used through a subclass or an
 * object expression.
 */
abstract class IAbsDeviceFileUploadListener: IDTBleManager.IDeviceFileUploadListener {
    /*文件上传*/
    override fun onCode100(deviceAddress: String) {

    }

    override fun onCode110(deviceAddress: String) {

    }

    override fun onCode160(deviceAddress: String, idx: Int) {

    }

    override fun onCode199FileUploadFail(deviceAddress: String) {

    }

    override fun onCode200FileUploadSuccess(deviceAddress: String) {

    }

    /**
     * Receives the failure code as a String alongside the address.
     */
    override fun onCodeUpgradeFail(bleAddress: String, code: String) {

    }

    override fun onCode220AdFileReceiveSuccess(bleAddress: String) {

    }

    override fun onCode240DoubleGroupFileReceiveSuccess(bleAddress: String) {

    }

    override fun onCode299FileReceiveError(bleAddress: String) {

    }

    /*文件删除*/
    override fun onCode140Receive2ADeleteFileList(bleAddress: String) {

    }

    override fun onCode260FileListDeleteSuccess(bleAddress: String) {

    }

    override fun onCode269FileListDeleteFail(bleAddress: String) {

    }

    override fun onCode279FileListDeleteTimeout(bleAddress: String) {

    }

    /*固件升级*/
    override fun onCode400UpgradeSuccess(bleAddress: String) {

    }

    override fun onCode600ReceiveUpgradeHead(bleAddress: String) {

    }

    override fun onCode800ReceiveUpgradeFileDone(bleAddress: String) {

    }

    /*设备状态*/
    override fun onDeviceDisconnect(bleAddress: String) {

    }
}
