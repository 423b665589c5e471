/*
 * Gives an empty body to every callback of IDeviceCallbackListener, so a subclass overrides only
 * the device events it needs and inherits no-ops for the rest. Most callbacks name the device by
 * its BLE address. onReceiveCode35DeviceAuthStatus and onReceiveDeviceScreenInfo take no address,
 * so a listener serving several devices cannot tell which device raised those two events from the
 * arguments alone.
 */
package com.android.ddat.device.export

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.export.entity.CommandABResponseEntity

/**
 * Declared abstract while leaving no member abstract, so it cannot be instantiated directly; an
 * anonymous object or a subclass is needed even to ignore every event.
 */
abstract class AbsDeviceCallbackListener : IDeviceCallbackListener {

    /**
     * The disconnect and connect-fail defaults do nothing, so a subclass that keeps per-device
     * state must override them to clear it.
     */
    override fun onDisConnected(bleAddress: String) {

    }

    override fun onConnectFail(bleAddress: String, msg: String) {
    }

    override fun onReceiveCode2DeviceExtraInfo(bleAddress: String, deviceExtraInfo: CommandABResponseEntity) {

    }

    override fun onReceivePlayingNum(bleAddress: String, num: Int) {

    }

    override fun onReceivePlayNextOneSuccess(bleAddress: String) {

    }

    override fun onReceivePlayLastOneSuccess(bleAddress: String) {

    }

    override fun onReceiveTurnOnLightSuccess(bleAddress: String) {
    }

    override fun onReceiveTurnOffLightSuccess(bleAddress: String) {
    }

    override fun onReceiveBasicInfoChangeSuccess(bleAddress: String) {

    }

    override fun onReceiveCode3PasswordError(bleAddress: String) {

    }

    override fun onReceiveCode4ChangePwdError(bleAddress: String) {

    }

    override fun onReceiveCode10ChangePwdSuccess(bleAddress: String) {

    }

    override fun onReceiveCode12PlayIndexSuccess(bleAddress: String) {

    }

    override fun onReceiveCode38GetAdTypeSuccess(bleAddress: String, adType: Int) {

    }

    override fun onReceive18ChangePlayTimeSuccess(bleAddress: String) {

    }

    /**
     * The auth status arrives as a nullable Int, so an override must handle null before comparing
     * it with any status value.
     */
    override fun onReceiveCode35DeviceAuthStatus(devAhtction: Int?) {

    }

    override fun onReceiveGetPlayListSuccess(bleAddress: String, playList: List<Int>) {

    }

    override fun onReceiveBrightChangeSuccess(bleAddress: String) {

    }

    override fun onReceiveCode180PlayIndexChange(bleAddress: String, srlNum: Int) {

    }

    override fun onReceiveLoopChangeSuccess(bleAddress: String) {

    }

    override fun onReceiveCode30EnterVisualizerSuccess(bleAddress: String) {

    }

    override fun onReceiveCode32CloseVisualizerSuccess(bleAddress: String) {

    }

    override fun onReceiveChangePlayIndexSuccess(bleAddress: String) {

    }

    override fun onReceivePlayListDeleteFail(bleAddress: String) {
    }

    override fun onReceiveCode260PlayListDeleteSuccess(bleAddress: String) {

    }

    override fun onReceiveCode520ClearGroupListSuccess(bleAddress: String) {

    }

    override fun onReceiveCode240DoubleGroupFileReceiveSuccess(bleAddress: String) {

    }

    override fun onReceiveCode220AdFileReceiveSuccess(bleAddress: String) {


    }

    /**
     * Receives a whole DeviceEntity instead of an address string, unlike the neighbouring
     * callbacks.
     */
    override fun onReceiveDeviceScreenInfo(dbDeviceEntity: DeviceEntity) {

    }

    override fun onReceiveChangeInfoSuccess(bleAddress: String) {

    }

    override fun onReceiveCode800ReceiveUpgradeFileDone(bleAddress: String) {

    }

    override fun onReceiveCode400UpgradeSuccess(bleAddress: String) {

    }

    override fun onReceiveAnkUpgradeFail(bleAddress: String) {

    }
}
