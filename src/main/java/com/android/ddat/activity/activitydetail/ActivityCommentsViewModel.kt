/*
 * Runs the comment section of an activity: it loads first-level comments in pages of five, loads
 * replies for one first-level comment, and adds, replies to and deletes comments. Each operation
 * sends a request body to ActivityRepository through the base class helpers. It posts the result
 * on its own LiveData, and failures go to errorMessage. The only shared state is the first-level
 * page counter. refreshActivityFirstLevelComment resets it to 1 and getMoreActivityFirstLevel
 * advances it, so a refresh should come before any load-more.
 */
package com.android.ddat.activity.activitydetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.activity.request.AddFirstCommentRequestBody
import com.android.ddat.activity.request.AddSecondCommentRequestBody
import com.android.ddat.activity.request.FirstCommentRequestBody
import com.android.ddat.activity.request.SecondCommentRequestBody
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.NetWorkUtils

class ActivityCommentsViewModel : BaseViewModel() {
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }
    /**
     * Each value holds one page of first-level comments, with flags that say whether it is the
     * first page and whether it is the last.
     */
    private val _commentListCallback = MutableLiveData<ListCallback<FirstLevelCommentEntity>>()
    val commentListCallback: LiveData<ListCallback<FirstLevelCommentEntity>> = _commentListCallback
    private val _mFirstLevelCommentSuccess = MutableLiveData<FirstLevelCommentEntity>()
    val mFirstLevelCommentSuccess: LiveData<FirstLevelCommentEntity> = _mFirstLevelCommentSuccess
    private val _secondCommentListCallback = MutableLiveData<SecondLevelCommentListCallback>()
    val secondCommentListCallback: LiveData<SecondLevelCommentListCallback> =
        _secondCommentListCallback
    private val _mFirstLevelCommentDeleteCallback = MutableLiveData<FirstCommentDeleteCallback>()
    val firstLevelCommentDeleteCallback: LiveData<FirstCommentDeleteCallback> =
        _mFirstLevelCommentDeleteCallback
    private val _mSecondLevelCommentDeleteCallback = MutableLiveData<SecondCommentDeleteCallback>()
    val secondLevelCommentDeleteCallback: LiveData<SecondCommentDeleteCallback> =
        _mSecondLevelCommentDeleteCallback
    private val _commentReplyCallback = MutableLiveData<CommentReplyCallback>()
    val commentReplyCallback: LiveData<CommentReplyCallback> = _commentReplyCallback
    /**
     * Number of the last first-level page requested. It starts at 1 and changes on refresh, on
     * load-more and when a load fails.
     */
    private var mActivityCommentPageNo = 1

    /**
     * Requests one page of five first-level comments of type activity. The network check runs
     * first, so an offline call never reaches the repository.
     */
    private fun getActivityComments(activityId: String, pageNo: Int) {
        val data = FirstCommentRequestBody(
            id = activityId,
            pageNo = pageNo,
            pageSize = 5,
            type = "activity"
        )

        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Rolls back a load-more that could not complete: if a load-more moved the counter to
            // 3, a failure puts it back to 2. Page 1 never rolls back. A page that no longer
            // matches the counter, such as one started before a refresh reset it, leaves the
            // counter alone.
            if (pageNo > 1 && pageNo == mActivityCommentPageNo) mActivityCommentPageNo--
            errorMessage.value = "网络连接失败"
        } else {
            // The first ListCallback argument is true only for page 1, which marks the result as
            // the first page. A page shorter than the five asked for is the last one.
            requestRecordsWithBaseResponse<FirstLevelCommentEntity>(
                block = { mRepo.commentFirstPage(data) },
                success = {
                    _commentListCallback.value = ListCallback(pageNo == 1, it.records.orEmpty().size < 5, it.records.orEmpty())
                },
                error = {
                    if (pageNo > 1 && pageNo == mActivityCommentPageNo) mActivityCommentPageNo--
                    errorMessage.value = it
                }
            )
        }
    }

    /**
     * Posts a new first-level comment on the activity and publishes the entity returned for it on
     * mFirstLevelCommentSuccess.
     */
    fun sendComment(activityId: String, comment: String) {
        val data = AddFirstCommentRequestBody(comment, activityId, "activity")
        launchWithComposeWithBaseResponse<FirstLevelCommentEntity>(
            block = { mRepo.addFirstComment(data) },
            success = {
                _mFirstLevelCommentSuccess.value = it
            },
            error = {
                errorMessage.value = it
            }
        )
    }

    /**
     * An empty second-level id deletes the first-level comment itself. Any other value deletes
     * that reply under the given first-level comment.
     */
    fun deleteComment(firstLevelCommentId: String, secondLevelCommentId: String) {
        if (secondLevelCommentId.isEmpty()) {
            //删一级评论
            deleteFirstLevelComment(firstLevelCommentId)
        } else {
            deleteSecondLevelComment(firstLevelCommentId, secondLevelCommentId)
        }

    }

    /**
     * On success it publishes only the deleted comment id; the string returned by the request is
     * not used.
     */
    private fun deleteFirstLevelComment(commentId: String) {
        val req = IdRequest(commentId)
        launchWithComposeWithBaseResponse<String>(
            block = { mRepo.removeFirstComment(req) },
            success = {
                _mFirstLevelCommentDeleteCallback.value =
                    FirstCommentDeleteCallback(commentId)
            },
            error = {
                errorMessage.value = it
            }
        )
    }

    /**
     * Only the reply id is sent to the server. The first-level id is passed back in the callback,
     * so the result names the thread that held the reply.
     */
    private fun deleteSecondLevelComment(
        firstLevelCommentId: String,
        secondLevelCommentId: String
    ) {
        val data = IdRequest(secondLevelCommentId)
        launchWithComposeWithBaseResponse<String>(
            block = { mRepo.removeSecondComment(data) },
            success = {
                _mSecondLevelCommentDeleteCallback.value = SecondCommentDeleteCallback(
                    secondLevelCommentId = secondLevelCommentId,
                    firstLevelCommentId = firstLevelCommentId
                )
            },
            error = {
                errorMessage.value = it
            }
        )
    }

    /**
     * A null secondLevelCommentId is sent and reported as an empty string, the same value that
     * deleteComment treats as no second-level comment.
     */
    fun replyComment(
        activityId: String,
        comment: String,
        firstLevelCommentId: String,
        secondLevelCommentId: String?
    ) {
        val data = AddSecondCommentRequestBody(
            comment,
            firstLevelCommentId,
            secondLevelCommentId ?: ""
        )
        launchWithComposeWithBaseResponse<SecondLevelCommentEntity>(
            block = { mRepo.addSecondComment(data) },
            success = {
                _commentReplyCallback.value = CommentReplyCallback(
                    firstLevelCommentId = firstLevelCommentId,
                    secondLevelCommentId = secondLevelCommentId ?: "",
                    secondLevelCommentEntity = it
                )
            },
            error = {
                errorMessage.value = it
            }
        )

    }

    /**
     * Starts the list over from page 1. The counter is reset first, so a later load-more asks for
     * page 2.
     */
    fun refreshActivityFirstLevelComment(activityId: String) {
        this.mActivityCommentPageNo = 1
        getActivityComments(activityId, 1)
    }

    fun getMoreActivityFirstLevel(activityId: String) {
        // The counter is advanced before the request is sent and stepped back if the request fails.
        getActivityComments(activityId, ++mActivityCommentPageNo)
    }

    /**
     * Loads one page of five replies under a first-level comment. The caller supplies the page
     * number, so the first-level counter is never touched, not even when offline or on failure.
     */
    fun getActivitySecondCommentList(firstLevelCommentId: String, pageNo: Int) {
        val data =
            SecondCommentRequestBody(
                firstLevelCommentId,
                pageNo,
                pageNo,
                5,
            )
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            // The result carries the parent id and the page number, so the replies can be matched
            // to their thread. Fewer than five records marks the last page.
            requestRecordsWithBaseResponse<SecondLevelCommentEntity>(
                block = { mRepo.commentSecondPage(data) },
                success = {
                    _secondCommentListCallback.value =
                        SecondLevelCommentListCallback(firstLevelCommentId, it.records.orEmpty(), pageNo, it.records.orEmpty().size < 5)
                },
                error = {
                    errorMessage.value = it
                }
            )
        }
    }
}
