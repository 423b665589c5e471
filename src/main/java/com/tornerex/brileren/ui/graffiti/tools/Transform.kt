/*
 * Turns a saved graffiti project file into a TempInfo, the state object the editor loads. parseTxt
 * reads the JSON file and normalises its frame groups. transformGraffitiTxtEntityToTempInfo then
 * rasterises each part onto CompactCanvas grids of col by row cells: pixel-frame animations, the
 * first scrolling text, GIF stickers from base64 data, and Lottie text templates through
 * parseLottie. loadLocalTxt is the entry point that does this work off the main thread. The object
 * keeps no state between calls apart from the log TAG.
 */
package com.tornerex.brileren.ui.graffiti.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils

import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.AnimationImgsPreviewItem
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewItem
import com.tornerex.brileren.data.bean.TemplateJsonBean
import com.tornerex.brileren.data.bean.database.AnimationData
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.ui.graffiti.tools.entity.LottieParseEntity
import com.tornerex.brileren.ui.graffiti.tools.entity.TempInfo
import com.tornerex.library.utils.ColorUtil
import com.tornerex.brileren.utils.lottie.LottieParse
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.FileIOUtils
import com.brileren.social.R

import com.blankj.utilcode.util.FileUtils

import java.io.ByteArrayInputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless helper. Every method builds fresh objects from its arguments.
 */
object Transform {
    const val TAG = "Transform"

    /**
     * Parses the file and converts it. It returns null when parseTxt fails, so a missing or
     * malformed file never reaches the conversion step.
     */
    private suspend fun loadTxt(
        context: Context,
        txtPath: String,
        fontMap: Map<String, Typeface>
    ): TempInfo? {
        CLog.d(TAG, "loadTxt path $txtPath")
        val txtEntity = parseTxt(txtPath) ?: return null
        return transformGraffitiTxtEntityToTempInfo(context, txtEntity, fontMap)
    }

    /**
     * Moves the file read, JSON parsing and all bitmap work onto the IO dispatcher, so callers can
     * invoke it from the main thread.
     */
    suspend fun loadLocalTxt(
        context: Context,
        path: String,
        fontMap: Map<String, Typeface>
    ): TempInfo? = withContext(Dispatchers.IO) {
        loadTxt(context, path, fontMap)
    }

