/*
 * Turns an edited animation into a serialisable graffiti record and passes it, together with
 * rendered frames, to save, publish, gallery and device-compression steps. Public entry points
 * launch on viewModelScope; saveTxt builds a TxtEntity on Dispatchers.IO through saveTxtTask, and
 * that result then goes to a block function that also runs on IO. The suspend wrappers only move
 * their block function onto Dispatchers.IO. Progress reaches the UI through private-or-internal
 * MutableLiveData paired with read-only LiveData. transformScaleWithWaterMask, makeBitmapToBlack
 * and updatePhotoAlbum are bitmap and gallery helpers for that code.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.entity.SaveGalleryCallback
import com.tornerex.brileren.ui.graffiti.entity.SaveLocalCallback
import com.tornerex.brileren.ui.graffiti.entity.TxtEntity
import com.tornerex.brileren.ui.graffiti.entity.TxtSaveLoadingCallback
import com.tornerex.brileren.ui.graffiti.entity.TxtSaveSuccessCallback
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.quarotra.highlightpro.util.getDp
import com.quarotra.highlightpro.util.getSp
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.tornerex.brileren.data.bean.database.AnimationData
import com.tornerex.brileren.data.bean.database.AnimationImgs
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.library.utils.ColorUtil

class PublishViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "PublishViewModel"
        /**
         * Name of the cache file that copyToDraft creates directly under savePrePath.
         */
        private const val CACHE_FILE_NAME = "graffiti_cache.txt"
    }

    /**
     * The only backing field posted inside this class: true when saveLocalOrRelease starts, and
     * false with the entity once its save block returns.
     */
    private val _saveTxtLoadingStatus = MutableLiveData<TxtSaveLoadingCallback>()
    val saveTxtLoadingStatus: LiveData<TxtSaveLoadingCallback> = _saveTxtLoadingStatus

    /**
     * Internal rather than private, so code elsewhere in the module can post to it; nothing in
     * this class writes to this field or to the other internal backing fields below.
     */
    internal val _saveTxtReleaseStatus = MutableLiveData<TxtSaveSuccessCallback>()
    val saveTxtReleaseStatus: LiveData<TxtSaveSuccessCallback> = _saveTxtReleaseStatus

    internal val _saveLocalStatus = MutableLiveData<SaveLocalCallback>()
    val saveLocalStatus: LiveData<SaveLocalCallback> = _saveLocalStatus

    internal val _savePhotoProgress = MutableLiveData<SaveGalleryCallback>()
    val savePhotoProgress: LiveData<SaveGalleryCallback> = _savePhotoProgress

    internal val _compressPhotoForDeviceResponse = MutableLiveData<String>()
    val compressPhotoForDeviceResponse: LiveData<String> = _compressPhotoForDeviceResponse

    /**
     * 同步保存文件数据到本地
     * @param scrawlName 文件名称
     * @param arrayWidthSize 画布宽度
     * @param arrayHeightSize 画布高度
     * @param mAnimationFrameItems 文字帧数据
     * @param speed 速度
     * @param textData 文字数据
     * @param templatePreviewList 模板预览
     * @param lotties 模板名称和内容
     * @param stickersPreviewList 贴纸预览数据
     * @param stickersBase64Map 贴纸base64数据
     */
    private suspend fun saveTxt(
        scrawlName: String,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        mAnimationFrameItems: List<GraffitiAnimationEntity>,
        speed: Double,
        textData: TextData,
        templatePreviewList: List<GraffitiTemplatePreviewBean>,
        lotties: HashMap<String, String> = HashMap(),
        stickersPreviewList: List<AnimationImgsPreviewBean>,
        stickersBase64Map: HashMap<String, String> = HashMap(),
        savePrePath: String,
        templateList: List<TextTemplateEntity>,
        lottieIdAndKeyFrameMap: Map<String, Int>
    ): TxtEntity {
        CLog.d(TAG, "保存涂鸦 saveTxt speed $speed")
        // Serialisation reads every pixel of every layer, so it runs on IO. The view model itself
        // is passed along so that saveTxtTask can look up keyframes through getKeyFrame.
        // savePrePath is accepted here but is not forwarded.
        return withContext(Dispatchers.IO) {
            saveTxtTask(
                mAnimationFrameItems,
                arrayWidthSize,
                arrayHeightSize,
                scrawlName,
                speed,
                textData,
                templatePreviewList,
                lotties,
                stickersPreviewList,
                stickersBase64Map,
                templateList,
                this@PublishViewModel,
                lottieIdAndKeyFrameMap
            )
        }
    }

    /**
     * 缩放水印图片
     */
    internal fun transformScaleWithWaterMask(
        context: Context,
        textPaint: Paint,
        originBitmap: Bitmap,
        col: Int,
        row: Int
    ): Bitmap {
        // Integer division sets the output size: col 64, row 16 gives ratio 4, so 1000×250. col
        // 32, row 16 gives ratio 2, so 1000×500. Any col not greater than row gives ratio 1, so
        // 500×500.
        val maxW = 500
        val ratio = (col / row).coerceAtLeast(1)
        var width = if (ratio > 2) {
            1000
        } else {
            maxW * ratio
        }
        var height = if (ratio > 2) width / ratio else maxW
        var paddingLen = 3

        var textSp = 9f
        // Only a 1:1 result reaches this branch. It keeps 500×500 and uses a smaller text size and
        // padding factor, which also shrinks the logo.
        if (width / height == 1) { /*如果是正方形*/
            textSp = 6f
            width = maxW
            height = width
            paddingLen = 2
        }
        // Every frame is resized to the computed size. The source is not upscaled by pixel
        // neighbours, because filtering is off. The watermark is drawn onto the new scaled bitmap.
        val bitmap = Bitmap.createScaledBitmap(originBitmap, width, height, false)
        val canvas = Canvas(bitmap)
        // Without a nickname, the author line is skipped, and npLen is zero so the logo moves down
        // to the bottom margin.
        val name = DataStoreUtils.getSyncData("nickname", "")
        // This changes the caller's Paint. The text size, and later the shadow layer, stay set
        // after this returns.
        textPaint.textSize = getSp(textSp)
        val npLen = if (TextUtils.isEmpty(name)) 0F else textPaint.textSize
        // submit().get() blocks until Glide finishes decoding, so this method has to be called off
        // the main thread.
        val logo = Glide.with(context).asBitmap().load(R.mipmap.ic_dinntu_tag).submit().get()
        // The logo keeps a 46:18 aspect ratio: 138×54 with padding factor 3, or 92×36 on the
        // square path.
        val logoWidth: Int = paddingLen * 46
        val logoHeight: Int = paddingLen * 18
        val scaleLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, false)
        val rectSrc = Rect(0, 0, logoWidth, logoHeight)
        // The logo's right edge is 8 px from the right border. Its bottom sits 4 sp above the
        // bottom, plus one text line when an author line will be drawn under it.
        val rectDes = RectF(
            (width - logoWidth - 8).toFloat(),
            height - getSp(4) - npLen - logoHeight, /*底部间隔4*/
            (width - 8).toFloat(),/*logo结束*/
            height - getSp(4) - npLen /*底部间隔4*/
        )
        canvas.drawBitmap(scaleLogo, rectSrc, rectDes, textPaint)
        if (!TextUtils.isEmpty(name)) {   /*右下角的文案*/
            // The semi-transparent shadow keeps the author text readable on light frames. The text
            // is right-aligned by measuring its width and subtracting that width and the padding.
            textPaint.setShadowLayer(1f, 1f, 1f, context.getColor(R.color.bg_black_transparent50))
            val authorString = context.getString(R.string.author) + name
            canvas.drawText(
                authorString,
                width - textPaint.measureText(authorString) - getDp(paddingLen * 2),
                height - getDp(4).toFloat(),
                textPaint
            )
        }
        return bitmap
    }

    private fun getMimeType(file: File): String {
        // The MIME type is guessed from the file name's extension only, not from the file's
        // content.
        val fileNameMap = URLConnection.getFileNameMap()
        return fileNameMap.getContentTypeFor(file.name)
    }

    // Android 10 及以上通过 MediaStore 插入相册，否则扫描文件
    @SuppressLint("Recycle")
    internal fun updatePhotoAlbum(context: Context, file: File) {
        // On Android 10 (Q) and above, the image is added through MediaStore as a new row in DCIM,
        // and its bytes are copied in. Older versions use the media scanner on the existing path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(
                MediaStore.Images.Media.MIME_TYPE,
                getMimeType(file)
            )
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            val resolver = context.contentResolver
            val insertUri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            // If the copy fails, the row that was already inserted is deleted, so the gallery is
            // not left with an empty entry.
            try {
                if (insertUri != null) {
                    resolver.openOutputStream(insertUri)?.use { os ->
                        FileInputStream(file).use { fis ->
                            fis.copyTo(os) // 拷贝
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                insertUri?.let { resolver.delete(it, null, null) }
            }
        } else {
            // The scanner indexes the file where it already is. Its completion goes to the
            // PublishViewModelUpdatePhotoAlbum2 callback.
            return MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath), arrayOf(getMimeType(file)),
                PublishViewModelUpdatePhotoAlbum2()
            )
        }
    }

    /**
     * 压缩图片
     * @param bitmapList 待压缩的文件
     * @param picturePath 需要保存的路径
     * @param speed 需要保存的速度
     * @param arrayWidthSize 需要保存的宽度
     * @param arrayHeightSize 需要保存的高度
     */
    suspend fun compressPhotoForSendToDevice(
        picturePath: String,
        bitmapList: List<Bitmap>,
        speed: Int,
        arrayWidthSize: Int,
        arrayHeightSize: Int
    ) {
        // Only the dispatcher changes here. All of the work is done by
        // compressPhotoForSendToDeviceBlock on IO.
        return withContext(Dispatchers.IO) {
            compressPhotoForSendToDeviceBlock(
                picturePath,
                speed,
                arrayWidthSize,
                arrayHeightSize,
                bitmapList
            )
        }
    }

    /**
     * Runs saveBitmapBlock on IO and returns its result to the caller.
     */
    internal suspend fun saveBitmap(bitmap: Bitmap, bitmapFilePathAndName: String) =
        withContext(Dispatchers.IO) {
            saveBitmapBlock(bitmapFilePathAndName, bitmap)
        }


    /**
     * saveCompressPhoto, savePhoto and savePhotoToGallery are all thin IO wrappers. They reorder
     * their arguments to match the block functions they call.
     */
    internal suspend fun saveCompressPhoto(
        picturePath: String,
        speed: Int,
        bitmapList: List<Bitmap>,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
    ) = withContext(Dispatchers.IO) {
        saveCompressPhotoBlock(
            bitmapList, picturePath, speed, arrayWidthSize, arrayHeightSize
        )
    }

    internal suspend fun savePhoto(
        picturePath: String,
        speed: Int,
        bitmapList: List<Bitmap>,
        col: Int,
        row: Int,
    ) = withContext(Dispatchers.IO) {
        savePhotoFile(
            bitmapList, col, row, picturePath, speed
        )
    }

    internal suspend fun savePhotoToGallery(
        context: Context,
        picturePath: String,
        speed: Int,
        col: Int,
        row: Int,
        bitmapList: List<Bitmap>,
    ) = withContext(Dispatchers.IO) {
        savePhotoToGalleryFile(
            bitmapList, context, col, row, picturePath, speed
        )
    }

    /**
     * 保存文本数据
     * @param draftId 草稿id
     * @param arrayWidthSize 画布宽度
     * @param arrayHeightSize 画布高度
     * @param mAnimationFrameItems 文字帧数据
     * @param speed 速度
     * @param textData 文字数据
     * @param templatePreviewList 模板预览
     * @param lotties 模板名称和内容
     * @param stickersPreviewList 贴纸预览数据
     * @param stickersBase64Map 贴纸base64数据
     */
    fun saveDraftTxt(
        draftId: String,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        mAnimationFrameItems: List<GraffitiAnimationEntity>,
        speed: Double,
        textData: TextData,
        templatePreviewList: List<GraffitiTemplatePreviewBean>,
        lotties: HashMap<String, String> = HashMap(),
        stickersPreviewList: List<AnimationImgsPreviewBean>,
        stickersBase64Map: HashMap<String, String> = HashMap(),
        savePrePath: String,
        templateList: List<TextTemplateEntity>,
        lottieIdAndKeyFrameMap: Map<String, Int>
    ) {
        // Exceptions from serialising or writing the draft are only logged. No LiveData is posted
        // on either success or failure.
        viewModelScope.launch {
            try {
                // The draft is saved with an empty scrawlName, so its record's title is empty.
                val result = saveTxt(
                    "", arrayWidthSize, arrayHeightSize, mAnimationFrameItems, speed,
                    textData, templatePreviewList, lotties, stickersPreviewList,
                    stickersBase64Map, savePrePath, templateList, lottieIdAndKeyFrameMap
                )
                // The TxtEntity is built before this point, and only then is it written for
                // draftId on IO.
                withContext(Dispatchers.IO) {
                    saveDraftTxtBlock(result, draftId, savePrePath)
                }
            } catch (e: Exception) {
                CLog.e(TAG, e)
            }
        }
    }

    /**
     * 保存文本内容到文件和图片，isTemplate 是否是模板数据
     * @param context 上下文
     */
    fun saveLocalOrRelease(
        context: Context,
        isSaveGallery: Boolean = false,
        isRelease: Boolean = false,
        scrawlName: String,
        mGraffitiEntity: GraffitiEntity,
        isTemplate: Boolean = false,
        finalList: List<Bitmap>,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        mAnimationFrameItems: List<GraffitiAnimationEntity>,
        speed: Double,
        textData: TextData,
        templatePreviewList: List<GraffitiTemplatePreviewBean>,
        lotties: HashMap<String, String> = HashMap(),
        stickersPreviewList: List<AnimationImgsPreviewBean>,
        stickersBase64Map: HashMap<String, String> = HashMap(),
        savePrePath:String,
        templateList:List<TextTemplateEntity>,
        lottieIdAndKeyFrameMap:Map<String,Int>
    ) {
        viewModelScope.launch {
            // The loading flag is posted before serialising, so the UI can show progress for the
            // whole pixel scan.
            _saveTxtLoadingStatus.postValue(TxtSaveLoadingCallback(true))
            val result = saveTxt(
                scrawlName,
                arrayWidthSize,
                arrayHeightSize,
                mAnimationFrameItems,
                speed,
                textData,
                templatePreviewList,
                lotties,
                stickersPreviewList,
                stickersBase64Map,
                savePrePath,
                templateList,
                lottieIdAndKeyFrameMap
            )
            // Saving, gallery export and release all depend on the flags passed in and are handled
            // by saveLocalOrReleaseBlock on IO.
            withContext(Dispatchers.IO) {
                saveLocalOrReleaseBlock(
                    result, savePrePath, finalList, isSaveGallery, context, speed, isRelease,
                    isTemplate, scrawlName, mGraffitiEntity, arrayWidthSize, arrayHeightSize
                )
            }
            // This is posted only after the block above has returned. The entity goes with it so
            // that observers know which graffiti finished.
            _saveTxtLoadingStatus.postValue(TxtSaveLoadingCallback(false, mGraffitiEntity))
        }
    }


    /**
     * The bitmap is changed in place and the same instance is returned. Bitmap.setPixel therefore
     * needs a mutable bitmap.
     */
    internal fun makeBitmapToBlack(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        for (i in 0 until w) {
            for (j in 0 until h) {
                // Only pixels whose value is exactly 0, meaning fully transparent black, become
                // opaque black. Partly transparent or coloured pixels are left as they are.
                if (bitmap.getPixel(i, j) == 0) {
                    bitmap.setPixel(i, j, Color.BLACK)
                }
            }
        }
        return bitmap
    }

    fun saveToGallery(
        context: Context,
        finalList: List<Bitmap>,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        speed: Double,
        savePrePath:String
    ) {
        // This does not switch dispatcher here. speed is passed as a Double, unlike the Int speeds
        // of the photo wrappers.
        viewModelScope.launch {
            saveToGalleryFile(
                finalList,savePrePath,context,speed,arrayWidthSize,arrayHeightSize
            )
        }
    }

    private fun getKeyFrame(
        templateId: String,
        templateList: List<TextTemplateEntity>,
        lottieIdAndKeyFrameMap: Map<String, Int>
    ): Int? {
        // The keyframes of a matching template come first. If no template matches, or the match
        // has null keyframes, the lottie map is used. The result is null when neither has the id.
        val result = templateList.find { it.id == templateId }?.keyframes
            ?: lottieIdAndKeyFrameMap[templateId]
        CLog.d(
            "GraffitiAnimationViewModel", "getKeyFrame templateId:" +
                    "$templateId result:$result"
        )
        return result
    }

    fun copyToDraft(path: String,savePrePath:String) {
        // The cache path is savePrePath plus the separator plus graffiti_cache.txt.
        val createPath = savePrePath + File.separator + CACHE_FILE_NAME
        val draftFile = FileUtils.getFileByPath(path)
        val cacheFile = FileUtils.getFileByPath(createPath)
        if (draftFile != null
            && cacheFile != null
            && draftFile.exists()
            && draftFile.isFile
        ) {
            // An existing cache file is never overwritten. The copy happens only when no regular
            // file is there yet, and only after its parent directory exists or has been created.
            if (!cacheFile.exists() || !cacheFile.isFile) {
                if (FileUtils.createOrExistsDir(cacheFile.parentFile)) {
                    try {
                        // The FileInputStream constructor throws FileNotFoundException if the
                        // draft file has disappeared since the checks above. That exception is
                        // caught and printed here.
                        FileIOUtils.writeFileFromIS(cacheFile, FileInputStream(draftFile))
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        CLog.d(TAG, "copyToDraft path:$path savePrePath:$savePrePath")
    }

    private fun saveTxtTask(
        mAnimationFrameItems: List<GraffitiAnimationEntity>,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        scrawlName: String,
        speed: Double,
        textData: TextData,
        templatePreviewList: List<GraffitiTemplatePreviewBean>,
        lotties: HashMap<String, String>,
        stickersPreviewList: List<AnimationImgsPreviewBean>,
        stickersBase64Map: HashMap<String, String>,
        templateList: List<TextTemplateEntity>,
        model: PublishViewModel,
        lottieIdAndKeyFrameMap: Map<String, Int>
    ): TxtEntity {
        // The result has one list of layer data per frame, in the same order as the input frames.
        val getAnimation = ArrayList<ArrayList<AnimationData>>()
        // Pixels are read from deep copies of the frames, not from the caller's frame objects.
        val copiedFrames = ArrayList(mAnimationFrameItems.map { it.deepCopy() }.toList())
        copiedFrames.forEach {
            val animationLayers = ArrayList<AnimationData>()
            // A frame with no layers still gets one empty layer below, so every frame contributes
            // at least one entry.
            if (it.layers.isNotEmpty()) {
                it.layers.forEach { layer ->
                    // color hex -> list of "x,y" coordinates
                    val contentMap = HashMap<String, List<String>>()
                    // Every x from 0 to width-1 and every y from 0 to height-1 is read. Each layer
                    // bitmap has to be at least arrayWidthSize × arrayHeightSize, or getPixel
                    // throws.
                    for (j in 0 until arrayWidthSize) {
                        for (k in 0 until arrayHeightSize) {
                            // A layer with no bitmap reads as 0 at every point and ends up with an
                            // empty pointDict.
                            val pixelData = layer.layer?.getPixel(j, k) ?: 0
                            val hexString = ColorUtil.getHexString(pixelData)
                            // Transparent zero pixels are left out. Each other pixel is grouped
                            // under its hex colour as an "x,y" string.
                            if (pixelData != 0) {
                                // Example: red pixels at (0,0) and then (2,1) produce one key
                                // whose list is ["0,0","2,1"], in scan order.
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
                    // The layer colour is fixed at opaque black. Visibility is stored inverted as
                    // isLayerUnviewable.
                    animationLayers.add(AnimationData(
                        "#FF000000",
                        pointDict = contentMap,
                        isLayerUnviewable = !layer.isVisiable,
                        maxUndoCount = 0
                    ))
                }
            } else {
                // This is the placeholder for a frame without layers. It is visible, has no
                // points, and has an undo count of 0.
                animationLayers.add(AnimationData("#FF000000", isLayerUnviewable = false, maxUndoCount = 0, pointDict = HashMap()))
            }
            getAnimation.add(animationLayers)
        }
        // Fixed format metadata goes with the canvas size, in columns and rows, and the frame
        // interval speed.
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
        // Text templates and their lottie contents are written only when at least one template
        // preview exists. Otherwise lotties is left unset, even if it is not empty.
        if (templatePreviewList.isNotEmpty()) {
            val animationTexts = ArrayList<AnimationText>()
            templatePreviewList.forEach {
                val textTemplateEntity = templateList.find { model1 ->
                    model1.id == it.tId
                }
                    // Each preview gets its keyframe from getKeyFrame, or 0 when none is found.
                    // Its calligraphy name and URL come from the template with the same id, or are
                    // null when no template matches.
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
        // Sticker base64 data and placement are written only when there are sticker previews.
        if (stickersPreviewList.size > 0) {
            pix.images = stickersBase64Map
            val images = ArrayList<AnimationImgs>()
            stickersPreviewList.forEach {
                // The stored nH and nW copy h and w.
                images.add(
                    AnimationImgs(
                        x = it.x,
                        y = it.y,
                        nH = it.h,
                        h = it.h,
                        nW = it.w,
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
        // The title is the given scrawlName, which saveDraftTxt passes as an empty string.
        pix.title = scrawlName
        return TxtEntity(pix)
    }
}
