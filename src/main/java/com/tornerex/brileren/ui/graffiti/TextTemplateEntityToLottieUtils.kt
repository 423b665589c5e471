/*
 * Builds a text-animation preview from a downloaded template and a replacement string. It loads
 * the fonts, reads the template's Lottie JSON from its local path, swaps in the new text, may
 * widen the canvas value and passes the result to Transform.parseLottie. It then fills the
 * returned preview bean with position, frame range, size and text metadata. In edit mode, position
 * and start frame come from the selected preview bean; otherwise position is 0 and the start frame
 * is currentFramePosition. The file and font work runs on Dispatchers.IO, and the result is a
 * LottieParseCallback holding the bean, frames, frame count and the untouched template JSON.
 */
package com.tornerex.brileren.ui.graffiti

import android.graphics.Typeface
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.entity.LottieParseCallback
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.library.utils.log.CLog
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TextTemplateEntityToLottieUtils {
    companion object {
        private const val TAG = "TextTemplateEntityToLottieUtils"


        suspend fun parseTemplateJson(
            textTemplate: TextTemplateEntity,
            arrayWidthSize: Int,//动画区域宽度
            arrayHeightSize: Int,//动画区域高度
            isEdit: Boolean,
            selectGraffitiTemplatePreviewBean: GraffitiTemplatePreviewBean?,
            newText: String,
            newTextMeasureWidth: Int,
            currentFramePosition: Int,//当前动画帧位置
            position: Int? = null,//当前动画底部样式图片位置
            keyFrame: Int,//已选择关键帧数据
            fontMap: Map<String, Typeface>,
        ): LottieParseCallback {
            CLog.d(
                TAG,
                "parseTemplateJson newTextMeasureWidth $newTextMeasureWidth"
            )
            CLog.d(
                TAG,
                "parseTemplateJson selectGraffitiTemplatePreviewBean $selectGraffitiTemplatePreviewBean"
            )
            var w = textTemplate.wide
            // Integer division scales by whole multiples of 72 only: an area width of 144 doubles
            // the template width, while 100 gives 100 / 72 = 1 and leaves it unchanged.
            if (arrayWidthSize > 72) {
                w = arrayWidthSize / 72 * w
            }
            val h = textTemplate.high
            val tn = textTemplate.name.orEmpty()
            val tId = textTemplate.id.orEmpty()
            val tpUrl = textTemplate.coordinateUrl.orEmpty()
            val fontName = textTemplate.calligraphyName
            val fs = textTemplate.calligraphyFont
            val ls = textTemplate.calligraphySpacing
            // The selected bean's values are captured before switching threads; outside edit mode,
            // or with no bean, they all fall back to 0.
            val x = if (isEdit) selectGraffitiTemplatePreviewBean?.x ?: 0 else 0
            val y = if (isEdit) selectGraffitiTemplatePreviewBean?.y ?: 0 else 0
            val sIdx = if (isEdit) selectGraffitiTemplatePreviewBean?.sIdx ?: 0 else 0
            val eIdx = if (isEdit) selectGraffitiTemplatePreviewBean?.eIdx ?: 0 else 0
            return withContext(Dispatchers.IO) {
                //读取字体文件
                FontManager.INSTANCE.loadLocalFonts()//加载本地字体
                FontManager.INSTANCE.downloadFont(
                    textTemplate.calligraphyUrl,
                    textTemplate.calligraphyName
                )
                val mergedFontMap = FontManager.INSTANCE.mergeFontMap(fontMap)


                // Reads the whole template file into memory; the bytes are decoded further down
                // with the platform default charset.
                val file = FileInputStream(File(textTemplate.localPath))
                val result = ByteArray(file.available())
                file.read(result)
                file.close()
                val str = textTemplate.content
                // Each character outside the 0x00–0xff range adds one extra count, so "ab中" has
                // length 3 but len 4.
                val p = Pattern.compile("[^\\x00-\\xff]")//匹配双字节字符
                val m = p.matcher(str.toString())
                var len = str.length
                while (m.find()) {
                    len++
                }
                val json = String(result, Charset.defaultCharset())
                // Replaces every occurrence of the template's original content, not just the
                // first.
                var lottieJson = json.replace(str, newText)
                // Every literal "720" in the JSON becomes ten times the area width, for example
                // "960" for a width of 96.
                if (arrayWidthSize > 72) {
                    lottieJson = lottieJson.replace(
                        "720",
                        (arrayWidthSize * 10).toString()
                    )
                }

                // Font names containing "Unifont" get 4 extra width units.
                val font = if (fontName.orEmpty().contains("Unifont")) 4 else 0

                //宽度不超过动画区域宽度
                var nw = 2 + font + newTextMeasureWidth
                // Example: a measured width of 90 with a Unifont font gives 2 + 4 + 90 = 96, which
                // an area width of 80 cuts to 80.
                if (nw > arrayWidthSize) {
                    nw = arrayWidthSize
                }
                val animationText = AnimationText(
                    h,
                    w,
                    arrayHeightSize,
                    nw,
                    0,
                    tId,
                    tn,
                    tpUrl,
                    newText,
                    0, 0,
                    false,
                    0,
                    0, 0,
                    keyFrame
                )

                val lottieEntity =
                    Transform.parseLottie(
                        lottieJson,
                        animationText,
                        arrayWidthSize,
                        arrayHeightSize,
                        mergedFontMap,
                    )

                val item = lottieEntity.graffitiTemplatePreviewBean
                val frameImageList = lottieEntity.bitmapList ?: emptyList()
                val bitmapCount = lottieEntity.bitmapCount ?: 0

                item?.x = if (isEdit) x else 0
                item?.y = if (isEdit) y else 0
                item?.w = w
                item?.h = h
                item?.sIdx = if (isEdit) sIdx else currentFramePosition
                // The end frame is the start plus the frame count minus one, capped at 59. A start
                // of 50 with 20 frames gives 69, so eIdx becomes 59.
                item?.eIdx = if (isEdit) {
                    if ((item?.sIdx ?: 0) + bitmapCount - 1 <= 59) {
                        (item?.sIdx ?: 0) + bitmapCount - 1
                    } else {
                        59
                    }
                } else {
                    if (currentFramePosition + bitmapCount - 1 <= 59) {
                        currentFramePosition + bitmapCount - 1
                    } else {
                        59
                    }
                }
                item?.nW = nw
                item?.nH = arrayHeightSize
                item?.nH = arrayHeightSize
                item?.tN = tn
                item?.tId = tId
                item?.tURL = tpUrl
                item?.text = newText
                item?.fs = fs
                item?.ls = ls
                item?.len = len

                // Numbers the preview frames consecutively from the start frame, so with a start
                // of 10 the third item gets currentPosition 12.
                val fromIndex = if (isEdit) item?.sIdx ?: 0 else currentFramePosition
                item?.graffitiTemplatePreviewItems?.forEachIndexed { index, item ->
                    item.currentPosition = fromIndex + index
                }

                // The !! throws if parseLottie produced no preview bean. The trimmed json is the
                // file as read, before the text and width replacements, and is kept as a backup.
                LottieParseCallback(
                    null,
                    null, null, null,
                    position,
                    isEdit,
                    item!!,
                    fromIndex,
                    bitmapCount,
                    json.trim(),//备份数据
                    frameImageList//实际图片帧
                ).apply {
                    // The offsets come from the values captured before parsing, which are 0
                    // outside edit mode.
                    oX = x
                    oY = y
                    this.nW = nw
                    this.nH = arrayHeightSize
                }

            }
        }
    }
}