    /**
     * Renders one Lottie text template into frames sized for the grid. Steps: put the user's text
     * into the JSON, render every frame to a bitmap, shrink each bitmap to 24 rows, then threshold
     * its pixels into CompactCanvas frames offset to the text's position. The returned entity
     * holds the preview bean, the full-size bitmaps and their count.
     */
    suspend fun parseLottie(
        lottieJson: String,
        animationText: AnimationText,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        fontMap: Map<String, Typeface>
    ): LottieParseEntity {
        // Ends up holding the last non-empty s.t value found across every layer's keyframes. If
        // several keyframes carry text, only the last one wins.
        var originText = ""
        (JsonUtils.fromJson(
            lottieJson,
            TemplateJsonBean::class.java
        ) as? TemplateJsonBean)?.layers?.forEach { layer ->
            layer.t?.d?.k?.forEach {
                if (!TextUtils.isEmpty(it.s.t)) {
                    originText = it.s.t
                }
            }
        }
        // 替换文字
        var jsonText =
            if (originText.isEmpty()) lottieJson else lottieJson.replace(originText, animationText.text)

        // Only grids wider than 72 columns are rewritten. Every "720" substring becomes ten times
        // the column count. For example, 96 columns gives "960".
        if (arrayWidthSize > 72) {
            jsonText = jsonText.replace("720", (arrayWidthSize * 10).toString())
        }
        CLog.d(TAG, "parseLottie jsonText $jsonText")
        val textId = animationText.tId
        val text = animationText.text
        // The key includes the grid size, template id and text. This gives each text variant its
        // own entry in Lottie's composition cache, so a cached composition with different text is
        // never reused.
        val cacheKey = "template_${arrayWidthSize}_${arrayHeightSize}_${textId}_${text}"
        CLog.d(TAG, "parseLottie cacheKey $cacheKey")
        val composition = LottieCompositionFactory.fromJsonString(jsonText, cacheKey).run {
            LottieParse.taskToComposition(this)
        }
        CLog.d(TAG, "composition.bounds.right ${composition.bounds.right}")
        val drawable = LottieDrawable()
        drawable.setComposition(composition)
        val compositionWidth = composition.bounds.width()
        val compositionHeight = composition.bounds.height()
        val width =
            if (compositionWidth < compositionHeight * 3) compositionHeight * 3 else compositionWidth
        val height = compositionHeight
        drawable.setBounds(0, 0, width, height)
        // 设置替换字体
        drawable.apply {
            // 通过map批量设置
            val defaultFontMap = fontMap

            // Assigns the caller's typefaces before any frame is drawn, so every rendered bitmap
            // uses the replacement fonts.
            setFontMap(defaultFontMap)
        }
        val bitmapList = mutableListOf<Bitmap>()
        val startSize = composition.startFrame
        val endSize = composition.endFrame
        // Only logged. The frame count actually used is allTimes.
        val allFrameSize = (endSize - startSize).toInt()
        CLog.d(TAG, "allFrameSize $allFrameSize")
        // Frame count comes from duration and frame rate. For example, a 2000 ms duration at 30
        // fps gives 2001 / 1000 × 30 = 60.03, which becomes 60 frames.
        val allTimes = ((composition.duration + 1) / 1000f * composition.frameRate).toInt()
        // Frames are set by index from 0 up to allTimes − 1. Each frame gets its own ARGB_8888
        // bitmap, and all of them stay in memory in bitmapList.
        for (index in 0 until allTimes) {
            val bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            drawable.frame = index
            drawable.draw(canvas)
            bitmapList.add(bitmap)
        }
        val bitmapListSize = bitmapList.size
        val x = animationText.x
        val y = animationText.y
        val w = animationText.w
        val h = animationText.h
        val nw = animationText.nW
        val nh = animationText.nH
        val sIdx = animationText.sIdx
        // The end index is capped at 59. For example, sIdx 10 with 60 frames gives 69, which
        // clamps to 59, while sIdx 0 with 30 frames gives 29.
        val eIdx =
            if (animationText.sIdx + bitmapListSize - 1 > 59) 59 else animationText.sIdx + bitmapListSize - 1
        val tId = animationText.tId
        val tn = animationText.tN
        val turl = animationText.tURL
        val isHidden = animationText.isHidden
        val fontSize = animationText.fs
        // Holds the template's placement and text data. Its graffitiTemplatePreviewItems list is
        // filled in the loop below.
        val item = GraffitiTemplatePreviewBean(
            x,
            y,
            w,
            h,
            nw,
            nh,
            sIdx,
            eIdx,
            tId,
            tn,
            turl,
            text,
            fontSize,
            0,
            0,
            isHidden
        )
        // Collects one unpositioned, thresholded canvas per rendered frame, in frame order.
        val graffitiTemplatePreviewItems: MutableList<CompactCanvas> = mutableListOf()
        CLog.d(TAG, "bitmapList size $bitmapListSize")
        // Integer arithmetic scales the composition to 24 rows while keeping its proportions. For
        // example, 720×240 gives 240 / 24 = 10, so the width is 720 / 10 = 72.
        val newWidth = (compositionWidth / (compositionHeight / 24))
        // Integer division, and used only in the log message, like compositionRatio below.
        val ratio = arrayWidthSize / arrayHeightSize
        CLog.d(
            TAG,
            "arrayWidthSize $arrayWidthSize arrayHeightSize $arrayHeightSize 比例 : $ratio"
        )
        val compositionRatio = compositionWidth / compositionHeight
        CLog.d(
            TAG,
            "compositionWidth $compositionWidth compositionHeight $compositionHeight 比例：$compositionRatio"
        )
        bitmapList.forEach {
            CLog.d(TAG, "bitmapList it width ${it.width} height ${it.height}")
            // Shrinks each frame to newWidth × 24 without filtering, so each cell takes one source
            // pixel rather than a blend.
            val newBitmap = Bitmap.createScaledBitmap(it, newWidth, 24, false)
            val newBitmapHeight = newBitmap.height
            val newBitmapWidth = newBitmap.width
            val oldBitmapWidth = it.width
            val oldBitmapHeight = it.height
            val compactCanvas =
                CompactCanvas(arrayWidthSize, arrayHeightSize)
            // The outer bounds come from the full-size bitmap clipped to the grid. The condition
            // below also bounds-checks against the scaled bitmap, so reads never leave newBitmap.
            val minX = oldBitmapWidth.coerceAtMost(arrayWidthSize)
            for (x in 0 until minX) {
                val minY = oldBitmapHeight.coerceAtMost(arrayHeightSize)
                for (y in 0 until minY) {
                    if (x in 0 until newBitmapWidth && y in 0 until newBitmapHeight && newBitmap.getPixel(
                            x,
                            y
                        ) != Color.TRANSPARENT
                    ) {
                        val pixel = newBitmap.getPixel(x, y)
                        val alpha = Color.alpha(pixel)
                        // Pixels with alpha below 51 are dropped. Alpha from 51 to 254 is forced
                        // to fully opaque, so anti-aliased edges become solid cells instead of
                        // faint ones.
                        if (alpha >= 51) {
                            // 半透明的像素设置为不透明
                            val newPixel =
                                if (alpha < 255) Color.argb(
                                    255,
                                    Color.red(pixel),
                                    Color.green(pixel),
                                    Color.blue(pixel)
                                ) else pixel
                            compactCanvas.setPixel(x, y, newPixel)
                        }
                    }
                }
            }
            // After each frame is added, the whole positioned item list is rebuilt from every
            // canvas collected so far. The assignment after the final frame leaves one item per
            // frame.
            graffitiTemplatePreviewItems.add(compactCanvas)
            val graffitiTemplatePreviewItem = mutableListOf<GraffitiTemplatePreviewItem>()
            // Copies each unpositioned canvas onto a fresh grid, shifted by the text's x and y.
            // Cells that would land outside the grid on either axis are skipped.
            for (index in 0 until graffitiTemplatePreviewItems.size) {
                val compactCanvas = CompactCanvas(arrayWidthSize, arrayHeightSize)
                val compactCanvasData: CompactCanvas = graffitiTemplatePreviewItems[index]
                // 遍历像素，将非透明像素对应于CompactCanvas中
                for (x in 0 until arrayWidthSize) {
                    for (y in 0 until arrayHeightSize) {

                        // 获取当前像素的颜色
                        val pixel = compactCanvasData.getPixel(x, y)

                        // 检查像素是否不是透明的
                        if (pixel != Color.TRANSPARENT && animationText.x + x >= 0 && animationText.x + x < arrayWidthSize) {

                            if (animationText.y + y >= 0 && animationText.y + y < arrayHeightSize) {
                                // 将非透明像素对应于CompactCanvas中
                                compactCanvas.setPixel(
                                    animationText.x + x,
                                    animationText.y + y,
                                    pixel
                                )
                            }

                        }
                    }
                }
                // Each item pairs the positioned canvas with the raw one. Its frame position is
                // sIdx + index, and this value is not capped at 59, unlike eIdx.
                graffitiTemplatePreviewItem.add(
                    GraffitiTemplatePreviewItem(
                        compactCanvas, graffitiTemplatePreviewItems[index], animationText.sIdx + index
                    )
                )
            }
            item.graffitiTemplatePreviewItems = graffitiTemplatePreviewItem
        }
        return LottieParseEntity(item, bitmapList, bitmapListSize)
    }

