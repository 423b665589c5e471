package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.database.AnimationData
import com.tornerex.brileren.data.bean.database.AnimationImgs
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.entity.TxtEntity
import com.tornerex.library.utils.ColorUtil

/**
 * Each frame becomes a list of layers, and each layer maps a color hex string to the "x,y" points
 * of its non-zero pixels.
 */
private fun saveTxt2(
    mAnimationFrameItems: List<GraffitiAnimationEntity>,
    arrayWidthSize: Int,
    arrayHeightSize: Int,
    scrawlName: String,
    speed: Double,
    textData: TextData,
    templatePreviewList: MutableList<GraffitiTemplatePreviewBean>,
    lotties: HashMap<String, String>,
    stickersPreviewList: MutableList<AnimationImgsPreviewBean>,
    stickersBase64Map: HashMap<String, String>,
    templateList: List<TextTemplateEntity>,
    model: PublishViewModel,
    lottieIdAndKeyFrameMap: Map<String, Int>
): TxtEntity {
    val getAnimation = ArrayList<ArrayList<AnimationData>>()
    val animationTemp2 = ArrayList(mAnimationFrameItems.map { it.deepCopy() }.toList())
    animationTemp2.forEach {
        val animationLayers = ArrayList<AnimationData>()
        if (it.layers.isNotEmpty()) {
            it.layers.forEach { layer ->
                // color hex -> list of "x,y" coordinates
                val contentMap = HashMap<String, List<String>>()
                // The outer loop walks columns and the inner loop walks rows, so a pixel at column
                // 3, row 5 is stored as "3,5".
                for (j in 0 until arrayWidthSize) {
                    for (k in 0 until arrayHeightSize) {
                        // A layer with no bitmap reads as 0 everywhere, so it yields an empty
                        // content map.
                        val pixelData = layer.layer?.getPixel(j, k) ?: 0
                        val hexString = ColorUtil.getHexString(pixelData)
                        // Pixel value 0 is never recorded, so fully transparent black is treated
                        // as empty.
                        if (pixelData != 0) {
                            // Each append copies the list into a new read-only list, so the map
                            // only ever holds immutable lists.
                            if (contentMap[hexString]?.size ?: 0 > 0) {
                                val temp = contentMap[hexString]?.toMutableList()
                                if (temp != null) {
                                    temp.add("$j,$k")
                                    contentMap[hexString] = temp.toList()
                                }
                            } else {
                                contentMap[hexString] = listOf("$j,$k")
                            }
                        }
                    }
                }
                // The hide flag is the inverse of layer visibility.
                val a = AnimationData(
                    "#FF000000",
                    content = contentMap,
                    hide = !layer.isVisiable,
                    frameDelay = 0
                )
                animationLayers.add(a)
            }
        } else {
            // A frame with no layers still gets one visible, empty layer, so every frame keeps an
            // entry in animation_datas.
            val a = AnimationData("#FF000000", hide = false, frameDelay = 0, content = HashMap())
            animationLayers.add(a)
        }
        getAnimation.add(animationLayers)
    }
    val pix = GraffitiTxtEntity()
    pix.version = "1.0.6" //版本
    pix.jsonVersion = "2.0.0"
    pix.typeName = "gif" //动画
    pix.system = "Android" //系统
    pix.col = arrayWidthSize //列
    pix.row = arrayHeightSize //行
    pix.animationSpeedTime = speed //每一帧间隔
    pix.text_datas = listOf(textData)
    pix.adapter_datas = ArrayList()
    pix.animation_datas = getAnimation//内容
    // Texts and lotties are only assigned when there are template previews; otherwise the entity
    // keeps its own defaults.
    if (templatePreviewList.isNotEmpty()) {
        val animationTexts = ArrayList<AnimationText>()
        templatePreviewList.forEach {
            // If no template matches tId, the calligraphy fields are null. A null tId is looked up
            // as "", and a null key frame becomes 0.
            val textTemplateEntity = templateList.find { model1 ->
                model1.id == it.tId
            }
                animationTexts.add(
                    AnimationText(
                        it.h,
                        it.w,
                        it.nH,
                        it.nW,
                        it.sIdx,
                        it.tId,
                        it.tN,
                        it.tURL,
                        it.text,
                        it.x,
                        it.y,
                        it.isHidden,
                        it.len,
                        it.fs,
                        it.ls,
                        model.getKeyFrame(it.tId?:"", templateList, lottieIdAndKeyFrameMap)?:0,
                        textTemplateEntity?.calligraphyName,
                        textTemplateEntity?.calligraphyUrl
                    )
                )
        }
        pix.animationTexts = animationTexts
        pix.lotties = lotties
    }
    // The sticker images and their placements are only set together, and only when there is at
    // least one sticker.
    if (stickersPreviewList.size > 0) {
        pix.images = stickersBase64Map
        val images = ArrayList<AnimationImgs>()
        stickersPreviewList.forEach {
            // ch and cw take the same values as h and w.
            images.add(
                AnimationImgs(
                    x = it.x,
                    y = it.y,
                    ch = it.h,
                    h = it.h,
                    cw = it.w,
                    w = it.w,
                    tId = it.tId,
                    sIdx = it.sIdx,
                    eIdx = it.eIdx,
                    ds = it.ds,
                    fp = it.fp
                )
            )
        }
        pix.chartletImgs = images
    }
    pix.title = scrawlName
    return TxtEntity(pix)
}
