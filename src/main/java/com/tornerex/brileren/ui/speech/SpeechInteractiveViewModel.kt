/*
 * Turns recognized speech text into frame bitmaps for display, using text style settings that the
 * screen sets on this object's public fields before it asks for a render.
 * mergeGraffitiEntityAndTextData runs on the IO dispatcher and picks one of three render paths:
 * text over a graffiti frame, the frame alone, or text alone. It posts the result through
 * generateBitmapResponse and turns the loading dialog on and off around the work. The network
 * actions go through the repository and report back only through LiveData fields, and a successful
 * times call always goes on to a limit call.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.GradientColorEntity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.SensitiveHandleRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.data.bean.response.SpeechInteractiveResponse
import com.tornerex.brileren.ui.graffiti.constants.COLOR_TYPE_F
import com.tornerex.brileren.ui.graffiti.constants.COLOR_TYPE_SINGLE
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.TextBitmap
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.brileren.ui.graffiti.tools.bitmapToCompatCanvas
import com.tornerex.brileren.ui.speech.entity.FontChange
import com.tornerex.brileren.ui.speech.entity.FontColor
import com.tornerex.brileren.ui.speech.entity.GenerateBitmapCallback
import com.tornerex.brileren.ui.speech.entity.HighLightColorEntity
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SpeechInteractiveViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "SpeechInteractiveViewModel"
    }

    // 文字大小
    var currentTextSize = 24

    // 是否渐变
    var currentIsGradient = true

    // 渐变开始颜色
    var currentGradientTextStartColor = Color.parseColor("#F83901")

    // 渐变结束颜色
    var currentGradientTextEndColor = Color.parseColor("#F9CF24")

    // 文字字体
    var currentTextType = "Unifont"

    // 文字字体方向
    var currentFontDirection = ""

    // 文字颜色
    var currentTextColor: String = "#F83901"

    // 当前使用的颜色
    var currentUsingTextColor: FontColor = GradientColorEntity(Color.parseColor("#F83901"), Color.parseColor("#F9CF24"))

    // 当前文字颜色方向
    var currentTextColorDirection = 0

    // 当前速度
    var currentSpeed = 3

    /**
     * Builds the TextData that replaces a graffiti frame's text. The end color is set only for a
     * gradient style and is null otherwise. Highlight entries are made only for a
     * HighLightColorEntity style, and the other style fields are read as they stand at call time.
     */
    private fun dataToTextData(currentResult: String, screenWidth: Int, screenHeight: Int): TextData {
        val endColor = if (currentUsingTextColor is GradientColorEntity) {
            ColorUtil.getHexString((currentUsingTextColor as GradientColorEntity).endColor)
        } else {
            null
        }
        val highlightColor = mutableListOf<HighlightText>()
        if (currentUsingTextColor is HighLightColorEntity) {
            val colors = (currentUsingTextColor as HighLightColorEntity).colorList
            val total = colors.size
            val textLength = currentResult.codePointCount(0, currentResult.length)
            // 每种颜色覆盖的字符数
            val chunkSize = (textLength + total - 1) / total
            // Worked example: 5 code points and 2 colors give chunkSize (5+2-1)/2 = 3, so pieces
            // 0–2 take colors[0] and pieces 3–4 take colors[1]. Empty text yields no pieces, so
            // the list stays empty.
            TextBitmap.splitStringPreservingEmoji(currentResult).forEachIndexed { index, char ->
                val color = colors[index / chunkSize]
                highlightColor.add(HighlightText(char, index, color))
            }
        }
        CLog.d(TAG, "textEndColor $endColor")
        CLog.d(TAG, "highlightTexts $highlightColor")
        // currentTextColor is passed as the start or single color whatever the style, with
        // endColor and highlightColor carrying the extra data.
        return TextBitmap.transformTextToTextData(currentResult, currentTextSize.toFloat(), currentTextColor, endColor, highlightColor, currentTextType, currentSpeed, currentFontDirection, currentTextColorDirection, screenWidth, screenHeight)
    }

    /**
     * Renders the text alone inside the given bounds and returns TextBitmap's response, of which
     * the merge step uses only bitmapList. It derives end color and highlights the same way as
     * dataToTextData.
     */
    private fun transformTextToBitmap(context: Context, currentResult: String, screenWidth: Int, screenHeight: Int, textMaxX: Int, textMaxY: Int, textMinX: Int, textMinY: Int, textDY: Int): TextBitmap.TextBitmapResponse {
        val colorType: Int
        val isGradient = currentUsingTextColor is GradientColorEntity
        val endColor = if (currentUsingTextColor is GradientColorEntity) {
            ColorUtil.getHexString((currentUsingTextColor as GradientColorEntity).endColor)
        } else {
            null
        }
        val highlightColor = mutableListOf<HighlightText>()
        if (currentUsingTextColor is HighLightColorEntity) {
            val colors = (currentUsingTextColor as HighLightColorEntity).colorList
            val total = colors.size
            val textLength = currentResult.codePointCount(0, currentResult.length)
            // 每种颜色覆盖的字符数
            val chunkSize = (textLength + total - 1) / total
            TextBitmap.splitStringPreservingEmoji(currentResult).forEachIndexed { index, char ->
                val color = colors[index / chunkSize]
                highlightColor.add(HighlightText(char, index, color))
            }
        }
        // Only a gradient style maps to COLOR_TYPE_F. Single and highlight styles both use
        // COLOR_TYPE_SINGLE, and a highlight style differs only by its non-empty highlight list.
        if (isGradient) {
            colorType = COLOR_TYPE_F
        } else {
            colorType = COLOR_TYPE_SINGLE
        }
        CLog.d(TAG, "colorType $colorType")
        CLog.d(TAG, "textEndColor $endColor")
        return TextBitmap.transformTextToBitmap(
            context, currentResult, currentTextSize.toFloat(), currentTextColor, endColor, highlightColor,
            colorType = colorType,
            textFontType = currentTextType,
            arrayWidthSize = screenWidth,
            arrayHeightSize = screenHeight,
            textMaxX = textMaxX,
            textMinX = textMinX,
            textMaxY = textMaxY,
            textMinY = textMinY,
            speed = currentSpeed,
            textAnimStyle = currentFontDirection,
            textColorDirection = currentTextColorDirection,
            textDY = textDY
        )
    }

    /**
     * Created on first use by any of the network methods below.
     */
    private val mRepository: SpeechInteractiveRepository by lazy { SpeechInteractiveRepository() }

    /**
     * Shows the blocking dialog, puts the returned guide text into guide and sends errors to
     * errorMessage.
     */
    fun guideQuery(req: GuideTypeRequest) {
        launchWithComposeWithBaseResponse<String>(
            isShowDialog = true,
            block = { mRepository.guideQuery(req) },
            success = { guide.value = it },
            error = { errorMessage.value = it }
        )
    }

    private val _sensitiveCheckCallback =  MutableLiveData<String>()
    val sensitiveCheckCallback: LiveData<String> = _sensitiveCheckCallback

    /**
     * A successful check posts the response's context, which may be null. A failed call also posts
     * null, so observers cannot tell a failure from an empty result and get no error message.
     */
    fun sensitiveHandle(req: SensitiveHandleRequest) {
        launchWithComposeWithBaseResponse<SpeechInteractiveResponse>(
            isShowDialog = true,
            block = { mRepository.sensitiveHandle(req) },
            success = { _sensitiveCheckCallback.value = it?.context },
            error = { _sensitiveCheckCallback.value = null }
        )
    }

    /**
     * The times result is ignored. Success only chains into limit with the same request, so limit
     * is updated after times finishes, and a failed times call never reaches limit.
     */
    fun times(req: UserIdRequestBody) {
        launchWithComposeWithBaseResponse<String>(
            isShowDialog = false,
            block = { mRepository.times(req) },
            success = { limit(req) },
            error = { errorMessage.value = it }
        )
    }

    /**
     * Also callable on its own. It writes the Boolean result into the public limit LiveData.
     */
    fun limit(req: UserIdRequestBody) {
        launchWithComposeWithBaseResponse<Boolean>(
            isShowDialog = false,
            block = { mRepository.limit(req) },
            success = { limit.value = it },
            error = { errorMessage.value = it }
        )
    }
    var sensitiveErrorMsg: MutableLiveData<String> = MutableLiveData()
    var guide: MutableLiveData<String> = MutableLiveData()
    var limit: MutableLiveData<Boolean> = MutableLiveData()
    private val _fontChange = MutableLiveData<FontChange>()
    val fontChange: LiveData<FontChange> = _fontChange

    private val _wake = MutableLiveData<Boolean>()
    val wake: LiveData<Boolean> = _wake

    /**
     * Assigns with value rather than postValue, so callers must be on the main thread.
     */
    fun setFontChange(fontChange: FontChange) {
        _fontChange.value = fontChange
    }

    /**
     * Always sets true and never resets it here.
     */
    fun wake() {
        _wake.value = true
    }

    private val _generateBitmapResponse = MutableLiveData<GenerateBitmapCallback>()
    val generateBitmapResponse: LiveData<GenerateBitmapCallback> = _generateBitmapResponse
    /**
     * The bounds and textDY are used only on the text-only path, because the graffiti paths size
     * output from the parsed frame and the width and height. sendToDevice is passed through
     * unchanged for the observer.
     */
    fun mergeGraffitiEntityAndTextData(
        currentCheckFrame: GraffitiEntity?,
        currentResult: String,
        context: Context,
        width: Int,
        height: Int,
        textMaxX: Int, textMaxY: Int, textMinX: Int, textMinY: Int,
        textDY: Int,
        sendToDevice: Boolean
    ) {
        CLog.d(TAG, "mergeGraffitiEntityAndTextData width $width height $height")
        CLog.d(TAG, "mergeGraffitiEntityAndTextData textMaxX $textMaxX textMaxY $textMaxY")
        CLog.d(TAG, "mergeGraffitiEntityAndTextData textMinX $textMinX textMinY $textMinY")

        // Parsing and rendering run on the IO thread, which is why every LiveData write in this
        // block uses postValue.
        viewModelScope.launch(Dispatchers.IO) {
            showDialog.postValue(true)
            // With a frame and non-empty text the frame's text is replaced. With a frame and empty
            // text the frame is drawn with its own data. Otherwise, including a frame whose
            // txtPath is empty, the text is rendered alone.
            val hasGraffiti = currentCheckFrame != null
            val txtPath = currentCheckFrame?.txtPath ?: ""
            val bitmapList = if (hasGraffiti && txtPath.isNotEmpty() && currentResult.isNotEmpty()) {
                val graffitiTxtEntity: GraffitiTxtEntity =
                    Transform.parseTxt(txtPath) ?: run {
                        showDialog.postValue(false)
                        return@launch
                    }
                CLog.d(TAG, "都有")
                // Replaces whatever text entries the file held with exactly one entry built from
                // the current style.
                graffitiTxtEntity.text_datas = listOf(dataToTextData(currentResult, width, height))
                val tempInfo = Transform.transformGraffitiTxtEntityToTempInfo(
                    context,
                    graffitiTxtEntity,
                    FontManager.INSTANCE.fontMap
                )
                // A null tempInfo leaves bitmapList null, which becomes two empty lists in the
                // posted callback.
                tempInfo?.transformToBitmapListWithTextData()
            } else if (hasGraffiti && txtPath.isNotEmpty()) {
                CLog.d(TAG, "只有边框")
                val graffitiTxtEntity: GraffitiTxtEntity =
                    Transform.parseTxt(txtPath) ?: run {
                        showDialog.postValue(false)
                        return@launch
                    }
                val tempInfo = Transform.transformGraffitiTxtEntityToTempInfo(
                    context,
                    graffitiTxtEntity,
                    FontManager.INSTANCE.fontMap
                )
                tempInfo?.transformToBitmapListWithTextData()
            } else {
                CLog.d(TAG, "只有文字")
                // This path is also taken when the text is empty, so output for empty input
                // depends on TextBitmap.
                transformTextToBitmap(context, currentResult, width, height, textMaxX, textMaxY, textMinX, textMinY, textDY).bitmapList
            }
            // The first list holds each bitmap redrawn at width×height and the second holds the
            // raw bitmaps, both in the same order.
            _generateBitmapResponse.postValue(
                GenerateBitmapCallback(
                    bitmapList?.map { it.bitmapToCompatCanvas(width, height) }?: emptyList(),
                    bitmapList ?: emptyList(),
                    sendToDevice
                )
            )
            // Runs only after the response has been posted, so observers see the result while the
            // dialog is still open.
            showDialog.postValue(false)
        }
    }
}