    /**
     * Returns null if the file is absent or the JSON fails to parse. On success, every animation
     * group has at least one frame and adapter_datas is always emptied.
     */
    suspend fun parseTxt(path: String): GraffitiTxtEntity? {
        if (!FileUtils.isFileExists(path)) {
            return null
        }
        // Trims surrounding whitespace so the JSON parser sees only the document.
        val txtContent = FileIOUtils.readFile2String(File(path), "UTF-8").trim()
        try {
            val entity = JsonUtils.fromJsonT(txtContent, GraffitiTxtEntity::class.java)
            val listResult = mutableListOf<MutableList<AnimationData>>()

            // Copies each group into a mutable list so empty groups can get a default frame
            // without touching the parsed lists.
            entity.animation_datas.forEach {
                listResult.add(it.toMutableList())
            }

            for (list in listResult) {
                if (list.isEmpty()) {
                    list.add(AnimationData.createDefault())
                }
            }

            // When a file has no animation groups but does have adapter_datas, those frames become
            // the single group. Downstream code then reads only animation_datas.
            if (entity.animation_datas.isEmpty() && entity.adapter_datas.isNotEmpty()) {
                listResult.clear()
                listResult.add(entity.adapter_datas.toMutableList())
            }
            entity.animation_datas = listResult
            // Cleared so the data is not stored twice. The conversion step therefore takes frames
            // only from animation_datas.
            entity.adapter_datas = emptyList()
            return entity
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Fills a TempInfo in four stages: frame animations, scrolling text, stickers, and text
     * templates. The text stage must run after the frame stage because it attaches its preview to
     * the frames already built. The template stage calls parseLottie once per animation text.
     */
    suspend fun transformGraffitiTxtEntityToTempInfo(
        context: Context,
        graffitiTxtEntity: GraffitiTxtEntity, fontMap: Map<String, Typeface>
    ): TempInfo {
        val tempInfo = TempInfo()
        tempInfo.graffitiTxtEntity = graffitiTxtEntity
        tempInfo.draftId = graffitiTxtEntity.draftId
        tempInfo.lotties = graffitiTxtEntity.lotties
        val arrayWidthSize = graffitiTxtEntity.col
        val arrayHeightSize = graffitiTxtEntity.row
        tempInfo.arrayWidthSize = arrayWidthSize
        tempInfo.arrayHeightSize = arrayHeightSize
        // The grid size falls back to 72×24 when the file gives no column or row count. Every
        // canvas below uses these fallback-applied sizes.
        val arrayWidthSize2 = tempInfo.arrayWidthSize ?: 72
        val arrayHeightSize2 = tempInfo.arrayHeightSize ?: 24
        if (!TextUtils.isEmpty(graffitiTxtEntity.title)) {
            tempInfo.etScawlName = graffitiTxtEntity.title
        }
        val actionDataList: MutableList<Any> = mutableListOf()
        // Here adapter_datas is added as one list element. However, the frame loop below iterates
        // animation_datas only, so adapter-only data produces no frames here.
        if (graffitiTxtEntity.animation_datas.isNotEmpty()) {
            actionDataList.addAll(graffitiTxtEntity.animation_datas)
        } else if (graffitiTxtEntity.adapter_datas.isNotEmpty()) {
            actionDataList.add(graffitiTxtEntity.adapter_datas)
        }
        val resultFrameList: MutableList<GraffitiAnimationEntity> =
            mutableListOf()
        if (actionDataList.isNotEmpty()) {
            CLog.d(TAG, "1 动画数据")
            // finalSize counts groups, not frames. Each group becomes one GraffitiAnimationEntity.
            tempInfo.finalSize = graffitiTxtEntity.animation_datas.size
            tempInfo.speed = graffitiTxtEntity.animationSpeedTime
            for (actionData in graffitiTxtEntity.animation_datas) {
                val previewList: MutableList<GraffitiPreviewBean> = mutableListOf()
                for (eachFrame in actionData) {
                    val isLayerUnviewable = eachFrame.isLayerUnviewable
                    val compactCanvas =
                        CompactCanvas(arrayWidthSize2, arrayHeightSize2)
                    // dict maps "x,y" keys to colour strings. A key that does not split into two
                    // integers, or that falls outside the grid, is skipped for that entry only.
                    eachFrame.dict?.takeIf { it.size > 0 }?.let { dict ->
                        dict.forEach {
                            val position = it.key.split(",")
                            val x = position.getOrNull(0)?.trim()?.toIntOrNull() ?: return@forEach
                            val y = position.getOrNull(1)?.trim()?.toIntOrNull() ?: return@forEach
                            if (x !in 0 until arrayWidthSize2 || y !in 0 until arrayHeightSize2) {
                                return@forEach
                            }
                            val color = it.value
                            val pixelColor = ColorUtil.parseColor(color)
                            compactCanvas.setPixel(x, y, pixelColor)
                        }
                    }
                    // pointDict maps a colour to a list of "x,y" cells. It is applied after dict,
                    // so a cell in both ends with the pointDict colour.
                    eachFrame.pointDict?.takeIf { it.size > 0 }?.let { pointDict ->
                        pointDict.forEach {
                            val color = it.key
                            val pixelColor = ColorUtil.parseColor(color)
                            val list = it.value
                            list.forEach { item ->
                                val position = item.split(",")
                                val x = position.getOrNull(0)?.trim()?.toIntOrNull() ?: return@forEach
                                val y = position.getOrNull(1)?.trim()?.toIntOrNull() ?: return@forEach
                                if (x !in 0 until arrayWidthSize2 || y !in 0 until arrayHeightSize2) {
                                    return@forEach
                                }
                                compactCanvas.setPixel(x, y, pixelColor)
                            }
                        }
                    }
                    // The stored flag is the inverse of isLayerUnviewable, so hidden layers are
                    // kept but marked not visible.
                    previewList.add(
                        GraffitiPreviewBean(
                            compactCanvas,
                            arrayWidthSize2,
                            arrayHeightSize2,
                            0.0,
                            false,
                            !isLayerUnviewable
                        )
                    )
                }
                // 使用元数据生成预览图
                val graffitiAnimationEntity = GraffitiAnimationEntity(
                    previewList,
                    null,
                    arrayWidthSize2,
                    arrayHeightSize2,
                    false,
                    false
                )
                // The preview is built only after all of the group's frames are in previewList, so
                // it reflects the whole group.
                graffitiAnimationEntity.preview =
                    graffitiAnimationEntity.createPreview(arrayWidthSize2, arrayHeightSize2)
                resultFrameList.add(graffitiAnimationEntity)
            }

        }
        if (graffitiTxtEntity.text_datas.isNotEmpty()) {
            CLog.d(TAG, "2 滚动文字")
            // Only the first text entry is used. Any others in text_datas are ignored.
            graffitiTxtEntity.text_datas.firstOrNull()?.let {
                tempInfo.text = it
                // 文字动画样式
                it.textScrollDirection.run {
                    // Accepts either a numeric code from "0" to "4" or the already-localised
                    // label, and stores the localised label. Any other value, including a label
                    // from a different locale, falls back to scroll-left.
                    tempInfo.textAnimStyle =
                        if (this == "0" || this == context.resources.getString(
                                R.string.scroll_left
                            )
                        ) context.resources.getString(R.string.scroll_left)
                        else if (this == "1" || this == context.resources.getString(
                                R.string.scroll_right
                            )
                        ) context.resources.getString(R.string.scroll_right)
                        else if (this == "2" || this == context.resources.getString(
                                R.string.scroll_up
                            )
                        ) context.resources.getString(R.string.scroll_up)
                        else if (this == "3" || this == context.resources.getString(
                                R.string.scroll_down
                            )
                        ) context.resources.getString(R.string.scroll_down)
                        else if (this == "4" || this == context.resources.getString(
                                R.string.scroll_wave
                            )
                        ) context.resources.getString(R.string.scroll_wave)
                        else context.resources.getString(R.string.scroll_left) // default
                }
                if (!it.isEmpty()) {
                    // 文字转bitmap
                    val transformResponse = TextBitmap.transformTextToBitmap(
                        context, it, arrayWidthSize2, arrayHeightSize2
                    )
                    // Stores the rendered text frames as grid maps. They are sized to the same
                    // grid as the animation frames so the two can be overlaid.
                    tempInfo.textBitmapList = DataTransform.transformTextBitmapToMap(
                        transformResponse.bitmapList,
                        it,
                        arrayWidthSize2,
                        arrayHeightSize2
                    )
                    // 文字预览
                    val textPreviewMap =
                        transformResponse.textPreviewBitmap?.run { this.bitmapToCompatCanvas(width, height) }
                    // Every animation frame gets the same text preview and bounding box. The box
                    // runs from textOrigin to textOrigin plus the content's col and row sizes, so
                    // a text at origin 5,2 with 20×8 content covers x 5..25 and y 2..10.
                    resultFrameList.forEach { frame ->
                        frame.textPreviewMap = textPreviewMap
                        frame.textMinX = it.textOrigin.x
                        frame.textMinY = it.textOrigin.y
                        frame.textMaxX = it.textOrigin.x + it.textContentSize.col
                        frame.textMaxY = it.textOrigin.y + it.textContentSize.row
                    }
                }
            }
        }
        if (graffitiTxtEntity.chartletImgs != null && graffitiTxtEntity.chartletImgs?.size!! > 0) {
            CLog.d(TAG, "sticker 贴图数据 3")
            // Keeps the whole tId-to-base64 map. The sticker beans below look up their own entries
            // from it.
            tempInfo.stickersBase64Map = graffitiTxtEntity.images

            // 贴图转动画
            tempInfo.stickersPreviewList = mutableListOf<AnimationImgsPreviewBean>().apply {
                graffitiTxtEntity.chartletImgs?.forEach {
                    val animationImgsPreviewBean = AnimationImgsPreviewBean()
                    animationImgsPreviewBean.x = it.x
                    animationImgsPreviewBean.y = it.y
                    animationImgsPreviewBean.h = it.h
                    animationImgsPreviewBean.w = it.w
                    animationImgsPreviewBean.nH = it.h
                    animationImgsPreviewBean.nW = it.w
                    animationImgsPreviewBean.tId = it.tId
                    animationImgsPreviewBean.sIdx = it.sIdx
                    animationImgsPreviewBean.eIdx = it.eIdx
                    animationImgsPreviewBean.ds = it.ds
                    animationImgsPreviewBean.fp = it.fp
                    // base64 string convert to bmp
                    val animationImgs = graffitiTxtEntity.images?.get(it.tId) ?: ""
                    animationImgsPreviewBean.url = animationImgs
                    val base64Str = graffitiTxtEntity.images?.get(it.tId)
                    // Stickers without base64 data are never added to the preview list.
                    if (base64Str != null) {
                        // 创建一个GifDecoder实例
                        val gifDecoder = GifDecoder()

                        // 将Base64编码的图像数据转换为输入流
                        val inputStream =
                            ByteArrayInputStream(Base64Utils.decode(base64Str))

                        // 读取输入流中的图像数据
                        gifDecoder.read(inputStream)
                        val gifLength = gifDecoder.frameCount
                        // Frame count rule: an explicit range wins; otherwise ds is used when it
                        // lies from 0 to the GIF's frame count; otherwise all frames are used. For
                        // example, sIdx 3 and eIdx 7 give 5. With sIdx 2, eIdx 1, ds 4 and 10 GIF
                        // frames, the count is 4 and eIdx is rewritten to 5.
                        val size = if (it.eIdx - it.sIdx >= 0) it.eIdx - it.sIdx + 1
                        else if (it.ds in 0..gifLength) it.ds else gifLength
                        // Writes the resolved end index back into the parsed sticker entry, so the
                        // entity in TempInfo carries the corrected range.
                        it.eIdx = it.sIdx + size - 1
                        val decodeFrameList = mutableListOf<Bitmap>()
                        // Never reads past the GIF's last frame. Frames the decoder cannot supply
                        // are skipped, so the list may be shorter than size.
                        for (index in 0 until gifLength.coerceAtMost(size)) {
                            val bitmap = gifDecoder.getFrame(index) ?: continue // 获取对应帧的Bitmap对象
                            decodeFrameList.add(bitmap)
                        }
                        animationImgsPreviewBean.animationImgsPreviewItems =
                            decodeFrameList.mapIndexed { index, bitmap ->
                                AnimationImgsPreviewItem().apply {
                                    currentPosition = animationImgsPreviewBean.sIdx + index
                                    // Each preview item holds three layers. Two keep the sticker
                                    // at its own size, one plain and one mirrored left-to-right.
                                    // The third places the sticker on the full grid at the
                                    // sticker's x and y.
                                    originPreviewLayer = CompactCanvas(bitmap.width, bitmap.height)
                                    flipOriginTemplateLayer =
                                        CompactCanvas(bitmap.width, bitmap.height)
                                    imgsPreviewLayer =
                                        CompactCanvas(arrayWidthSize2, arrayHeightSize2)

                                    for (x in 0 until bitmap.width) {
                                        for (y in 0 until bitmap.height) {
                                            flipOriginTemplateLayer
                                                ?.setPixel(
                                                    x,
                                                    y,
                                                    bitmap.getPixel(
                                                        bitmap.width - 1 - x,
                                                        y
                                                    )
                                                )
                                            originPreviewLayer
                                                ?.setPixel(
                                                    x,
                                                    y,
                                                    bitmap.getPixel(
                                                        x,
                                                        y
                                                    )
                                                )
                                            // The bounds check runs after both bitmap-sized layers
                                            // are written. Off-grid cells are left out of the grid
                                            // layer only, and the other two layers stay complete.
                                            if (animationImgsPreviewBean.x + x < 0 ||
                                                animationImgsPreviewBean.x + x >= arrayWidthSize2 ||
                                                animationImgsPreviewBean.y + y < 0 ||
                                                animationImgsPreviewBean.y + y >= arrayHeightSize2
                                            ) {
                                                // 超出边界，跳过
                                                continue
                                            }

                                            // An fp of 1 places the mirrored image on the grid by
                                            // reading column width − 1 − x. Any other value places
                                            // it unflipped.
                                            if (animationImgsPreviewBean.fp == 1) {
                                                imgsPreviewLayer?.setPixel(
                                                    animationImgsPreviewBean.x + x,
                                                    animationImgsPreviewBean.y + y,
                                                    bitmap.getPixel(
                                                        bitmap.width - 1 - x,
                                                        y
                                                    )
                                                )
                                            } else {
                                                imgsPreviewLayer?.setPixel(
                                                    animationImgsPreviewBean.x + x,
                                                    animationImgsPreviewBean.y + y,
                                                    bitmap.getPixel(
                                                        x,
                                                        y
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    // Recycled only after all three layers have copied its pixels.
                                    // The decoded bitmap is not used after this point.
                                    bitmap.recycle()
                                }
                            }.toMutableList()
                        add(animationImgsPreviewBean)
                    }
                }
            }
        }
        // A missing template list, or an empty one, returns with only the frame, text and sticker
        // data filled in.
        if (graffitiTxtEntity.animationTexts == null) {
            tempInfo.animationFrameList = resultFrameList
            return tempInfo
        }
        if (graffitiTxtEntity.animationTexts == null || graffitiTxtEntity.animationTexts?.size
                ?: 0 <= 0
        ) {
            tempInfo.animationFrameList = resultFrameList
            return tempInfo
        }
        val templateTextList: MutableList<GraffitiTemplatePreviewBean> = mutableListOf()
        CLog.d(TAG, "4 文字模板")
        // Maps each template id to its keyframes value. If two animation texts share an id, the
        // later one's value is kept.
        val txtIdAndKeyFrameMap: MutableMap<String, Int> = mutableMapOf()
        for (animationText in graffitiTxtEntity.animationTexts!!) {
            txtIdAndKeyFrameMap[animationText.tId] = animationText.keyframes
            // 解析lottie
            val lottieJson = graffitiTxtEntity.lotties?.get(animationText.tId) ?: ""
            val lottieBean = parseLottie(
                lottieJson,
                animationText,
                arrayWidthSize2,
                arrayHeightSize2,
                fontMap
            )
            lottieBean.graffitiTemplatePreviewBean?.let {
                templateTextList.add(it)
            }
        }
        // The last parsed template is marked as selected. Its position in templateTextList follows
        // the order of animationTexts.
        templateTextList.last().isCheck = true
        tempInfo.textTemplateList = templateTextList
        tempInfo.lottieIdAndKeyFrameMap = txtIdAndKeyFrameMap
        tempInfo.animationFrameList = resultFrameList

        return tempInfo
    }
}
