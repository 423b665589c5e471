/*
 * Appends a layer to both the preview list and the canvas. It then marks the new last layer as the
 * only checked one and selects it on the canvas. At MAX_LAYER_SIZE nothing changes.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.constants.MAX_LAYER_SIZE

/**
 * 添加图层(在最前方)
 * @param layout GraffitiPreviewBean 图层信息
 */
suspend fun GraffitiFragment.addLayerAction(layout: GraffitiPreviewBean) {
    if(mPreviewItems.size<MAX_LAYER_SIZE){
        mPreviewItems.add(layout)
        mViewBiding.pixelGraffitiView.addLayer(layout)
        var i = 0
        for (mPreviewItem in mPreviewItems) {
            // Only the appended layer matches lastIndex.
            if(i==mPreviewItems.lastIndex){
                mPreviewItem.isCheck = true
                mViewBiding.pixelGraffitiView.clickLayer(i)
            } else {
                mPreviewItem.isCheck = false
            }
            i++
        }
        mPreviewAdapter.notifyDataSetChanged()
    }

}
