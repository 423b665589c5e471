/*
 * Keeps the state of a text graffiti editor (the entered text, its color, either an animation
 * style or a text template, and a background image and color) and turns it into a saved animated
 * GIF. Text, color and style changes re-render in viewModelScope: the plain path goes through
 * recreateTextBitmap into textBitmapResponseCallback, and the template path goes through
 * TextTemplateEntityToLottieUtils into parseLottieCallback. Both paths write into one shared
 * GraffitiTxtEntity. create() later adds background frames to that entity, encodes a full-size GIF
 * and a thumbnail GIF, writes the entity as JSON and inserts a GraffitiEntity row. Text and style
 * must therefore be set and rendered before create, because it saves whatever those renders
 * stored.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.TimeUtil
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.data.bean.database.AnimationData
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.TextContentSize
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.database.TextOrigin
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.TextTemplateEntityToLottieUtils
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationRepository
import com.tornerex.brileren.ui.graffiti.constants.transformTextStyleToType
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.template.callback.BackgroundChangeCallback
import com.tornerex.brileren.ui.graffiti.template.callback.LottieTextParseCallback
import com.tornerex.brileren.ui.graffiti.template.entity.GraffitiBackgroundEntity
import com.tornerex.brileren.ui.graffiti.template.entity.TextAnimEntity
import com.tornerex.brileren.ui.graffiti.tools.TextBitmap
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.brileren.ui.graffiti.tools.bitmapToPointDict
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.ImageUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.io.FileInputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomViewModel : BaseViewModel() {
    /**
     * Null until onTextChange runs. create refuses to save while this is null or empty.
     */
    private var mText: String? = null
    /**
     * The selected animation style. Null means the default style. It is cleared whenever a
     * template is chosen.
     */
    private var mTextAnimEntity: TextAnimEntity? = null
    /**
     * The selected template. Its id is compared after an asynchronous parse so that a result for a
     * template that is no longer selected is dropped.
     */
    internal var mTextTemplateEntity: TextTemplateEntity? = null
    /**
     * The one entity every render path and createGraffitiTxt mutate in place, and that create
     * serializes. Built once per ViewModel, so values from earlier edits and saves stay in it
     * unless a path overwrites them.
     */
    private val graffitiTxtEntity by lazy {
        GraffitiTxtEntity(
            emptyList(), emptyList(), 0.1, 0, 0, "Android", emptyList(), "",
            "gif", "1.0.6", "2.0.0", null, null, null, null, null
        )
    }

    /**
     * Used only by downloadToFile to fetch a missing background image.
     */
    private val mRepository by lazy { GraffitiAnimationRepository() }

    /**
     * Holds the background color and the background entity together. Each setter below copies the
     * other half from the current value, so the two change independently.
     */
    private val _backgroundChangeCallback = MutableLiveData<BackgroundChangeCallback>()
    val backgroundChangeCallback: LiveData<BackgroundChangeCallback> get() = _backgroundChangeCallback
    /**
     * The value last posted here supplies bitmapCount, which getTextTemplateFrameSize uses as the
     * template's frame count during create.
     */
    internal val _parseLottieCallback = MutableLiveData<LottieTextParseCallback>()
    val parseLottieCallback: LiveData<LottieTextParseCallback> get() = _parseLottieCallback

    val text: String?
        get() = mText

    /**
     * -1 is the ARGB int for opaque white, which is used until a color is picked. Only non-null
     * values are ever assigned.
     */
    private var mTextColor: Int? = -1
    private val _textBitmapResponseCallback = MutableLiveData<TextBitmap.TextBitmapResponse>()
    val textBitmapResponseCallback: LiveData<TextBitmap.TextBitmapResponse> get() = _textBitmapResponseCallback
    private val _gifCreateCallback = MutableLiveData<GraffitiEntity>()
    val gifCreateCallback: LiveData<GraffitiEntity> get() = _gifCreateCallback

    /**
     * Replaces the image and keeps any chosen color. The setters use setValue, so they must be
     * called on the main thread.
     */
    fun onBackgroundChange(backgroundEntity: GraffitiBackgroundEntity) {
        _backgroundChangeCallback.value = BackgroundChangeCallback(
            _backgroundChangeCallback.value?.color,
            backgroundEntity
        )
    }

    fun onBackgroundColorChange(color: Int) {
        _backgroundChangeCallback.value = BackgroundChangeCallback(
            color,
            _backgroundChangeCallback.value?.graffitiBackgroundEntity
        )
    }

    /**
     * Clears only the color. createGraffitiTxt then falls back to color 0.
     */
    fun onBackgroundColorUnSelect() {
        _backgroundChangeCallback.value = BackgroundChangeCallback(
            null,
            _backgroundChangeCallback.value?.graffitiBackgroundEntity
        )
    }

    fun onBackgroundUnSelect() {
        _backgroundChangeCallback.value = BackgroundChangeCallback(
            _backgroundChangeCallback.value?.color, null
        )
    }

    fun onTextChange(text: String, context: Context, width: Int, height: Int) {
        mText = text

        // An animation style takes precedence over a template. The two are mutually exclusive
        // because each style setter clears the other. With neither, the default style is drawn.
        val textAnimEntity = mTextAnimEntity
        if (textAnimEntity != null || mTextTemplateEntity == null) {
            onTextStyleChange(textAnimEntity, context, width, height)
        } else {
            // Copied to a local because a smart cast cannot be applied to a mutable property.
            val textTemplateEntity = mTextTemplateEntity
            if (textTemplateEntity != null) {
                onTextStyleChange(textTemplateEntity, context, width, height)
                graffitiTxtEntity.text_datas = emptyList()
            }
        }
    }

    /**
     * The first text data gets the new color at once, so an entity saved before the re-render
     * finishes already carries it.
     */
    fun onTextColorChange(
        textColor: Int,
        context: Context,
        width: Int,
        height: Int,
    ) {
        mTextColor = textColor

        graffitiTxtEntity.text_datas?.firstOrNull()?.textColor = ColorUtil.getHexString(textColor)

        // viewModelScope starts on the main dispatcher and runs until recreateTextBitmap switches
        // to IO. The line after the launch therefore runs before the render ends.
        viewModelScope.launch {
            showDialog.postValue(true)
            recreateTextBitmap(context, width, height)
            showDialog.postValue(false)
        }
        // Drops any template animation texts, which leaves the entity on the plain text path.
        graffitiTxtEntity.animationTexts = null
    }

    /**
     * Passing null selects the default style. Clearing the template keeps the two selections
     * exclusive, and that exclusivity is what onTextChange relies on.
     */
    fun onTextStyleChange(
        textAnimEntity: TextAnimEntity?,
        context: Context,
        width: Int,
        height: Int,
    ) {
        mTextAnimEntity = textAnimEntity
        mTextTemplateEntity = null
        viewModelScope.launch {
            showDialog.postValue(true)
            recreateTextBitmap(context, width, height)
            showDialog.postValue(false)
        }
        graffitiTxtEntity.animationTexts = null
    }

    /**
     * Text data are cleared synchronously, so a save started now uses only template output. With
     * empty text, only an empty response is posted and no parse runs. The template stays selected,
     * so a later onTextChange comes back here.
     */
    fun onTextStyleChange(
        textTemplateEntity: TextTemplateEntity,
        context: Context,
        width: Int,
        height: Int,
    ) {
        CLog.d("CustomViewModel", "onTextStyleChange 文字模板")
        val text = mText
        mTextAnimEntity = null
        mTextTemplateEntity = textTemplateEntity
        graffitiTxtEntity.text_datas = emptyList()
        if (text == null || text.isEmpty()) {
            _textBitmapResponseCallback.postValue(TextBitmap.TextBitmapResponse(emptyList(), null, ""))
        } else {
            showDialog.postValue(true)
            // Measured on the calling thread with the template's calligraphy font at size 16. The
            // result is passed to the parser as the text width.
            val measuredWidth = measureTextWidth(context, text.toString(), textTemplateEntity.calligraphyName)
            viewModelScope.launch {
                val callback = TextTemplateEntityToLottieUtils.parseTemplateJson(
                    textTemplateEntity,
                    width,
                    height,
                    false,
                    null,
                    text,
                    measuredWidth,
                    0,
                    0,
                    textTemplateEntity.keyframes ?: 0,
                    FontManager.INSTANCE.fontMap
                )
                // If another template was chosen while this parse ran, the ids differ and the
                // result is neither posted nor stored. The dialog is still hidden below either
                // way.
                if (mTextTemplateEntity?.id == textTemplateEntity.id) {
                    _parseLottieCallback.postValue(
                        LottieTextParseCallback(
                            lottieParseCallback = callback,
                            textTemplateEntity = textTemplateEntity,
                            width = width,
                            height = height,
                            text = text
                        )
                    )
                    // Runs only for the still-selected template, so the lottie JSON and animation
                    // text stored in the entity match what was posted.
                    updateTextTemplateInTxt(
                        textTemplateEntity.id,
                        callback.jsonText,
                        textTemplateEntity,
                        width,
                        height,
                        text
                    )
                }
                showDialog.postValue(false)
            }

        }
    }

    /**
     * maxWidth and row receive the view width and height. Lottie JSON is kept per template id.
     * Entries are only ever added, so the map grows with each distinct template parsed.
     * animationTexts is replaced by a single entry.
     */
    private fun updateTextTemplateInTxt(
        id: String,
        lotties: String,
        template: TextTemplateEntity,
        maxWidth: Int,
        row: Int,
        text: String,
    ) {
        // The map is created on the first template stored.
        if (graffitiTxtEntity.lotties == null) {
            graffitiTxtEntity.lotties = HashMap()
        }
        graffitiTxtEntity.lotties?.put(id, lotties)

        // y centres the template vertically with integer division. For example, row 32 and high 16
        // give y 8, and row 31 gives 7. len counts UTF-16 chars of the text.
        graffitiTxtEntity.animationTexts = arrayListOf(
            AnimationText(
                h = template.high,
                w = template.wide,
                nW = maxWidth,
                nH = row,
                tId = template.id,
                tURL = template.coordinateUrl,
                text = text,
                y = (row - template.high) / 2,
                x = 0,
                len = text.length,
                fs = template.calligraphyFont,
                keyframes = template.keyframes ?: 0,
                fN = template.calligraphyName,
                fURL = template.calligraphyUrl,
            )
        )
    }

    /**
     * The empty-text check and errorMessage.value run on the caller's thread. All other work runs
     * in an IO coroutine.
     */
    fun create(
        context: Context,
        width: Int,
        height: Int,
    ) {
        val text = mText
        if (text == null || text.isEmpty()) {
            errorMessage.value = context.getString(R.string.graffiti_input_text_first)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            showDialog.postValue(true)
            // Only building the entity is guarded here. Failures in encoding, file writing or the
            // database insert are not caught in this method.
            val gifGraffitiTxtEntity = try {
                createGraffitiTxt(context, width, height)
            } catch (e: Exception) {
                // e.g. the background image could not be downloaded: the save ends with the error
                errorMessage.postValue(e.message.toString())
                showDialog.postValue(false)
                return@launch
            }
            // A null result leaves an empty frame list for both GIFs.
            val tempInfo = Transform.transformGraffitiTxtEntityToTempInfo(
                context,
                gifGraffitiTxtEntity,
                FontManager.INSTANCE.fontMap
            )
            val list = tempInfo?.transformToBitmapListWithTextData() ?: listOf()
            val gifWidth = gifGraffitiTxtEntity.col
            val gifHeight = gifGraffitiTxtEntity.row
            val speed = tempInfo?.speed ?: 1.0
            // The speed is truncated to an Int delay. For example, 1.0 gives 1 and 1.9 also gives
            // 1.
            val delay = speed.toInt()
            // Full-size GIF, named from the current timestamp in the app's external Downloads
            // directory.
            val path =
                "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath}${File.separator}${TimeUtil.getCurrentTimeStamp()}.gif"
            GifEncoderUtils.saveGif(
                path,
                delay,
                gifWidth,
                gifHeight,
                list
            )
            // The thumbnail is 80 high. The width ratio is an integer division evaluated before
            // the multiply: col 64 and row 16 give 4 * 80 = 320.
            val bigImageWidth = gifGraffitiTxtEntity.col / gifGraffitiTxtEntity.row * 80
            val bigImageHeight = 80
            val scaledBitmapList = mutableListOf<Bitmap>()
            list.forEach {
                val scaledBitmap =
                    Bitmap.createScaledBitmap(it, bigImageWidth, bigImageHeight, false)
                scaledBitmapList.add(scaledBitmap)
            }
            // The thumbnail goes to the external Pictures directory with a "big" prefix and
            // becomes the entity's picturePath.
            val thumbPath =
                "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}big${TimeUtil.getCurrentTimeStamp()}.gif"
            GifEncoderUtils.saveGif(
                thumbPath,
                delay,
                bigImageWidth,
                bigImageHeight,
                scaledBitmapList
            )

            // Serializes the whole shared entity: frames from createGraffitiTxt plus whichever
            // text data or template animation texts the last render left.
            val txtJsonText = JsonUtils.toJson(gifGraffitiTxtEntity)

            val fileName = "${System.currentTimeMillis()}.txt"
            // If the external directory is unavailable, the path falls back to an empty string.
            val absolutePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""

            File(absolutePath, fileName).writeText(txtJsonText)
            val originalTxtFilePath = "${absolutePath}${File.separator}${fileName}"
            // For example, after a template render text_datas is empty but animationTexts holds
            // the text, so hasDynamic is true and isFrame becomes 2.
            val hasDynamicTxt =
                gifGraffitiTxtEntity.text_datas?.any { it.text.isNotEmpty() } ?: false
            val hasDynamicTemplate =
                gifGraffitiTxtEntity.animationTexts?.any { it.text.isNotEmpty() } ?: false
            val hasDynamic = hasDynamicTxt || hasDynamicTemplate
            val graffitiEntity = GraffitiEntity(
                name = mText ?: "",
                picturePath = thumbPath,
                compressPath = path,
                txtPath = originalTxtFilePath,
                width = width,
                height = height,
                isFrame = if (hasDynamic) {
                    2
                } else {
                    0
                }
            )
            // The insert runs on the IO coroutine, off the main thread.
            AppDatabase.instance.graffitiDao.insert(graffitiEntity)
            // Broadcasts the fixed key "refresh_local" to any LiveEventBus observers of that key.
            LiveEventBus.get<String>("refresh_local").post("refresh_local")
            // The success text is delivered through the same errorMessage channel that reports
            // errors.
            errorMessage.postValue(context.getString(R.string.graffiti_create_gif_success))
            showDialog.postValue(false)
            // Posted last, after the dialog is hidden, carrying the row just inserted.
            _gifCreateCallback.postValue(graffitiEntity)
        }
    }

    /**
     * Returns the shared entity itself after mutating it, not a copy. col and row become the view
     * size, and animation_datas is rebuilt with one frame per index.
     */
    private suspend fun createGraffitiTxt(
        context: Context,
        textWidth: Int,
        textHeight: Int,
    ): GraffitiTxtEntity {
        return graffitiTxtEntity.also {
            // load font pre
            withContext(Dispatchers.IO) {
                showDialog.postValue(true)
                it.col = textWidth
                it.row = textHeight
                // Fonts are loaded here so that the later transform in create can draw with them.
                FontManager.INSTANCE.loadLocalFonts()

                // fill background frames
                val backgroundImageBitmaps = backgroundToBitmap(context)
                // Without a chosen color, 0 (fully transparent black) is used.
                val backgroundColor = _backgroundChangeCallback.value?.color ?: 0
                val frameBitmapSize = if (backgroundImageBitmaps.isEmpty()) {
                    1
                } else {
                    backgroundImageBitmaps.size
                }
                val lottieBitmapSize = getTextTemplateFrameSize()
                // For example, a 3-frame GIF background with a template of 8 bitmaps gives 8
                // frames. The background index cycles 0,1,2,0,1,2,0,1. Without an image the result
                // is max(1, template count).
                val frameSize = max(frameBitmapSize, lottieBitmapSize)

                val animations = mutableListOf<List<AnimationData>>()
                for (index in 0 until frameSize) {
                    val frameIndex = index % frameBitmapSize
                    val current = backgroundImageBitmaps.getOrNull(frameIndex)
                    val pointDict = if (current != null) {
                        bitmapToPointDict(
                            current,
                            textWidth,
                            textHeight,
                            backgroundColor
                        )
                    } else {
                        // no background image: fill every point with the background color
                        hashMapOf<String, List<String>>().apply {
                            val points: ArrayList<String> = arrayListOf()
                            val backgroundColorHexString =
                                ColorUtil.getHexString(backgroundColor)
                            for (x in 0 until textWidth) {
                                for (y in 0 until textHeight) {
                                    val point = "$x,$y"
                                    points.add(point)
                                }
                            }
                            this[backgroundColorHexString] = points
                        }
                    }
                    // Each frame is a one-element list holding an AnimationData with a transparent
                    // default color.
                    animations.add(
                        listOf(
                            AnimationData(
                                defaultColor = "#00000000",
                                pointDict = pointDict
                            )
                        )
                    )
                }
                // Replaces the frames from any previous save.
                it.animation_datas = animations
            }
        }
    }

    /**
     * Reads the text, color and style on the IO dispatcher and renders with a fixed font and size.
     */
    private suspend fun recreateTextBitmap(
        context: Context,
        textViewWidth: Int,
        textViewHeight: Int,
    ) {
        withContext(Dispatchers.IO) {
            val text = mText
            if (text == null || text.isEmpty()) {
                // With empty text, an empty response is posted and the entity's text data are left
                // unchanged.
                _textBitmapResponseCallback.postValue(TextBitmap.TextBitmapResponse(emptyList(), null, ""))
            } else {
                val textColor = ColorUtil.getHexString(mTextColor ?: -1)
                val textAnimStyle = mTextAnimEntity?.style ?: "\u5411\u53f3\u6eda\u52a8"
                // The text is drawn at size 16 on the width x height grid from the origin 0,0; the
                // same text data are kept for the saved work.
                val textData = TextData(
                    text = text,
                    textColor = textColor,
                    textFontName = "Unifont",
                    textFontSize = "16",
                    textOrigin = TextOrigin(0, 0),
                    textContentSize = TextContentSize(textViewWidth, textViewHeight),
                    textScrollDirection = transformTextStyleToType(textAnimStyle, context).toString(),
                )
                // Rendering runs on IO. The style may change during this call, which is what the
                // check below handles.
                val textBitmapResponse = TextBitmap.transformTextToBitmap(
                    context,
                    textData,
                    textViewWidth,
                    textViewHeight
                )

                // ensure equals style
                val isSameStyle = (mTextAnimEntity?.style ?: "\u5411\u53f3\u6eda\u52a8") == textAnimStyle
                // This holds when the style rendered is still the selected one after rendering, the
                // default style standing for no animation entity. After a switch to a different
                // style nothing is posted and the text data stay as they were.
                if (isSameStyle) {
                    _textBitmapResponseCallback.postValue(textBitmapResponse)
                    // reset text data
                    graffitiTxtEntity.title = text
                    graffitiTxtEntity.text_datas = listOf(textData)
                    // Removing template animation texts leaves the plain text data as the entity's
                    // only text.
                    graffitiTxtEntity.animationTexts = null
                }
            }
        }
    }

    /**
     * No background entity gives an empty list, and createGraffitiTxt then fills frames with the
     * color alone. A file that is already cached is decoded without a download.
     */
    private suspend fun backgroundToBitmap(context: Context): List<Bitmap> {
        val backgroundImageBitmaps = withContext(Dispatchers.IO) {
            mutableListOf<Bitmap>().apply {
                val entity = _backgroundChangeCallback.value?.graffitiBackgroundEntity
                if (entity == null) {
                    return@apply
                }
                val backgroundImagePath = entity.cachePicturePath(context)
                val isFileExists = File(backgroundImagePath).exists()
                if (isFileExists == false) {
                    // A null backdrop becomes an empty URL. Download errors propagate to create,
                    // which reports them.
                    val fileUrl = entity.backdrop.orEmpty()
                    downloadToFile(fileUrl, backgroundImagePath)
                }
                addAll(formatFilePathToBitmap(backgroundImagePath))
            }
        }
        return backgroundImageBitmaps
    }

    /**
     * Reads the whole download into memory on the Default dispatcher, creates parent directories,
     * then writes the bytes over any existing file. The caller ignores the returned File.
     */
    private suspend fun downloadToFile(fileUrl: String, localPath: String): File {
        return withContext(Dispatchers.Default) {
            val msg = "downloadFont fileUrl $fileUrl localPath $localPath"
            CLog.d(TAG, msg)
            val file = mRepository.suspendDownloadFile(fileUrl)
            val bytes = file.bytes()
            val msg2 = "downloadFont writeSDFromInput fileUrl $fileUrl localPath $localPath"
            CLog.d(TAG, msg2)
            File(localPath).apply { parentFile?.mkdirs(); writeBytes(bytes) }
        }
    }

    /**
     * A GIF yields one bitmap per frame, skipping frames the decoder returns as null. Any other
     * file yields one bitmap, or none if BitmapFactory cannot decode it.
     */
    private suspend fun formatFilePathToBitmap(cacheFilePath: String): List<Bitmap> {
        return withContext(Dispatchers.IO) {
            val bitmapArrayList = mutableListOf<Bitmap>()
            if (ImageUtils.isGifFile(cacheFilePath)) {
                val decoder = GifDecoder()
                decoder.read(FileInputStream(File(cacheFilePath)))
                val frameCount = decoder.frameCount
                for (i in 0 until frameCount) {
                    decoder.getFrame(i)?.let { bitmapArrayList.add(it) }
                }
            } else {
                val bitmap = BitmapFactory.decodeFile(cacheFilePath)
                if (bitmap != null) {
                    bitmapArrayList.add(bitmap)
                }
            }
            bitmapArrayList
        }
    }

    /**
     * Zero without a template, so the background alone sets the frame count. With a template but
     * no parse posted yet (for example because the text was empty), the count is also 0.
     */
    private fun getTextTemplateFrameSize(): Int {
        return if (mTextTemplateEntity == null) {
            0
        } else {
            parseLottieCallback.value?.lottieParseCallback?.bitmapCount ?: 0
        }
    }

    /**
     * The name "Unifont" picks one asset font. Any other name, including null, picks the other
     * asset. The size matches the "16" used in recreateTextBitmap, and the float width is
     * truncated, so 40.7 gives 40.
     */
    private fun measureTextWidth(context: Context, text: String, textFontName: String?): Int {
        val paint = Paint()
        if (textFontName == "Unifont") {
            val typeface =
                Typeface.createFromAsset(
                    context.assets,
                    "fonts/unifont-15.0.06.otf"
                )
            paint.typeface = typeface
        } else {
            paint.typeface = Typeface.createFromAsset(context.assets, "fonts/dt-unifont.otf")
        }
        paint.textSize = DEFAULT_FONT_SIZE.toFloat()
        return paint.measureText(text).toInt()
    }

    companion object {
        /**
         * Log tag used only by downloadToFile.
         */
        private const val TAG = "TAG"
        /**
         * Used only by measureTextWidth.
         */
        private const val DEFAULT_FONT_SIZE = 16
    }
}
