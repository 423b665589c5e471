/*
 * Backs a text-sticker editor with two paths. getTextImageList fetches a page of StickersResponse
 * items through the repository and posts them as a ListCallback. downloadTextImage turns one
 * chosen item into a TextImageParseCallback holding the item, a Base64 string of its compressPic
 * file and a decoded Bitmap. Finished results are kept in a map keyed by item id, so picking the
 * same item again posts the stored result without downloading, and loading is set and cleared only
 * on the download path.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationRepository
import com.tornerex.brileren.ui.graffiti.graffiti.callback.TextImageParseCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiTextEditViewModel : BaseViewModel() {

    private val mRepository: GraffitiAnimationRepository by lazy { GraffitiAnimationRepository() }

    /**
     * Lives as long as the ViewModel; an entry is added only after both download and decode
     * succeed, so a failed item is fetched again on its next pick.
     */
    private val textImageBase64Cache = mutableMapOf<String,TextImageParseCallback>()

    private val _textImageListData = MutableLiveData<ListCallback<StickersResponse>>()
    val textImageListData: LiveData<ListCallback<StickersResponse>> = _textImageListData


    private val _textImageBase64Data = MutableLiveData<TextImageParseCallback>()
    val textImageBase64Data: LiveData<TextImageParseCallback> = _textImageBase64Data

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * 字符串转Bitmap
     */
    private suspend fun base64ToBitmap(base64Str: String) = withContext(Dispatchers.IO) {
        // Yields null both for invalid Base64 (IllegalArgumentException) and when BitmapFactory
        // cannot decode the bytes as an image; downloadTextImage treats both cases alike.
        try {
            val decodedBytes = Base64.decode(base64Str, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun downloadToBase64(fileUrl: String) = withContext(Dispatchers.IO) {
        val base64Str = mRepository.suspendDownloadFile(fileUrl)
        // The whole response body is read into memory and encoded to a Base64 string, which
        // base64ToBitmap later decodes back into bytes.
        Base64Utils.encode(base64Str.bytes())
    }

    fun downloadTextImage(item: StickersResponse) {
        // A cache hit posts the stored bean at once and leaves loading untouched.
        if (textImageBase64Cache.containsKey(item.id)) {
            _textImageBase64Data.postValue(textImageBase64Cache[item.id])
            return
        }
        viewModelScope.launch {
            _loading.postValue(true)
            // Any download or encoding error clears loading and ends the coroutine, so observers
            // get no textImageBase64Data value for that pick.
            val base64 = try {
                downloadToBase64(item.compressPic)
            } catch (e: Exception) {
                e.printStackTrace()
                _loading.postValue(false)
                return@launch
            }
            val bitmap = base64ToBitmap(base64)
            if (bitmap == null) {
                _loading.postValue(false)
                return@launch
            }
            val bean = TextImageParseCallback(item, base64, bitmap)
            // Stored before posting, so any later pick of this id takes the cache path.
            textImageBase64Cache[item.id] = bean
            _textImageBase64Data.postValue(bean)
            _loading.postValue(false)
        }
    }

    fun getTextImageList(size: Int) {
        val text = "text"
        val request = TemplateImageListRequest(size, "", 1, 0, 100, size, text, 10)
        // Only the success lambda posts to textImageListData; null records become an empty list,
        // so observers always receive a list.
        requestRecordsWithBaseResponse<StickersResponse>(
            block = { mRepository.templateImageList(request) }, // 网络请求
            success = {
                _textImageListData.postValue(ListCallback(true, true, it.records ?: listOf()))
            },
            isShowDialog = false
        )
    }

    companion object {
        private const val TAG = "GraffitiTextEditViewModel"
    }

}
