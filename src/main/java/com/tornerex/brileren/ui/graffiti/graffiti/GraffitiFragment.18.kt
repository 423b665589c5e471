package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.commondialog.DisplayUtil
import com.tornerex.library.commondialog.HisignDialog
import com.chad.library.adapter4.BaseQuickAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import com.quarotra.highlightpro.util.getDp
import com.didi.drouter.api.DRouter

/**
 * 图案绘制页面
 */
class GraffitiFragment :
    BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {


    /**
     * Returns without sending when no device is connected.
     */
    private fun sendGifToEnterPaintMode(path: String) {
        val mConnectedDevice =
            (DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectedDevice()
                ?: return
        val entity =
            Send2DeviceEntity(
                path,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        (DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler)
            .sendAECommandToEnterPaintMode(
                mConnectedDevice.ble_address ?: "",
                entity
            )
    }

    /**
     * Returns false only when no device is connected; true means the command was handed off.
     */
    private fun sendGifToPreviewInDevice(path: String): Boolean {
        val mConnectedDevice =
            (DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectedDevice()
                ?: return false
        val entity =
            Send2DeviceEntity(
                path,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        (DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler)
            .send5ASingleFileCommand(
                mConnectedDevice.ble_address ?: "",
                entity
            )
        return true
    }


    private fun setPreviewImageWH() {
        val widthSize = mViewBiding.pixelGraffitiView.arrayWidthSize
        val heightSize = mViewBiding.pixelGraffitiView.arrayHeightSize

        val layoutParam = mViewBiding.previewCanvas.layoutParams as? ConstraintLayout.LayoutParams
        // The "w," prefix makes ConstraintLayout derive the width from the height, so a 32x16
        // array gives a canvas twice as wide as it is tall.
        layoutParam?.dimensionRatio = "w,$widthSize:$heightSize"
        mViewBiding.previewCanvas.layoutParams = layoutParam
        mViewBiding.previewCanvas.showDividerLine(true)
        mViewBiding.previewCanvas.previewChangeArraySize(widthSize, heightSize)
    }

    /**
     * 复制到其他帧
     */
    private fun showCopy2FrameDialog(position: Int) {
        // The listener is rebound on every open so it captures the layer index of this request.
        copyFrameAdapter.setOnItemClickListener { adapter, view, pos ->
            onCopyFrameItemClick(position, adapter, view, pos)
        }
        copyFrameAdapter.submitList(mAnimFrameItems.toMutableList())
        // With a single frame there is no other frame to pick, so a dialog offers frame 1
        // directly; otherwise the frame picker row is shown.
        if (copyFrameAdapter.items.size == 1) {
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.copy_layer2frame)
                .addAction(0, R.string.cancel, 0) {
                    dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(
                    "${resources.getString(R.string.frames1)} 1"
                ) {
                    dialog, index ->
                    onCopyFrameDialogAction(position, dialog, index)
                }
                .show()
        } else {
            mViewBiding.separator10.visibility = View.VISIBLE
            mViewBiding.brushRow.visibility = View.VISIBLE
        }
        // Posted so the height is read after the visibility change has been laid out.
        mViewBiding.materialList.post {
            // 重新计算 materialList 的高度
            adjustMaterialListHeight()
        }
    }


    private fun onCopyFrameItemClick(
        position: Int,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        pos: Int
    ) {
        mPreviewItems.getOrNull(position)?.apply {
            this.setCheck(false)
            val animationEntity = mAnimFrameItems[pos]
            // A frame holds at most 10 layers, so copying is refused once it has 10.
            if (animationEntity.layers.size < 10) {
                // When the target is the frame being edited, copyLayer also runs, besides the
                // append below.
                if (pos == mViewModel.currentFramePosition) {
                    copyLayer(position)
                }

                val layers = mutableListOf<GraffitiPreviewBean>().apply {
                    // A frame whose only layer is empty gets that layer replaced, so the result is
                    // one layer, not two.
                    if (!(animationEntity.layers.size == 1 && animationEntity.layers.all { it.isEmpty() })) {
                        addAll(animationEntity.layers)
                    }
                    forEach {
                        it.setCheck(false)
                    }
                    add(copy())
                }
                animationEntity.layers = layers
                // The thumbnail is rebuilt from the new layer list so the frame row matches it.
                animationEntity.preview = animationEntity.createPreview()
                mAnimFrameAdapter.notifyItemChanged(pos)
                // 提示成功
                toast(resources.getString(R.string.copy_success))
            } else {
                // 此图层已达到10个，无法再叠加
                toast(resources.getString(R.string.add_up_10_layers))
            }
        }
        // The picker row is hidden after any pick, including a refused one.
        mViewBiding.separator10.visibility = View.GONE
        mViewBiding.brushRow.visibility = View.GONE
    }


    /**
     * 点击按钮回调
     */
    private fun onCopyFrameDialogAction(position: Int, actionDialog: HisignDialog, pos: Int) {
        copyLayer(position)
    }

    private fun adjustMaterialListHeight() {
        // The list is capped at screen height minus 173dp, e.g. 2000px minus 519px at density 3
        // gives 1481px.
        val maxHeight = DisplayUtil.getScreenHeight(context) - 173.getDp()
        if (mViewBiding.materialList.height > maxHeight) {
            mViewBiding.materialList.updateLayoutParams {
                height = maxHeight
            }
            mViewBiding.materialList.invalidate()
        }
    }


}
