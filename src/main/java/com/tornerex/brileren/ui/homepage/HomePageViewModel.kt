/*
 * Loads the home page's tab groups into LiveData and uploads log files, with both requests run
 * through the base class's launch helpers and their results handled in callbacks. getTabNames
 * sends a request only when the device reports a network connection, and it publishes the returned
 * list to groupList observers. saveLog wraps the file as a multipart form part and then passes the
 * same file to c.k in its result callback.
 */
package com.tornerex.brileren.ui.homepage

import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.api.UserRepository
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.bumptech.glide.c
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class HomePageViewModel : BaseViewModel() {

    /**
     * Built on first use, so creating the ViewModel does not build a repository.
     */
    private val mRepository: HomePageRepository by lazy {
        HomePageRepository()
    }
    private val userRepo: UserRepository by lazy {
        UserRepository()
    }

    val fontMap = mutableMapOf<String, Typeface>()

    /**
     * Only this class can change the list; observers read it through groupList.
     */
    private val _groupList = MutableLiveData<List<GroupListResponse>>()
    val groupList: LiveData<List<GroupListResponse>> = _groupList
    fun getTabNames() {
        // When offline, no request is made and groupList keeps its last value.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<GroupListResponse>(
                isShowDialog = false,
                {
                    // Every request asks for groupType 0.
                    mRepository.tabNames(
                        GroupTypeRequest(
                            groupType = 0
                        )
                    )
                }
            ) { list ->
                list?.let { it1 ->
                    _groupList.value = it1
                }
            }
        }

    }

    fun saveLog(log: File) {
        val fileBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), log)

        // The form part is named "file" and carries the log's own file name.
        val saveLogRequestBody =
            MultipartBody.Builder().addFormDataPart("file", log.name, fileBody)
                .setType(MultipartBody.FORM).build()
        launchWithComposeWithBaseResponse<String>(
            isShowDialog = true,
            { mRepository.saveLog(saveLogRequestBody) }
        ) {
            c.k(log)
        }
    }
}
