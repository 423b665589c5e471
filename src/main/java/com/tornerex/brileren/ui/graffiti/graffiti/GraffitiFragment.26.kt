package com.tornerex.brileren.ui.graffiti.graffiti

import android.os.Bundle
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiMaterialBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    // 上次点击时间
    var clickTime: Long = 0

    fun sendPaintPointMode(x: Int, y: Int, color: Int) {
        // Nothing is sent unless the "show_rb_synchronous" flag is set, and it counts as off when
        // the flag has never been stored.
        val syncChecked = DataStoreUtils.getSyncData("show_rb_synchronous", false)
        if (!syncChecked) {
            return
        }
        // With no connected device the point is dropped silently rather than queued.
        val connectedDevice =
            DRouter.build(IDeviceManager::class.java).getService().connectedDevice ?: return
        // 颜色按 ARGB 拆分为各通道
        val paintEntity = Send2DevicePaintEntity(
            x,
            y,
            color shr 16 and 0xff,
            color shr 8 and 0xff,
            color and 0xff,
            color shr 24 and 0xff
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendADCommandToPaintMode(
            connectedDevice.bleAddress ?: "",
            paintEntity
        )
    }

    var isNeedToDownloadStickers = false

    /**
     * 已连接设备时，将当前帧gif发送到设备
     */
    fun validateConnect(): Boolean {
        val connectedDevice = DRouter.build(IDeviceManager::class.java).getService().connectedDevice
        val isConnected = connectedDevice != null
        // Checking the connection also sends the current frame, so callers trigger a send whenever
        // this returns true.
        if (isConnected) {
            sendCurrentFrameGifToDevice()

        }
        return isConnected
    }


    /**
     * These are assigned after construction, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var colorAdapter: GraffitiColorAdapter
    lateinit var copyFrameAdapter: GraffitiCopyFrameAdapter

    lateinit var stickersBiding: IncludeGraffitiMaterialBinding
    lateinit var textColorAdapter: GraffitiColorHorizontalAdapter
    lateinit var stickersEditAdapter: StickersEditAdapter
    lateinit var stickersAddAdapter: StickersAddAdapter

    lateinit var stickersHelper: QuickAdapterHelper
    lateinit var stickersStartPositionAdapter: StickersStartPositionAdapter
    lateinit var textTemplateStartPositionAdapter: GraffitiTextTemplateStartPositionAdapter

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }
}
