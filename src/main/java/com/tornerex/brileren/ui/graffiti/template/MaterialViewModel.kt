/*
 * Loads pages of text templates through the repository, decrypts and parses each reply, and
 * publishes every page through a LiveData callback, while also supplying a fixed local list of
 * text animations. refresh starts again from page 1, and loadMore asks for the page after the last
 * one that loaded. The shared pageNo changes only when a page parses, so a failed load leaves
 * paging where it was. Every failure ends up as a text in errorMessage.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiRepository
import com.tornerex.brileren.ui.graffiti.template.entity.TextAnimEntity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 素材vm
 */
class MaterialViewModel : BaseViewModel() {

    /**
     * Created on first use, then reused for every page request.
     */
    private val mRepository: GraffitiRepository by lazy { GraffitiRepository() }

    /**
     * Last page that loaded and parsed successfully; only refresh and a parsed reply change it.
     */
    private var pageNo: Int = 1

    private val _templateListResponseCallback = MutableLiveData<ListResponseCallback<TextTemplateEntity>>()
    val templateListResponseCallback: LiveData<ListResponseCallback<TextTemplateEntity>> =
        _templateListResponseCallback

    /**
     * Builds a new list on each call with two fixed entries; only the first has its second
     * argument set to true.
     */
    fun getAppTextAnimList(): List<TextAnimEntity> {
        return mutableListOf<TextAnimEntity>().apply {
            add(
                TextAnimEntity(
                    "GLOWTEXT", true, "", -1, "向左滚动", R.mipmap.ic_scroll_left_bg_black
                )
            )
            add(
                TextAnimEntity(
                    "GLOWTEXT", false, "", -1, "波浪滚动", R.mipmap.ic_scroll_wave_bg_black
                )
            )
        }
    }

    private fun getData(
        pageNumber: Int, width: Int, height: Int
    ) {
        // The fourth argument, 50, is the page size, and the end-of-list check below uses the same
        // 50.
        val request = TemplateListRequest(
            height,
            0,
            pageNumber,
            50,
            width
        )
        // When offline, no request is launched and pageNo stays as it was.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            // this request never shows the loading dialog
            val isShowDialog = false
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                // The call runs on the IO dispatcher, and handling resumes on the main dispatcher,
                // so the later errorMessage.value assignments happen there.
                val response: Response<BaseResponse> = withContext(Dispatchers.IO) {
                    mRepository.templateList(request)
                }
                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                // The result field is decrypted before JSON parsing; a decrypt or
                                // parse failure is caught by the inner catch.
                                val desEncrypt: String = AesEncode.desEncrypt(it.result)
                                val result: ListResponse<TextTemplateEntity> = Gson().fromJson(
                                    desEncrypt, object : TypeToken<ListResponse<TextTemplateEntity>>() {}
                                        .type
                                )

                                // Clears the selection flag on every record, so a freshly loaded
                                // page starts unselected.
                                result.records?.forEach {
                                    it.isCheck = false
                                }
                                pageNo = pageNumber
                                // The first flag is true only for page 1, and the second is true
                                // when fewer than 50 records came back. For example, 37 records on
                                // page 3 gives false, true. Null records count as an empty list,
                                // which also marks the end.
                                _templateListResponseCallback.postValue(
                                    ListResponseCallback(
                                        pageNumber == 1,
                                        (result.records ?: emptyList()).size < 50, result.records ?: emptyList<TextTemplateEntity>()
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // An error body containing "401" gives the login message, but
                            // startLogin is only called when a non-empty "user_info" value is
                            // stored.
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // Catches failures while handling the reply, such as decryption or Gson
                    // parsing.
                    errorMessage.value = ex.message
                    CLog.e("BaseViewModel", ex)
                }
            } catch (ex: Throwable) {
                // Catches failures of the request itself, and its message becomes the error text.
                if (ex.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = ex.message
                } else {
                    errorMessage.value = ex.message
                }
            }
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    fun loadMore(width: Int, height: Int) {
        // Asks for the page after pageNo, so the first loadMore after refresh asks for page 2;
        // pageNo advances once that page has loaded.
        getData(pageNo + 1, width, height)
    }

    fun refresh(width: Int, height: Int) {
        // Reset before fetching, so the reply reports page 1 and its records replace the list.
        pageNo = 1
        getData(pageNo, width, height)
    }
}
