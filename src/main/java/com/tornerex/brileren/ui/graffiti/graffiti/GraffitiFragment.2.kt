package com.tornerex.brileren.ui.graffiti.graffiti

import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.IDeviceManager
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    private var isNeedToDownloadStickers = false

    internal fun deleteStickers(wantDeleteSticker: AnimationImgsPreviewBean?) {
        CLog.d("GraffitiFragment", "deleteStickers wantDeleteSticker $wantDeleteSticker")
        CLog.d("GraffitiFragment", "deleteStickers mViewModel.stickersPreviewList.size ${mViewModel.stickersPreviewList.size}")
        // Only acts when the sticker is still in the preview list and some preview item is
        // checked; otherwise no dialog is shown.
        wantDeleteSticker?.takeIf { mViewModel.stickersPreviewList.contains(wantDeleteSticker) }
            ?.let {
                val maxBean = mViewModel.stickersPreviewList.firstOrNull { bean ->
                    bean.isCheck
                }
                maxBean?.let {
                    HisignDialog.MessageDialogBuilder(context)
                        .setMessage(R.string.is_delete_stickers)
                        .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                        .addAction(R.string.delete) { dialog, _ ->
                            if (mViewModel.layerImgsPreviewList[wantDeleteSticker?.picRealId] != null) {
                                mViewModel.layerImgsPreviewList.remove(wantDeleteSticker?.picRealId)
                            } else {
                                mViewModel.stickersPreviewList.remove(wantDeleteSticker)
                            }
                            // The view and the frame index marks are updated only once the user
                            // confirms Delete, after the model lists have changed.
                            mViewBiding.vStickerPreview.removeImgsPreview(wantDeleteSticker?.getPublicValue())
                            mViewModel.putIndexMarkMapToFrame()
                            dialog.dismiss()
                        }
                        .show()
                }
            }
    }

    private fun addStickers(wantAddSticker: StickersResponse) {
        mViewModel.currentEditingAnimationImgsPreviewBean = AnimationImgsPreviewBean(
            0,
            0,
            wantAddSticker.high,
            wantAddSticker.wide,
            pic_real_id = wantAddSticker.id,
            preview_show = mViewModel.currentFramePosition,
            p_scale = wantAddSticker.pic
        )
        // A cached non-empty Base64 image is used at once. A null or empty entry instead sets the
        // download flag and fetches the sticker into the cache directory.
        mViewModel.stickersBase64Map[wantAddSticker.id]
            .takeIf {
                !it.isNullOrEmpty()
            }?.let {
                useStickers(it)
            } ?: kotlin.run {
                isNeedToDownloadStickers = true
                mViewModel.downloadSticker(wantAddSticker, cacheDirAbsolutePath)
            }
    }

    internal fun checkScreenParam(): Boolean {
        // Returns false and offers to open the device list when no device is connected, so callers
        // should stop before sending anything.
        val mDeviceManager = DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager
        if (mDeviceManager.connectedDevice == null) {
            HisignDialog.MessageDialogBuilder(requireActivity())
                .setMessage(resources.getString(R.string.device_not_connected))
                .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .addAction(R.string.connected_device) { _, _ ->
                    checkAudioPermission()
                }
                .show()
            return false
        }
        return true
    }

    internal fun createNewFrame(): GraffitiAnimationEntity {
        return GraffitiAnimationEntity.createEmptyFrame(mViewBiding.pixelGraffitiView.arrayWidthSize, mViewBiding.pixelGraffitiView.arrayHeightSize)
    }

    private fun createNewFrameFromCopy(ds: Int? = null, copyPreview: Boolean = false, temporary: Boolean = false): GraffitiAnimationEntity {
        // last() throws on an empty frame list, so at least one frame must exist before copying.
        val lastFrame = mAnimFrameItems.last()
        val newFrame = GraffitiAnimationEntity.createEmptyFrame(
            mViewBiding.pixelGraffitiView.arrayWidthSize,
            mViewBiding.pixelGraffitiView.arrayHeightSize
        )

        // 深拷贝图层数据
        val copyLayers = lastFrame.layers.map { it.deepCopy() }
        newFrame.layers = copyLayers

        // 复制预览图
        val copyPreviewBitmap = lastFrame.preview?.deepCopy()
        newFrame.preview = copyPreviewBitmap

        // 设置其他属性
        newFrame.setCheck(false)
        newFrame.setEmpty(false)
        // The frame is grayed only for a non-null ds other than 1. For example, ds = 2 grays it,
        // while ds = 1 or null does not.
        newFrame.setGray(ds != null && ds != 1)
        newFrame.setTemporary(temporary)

        // 处理历史记录
        lastFrame.history.let { history ->
            newFrame.history = history?.deepCopy()
        }

        return newFrame
    }

    private fun copyLayer(position: Int) {
        mViewBiding.pixelGraffitiView.copyLayer(position)
        // The check is cleared before copying, so both the original and its copy end up unchecked.
        // The copy goes in at position, which moves the original to position + 1.
        mPreviewItems.getOrNull(position)?.let { catIndex ->
            catIndex.check = false // 清空选中状态
            mPreviewItems.add(position, catIndex.copy()) // 浅拷贝
            mPreviewAdapter.notifyItemInserted(mPreviewItems.size - 1)
        }
    }

    private fun addLayer(layout: GraffitiPreviewBean) {
        // lifecycleScope cancels the launch once the fragment's lifecycle is destroyed, so the
        // layer may never be added.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                addLayerOnMain(this@GraffitiFragment,layout)
            }
        }
    }

    private fun addLayerAfterChecked(layout: GraffitiPreviewBean) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                addLayerAfterCheckedOnMain(this@GraffitiFragment,layout)
            }
        }
    }

    internal fun cancelLoading() {
        LoadingDialog.cancelDialogForLoading()
    }

    private fun checkAudioPermission() {
        val mDevicePageManager = DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager
        mDevicePageManager.startDeviceListActivity(requireContext())
    }

    private fun addNewFrameCopyFromLastFrame(ds: Int? = null, copyPreview: Boolean = false, isTemporary: Boolean = false) {
        // 创建新帧并复制最后一帧数据
        val newFrame = createNewFrameFromCopy(ds,copyPreview,isTemporary)
        CLog.d("GraffitiFragment", "mAnimFrameItems add 4")
        mAnimFrameItems.add(newFrame)
        mAnimFrameAdapter.notifyItemInserted(mAnimFrameItems.size - 1)
    }

    private fun addNewFrame(ds: Int? = null, isTemporary: Boolean = false) {
        val newFrame = createNewFrame()
        newFrame.setCheck(false)
        newFrame.setEmpty(false)
        newFrame.setGray(ds != null && ds != 1)
        newFrame.setTemporary(isTemporary)
        CLog.d("GraffitiFragment", "mAnimFrameItems add 5")
        mAnimFrameItems.add(newFrame)
        mAnimFrameAdapter.notifyItemInserted(mAnimFrameItems.size - 1)
    }

    private fun addFrame(ds: Int? = null, copyPreview: Boolean = false, isTemporary: Boolean = false) {
        // isCopylast picks between duplicating the last frame and adding a blank one. Either way
        // the new frame is appended at the end.
        if (mViewModel.isCopylast) {
            addNewFrameCopyFromLastFrame(ds, copyPreview, isTemporary)
        } else {
            addNewFrame(ds, isTemporary)
        }

    }
}
