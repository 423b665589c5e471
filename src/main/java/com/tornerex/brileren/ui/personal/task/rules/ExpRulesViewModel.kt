/*
 * Loads a user's task records page by page from a repository and publishes each page to observers
 * through taskRecord. refresh and loadMore both go through the private loader, which shows a
 * dialog, runs the request on the IO dispatcher and switches back to Main before touching
 * LiveData. mPageNo holds the last page that loaded successfully. A 401 status sends the user to
 * login, and a body whose success flag is false is only logged.
 */
package com.tornerex.brileren.ui.personal.task.rules

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.TaskRecordRequest
import com.tornerex.brileren.data.bean.response.TaskRecordPaggingResponse
import com.tornerex.brileren.data.bean.response.TaskRecordResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper

class ExpRulesViewModel : BaseViewModel() {
    private val mRepository by lazy { ExpRulesRepository() }
    private val _taskRecord = MutableLiveData<ListCallback<TaskRecordResponse>>()
    val taskRecord: LiveData<ListCallback<TaskRecordResponse>> = _taskRecord
    private var mPageNo = 1

    private fun taskRecord(userId: String, pageNo: Int) {
        // Every request asks for a fixed page size of 20.
        val taskRecordRequest = TaskRecordRequest(userId, pageNo, 20)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.taskRecord(taskRecordRequest)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let { body ->
                                    if (body.success) {
                                        val page = ResponseHelper.parseResult(body, TaskRecordPaggingResponse::class.java) as? TaskRecordPaggingResponse
                                        val records = page?.records ?: emptyList()
                                        // The first flag is true only for page 1, and the second
                                        // only when no records came back; a null or unparseable
                                        // page counts as an empty one.
                                        _taskRecord.value = ListCallback(pageNo == 1, records.isEmpty(), records)
                                        // Set only after a successful page, so with mPageNo at 3 a
                                        // failed load of page 4 leaves it at 3 and the next
                                        // loadMore asks for page 4 again.
                                        mPageNo = pageNo
                                    } else {
                                        ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                                    }
                                }
                            } else if (response.code() == 401) {
                                startLogin()
                            } else {
                                response.errorBody()?.let {
                                    // An error body that matches the "401" check leads to login;
                                    // any other error body is read as a string instead.
                                    if (ResponseHelper.streamMatches(it, "it", this@ExpRulesViewModel, it, "401")) {
                                        // ask for a new login only when a user is stored
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            startLogin()
                                        }
                                    } else {
                                        stream2String(it)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host"))
                        // Only host-resolution failures reach noNetworkMessage; other exceptions
                        // post nothing.
                        noNetworkMessage.value = e.message
                    else
                        e.message
                } finally {
                    // Runs even when the request throws, so the dialog never stays open after a
                    // failure.
                    showDialog.value = false
                }
            }
        }
    }

    fun loadMore(userId: String) {
        // The page number advances only once the next page loads; refresh resets it to 1.
        taskRecord(userId, mPageNo + 1)
    }

    fun refresh(userId: String) {
        mPageNo = 1
        taskRecord(userId, mPageNo)
    }
}
