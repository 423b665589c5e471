/*
 * Runs text-template parsing for the graffiti screen in viewModelScope and publishes each result
 * through LiveData. It also keeps deep-copied snapshots of text templates and animation frames,
 * taken before text editing, so they can be emitted again later. saveInfoBeforeEditTextTemp must
 * run before restoreSnapShotTextTemplate, or the restore emits empty lists.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.TextTemplateEntityToLottieUtils
import com.tornerex.brileren.ui.graffiti.entity.LottieParseCallback
import com.tornerex.brileren.ui.graffiti.entity.SnapShotEntity
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.launch

class GraffitiFragmentViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "GraffitiFragmentViewModel"
    }

    /**
     * 保存编辑文字的时候创建一份数据 备份
     */
    private var snapShotTextList: List<GraffitiTemplatePreviewBean>? = null
    /**
     * Frame copies saved together with snapShotTextList; null until the first save.
     */
    private var snapAnimList: List<GraffitiAnimationEntity>? = null

    private val _parseLottieCallback = MutableLiveData<LottieParseCallback>()

    /**
     * Description: 解析模板数据 动态创建Lottie
     */
    val parseLottieCallback: LiveData<LottieParseCallback> = _parseLottieCallback

    /**
     * Set with value rather than postValue, so restoreSnapShotTextTemplate must be called on the
     * main thread.
     */
    private val _snapShot: MutableLiveData<SnapShotEntity> = MutableLiveData()
    val snapShot: LiveData<SnapShotEntity> = _snapShot
    fun parseTemplateJson(
        textTemplate: TextTemplateEntity,
        arrayWidthSize: Int,
        arrayHeightSize: Int,
        isEdit: Boolean,
        selectGraffitiTemplatePreviewBean: GraffitiTemplatePreviewBean?,
        newText: String,
        newTextMeasureWidth: Int,
        currentFramePosition: Int,
        position: Int? = null,
        keyFrame: Int,
        fontMap: Map<String, Typeface>
    ) {
        CLog.d(TAG, "parseTemplateJson selectGraffitiTemplatePreviewBean")
        // The parse is tied to the ViewModel's lifetime, and its result reaches callers only
        // through parseLottieCallback, not as a return value.
        viewModelScope.launch {
            val callback = TextTemplateEntityToLottieUtils.parseTemplateJson(
                textTemplate = textTemplate,
                arrayWidthSize = arrayWidthSize,
                arrayHeightSize = arrayHeightSize,
                isEdit = isEdit,
                selectGraffitiTemplatePreviewBean = selectGraffitiTemplatePreviewBean,
                newText = newText,
                newTextMeasureWidth = newTextMeasureWidth,
                currentFramePosition = currentFramePosition,
                position = position,
                keyFrame = keyFrame,
                fontMap = fontMap
            )
            // postValue delivers on the main thread; if several results are posted before it runs,
            // observers see only the last one.
            _parseLottieCallback.postValue(callback)
        }
    }

    fun restoreSnapShotTextTemplate() {
        CLog.d(TAG, "restoreSnapShotTextTemplate snapShotTextList $snapShotTextList")
        // The snapshots are not cleared here, so repeated calls emit the same saved data again.
        _snapShot.value = SnapShotEntity(snapShotTextList ?: emptyList(), snapAnimList ?: emptyList())
    }

    /**
     * 编辑文字模板前 保存数据 副本
     */
    fun saveInfoBeforeEditTextTemp(
        items: List<GraffitiAnimationEntity>,
        templatePreviewList: List<GraffitiTemplatePreviewBean>
    ) {
        // Deep copies keep later edits to the live lists from changing the snapshot, and each call
        // replaces the previous snapshot.
        snapShotTextList = ArrayList(templatePreviewList.map { it.deepCopy() })
        snapAnimList = items.map { it.deepCopy() }.toList()

        CLog.d(TAG, "saveInfoBeforeEditTextTemp snapShotTextList $snapShotTextList")
    }

}
