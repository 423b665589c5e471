/*
 * Pads the frame list to the length of the longest visible text template and rebuilds each frame's
 * previews from templates and stickers. Frames are deep-copied, padded with blank frames, copied
 * again and refreshed one by one. They are then handed to the ViewModel on the main thread, posted
 * to observers and returned.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 模板/贴纸编辑完成后，按模板最大帧数补齐空帧，并刷新各帧预览数据。
 *
 * @param animationFrameItems 当前帧列表（会先做深拷贝再补帧）
 * @return 刷新后的帧列表（传入列表为空时返回仅补出的空帧列表）
 */
internal suspend fun GraffitiAnimationViewModel.refreshFrameListAfterTemplateAndStickers(
    animationFrameItems: List<GraffitiAnimationEntity>
): MutableList<GraffitiAnimationEntity> {
    val list = animationFrameItems.map {
        it.deepCopy()
    }.toMutableList()
    CLog.d("GraffitiAnimationViewModel", "文字模板列表长度 ${templatePreviewList.size} ")
    // Hidden templates and templates without preview items are skipped. A template whose items
    // reach currentPosition 4 needs 5 frames, and if no template qualifies the count is 0.
    val templateMaxFrameCount = templatePreviewList.filter {
        !it.isHidden && it.graffitiTemplatePreviewItems.isNotEmpty()
    }
        .maxOfOrNull { template ->
            template.graffitiTemplatePreviewItems.maxOfOrNull { it.currentPosition + 1 } ?: 0
        } ?: 0
    CLog.d("GraffitiAnimationViewModel", "templateMaxFrameCount $templateMaxFrameCount")
    val needFrameCount = maxOf(templateMaxFrameCount, 0)
    // This can be negative: with 5 frames needed and 7 present, repeat runs zero times and the
    // list is never trimmed.
    val needSupplementCount = needFrameCount - list.size
    CLog.d("GraffitiAnimationViewModel", "需要补充的帧数 $needSupplementCount")
    repeat(needSupplementCount) {
        GraffitiAnimationEntity.createEmptyFrame(arrayWidthSize, arrayHeightSize).apply {
            isCheck = false
            isEmpty = false
        }.let {
            list.add(it)
        }
    }
    val newCopyList = list.map { it.deepCopy() }.toMutableList()
    val firstTextPreview = newCopyList.firstOrNull()
    CLog.d("GraffitiAnimationViewModel", "firstTextPreview $firstTextPreview")
    newCopyList.forEachIndexed { frameIndex, animationEntity ->
        animationEntity.isEmpty = false
        animationEntity.preview = animationEntity.createPreview(arrayWidthSize, arrayHeightSize)
        animationEntity.templatePreview = createCurrentFrameTemplatePreview(
            frameIndex = frameIndex,
            width = arrayWidthSize,
            height = arrayHeightSize
        )
        animationEntity.templateForKeyFramePreview = createCurrentFrameKeyFrameTemplatePreview(
            frameIndex = frameIndex,
            width = arrayWidthSize,
            height = arrayHeightSize
        )
        // Every frame takes the text preview map and text bounds of the first frame in the copied
        // list.
        animationEntity.textPreviewMap = firstTextPreview?.textPreviewMap
        animationEntity.textMinX = firstTextPreview?.textMinX ?: 0
        animationEntity.textMinY = firstTextPreview?.textMinY ?: 0
        animationEntity.textMaxX = firstTextPreview?.textMaxX ?: 0
        animationEntity.textMaxY = firstTextPreview?.textMaxY ?: 0
        CLog.d("GraffitiAnimationViewModel", "创建贴图预览 frameIndex: $frameIndex")
        animationEntity.stickersPreview = createCurrentFrameStickerPreview(
            frameIndex = frameIndex,
            width = arrayWidthSize,
            height = arrayHeightSize
        )
        // Called only after all preview fields of this frame have been assigned.
        animationEntity.mergePreview()
    }
    // The same list object is refilled, so that one list is set on main, posted and returned.
    list.clear()
    list.addAll(newCopyList)
    // Suspends until setAnimationFrameListOnMain has run on the main thread, so it always comes
    // before the LiveData post.
    withContext(Dispatchers.Main) {
        setAnimationFrameListOnMain(list)
    }
    _refreshFrameListAfterTemplateAndStickers.postValue(list)
    return list
}
