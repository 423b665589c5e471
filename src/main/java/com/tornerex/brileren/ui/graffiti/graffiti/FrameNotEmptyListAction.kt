/*
 * Builds a new mutable list holding a deepCopy of each entry in mAnimFrameItems, in the same
 * order.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity

/**
 * 彻底复制绘制帧集合
 */
suspend fun GraffitiFragment.frameNotEmptyListAction(): MutableList<GraffitiAnimationEntity> {
    val tempSyncAnimFrameItems = mAnimFrameItems.map { item -> item.deepCopy() };
    return tempSyncAnimFrameItems.toMutableList()
}
