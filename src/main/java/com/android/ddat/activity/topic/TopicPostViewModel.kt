/*
 * Pages through a topic's posts and publishes each page on clubPostListData. A page is flagged as
 * a refresh when it is page 1 and as the last page when it comes back short. refreshPost and
 * loadMorePost set pageNo, then both call getPostData.
 */
package com.android.ddat.activity.topic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.TopicPostRequest
import com.android.ddat.activityexport.entity.DynamicEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.NetWorkUtils

class TopicPostViewModel : BaseViewModel() {

    private var pageNo = 1
    private val mRepo by lazy { ActivityRepository() }
    private val _clubPostListData = MutableLiveData<ListCallback<DynamicEntity>>()
    val clubPostListData: LiveData<ListCallback<DynamicEntity>> = _clubPostListData


    private fun getPostData(pageNo: Int, topicId: String, topicType: String) {
        // The page size of 10 here must match the noMore check below.
        val request = TopicPostRequest(
            id = topicId,
            type = topicType,
            pageNo = pageNo,
            10,
        )
        // When offline, only noNetworkMessage is set and no page is published.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        // Decrypts and parses the paged response, then publishes the page
        requestRecordsWithBaseResponse<DynamicEntity>({ mRepo.getTopicDynamicList(request) }, { listResponse ->
            val isRefresh = pageNo == 1
            // For example, 7 records gives noMore true, and a null response counts as empty.
            val noMore = (listResponse?.records ?: emptyList()).size < 10
            val data = listResponse?.records ?: emptyList()
            _clubPostListData.postValue(ListCallback(isRefresh, noMore, data))
        })
    }

    fun loadMorePost(topicId: String, topicType: String) {
        // Advancing only when online lets an offline attempt retry the same page next time.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) pageNo += 1
        getPostData(pageNo, topicId, topicType = topicType)
    }

    fun refreshPost(topicId: String, topicType: String) {
        pageNo = 1
        getPostData(pageNo, topicId, topicType = topicType)
    }
}
