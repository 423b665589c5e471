/*
 * Loads the message categories into a private MutableLiveData that is exposed read-only as
 * classificationList, and marks all messages read. Both calls go through MessageDetailRepository
 * and the base launch helpers. Failures go to errorMessage, and a successful mark-read goes to
 * successMessage.
 */
package com.tornerex.brileren.ui.personal.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.MessageReadRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.data.bean.response.MessageClassificationResponse

/**
 * 消息中心：消息分类（各自的未读数）和全部已读。
 */
class MessageViewModel : BaseViewModel() {

    private val mRepository: MessageDetailRepository by lazy { MessageDetailRepository() }

    private val _classificationList = MutableLiveData<List<MessageClassificationResponse>>()
    val classificationList: LiveData<List<MessageClassificationResponse>> = _classificationList

    fun messageClassification(userId: String) {
        // isShowDialog is false because the activity calls this on every resume; messageRead keeps
        // the helper's default.
        launchWithComposeWithBaseResponseList<MessageClassificationResponse>(
            block = { mRepository.messageClassification(UserIdRequestBody(userId)) },
            success = { _classificationList.value = it },
            error = { errorMessage.value = it },
            isShowDialog = false
        )
    }

    fun messageRead() {
        launchWithComposeWithBaseResponse<String>(
            block = { mRepository.messageRead(MessageReadRequest()) },
            success = { successMessage.value = it },
            error = { errorMessage.value = it }
        )
    }
}
