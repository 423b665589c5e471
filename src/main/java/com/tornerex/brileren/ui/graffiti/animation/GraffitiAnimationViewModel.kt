/*
 * ViewModel for an animated graffiti editor. It holds the frame list, an undo history of
 * snapshots, the text being edited, and the text templates and stickers placed on frames. When the
 * device is online, template and sticker lists come from the repository and can be written to the
 * Room cache through graffitiCacheDao. When offline, they are read back from that cache, and
 * sticker images are read from base64 files kept under a caller-supplied dir. Results reach the UI
 * through LiveData fields. Undo works by calling addHistory after each edit and revoke to step
 * back. saveCurrentHash and isEditAgain compare a digest of that history to detect unsaved edits.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.LimitedQueue
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.database.GraffitiCache
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.data.bean.response.StickersPaggingResponse
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.data.bean.response.TemplatePaggingResponse
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.data.database.dao.GraffitiCacheDao
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.brileren.ui.graffiti.entity.FrameHistoryEntity
import com.tornerex.brileren.ui.graffiti.entity.GraffitiDownloadResult
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.mergeAnimationImgsPreviewListToPreview
import com.tornerex.brileren.ui.graffiti.tools.mergeGraffitiTemplateListToPreview
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Per-screen editor state lives in public mutable fields that the UI reads and writes directly, so
 * most methods assume calls arrive from the main thread unless they launch their own IO or Default
 * coroutine.
 */
class GraffitiAnimationViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "GraffitiAnimationViewModel"
        const val CACHE_FILE_NAME = "graffiti_cache.txt"
        const val STICKER_BASE64_CACHE_NAME_SUFFIX = "_sticker.txt"
    }

    var oldGraffitiEntity: GraffitiEntity? = null
    /**
     * Index into templatePreviewList read by currentTextTemplatePreviewBean, which returns null
     * when this is out of range.
     */
    var currentTemplatePreviewPosition = 0
    var currentStickersStartPosition = 0
    var currentStickersPreviewPosition = 0
    /**
     * Text template count: the server's total when online, or the number of cached rows when
     * offline.
     */
    var total: Int = 0
    /**
     * Sticker count, set the same way as total: the server total online, or the cached list size
     * offline.
     */
    var stickersTotal: Int = 0
    /**
     * Digest stored by saveCurrentHash and compared by isEditAgain; while it is still null,
     * isEditAgain reports an edit.
     */
    private var saveTimeHash: String? = null

    private val mRepository: GraffitiAnimationRepository by lazy {
        GraffitiAnimationRepository()
    }

    // 当前涂鸦id
    var scrawlId: String = ""

    /*** 涂鸦的宽高大小 */
    var arrayWidthSize = 72

    /*** 涂鸦的宽高大小 */
    var arrayHeightSize = 24

    /*** 动图播放速度 */
    var speed: Double = 0.1

    /** 当前文字数据。用户编辑文字涂鸦时会使用到*/
    private var currentTextData: TextData = TextData()

    /*** 已经绘制的集合*/
    var originalList: MutableList<List<GraffitiAnimationEntity>> = ArrayList()

    /*** 保存图片的进度*/
    var savePhotoProgress = MutableLiveData<Int>()

    /*** 保存涂鸦好的图片 */
    var finalList: MutableList<Bitmap> = ArrayList()

    /****** 当前帧应该使用的网格样式，用来适配涂鸦  */
    var animationAdapterList: MutableList<GraffitiAnimationEntity> = ArrayList()

    /**
     * pixelList() always posts a list, empty when offline or on error, so observers get a value in
     * every case.
     */
    var pixelList = MutableLiveData<MutableList<ScrawlSizeBean>>()

    // 保存文字编辑前的数据，用于恢复
    private var _cacheTextData: TextData = TextData()

    //拖动事件使用
    var dragStartPos = 0
    var dragEndPos = 0

    /****** 当前要涂鸦的帧编号  */
    var currentFramePosition = 0

    // 存储涂鸦的帧
    private var frameList = mutableListOf<GraffitiAnimationEntity>()

    // 是否需要复制上一帧
    var isCopylast = true

    // 模板数据
    var templateList = MutableLiveData<List<TextTemplateEntity>>()

    // 模板文件数据
    var lotties: HashMap<String, String> = HashMap()

    /**
     * Kept ordered by tId when entries are added through addTemplatePreviewAndResort.
     */
    var templatePreviewList: MutableList<GraffitiTemplatePreviewBean> = mutableListOf()

    // 模板关键帧Map
    var lottieIdAndKeyFrameMap: MutableMap<String, Int> = mutableMapOf()

    //移动模板的数据
    var templateDX: Int = 0
    var templateDY: Int = 0
    var templateMinY: Int = 0
    var templateMinX: Int = 0
    /*** 当前模板的起始帧位置  */
    var currentTemplateStartPosition = 0
    var templateMaxY: Int = 0
    var templateMaxX: Int = 0

    //移动贴纸的数据
    var stickersDX: Int = 0
    var stickersDY: Int = 0
    var stickersMinY: Int = 0
    var stickersMinX: Int = 0
    var stickersMaxY: Int = 0
    var stickersMaxX: Int = 0

    // 默认选中的模板修改监听
    private val _selectTextTemplateChange = MutableLiveData<TextTemplateEntity?>()
    val selectTextTemplateChange: LiveData<TextTemplateEntity?>
        get() = _selectTextTemplateChange

    // 当前选中的模板，设置时只通知监听
    var currentTemplate: TextTemplateEntity = TextTemplateEntity()
        set(value) {
            _selectTextTemplateChange.postValue(value)
        }

    /**
     * Looked up by calligraphyName in downloadTextTemplate when offline; a missing entry falls
     * back to FontManager's default font.
     */
    val fontMap: MutableMap<String, Typeface?> = mutableMapOf()

    /***************************** 贴纸  */
    var jsonDownloadSuccess = MutableLiveData<String>()

    var stickersDownloadSuccess = MutableLiveData<String>() // base64 结果
    var stickersList = MutableLiveData<List<StickersResponse>>()
    /**
     * Base64 image data keyed by sticker id, filled from cache files in queryCacheStickerTemplate
     * and by downloadSticker.
     */
    var stickersBase64Map = hashMapOf<String, String>()
    var stickersPreviewList: MutableList<AnimationImgsPreviewBean> = mutableListOf()
    var stickersDragList: MutableList<AnimationImgsPreviewBean> = mutableListOf()
    var currentEditingAnimationImgsPreviewBean = AnimationImgsPreviewBean()

    /**
     * Opened lazily so the database is only touched once a cache method runs.
     */
    internal val graffitiCacheDao: GraffitiCacheDao by lazy {
        val database = AppDatabase.getInstance(AppApplication.appContext)
        database.graffitiCacheDao
    }

    val _graffitiDownloadResult = MutableLiveData<GraffitiDownloadResult>()
    val graffitiDownloadResult: LiveData<GraffitiDownloadResult>
        get() = _graffitiDownloadResult

    private val _revokeEnable = MutableLiveData(false)
    val revokeEnable: LiveData<Boolean>
        get() = _revokeEnable

    private val _lastHistory = MutableLiveData<FrameHistoryEntity?>()
    val lastHistory: LiveData<FrameHistoryEntity?>
        get() = _lastHistory

    /**
     * The newest entry is the current state, so revoke needs at least two entries to step back.
     */
    private val historyList = LimitedQueue<FrameHistoryEntity>(20)

    val _refreshFrameListAfterTemplateAndStickers =
        MutableLiveData<MutableList<GraffitiAnimationEntity>?>()
    val refreshFrameListAfterTemplateAndStickers: LiveData<MutableList<GraffitiAnimationEntity>?>
        get() = _refreshFrameListAfterTemplateAndStickers

    val _draftCallback = MutableLiveData<DraftCheckCallback?>()
    val draftCheckCallback: LiveData<DraftCheckCallback?> = _draftCallback

    private val _clearNotifyCallback = MutableLiveData<Boolean>()
    val clearNotifyCallback: LiveData<Boolean>
        get() = _clearNotifyCallback

    // 网络连接
    private fun isNetConnected(): Boolean {
        return NetWorkUtils.isNetConnected(AppApplication.appContext)
    }

    /**
     * Type "2" marks stickers and "1" marks text templates. queryCacheStickerTemplate and
     * queryCacheTextTemplate read back with the same codes; cacheStickers keeps each sticker's
     * base64 file in dir beside its row.
     */
    fun cacheSticker(dir: String, stickerList: List<StickersResponse>) {
        // Runs on the IO dispatcher so the database and file work stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) { cacheStickers(stickerList, this@GraffitiAnimationViewModel, dir) }
    }

    /**
     * Each template is stored as its JSON with relationId set to its id, one insert per row, on
     * the IO dispatcher.
     */
    fun cacheTextTemplate(dir: String, textTemplateList: List<TextTemplateEntity>) {
        viewModelScope.launch(Dispatchers.IO) {
            val cacheList = textTemplateList.map {
                GraffitiCache().apply {
                    this.content = JsonUtils.toJson(it)
                    this.relationId = it.id
                    this.type = "1"
                }
            }
            cacheList.forEach { graffitiCacheDao.insert(it) }
        }
    }

    /**
     * Example: with one snapshot, size 1 posts false, because there is nothing before the current
     * state to go back to.
     */
    private fun checkRevokeEnable() {
        _revokeEnable.postValue(historyList.size > 1)
    }

    // 下载图片并转成 base64，写入 localPath，失败时 base64 为空
    suspend fun downloadToBase64(fileUrl: String, localPath: String): Pair<File, String> {
        return withContext(Dispatchers.Default) {
            val file = File(localPath)
            val base64String = try {
                val source = Glide.with(AppApplication.appContext)
                    .asFile()
                    .load(fileUrl)
                    .submit()
                    .get()
                Base64.encodeToString(source.readBytes(), Base64.NO_WRAP).also {
                    file.writeText(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Pair(file, base64String)
        }
    }

    // 下载文件并保存到 localPath
    suspend fun downloadToFile(fileUrl: String, localPath: String): File {
        return withContext(Dispatchers.Default) {
            val source = Glide.with(AppApplication.appContext)
                .asFile()
                .load(fileUrl)
                .submit()
                .get()
            source.copyTo(File(localPath), true)
        }
    }

    /**
     * Turns the history into one string by joining each entry's hashCode with '#' (entries hashing
     * 12 and 34 give "12#34"), then MD5-digests it. Whether two histories match therefore depends
     * on how FrameHistoryEntity computes hashCode.
     */
    private suspend fun getCurrentHash(): String {
        return withContext(Dispatchers.IO) {
            val currentFrameKeyFrameTemplatesHashList = historyList.map {
                it.hashCode()
            }
            val currentFrameKeyFrameTemplatesHashListStr =
                currentFrameKeyFrameTemplatesHashList.joinToString("#")

            val currentFrameKeyFrameTemplatesHashListStrByte =
                currentFrameKeyFrameTemplatesHashListStr.toByteArray()

            var md: MessageDigest? = null
            try {
                md = MessageDigest.getInstance("MD5")
                md.update(currentFrameKeyFrameTemplatesHashListStrByte)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            val digest = md?.digest()
            // The digest bytes are turned into a String with the platform default charset; the
            // result is only compared with TextUtils.equals, never displayed.
            val saveTimeHash = String(digest!!)
            CLog.d(TAG, " hash $saveTimeHash")
            return@withContext saveTimeHash
        }
    }

    /**
     * Offline path for stickers: every cached row is added to the list. A sticker's base64 goes
     * into stickersBase64Map only when its file exists in dir; continue skips the map entry but
     * not the list entry.
     */
    private fun queryCacheStickerTemplate(dir: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val queryStickerTemplateList = graffitiCacheDao.getAll("2")
            val list = mutableListOf<StickersResponse>()
            for (item in queryStickerTemplateList) {
                val jsonValue = item.content
                val response =
                    JsonUtils.fromJson(jsonValue, StickersResponse::class.java) as StickersResponse
                list.add(response)

                val sbase64Path =
                    response.name + STICKER_BASE64_CACHE_NAME_SUFFIX
                // Example: dir "/c" and name "cat" give "/c/cat_sticker.txt", the same path
                // downloadSticker writes.
                val cacheFile = "$dir${File.separator}$sbase64Path"
                val base64String =
                    File(cacheFile).takeIf { it.exists() }?.readText(Charset.defaultCharset())
                        ?: continue
                CLog.d(TAG, "base64String $base64String")
                stickersBase64Map[response.id] = base64String
            }
            stickersTotal = list.size
            stickersList.postValue(list)
        }
    }

    /**
     * Offline path for text templates; total becomes the number of cached rows.
     */
    private fun queryCacheTextTemplate() {
        viewModelScope.launch(Dispatchers.IO) {
            val queryGraffitiTemplateList = graffitiCacheDao.getAll("1")
            val list: MutableList<TextTemplateEntity> = ArrayList(queryGraffitiTemplateList.size)
            for (item in queryGraffitiTemplateList) {
                val jsonValue = item.content
                val entity = JsonUtils.fromJson(jsonValue, TextTemplateEntity::class.java) as TextTemplateEntity
                list.add(entity)
            }
            total = queryGraffitiTemplateList.size
            templateList.postValue(list)
        }
    }

    /**
     * Previews whose url does not start with "http" get the pic of the sticker whose id equals
     * their tId, taken from the current stickersList value. If no sticker matches or its pic is
     * empty, the url is left unchanged.
     */
    fun updatePreviewLocalUrl() {
        var stickerTemplatePreviewBean: AnimationImgsPreviewBean
        if (this.stickersPreviewList.size > 0) {
            for (ind in this.stickersPreviewList.indices) {
                stickerTemplatePreviewBean = this.stickersPreviewList[ind] ?: continue
                if (!stickerTemplatePreviewBean.url.startsWith("http")) {
                    var tId = stickerTemplatePreviewBean.tId
                    var url = this.stickersList.value?.find { it.id == tId }?.pic
                    if (!TextUtils.isEmpty(url)) {
                        stickerTemplatePreviewBean.url = url!!
                    }
                }
            }
        }
    }

    fun addFrame(frame: GraffitiAnimationEntity) {
        this.frameList.add(frame)
    }

    /**
     * Copies are taken so that later edits to frames, previews or text do not reach back into
     * stored snapshots.
     */
    fun addHistory(animationFrameItems: List<GraffitiAnimationEntity>) {
        historyList.add(
            FrameHistoryEntity(
                animationFrameItems.map { it.deepCopy() }, templatePreviewList.map { it.copy() },
                stickersPreviewList.map { it.copy() },
                currentTextData.deepCopy()
            )
        )
        checkRevokeEnable()
    }

    /**
     * Sorting only matters once there are two entries, so a single add skips it.
     */
    fun addTemplatePreviewAndResort(templatePreviewBean: GraffitiTemplatePreviewBean) {
        templatePreviewList.add(templatePreviewBean)
        if (templatePreviewList.size > 1) {
            templatePreviewList.sortBy { it.tId }
        }
    }

    /**
     * Prefetches both lists while online and writes them to the Room cache, so templateList and
     * queryStickerTemplateImageList have data to fall back on later without a network. width and
     * height only go into the image request.
     */
    fun cache(dir: String, width: Int, height: Int) {
        val textTemplateRequest = TemplateListRequest(200, 1, 1, 6, 200)
        launchWithComposeWithBaseResponse<TemplatePaggingResponse>(
            block = { mRepository.templateList(textTemplateRequest) },
            success = {
                cacheTextTemplate(dir, it.records)
            }
        )

        val imgTemplateRequest =
            TemplateImageListRequest(
                high = height,
                pageNum = 1,
                status = 1,
                pageSize = 6,
                wide = width,
                type = "image"
            )
        launchWithComposeWithBaseResponse<StickersPaggingResponse>(
            block = { mRepository.templateImageList(imgTemplateRequest) },
            success = {
                cacheSticker(dir, it.records)
            }
        )
    }

    /**
     * Logs the paths and then runs checkDraftRightInternal in viewModelScope on the main
     * dispatcher.
     */
    fun checkDraftRight(
        draftCacheFileGraffitiPath: String,
        detailGraffitiPath: String?,
        scrawlResponse: ScrawlResponse?,
        oldGraffitiEntity: GraffitiEntity?
    ) {
        CLog.d(
            TAG,
            "checkDraftRight draftCacheFileGraffitiPath $draftCacheFileGraffitiPath"
        )
        CLog.d(TAG, "checkDraftRight detailGraffitiPath $detailGraffitiPath")
        viewModelScope.launch {
            checkDraftRightInternal(
                draftCacheFileGraffitiPath,
                detailGraffitiPath,
                scrawlResponse,
                oldGraffitiEntity
            )
        }
    }

    /**
     * Builds an "index_char" key for every character, with spaces written as "index_空格", and keeps
     * only the highlights whose index and text still match. Example: for "ab", the keys are
     * {"0_a","1_b"}. A highlight at index 1 with text "b" survives; one at index 1 with "c", or at
     * index 2, is dropped.
     */
    fun checkHighLightText(text: String) {
        val textList = text.toCharArray()
        val fullHighLightTextList = textList.mapIndexed { i, c ->
            if (c.toString() != " ") "${i}_$c" else "${i}_空格"
        }.toSet()
        val highLightTextList = currentTextData.highlightTexts
        val newHighLightTextList = highLightTextList.filter {
            fullHighLightTextList.contains("${it.index}_${it.text}")
        }.toList()

        CLog.d(TAG, "highLightTextList $highLightTextList")
        CLog.d(TAG, "set $fullHighLightTextList")
        CLog.d(TAG, "newHighLightTextList $newHighLightTextList")
        updateHighListTextList(newHighLightTextList)
    }

    fun checkScrawlEfficient(scrawlId: String) {
        // An empty id makes no request.
        if (scrawlId.isEmpty()) return
        val userId = DataStoreUtils.readStringData("user_id")
        val request = ScrawlDetailRequest(userId, scrawlId)
        launchWithComposeWithBaseResponse<ScrawlResponse>(
            block = { mRepository.scrawlDetail(request) },
            success = {}
        )
    }

    fun clearFrameList() {
        this.frameList.clear()
    }

    /**
     * Keeps only highlights whose index falls inside the text. For "abc", indices 0 to 2 survive;
     * a null text keeps none.
     */
    fun clearHighLightText(text: String? = null) {
        val newHighlightTextList = currentTextData.highlightTexts.filter {
            it.index < (text?.length ?: 0)
        }.toList()
        updateHighListTextList(newHighlightTextList)
    }

    /**
     * Also posts revokeEnable false and a clear notification, in that order.
     */
    fun clearHistory() {
        historyList.clear()
        checkRevokeEnable()
        clearNotify()
    }

    fun clearNotify() {
        _clearNotifyCallback.postValue(true)
    }

    /**
     * For each visible template, the frame span is the min to max currentPosition of its items.
     * Each visible bean needs at least one item, since minOf and maxOf throw on an empty list. If
     * frameIndex is inside the span, the item at list index keyFrame is used; keyFrame comes from
     * getKeyFrame, or is frameIndex when that returns null. Example: positions 3 to 7 with
     * keyFrame 2 pick items[2] for frames 3 to 7 and nothing for frame 8.
     */
    fun createCurrentFrameKeyFrameTemplatePreview(
        frameIndex: Int,
        width: Int,
        height: Int
    ): CompactCanvas {

        CLog.d(TAG, "createCurrentFrameKeyFrameTemplatePreview frameIndex:$frameIndex")
        CLog.d(
            TAG,
            "createCurrentFrameKeyFrameTemplatePreview templatePreviewList size :${templatePreviewList.size}"
        )
        val currentFrameKeyFrameTemplates =
            templatePreviewList.filter { !it.isHidden }.mapNotNull { templatePreviewBean ->
                val tId = templatePreviewBean.tId
                // keyFrame is used as an index into the item list, not as a frame position, so
                // getOrNull drops out-of-range values.
                val keyFrame = getKeyFrame(tId) ?: frameIndex
                val sIndex =
                    templatePreviewBean.graffitiTemplatePreviewItems.minOf { it.currentPosition }
                val fIndex =
                    templatePreviewBean.graffitiTemplatePreviewItems.maxOf { it.currentPosition }
                CLog.d(TAG, "startFramePosition $sIndex")
                CLog.d(TAG, "endFramePosition $fIndex")
                CLog.d(TAG, "frameIndex $frameIndex")
                val frameIndexBool = frameIndex in (sIndex..fIndex)
                val find = if (frameIndexBool) {
                    templatePreviewBean.graffitiTemplatePreviewItems.getOrNull(keyFrame)
                } else null
                find
            }.toMutableList()

        CLog.d(
            TAG,
            "createCurrentFrameKeyFrameTemplatePreview currentFrameTemplateList size :${currentFrameKeyFrameTemplates.size}"
        )

        return mergeGraffitiTemplateListToPreview(currentFrameKeyFrameTemplates,width,height)
    }

    /**
     * Each sticker contributes at most its first item whose position equals frameIndex. Stickers
     * are passed to the merge in reverse list order.
     */
    fun createCurrentFrameStickerPreview(
        frameIndex: Int,
        width: Int,
        height: Int
    ): CompactCanvas {
        CLog.d(TAG, "createCurrentFrameStickerPreview frameIndex:$frameIndex")
        CLog.d(TAG, "stickersPreviewList ${stickersPreviewList.size}")
        val currentFrameStickerList =
            stickersPreviewList.reversed().mapNotNull {
                CLog.d(TAG, "animationImgsPreviewItems " + it.animationImgsPreviewItems.size)
                it.animationImgsPreviewItems.find { item ->
                    item.currentPosition == frameIndex
                }
            }.toMutableList()
        return mergeAnimationImgsPreviewListToPreview(currentFrameStickerList,width,height)
    }

    /**
     * Unlike the keyframe variant, this picks each visible template's item whose position equals
     * frameIndex exactly.
     */
    fun createCurrentFrameTemplatePreview(
        frameIndex: Int,
        width: Int,
        height: Int
    ): CompactCanvas {
        val currentFrameTemplateList =
            templatePreviewList.filter { !it.isHidden }.mapNotNull { it.graffitiTemplatePreviewItems.find { item -> item.currentPosition == frameIndex } }
                .toMutableList()
        return mergeGraffitiTemplateListToPreview(currentFrameTemplateList,width,height)
    }

    fun currentTextTemplatePreviewBean(): GraffitiTemplatePreviewBean? {
        return templatePreviewList.getOrNull(currentTemplatePreviewPosition)
    }

    fun deleteDraft(cachePath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteDraftCache(cachePath)
        }
    }

    fun deleteText() {
        currentTextData.reset(arrayWidthSize, arrayHeightSize)
    }

    /**
     * When offline, only an error is posted. Otherwise the base64 comes from the cached file if it
     * exists, or is downloaded from compressPic into that file. Either way the sticker row is
     * upserted with type "2". An existing row with the same relationId is reused before being
     * inserted again.
     */
    fun downloadSticker(cacheSticker: StickersResponse, dir: String) {
        if (!isNetConnected()) {
            errorMessage.postValue(AppApplication.appContext.getString(R.string.not_network_try_again))
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                showDialog.postValue(true)
                val url = cacheSticker.pic
                Glide.with(AppApplication.appContext)
                    .asBitmap()
                    .load(url)
                    .submit()
                val sbase64Path =
                    cacheSticker.name + STICKER_BASE64_CACHE_NAME_SUFFIX
                val cacheFile = "$dir${File.separator}$sbase64Path"
                val base64String: String = if (File(cacheFile).exists()) {
                    val base64String =
                        File(cacheFile).readText(Charset.defaultCharset())
                    CLog.d(TAG, "base64String $base64String")
                    base64String.apply { this.also {
                        stickersBase64Map[cacheSticker.id] = it
                    } }
                    stickersDownloadSuccess.postValue(base64String)
                    base64String
                } else {
                    val (_, base64String) = downloadToBase64(cacheSticker.compressPic, cacheFile)
                    // A failed download posts an error, but the cache row below is still written.
                    if (base64String.isEmpty()) {
                        errorMessage.postValue(AppApplication.appContext.getString(R.string.download_failed))
                    } else {
                        stickersBase64Map[cacheSticker.id] = base64String
                        stickersDownloadSuccess.postValue(base64String)
                    }
                    base64String
                }
                val cache = graffitiCacheDao.queryStickerTemplate(listOf(cacheSticker.id)).find {
                    it.relationId == cacheSticker.id
                } ?: GraffitiCache()
                cache.content = JsonUtils.toJson(cacheSticker)
                cache.relationId = cacheSticker.id
                cache.type = "2"
                AppDatabase.getInstance(AppApplication.appContext)
                    .graffitiCacheDao.insert(cache)
                showDialog.postValue(false)
            }
        }
    }

    fun downloadTextTemplate(
        dir: String,
        textTemplateEntity: TextTemplateEntity,
        isSilence: Boolean = false
    ) {
        // Example: id "t1" with updateTime "100" gives "t1100.json", so a changed updateTime leads
        // to a new file name.
        val jsonName = textTemplateEntity.let {
            val updateTime = it.updateTime
            val newFileName =
                it.id + updateTime + ".json"
            newFileName
        }
        val path = "$dir${File.separator}$jsonName"
        // Offline, the result is posted at once with the path built above, without checking that
        // the file exists.
        if (!isNetConnected()) {
            val font = fontMap[textTemplateEntity.calligraphyName]
                ?: FontManager.INSTANCE.DEFAULT_FONT
            _graffitiDownloadResult.postValue(
                GraffitiDownloadResult(
                    textTemplateEntity,
                    textTemplateEntity.calligraphyName,
                    font,
                    jsonName,
                    path
                )
            )
        } else {
            viewModelScope.launch(Dispatchers.Default) {
                saveTextTemplate(isSilence, textTemplateEntity, dir, path, jsonName)
            }
        }
    }

    /**
     * Returns the live backing list, so later addFrame and clearFrameList calls are visible
     * through it.
     */
    fun getAnimationFrameList(): List<GraffitiAnimationEntity> = frameList

    fun setAnimationFrameList(frameList: List<GraffitiAnimationEntity>) {
        CLog.d(TAG, "setFrameList frameList:${frameList.size}")
        // Copies the input so that later changes to the caller's list do not affect frameList.
        this.frameList = frameList.toMutableList()
    }

    /**
     * A template found in templateList uses its own keyframes, then the map. A template not found
     * uses only the map. Null means neither has a value.
     */
    fun getKeyFrame(templateId: String): Int? {
        val result =
            templateList.value?.find { it.id == templateId }?.let { it.keyframes ?: lottieIdAndKeyFrameMap[templateId] }
                ?: lottieIdAndKeyFrameMap[templateId]
        CLog.d(TAG, "getKeyFrame templateId:$templateId result:$result")
        return result
    }

    /**
     * last() throws NoSuchElementException when no frame has been added.
     */
    fun getLastFrame(): GraffitiAnimationEntity {
        return this.frameList.last()
    }

    fun getText(): String {
        return currentTextData.text
    }

    fun getTextData(): TextData = currentTextData

    fun getHighLightTextList(): List<HighlightText> = currentTextData.highlightTexts

    /**
     * True when the current history digest differs from the one saved by saveCurrentHash,
     * including when nothing has been saved yet.
     */
    suspend fun isEditAgain(
    ): Boolean {
        val saveTimeHashLocal = this.saveTimeHash
        val saveTimeHashRemote = getCurrentHash()
        return !TextUtils.equals(saveTimeHashLocal, saveTimeHashRemote)
    }

    /**
     * Uses setValue rather than postValue, so this must be called on the main thread.
     */
    fun pixelList() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            pixelList.value = ArrayList()
            errorMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList<ScrawlSizeBean>(
                block = { mRepository.pixelList() },
                success = { pixelList.value = it.toMutableList() },
                error = { pixelList.value = ArrayList() },
            )
        }
    }

    /**
     * Online requests are forced to the grid size (72 by 24 by default) and type "image", whatever
     * the caller set.
     */
    fun queryStickerTemplateImageList(req: TemplateImageListRequest, dir: String) {
        if (!isNetConnected()) {
            queryCacheStickerTemplate(dir)
        } else {
            req.wide = arrayWidthSize
            req.high = arrayHeightSize
            req.type = "image"
            launchWithComposeWithBaseResponse<StickersPaggingResponse>(
                block = { mRepository.templateImageList(req) },
                success = {
                    stickersTotal = it.total
                    stickersList.value = it.records
                }
            )
        }
    }

    fun refreshFrameListAfterTemplateAndStickersFor(animationFrameItems: MutableList<GraffitiAnimationEntity>) {
        viewModelScope.launch {
            refreshFrameListAfterTemplateAndStickers(animationFrameItems)
        }
    }

    /**
     * The saved copy is reset after being restored, so a second restore without a new save yields
     * reset text data.
     */
    fun restoreCacheTextData() {
        currentTextData = this._cacheTextData.deepCopy()
        this._cacheTextData.reset(arrayWidthSize, arrayHeightSize)
    }

    /**
     * Example: with three snapshots, the third is removed and the second is posted for the UI to
     * apply. Revoke stays enabled, since two remain.
     */
    fun revoke() {
        if (historyList.size <= 1) {
            _revokeEnable.postValue(false)
            return
        }
        historyList.removeLast()
        val peekLast = historyList.last()
        _lastHistory.postValue(peekLast)
        checkRevokeEnable()
    }

    fun saveCacheTextData(textData: TextData) {
        this._cacheTextData = textData.deepCopy()
    }

    /**
     * Runs asynchronously, so an isEditAgain call made before it finishes still compares against
     * the previous digest.
     */
    fun saveCurrentHash() {
        viewModelScope.launch {
            saveTimeHash = getCurrentHash()
        }
    }

    /**
     * Null or empty data resets the text to the grid size instead of being stored.
     */
    fun setTextData(textData: TextData?) {
        if (textData == null || textData.isEmpty()) {
            this.deleteText()
        } else {
            this.currentTextData = textData
        }
    }

    fun templateList(req: TemplateListRequest) {
        if (!isNetConnected()) {
            CLog.d(TAG, "templateList 没有网络")
            queryCacheTextTemplate()
        } else {
            // Online requests always use a fixed 200 for both wide and high, overriding the
            // caller's values.
            req.wide = 200
            req.high = 200
            launchWithComposeWithBaseResponse<TemplatePaggingResponse>(
                block = { mRepository.templateList(req) },
                success = {
                    total = it.total
                    templateList.value = it.records
                }
            )
        }
    }

    fun updateHighListTextList(list: List<HighlightText>) {
        // Stores a mutable copy, so later changes to the passed list do not alter the text data.
        currentTextData.highlightTexts = list.toMutableList()
    }

}
