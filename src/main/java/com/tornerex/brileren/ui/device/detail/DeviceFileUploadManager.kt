/*
 * Registered through DRouter as the IDeviceInfoManager service, this class fans device events out
 * to two sets of listeners. Playlist-clear and GIF-upload events go to the file upload listeners
 * with all their arguments. Navigation-mode and speed-mode open and close events go to the
 * navigation mode listeners. They become one change call that carries the device ID and a boolean,
 * and drops the device address.
 */
package com.tornerex.brileren.ui.device.detail

import com.android.ddat.app.export.device.IDeviceInfoManager
import com.didi.drouter.annotation.Service

@Service(function = [IDeviceInfoManager::class], cache = 2)
class DeviceFileUploadManager : IDeviceInfoManager {
    /**
     * Being a set, registering the same listener twice keeps one entry, and removing one that was
     * never added does nothing.
     */
    private val listeners = mutableSetOf<IDeviceInfoManager.IDeviceFileUploadListener>()
    /**
     * These listeners receive both navigation-mode and speed-mode changes.
     */
    private val mNaviModeListener = mutableSetOf<IDeviceInfoManager.INaviModeListener>()
    override fun onDevicePlaylistClearSuccess(deviceAddress: String, deviceId: String) {
        listeners.forEach { it.onDevicePlaylistClearSuccess(deviceAddress, deviceId) }
    }

    override fun onNaviModeClose(deviceAddress: String, deviceId: String) {
        // Close maps to false and open to true, for both modes.
        mNaviModeListener.forEach { it.onNaviModeChange(deviceId, false) }
    }

    override fun onNaviModeOpen(deviceAddress: String, deviceId: String) {
        mNaviModeListener.forEach { it.onNaviModeChange(deviceId, true) }
    }

    override fun onReceiverGifUploadSuccess(deviceAddress: String, deviceId: String, index: Int) {
        listeners.forEach { it.onReceiverGifUploadSuccess(deviceAddress, deviceId, index) }
    }

    override fun onSpeedModeClose(deviceAddress: String, deviceId: String) {
        mNaviModeListener.forEach { it.onSpeedModeChange(deviceId, false) }
    }

    override fun onSpeedModeOpen(deviceAddress: String, deviceId: String) {
        mNaviModeListener.forEach { it.onSpeedModeChange(deviceId, true) }
    }

    override fun registerDeviceFileUploadListener(listener: IDeviceInfoManager.IDeviceFileUploadListener) {
        listeners.add(listener)
    }

    override fun registerNaviModeListener(listener: IDeviceInfoManager.INaviModeListener) {
        mNaviModeListener.add(listener)
    }

    override fun unRegisterDeviceFileUploadListener(listener: IDeviceInfoManager.IDeviceFileUploadListener) {
        listeners.remove(listener)
    }

    override fun unRegisterNaviModeListener(listener: IDeviceInfoManager.INaviModeListener) {
        mNaviModeListener.remove(listener)
    }
}
