/*
 * Turns a user's text into one preview image per template. Templates come from a repository
 * request whose result is passed through AesEncode.desEncrypt, parsed with Gson, and then drawn
 * one by one at the largest font size that fits a 3:4 page. Two entry points use the same request:
 * preDownloadFont only downloads the templates' fonts, and queryTextImageTemplateConfig renders
 * previews and reports errors to the user. Rendered templates are posted through
 * textImageTemplateList, and onTextChange reuses that posted list, so it does nothing until a
 * query has succeeded. savePic captures a view to a PNG file and reports progress through
 * textImageGenerateCallback.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.PageRequestBody
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.ui.founds.carlife.dynamic.DynamicRepository
import com.tornerex.brileren.ui.founds.carlife.entity.TextImageGenerateConfigEntity
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quarotra.highlightpro.util.sp
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextToImageGenerateViewModel : BaseViewModel() {
    /**
     * Created on first use, so a ViewModel that never fetches never builds a repository.
     */
    internal val mRepo: DynamicRepository by lazy { DynamicRepository() }

    //文本传图模版
    internal val _textImageTemplateList = MutableLiveData<List<TextImageGenerateConfigEntity>>()
    val textImageTemplateList: MutableLiveData<List<TextImageGenerateConfigEntity>> get() = _textImageTemplateList

    //生图 状态
    private val _textImageGenerateCallback = MutableLiveData<TextImageGenerateCallback>()
    val textImageGenerateCallback: LiveData<TextImageGenerateCallback>
        get() = _textImageGenerateCallback

    /**
     * The render started most recently by createBitmapList, kept so that a new text can cancel it
     * before starting its own.
     */
    private var renderJob: Job? = null

    /**
     * The bitmap takes the size of the view's last measure, so the view must already be laid out;
     * a measured width or height of zero makes Bitmap.createBitmap throw. The white fill is drawn
     * first so transparent parts of the view come out white in the saved PNG.
     */
    private suspend fun convertToBitmap(view: View): Bitmap {
        return withContext(Dispatchers.IO) {
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(bitmap) //传入bitmap，建立canvas和bitmap之间的关系
            c.drawColor(Color.WHITE)
            view.draw(c) //将绘制的内容输出到和canvas关联的bitmap上
            bitmap
        }
    }

    //根据输入文本和模版计算可用的最大字号
    internal fun calculateTextSize(context: Context, config: TextImageGenerateConfigEntity, text: String, width: Int): Float {
        // The page is 3:4, so the usable height is the page height minus 70dp at the top and
        // bottom, and the usable width drops calligraphySpacing dp on each side. For example, with
        // a width of 900 px, 1dp = 2 px and a spacing of 10, the height is 1200 - 280 = 920 px and
        // the width is 900 - 40 = 860 px.
        val measuredWidth = width.toFloat()
        val measuredHeight = measuredWidth * 4 / 3f - (70.dp * 2)
        val emptyWidth = width - 1.dp * (config.calligraphySpacing * 2)
        CLog.d("TextToImageViewModel", "measuredWidth $width, measuredHeight $measuredHeight, emptyWidth $emptyWidth")
        val textView = TextView(context)
        val fontPath = config.formatUrlFileName()
        // Looks up the typeface by the same key that createTextBitmap uses, so the size is
        // measured with the font the bitmap will be drawn in; a font not yet loaded gives null
        // here.
        val typeFont = FontManager.INSTANCE.fontMap[fontPath]
        // The line multiplier must match the one given to StaticLayout in createTextBitmap, or the
        // computed size would not fit the drawn layout.
        val maxTextSize = TextSizeCalculator(context).calculateMaxTextSizeWithEmoji(text, emptyWidth, measuredHeight.toInt(), textView, fontLineMulti(config.calligraphyName), typeFont)
        textView.typeface = null
        val textSize = maxTextSize * 1
        return textSize
    }

    /**
     * Runs on the IO dispatcher and draws onto a width by 4/3 width ARGB bitmap, for example 900
     * by 1200 px; unlike convertToBitmap, it does not fill the background, so the area around the
     * text stays transparent.
     */
    internal suspend fun createTextBitmap(context: Context, config: TextImageGenerateConfigEntity, text: String, textSize: Float, width: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            val imageWidth = width
            val imageHeight = (imageWidth * 4f / 3f).toInt()
            val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val textPaint = TextPaint().apply {
                this.textSize = textSize.sp
                isAntiAlias = true
                color = ColorUtil.parseColor(config.textColor)
                val fontPath = config.formatUrlFileName()
                val typeFont = FontManager.INSTANCE.fontMap[fontPath]
                // Falls back to DEFAULT_FONT while the template's font is missing from fontMap, so
                // a preview still renders before the downloads finish.
                typeface = typeFont ?: FontManager.INSTANCE.DEFAULT_FONT
            }
            val contentWidth = imageWidth - (config.calligraphySpacing * 2).dp; // 总宽度减掉两侧的间距
            // Wraps the text at contentWidth, the page width less calligraphySpacing dp on both
            // sides, which matches the horizontal translate below.
            val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, contentWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, fontLineMulti(config.calligraphyName))
                .setIncludePad(false)
                .build()
            // Centres the block vertically: a 600 px layout on a 1200 px page starts at 300 px. A
            // layout taller than the page gives a negative offset, so lines are cut equally at the
            // top and bottom.
            val verticalPadding = (imageHeight - staticLayout.height) / 2f
            // save and restore keep the translate from carrying over into any later drawing on
            // this canvas.
            canvas.save()
            canvas.translate(config.calligraphySpacing.dp.toFloat(), verticalPadding)
            staticLayout.draw(canvas)
            canvas.restore()
            bitmap
        }
    }

    /**
     * Keeps only the first entry for each calligraphyUrl, including a null URL, because
     * HashSet.add returns false for a value it has already seen. The fonts then download one after
     * another in a single coroutine tied to the ViewModel.
     */
    internal fun downloadFont(list: List<TextImageGenerateConfigEntity>) {
        val instance = FontManager.INSTANCE
        //过滤重复的资源
        val seenValues = HashSet<String?>()
        val distinctList = list.filter { seenValues.add(it.calligraphyUrl) }
        viewModelScope.launch {
            distinctList.forEach {
                instance.downloadFont(it.calligraphyUrl, it.formatUrlFileName())
            }
        }
    }

    /**
     * Sets the line spacing multiplier from calligraphyName: one named font gets 1.5, and every
     * other name gets 1.2.
     */
    internal fun fontLineMulti(calligraphyFont: String): Float {
        return when (calligraphyFont) {
            "AlimamaFangYuanTiVF-Thin" -> 1.5f
            else -> 1.2f
        }
    }

    /**
     * Replaces any file at bitName and picks PNG when the name ends in .png, otherwise JPEG;
     * quality matters only for JPEG, since PNG is lossless. Returns the file only when compress
     * succeeds. A failed compress or an IO error gives null, and use closes the stream in every
     * case.
     */
    private suspend fun saveBitmap(bitmap: Bitmap, bitName: String, quality: Int): File? {
        return withContext(Dispatchers.IO) {
            val file = File(bitName)
            if (file.exists()) {
                file.delete()
            }
            try {
                val fileOutputStream = FileOutputStream(file)
                val format = if (bitName.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                fileOutputStream.use {
                    if (bitmap.compress(format, quality, fileOutputStream)) {
                        fileOutputStream.flush()
                        file
                    } else {
                        null
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }

    //生成 bitmap
    fun createBitmapList(context: Context, configList: List<TextImageGenerateConfigEntity>, text: String, width: Int) {
        // Cancels the previous render so that at most one render started here is active.
        renderJob?.cancel()
        renderJob = viewModelScope.launch {
            // Templates are rendered in order and each bitmap is stored on its entity. The whole
            // list is posted once at the end, so observers see nothing until every template is
            // done.
            configList.forEach {
                val textSize = calculateTextSize(context, it, text, width)
                it.bitmap = createTextBitmap(context, it, text, textSize, width)
            }
            _textImageTemplateList.postValue(configList)
        }
    }

    fun onTextChange(text: String, context: Context) {
        val value = _textImageTemplateList.value ?: return
        // Uses the same width as the query path, the screen width less 32dp, so the new previews
        // match the first ones.
        createBitmapList(context, value, text, context.resources.displayMetrics.widthPixels - 32.dp)
    }


    //预下载模版所需的字体
    fun preDownloadFont() {
        // Without a connection nothing happens and nothing is reported.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {  //有网络
            viewModelScope.launch {
                val isShowDialog = false
                if (isShowDialog) showDialog.value = true
                try {
                    val result = withContext(Dispatchers.IO) {
                        // Uses the same repository call and arguments as
                        // queryTextImageTemplateConfig.
                        mRepo.textToImageTemplateList(PageRequestBody(1, 20))
                    }
                    try {
                        if (result.isSuccessful) {
                            val listResponse = result.body()
                            if (listResponse != null) {
                                if (listResponse.success) {
                                    // A parse that yields null gives an empty list, so
                                    // downloadFont then has nothing to download.
                                    val jiemi = AesEncode.desEncrypt(listResponse.result)
                                    val type = object : TypeToken<ListResponse<TextImageGenerateConfigEntity>>() {}.type
                                    val listData = Gson().fromJson<ListResponse<TextImageGenerateConfigEntity>>(jiemi, type)
                                    val records = listData?.records ?: emptyList()
                                    downloadFont(records)
                                } else {
                                    listResponse.message
                                }
                            }
                        } else {
                            result.errorBody()?.let {
                                // A 401 in the error body starts login only when the stored
                                // user_info is non-empty; other error bodies are dropped.
                                if (stream2String(it).contains("401")) {
                                    val readStringData = DataStoreUtils.readStringData("user_info", "")
                                    if (!TextUtils.isEmpty(readStringData)) startLogin()
                                } else {
                                    stream2String(it)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                        // Failures while decrypting or parsing land here and are only logged.
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // Failures from the request itself are thrown out of withContext and reach
                    // this outer catch; this path reports nothing to the user.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                    }
                } finally {
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }

    fun queryTextImageTemplateConfig(text: String, context: Context) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Without a connection, the fixed message goes to noNetworkMessage and no request is
            // made.
            noNetworkMessage.value = "网络连接失败"
        } else {  //有网络
            viewModelScope.launch {
                val isShowDialog = false
                if (isShowDialog) showDialog.value = true
                try {
                    val result = withContext(Dispatchers.IO) {
                        mRepo.textToImageTemplateList(PageRequestBody(1, 20))
                    }
                    try {
                        if (result.isSuccessful) {
                            val listResponse = result.body()
                            if (listResponse != null) {
                                if (listResponse.success) {
                                    val jiemi = AesEncode.desEncrypt(listResponse.result)
                                    val type = object : TypeToken<ListResponse<TextImageGenerateConfigEntity>>() {}.type
                                    val listData = Gson().fromJson<ListResponse<TextImageGenerateConfigEntity>>(jiemi, type)
                                    // The freshly fetched list is rendered and reaches
                                    // textImageTemplateList only after every bitmap has been
                                    // drawn.
                                    val records = listData?.records ?: emptyList()
                                    //生成 bitmap
                                    createBitmapList(context, records, text, context.resources.displayMetrics.widthPixels - 32.dp)
                                } else {
                                    // A failed response sets errorMessage from its message and
                                    // posts the loading-cancel string through showContextDialog;
                                    // each error branch below uses the same pair.
                                    val message = listResponse.message.toString()
                                    errorMessage.value = message
                                    showContextDialog.postValue(R.string.str_loading_cancel)
                                }
                            }
                        } else {
                            result.errorBody()?.let {
                                val s = stream2String(it)
                                // A 401 asks for login only if user_info is stored, but it always
                                // sets the fixed login message.
                                if (s.contains("401")) {
                                    val readStringData = DataStoreUtils.readStringData("user_info", "")
                                    if (!TextUtils.isEmpty(readStringData)) startLogin()
                                    errorMessage.value = "请先登录"
                                    showContextDialog.postValue(R.string.str_loading_cancel)
                                } else {
                                    errorMessage.value = s
                                    showContextDialog.postValue(R.string.str_loading_cancel)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Errors while reading the body, decrypting or parsing are shown to the
                        // user and logged.
                        val message = e.message
                        errorMessage.value = message
                        showContextDialog.postValue(R.string.str_loading_cancel)
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // A host-resolution failure counts as no network and goes to noNetworkMessage
                    // without the dialog; any other throwable becomes errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        val message = e.message
                        noNetworkMessage.value = message
                    } else {
                        val message = e.message
                        errorMessage.value = message
                        showContextDialog.postValue(R.string.str_loading_cancel)
                    }
                } finally {
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }

    //保存图片
    fun savePic(templateId: String, savePath: String, clShareActivityInfo: View) {
        viewModelScope.launch {
            val bitmap = convertToBitmap(clShareActivityInfo)
            // The in-progress state is posted before the save. If saveBitmap returns null, a
            // completion state without a file follows.
            _textImageGenerateCallback.postValue(TextImageGenerateCallback(true, templateId = templateId))
            // The timestamp keeps file names distinct between saves; the .png suffix makes
            // saveBitmap choose PNG, where the quality of 100 has no effect.
            val bitName = savePath + File.separator + "text_to_image_" + System.currentTimeMillis() + ".png"
            saveBitmap(bitmap, bitName, 100)?.let {
                _textImageGenerateCallback.postValue(TextImageGenerateCallback(false, it, templateId))
            } ?: _textImageGenerateCallback.postValue(TextImageGenerateCallback(false, templateId = templateId))
        }
    }

}
