/*
 * Holds the state of the message detail screen and starts its requests. Each request method
 * launches in viewModelScope and passes the shared repository, with this ViewModel as every state
 * argument, to a launch helper. The helpers' response handlers then write messageList, total,
 * scrawlDetail, guide, errorMessage and successMessage on the main thread. editPicture instead
 * puts a local file path into scrawTxtAddress, downloading the file first when it is missing.
 */
package com.tornerex.brileren.ui.personal.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.didi.drouter.api.DRouter
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.MarkIdRequest
import com.tornerex.brileren.data.bean.request.MessagePaggingRequest
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.data.bean.response.MessageResponse
import kotlinx.coroutines.launch
import java.io.File

class MessageDetailViewModel : BaseViewModel() {

    /**
     * Created on first use, so a ViewModel that never sends a request never builds a repository.
     */
    private val mRepository: MessageDetailRepository by lazy { MessageDetailRepository() }

    var messageList = MutableLiveData<List<MessageResponse>>()
    var scrawlDetail = MutableLiveData<ScrawlResponse>()
    var scrawTxtAddress = MutableLiveData<String>()
    var guide = MutableLiveData<String>()
    /**
     * Total record count from the last successful page reply; it stays 0 until one arrives.
     */
    var total = 0

    /**
     * Unlike the other three requests, paging passes false as the first flag.
     */
    fun messagePage(req: MessagePaggingRequest) {
        viewModelScope.launch {
            messagePageLaunch(
                false,
                this@MessageDetailViewModel,
                null,
                mRepository,
                this@MessageDetailViewModel,
                this@MessageDetailViewModel,
                req,
                this@MessageDetailViewModel
            )
        }
    }

    fun scrawlDetail(req: ScrawlDetailRequest) {
        viewModelScope.launch {
            scrawlDetailLaunch(
                true,
                this@MessageDetailViewModel,
                null,
                mRepository,
                this@MessageDetailViewModel,
                this@MessageDetailViewModel,
                req,
                this@MessageDetailViewModel
            )
        }
    }

    fun deleteMessage(req: MarkIdRequest) {
        viewModelScope.launch {
            deleteMessageLaunch(
                true,
                this@MessageDetailViewModel,
                null,
                mRepository,
                this@MessageDetailViewModel,
                this@MessageDetailViewModel,
                req,
                this@MessageDetailViewModel
            )
        }
    }

    /**
     * Example: if localPath already exists, scrawTxtAddress gets it at once with no dialog.
     * Otherwise the dialog is posted, the IDownloadManager service from DRouter fetches fileUrl
     * into localPath, and the path is published after download returns.
     */
    fun editPicture(fileUrl: String, localPath: String) {
        if (File(localPath).exists()) {
            scrawTxtAddress.value = localPath
        } else {
            viewModelScope.launch {
                showDialog.postValue(true)
                val downloadManager =
                    DRouter.build(IDownloadManager::class.java).getService()
                downloadManager.download(
                    fileUrl,
                    localPath
                )
                scrawTxtAddress.value = localPath
                showDialog.postValue(false)
            }
        }
    }

    fun guideQuery(req: GuideTypeRequest) {
        viewModelScope.launch {
            guideQueryLaunch(
                true,
                this@MessageDetailViewModel,
                null,
                mRepository,
                this@MessageDetailViewModel,
                this@MessageDetailViewModel,
                req,
                this@MessageDetailViewModel
            )
        }
    }
}
