/*
 * Inserts a layer right after the checked layer, at the same index in both the preview list and
 * the canvas. It then checks and selects only the new layer and posts a GraffitiTaskRunnable to
 * the layer list. A separate helper scrolls the layer list to its last item.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.constants.MAX_LAYER_SIZE

/**
 * 滚动至最后一个图层
 */
fun GraffitiFragment.scrollToLastItemPosition() {
    mViewBiding.layerList.scrollToPosition(mPreviewItems.size - 1)
}

/**
 * 添加图层（在选中图层后方）
 * @param layout GraffitiPreviewBean 图层信息
 */
suspend fun GraffitiFragment.addLayerAfterCheckedAction(layout: GraffitiPreviewBean) {

    if(mPreviewItems.size<MAX_LAYER_SIZE){
        var currentCheckPosition = 0
        val indexOfCheck = mPreviewItems.indexOfFirst { it.isCheck }
        // With no checked layer the position stays 0, so the new layer is inserted at index 1. For
        // example, a checked index of 2 gives an insert at index 3.
        if (indexOfCheck != -1) {
            currentCheckPosition = indexOfCheck
        }
        mPreviewItems.add(currentCheckPosition + 1, layout)
        mPreviewAdapter.notifyItemInserted(currentCheckPosition + 1)
        mViewBiding.pixelGraffitiView.addLayer(currentCheckPosition+1,layout)
        var i = 0
        for (mPreviewItem in mPreviewItems) {
            if(i==currentCheckPosition+1){
                mPreviewItem.isCheck = true
                mViewBiding.pixelGraffitiView.clickLayer(i)
            } else {
                mPreviewItem.isCheck = false
            }
            i++
        }
        mPreviewAdapter.notifyDataSetChanged()
        mViewBiding.layerList.post(GraffitiTaskRunnable(this@addLayerAfterCheckedAction,0))
    }
}
