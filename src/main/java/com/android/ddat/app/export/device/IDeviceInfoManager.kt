package com.android.ddat.app.export.device

interface IDeviceInfoManager {

    /**
     * Registration and removal are separate calls, so a caller that registers a listener should
     * later unregister that same instance.
     */
    fun registerNaviModeListener(listener: INaviModeListener)
    fun unRegisterNaviModeListener(listener: INaviModeListener)
    /**
     * Each open and close pair names the device by both address and id, while INaviModeListener
     * callbacks receive only the id.
     */
    fun onNaviModeOpen(deviceAddress: String, deviceId: String)
    fun onNaviModeClose(deviceAddress: String, deviceId: String)
    fun onSpeedModeOpen(deviceAddress: String, deviceId: String)
    fun onSpeedModeClose(deviceAddress: String, deviceId: String)

    /**
     * Takes the same parameters as IDeviceFileUploadListener.onReceiverGifUploadSuccess.
     */
    fun onReceiverGifUploadSuccess(deviceAddress: String, deviceId: String, index: Int)
    /**
     * 设备播放列表清空回调
     */
    fun onDevicePlaylistClearSuccess(deviceAddress: String, deviceId: String)

    fun registerDeviceFileUploadListener(listener: IDeviceFileUploadListener)
    fun unRegisterDeviceFileUploadListener(listener: IDeviceFileUploadListener)
    /**
     * Reports each mode as a single boolean keyed only by device id.
     */
    interface INaviModeListener {
        fun onNaviModeChange(deviceId: String, isNaviModeOpen: Boolean)
        fun onSpeedModeChange(deviceId: String, isSpeedOn: Boolean)
    }

    interface IDeviceFileUploadListener {
        fun onReceiverGifUploadSuccess(deviceAddress: String, deviceId: String, index: Int)
        /**
         * The default body is empty, so implementers only have to override the GIF upload
         * callback.
         */
        fun onDevicePlaylistClearSuccess(deviceAddress: String, deviceId: String) {

        }
    }
}
