package com.tornerex.brileren.ui.graffiti.animation

import android.app.Activity
import android.content.Intent
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.entity.TxtSaveSuccessCallback
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import java.util.Objects
import kotlinx.coroutines.Job
import com.didi.drouter.api.DRouter

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback
{

    private lateinit var mViewModel: GraffitiAnimationViewModel
    private var mIsEditingMultiFrame = false
    private var autoSaveDraftJob: Job? = null

    companion object


    private fun observerHistory() {
        mViewModel.lastHistory.observe(this) {
            // A null history entry leaves the current frames unchanged.
            if (it != null) {
                mAnimationFrameItems.clear()
                val list = arrayListOf<GraffitiAnimationEntity>()
                // A null frame list is treated as empty.
                list.addAll(it.frameList ?: arrayListOf())
                mAnimationFrameItems.addAll(list)
                mAnimationFrameAdapter.notifyDataSetChanged()
                mViewModel.templatePreviewList = it.textTemplateList?.toMutableList() ?: arrayListOf()
                mViewModel.stickersPreviewList = it.stickerTemplateList?.toMutableList() ?: arrayListOf()
                mViewModel.textData = it.textData

                refreshFrameListAfterTemplateAndStickers()
                startAnimation()
            }
        }
        mViewModel.revokeEnable.observe(this){
            mViewBiding.j.revokeEnable = it
        }
    }

    /**
     * 添加新帧
     */
    private fun onClickAddNewFrame() {
        // A drawing holds at most 60 frames.
        if (mAnimationFrameItems.size >= 60) {
            showToast(resources.getString(R.string.only60))
            return
        }
        if (mIsEditingMultiFrame) {
            val checkList = mAnimationFrameItems.filter {
                it.isCheck
            }
            // In multi-frame editing, more than one checked frame gives no single insert position,
            // so adding is refused; zero or one checked frame is allowed.
            if (checkList.size > 1) {
                showToast(getString(R.string.please_select_frame_to_add))
                return
            }
        }
        // The returned index is where the new frame went, and the list scrolls to it at the end.
        val index = if (mViewBiding.b.isChecked) addNewFrameCopyFromLastFrame() else addNewFrame()
        mAnimationFrameAdapter.notifyItemRangeChanged(0, mAnimationFrameItems.size)
        refreshFrameListAfterTemplateAndStickers()
        addHistoryList()
        mViewBiding.l.scrollToPosition(index)
    }


    /**
     * 保存到动涂模板
     */
    private fun onClickReleaseToTemplate() {
        val scrawlName = mViewBiding.e.text.toString().trim().replace("\n", "")
        saveLocalOrRelease(
            isSaveGallery = false,
            isRelease = true,
            scrawlName = if (mViewModel.oldGraffitiEntity != null) scrawlName else "",
            mGraffitiEntity = GraffitiEntity(),
            isTemplate = true
        )
    }


    /**
     * 保存到动涂工坊
     */
    private fun onClickReleaseToWorkshop() {
        val scrawlName = mViewBiding.e.text.toString().trim().replace("\n", "")
        saveLocalOrRelease(
            isSaveGallery = false,
            isRelease = true,
            scrawlName = if (mViewModel.oldGraffitiEntity != null) scrawlName else "",
            mGraffitiEntity = GraffitiEntity(),
            isTemplate = false
        )
    }

    private fun onClickSaveToAPPGallery() {
        //区分是否是模版成画
        val isTemplate = usingTemplate()
        // A drawing made from a template is saved with isRelease set to true.
        saveLocal(isRelease = isTemplate)
    }

    /**
     * 对外输出（推送gif指令）
     */
    private fun onGifCompressSuccess(it: String) {
        val connectBleDevice = DRouter.build(IV2DeviceManager::class.java).getService()
            .connectBleDevice
        // With no connected BLE device, the loading dialog is closed and nothing is sent.
        if (connectBleDevice == null) {
            cancelLoadingDialog()
            return
        }
        val entity = Send2DeviceEntity(
            localAnim = it,
            screenWidth = mViewModel.arrayWidthSize,
            screenHeight = mViewModel.arrayHeightSize
        )

        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .send5ASingleFileCommand(connectBleDevice.bleAddress ?: "", entity)
    }

    /**
     * 删除选中帧：按下标倒序移除后重置其余帧的预览缓存
     */
    private fun deleteFramesAt(needDeleteIndexList: ArrayList<Int>) {
        // Remove from the highest index down so each removal leaves the lower indices still valid;
        // this assumes the list is in ascending order, so [1, 3] removes 3 and then 1.
        for (index in needDeleteIndexList.reversed()) {
            mAnimationFrameItems.removeAt(index)
        }
        Objects.toString(needDeleteIndexList)
        Objects.toString(mAnimationFrameItems)
        if (mAnimationFrameItems.isEmpty()) {
            mViewModel.deleteText()
        }
        // Every surviving frame loses its selection and cached previews, and the refresh below
        // rebuilds them for the new frame order.
        for (entity in mAnimationFrameItems) {
            entity.isCheck = false
            entity.templatePreview = null
            entity.templateForKeyFramePreview = null
            entity.stickersPreview = null
            entity.cacheHashKey = null
            entity.cacheMergedPreview = null
        }
        // The frame list is never left empty: deleting every frame leaves one blank frame at the
        // current array size.
        if (mAnimationFrameItems.isEmpty()) {
            val entity = GraffitiAnimationEntity.createEmptyFrame(
                mViewModel.arrayWidthSize,
                mViewModel.arrayHeightSize
            )
            entity.isEmpty = true
            mAnimationFrameItems.add(entity)
        }
        mAnimationFrameAdapter.notifyDataSetChanged()
        // The view model gets a copy of the list, so later edits to the adapter list do not reach
        // it.
        mViewModel.animationFrameList = mAnimationFrameItems.toMutableList()
        addHistoryList()
        refreshFrameListAfterTemplateAndStickers()
        startAnimation()
    }

    private fun refreshFrameListAfterTemplateAndStickers() {
        showProgressDialog()
        mViewModel.refreshFrameListAfterTemplateAndStickersFor(mAnimationFrameItems)
    }

    /**
     * 发布 - 动涂工坊
     */
    private fun releaseToWorkShop(callback: TxtSaveSuccessCallback) {
        mViewModel.saveCurrentHash()

        // When offline, the user is offered a gallery save instead, and the return skips deleting
        // the draft.
        if (!NetWorkUtils.isNetConnected(this)) {
            //无网络,是否保存到相册
            runOnUiThread {
                HisignDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.release_no_network)
                    .setMessage(R.string.save_galler_ornot)
                    .addAction(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(R.string.save) { dialog, _ ->
                        dialog.dismiss()
                        saveLocal(true, callback.isTemplate)
                    }
                    .show()
            }
            return
        }

        val isFrom = intent.getStringExtra("isFrom")
        val isTemplate = callback.isTemplate
        if ("ReleaseActivity" == isFrom) {
            // If the editRequest extra is missing, the result still carries a null editRequest.
            intent.getParcelableExtra<EditScrawlRequest>("editRequest").also {
                it?.pics = callback.picturePath ?: ""
                it?.compressPics = callback.compressPath ?: ""
                it?.coordinateUrl = callback.txtPath ?: ""
                it?.wide = mViewBiding.k.getArrayWidth()
                it?.high = mViewBiding.k.getArrayHeight()
                it?.scrawlType = if (callback.isTemplate) "template" else "scrawl"
            }.let {
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra("editRequest", it)
                        .putExtra("isTemplate", callback.isTemplate)
                )
            }

            finish()
        } else {
            //跳转到发布页
            //文字转成文字列表
            val text = mViewModel.templatePreviewList.map { it.text }.reduceRightOrNull { t, s -> "$t,$s" }
            DRouter.build(IGraffitiV2PageManager::class.java).getService().startReleaseGraffitiActivity(
                this,
                coordinateUrl = callback.txtPath, //txt
                originalIcon = callback.picturePath,    //原图
                compressPics = callback.compressPath,  //缩略图
                scrawlUrl = callback.scrawlName, //涂鸦文件url(包含边框)
                scrawlName = mViewBiding.B.text.toString(),
                scrawlId = mViewModel.scrawlId, //id
                isTemplate = isTemplate,
                text = text,
                graffitiEntityType = formatTextType()
            )
            // Auto-save is stopped so no new draft is written after handing off to the release
            // page.
            autoSaveDraftJob?.cancel()
        }

        // Both online paths end by deleting the local draft.
        mViewModel.deleteDraft(cacheDir.absolutePath)
    }
}
