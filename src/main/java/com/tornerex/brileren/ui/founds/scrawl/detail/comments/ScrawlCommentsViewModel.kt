/*
 * Runs the comment section of a scrawl: it loads first-level comments page by page and replies per
 * comment, posts new comments and replies, and deletes at either level, all through one lazily
 * built ScrawlDetailRepository. Each request publishes its result on a private MutableLiveData
 * that is exposed as read-only LiveData, and failures are written to the inherited errorMessage.
 * Paging of first-level comments is tracked in mScrawlCommentPageNo, which starts at 1, so a
 * load-more made before any refresh asks for page 2. Reply paging is not tracked here; the caller
 * passes the page number each time.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.activitydetail.CommentReplyCallback
import com.android.ddat.activity.activitydetail.FirstCommentDeleteCallback
import com.android.ddat.activity.activitydetail.SecondCommentDeleteCallback
import com.android.ddat.activity.activitydetail.SecondLevelCommentListCallback
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.map.IDTLocationManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.ui.founds.scrawl.detail.ScrawlDetailRepository
import com.didi.drouter.api.DRouter

class ScrawlCommentsViewModel : BaseViewModel() {

    private val mRepo: ScrawlDetailRepository by lazy {
        ScrawlDetailRepository()
    }

    /**
     * The first-level page most recently requested. A refresh resets it to 1, a load-more raises
     * it, and a failed load-more lowers it again.
     */
    private var mScrawlCommentPageNo = 1

    private val _commentListCallback = MutableLiveData<ListCallback<FirstLevelCommentEntity>>()
    val commentListCallback: LiveData<ListCallback<FirstLevelCommentEntity>>
        get() = _commentListCallback

    fun getMoreActivityFirstLevel(activityId: String) {
        // The page advances before the request is sent, and a failed or offline request rolls it
        // back. After two load-mores from a refresh, the next call asks for page 4.
        mScrawlCommentPageNo++
        getScrawlComments(activityId, mScrawlCommentPageNo)
    }

    /**
     * Resetting to 1 makes the result arrive with its first-page flag set.
     */
    fun refreshScrawlFirstLevelComment(scrawlId: String) {
        mScrawlCommentPageNo = 1
        getScrawlComments(scrawlId, mScrawlCommentPageNo)
    }

    /**
     * Carries the comment returned by addFirstComment after sendComment succeeds. New comments are
     * not pushed through commentListCallback.
     */
    private val _mFirstLevelCommentSuccess = MutableLiveData<FirstLevelCommentEntity>()
    val mFirstLevelCommentSuccess: LiveData<FirstLevelCommentEntity>
        get() = _mFirstLevelCommentSuccess

    private fun getScrawlComments(scrawlId: String, pageNo: Int) {
        val body = FirstCommentRequestBody(id = scrawlId, pageNo = pageNo, pageSize = 5, type = "scrawl")
        // A failed or offline load-more gives its page back, unless a later request moved on.
        val failed = { message: String? ->
            if (pageNo > 1 && pageNo == mScrawlCommentPageNo) mScrawlCommentPageNo--
            errorMessage.value = message
        }
        // Null records are treated as an empty page, so an empty reply still produces a callback
        // and is marked as the last page.
        requestRecordsWithBaseResponse<FirstLevelCommentEntity>(
            block = { mRepo.commentFirstPage(body) },
            success = {
                val records = it.records.orEmpty()
                for (firstLevelCommentEntity in records) {
                    // A comment's replies count as fully loaded only when fewer than 5 are
                    // embedded and the total is no greater than that. For example, 3 embedded with
                    // commentNum 3 is finished, but 3 embedded with commentNum 7 is not. With 5
                    // embedded it is never finished, because a full page may have more behind it.
                    // A null commentNum counts as 0.
                    val secondCommentCount = firstLevelCommentEntity.secondComments?.size ?: 0
                    firstLevelCommentEntity.isSecondEnd =
                        secondCommentCount < 5 && (firstLevelCommentEntity.commentNum ?: 0) <= secondCommentCount
                }
                // The first flag is set only for page 1. A page shorter than the 5 asked for is
                // the last one.
                _commentListCallback.value = ListCallback(pageNo == 1, records.size < 5, records)
            },
            error = failed,
            noNetWork = failed
        )
    }

    /**
     * Only the id of the comment goes to the server. On success the same id is emitted, so the
     * observer can tell which comment went away.
     */
    private fun deleteFirstLevelComment(commentId: String) {
        val request = IdRequest(commentId)
        launchWithComposeWithBaseResponse<String>(
            block = { mRepo.removeFirstComment(request) },
            success = { _mFirstLevelCommentDeleteCallback.value = FirstCommentDeleteCallback(commentId) },
            error = { errorMessage.value = it }
        )
    }

    private val _mFirstLevelCommentDeleteCallback = MutableLiveData<FirstCommentDeleteCallback>()
    val firstLevelCommentDeleteCallback: LiveData<FirstCommentDeleteCallback>
        get() = _mFirstLevelCommentDeleteCallback

    private val _mSecondLevelCommentDeleteCallback = MutableLiveData<SecondCommentDeleteCallback>()
    val secondLevelCommentDeleteCallback: LiveData<SecondCommentDeleteCallback>
        get() = _mSecondLevelCommentDeleteCallback

    /**
     * Only the reply's id is sent. The callback also carries the parent id, so the observer can
     * find the reply under its first-level comment.
     */
    private fun deleteSecondLevelComment(firstLevelCommentId: String, secondLevelCommentId: String) {
        val request = IdRequest(secondLevelCommentId)
        launchWithComposeWithBaseResponse<String>(
            block = { mRepo.removeSecondComment(request) },
            success = { _mSecondLevelCommentDeleteCallback.value = SecondCommentDeleteCallback(firstLevelCommentId, secondLevelCommentId) },
            error = { errorMessage.value = it }
        )
    }

    /**
     * An empty reply id selects a first-level delete. For example, ("12", "") removes comment 12,
     * while ("12", "40") removes reply 40 under comment 12.
     */
    fun deleteComment(firstLevelCommentId: String, secondLevelCommentId: String) {
        if (secondLevelCommentId.isEmpty()) {
            deleteFirstLevelComment(firstLevelCommentId)
        } else {
            deleteSecondLevelComment(firstLevelCommentId, secondLevelCommentId)
        }
    }

    /**
     * Each emission names the first-level comment it belongs to, so replies for several comments
     * can share this one stream.
     */
    private val _secondCommentListCallback = MutableLiveData<SecondLevelCommentListCallback>()
    val secondCommentListCallback: LiveData<SecondLevelCommentListCallback>
        get() = _secondCommentListCallback

    fun getActivitySecondCommentList(firstLevelCommentId: String, pageNo: Int) {
        // Replies are requested 5 per page for the given first-level comment; a page shorter than
        // that is the last one.
        val body = SecondCommentRequestBody(firstLevelCommentId, pageNo, pageNo, 5)
        requestRecordsWithBaseResponse<SecondLevelCommentEntity>(
            block = { mRepo.commentSecondPage(body) },
            success = {
                val records = it.records.orEmpty()
                _secondCommentListCallback.value = SecondLevelCommentListCallback(firstLevelCommentId, records, pageNo, records.size < 5)
            },
            error = { errorMessage.value = it },
            noNetWork = { errorMessage.value = it }
        )
    }

    private val _commentReplyCallback = MutableLiveData<CommentReplyCallback>()
    val commentReplyCallback: LiveData<CommentReplyCallback>
        get() = _commentReplyCallback

    fun replyComment(scrawlId: String, comment: String, firstLevelCommentId: String, secondLevelCommentId: String?) {
        // The current location comes from the DRouter, and only its province is sent with
        // the reply.
        val iDTLocationEntity = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        // A null reply target is sent as an empty string, and the callback below reports that same
        // empty string.
        val body = AddSecondCommentRequestBody(comment, firstLevelCommentId, secondLevelCommentId
                ?: "", iDTLocationEntity.province)
        // On success the server's copy of the new reply is emitted together with both ids, so it
        // can be placed under the right comment.
        launchWithComposeWithBaseResponse<SecondLevelCommentEntity>(
            block = { mRepo.addSecondComment(body) },
            success = { _commentReplyCallback.value = CommentReplyCallback(firstLevelCommentId, secondLevelCommentId ?: "", it) },
            error = { errorMessage.value = it }
        )
    }

    /**
     * Posts a top-level comment of type "scrawl" together with the province from the location
     * service. The result goes to mFirstLevelCommentSuccess, and the page counter is not touched.
     */
    fun sendComment(activityId: String, comment: String) {
        val iDTLocationEntity = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        val body = AddFirstCommentRequestBody(comment, activityId, iDTLocationEntity.province, "scrawl")
        launchWithComposeWithBaseResponse<FirstLevelCommentEntity>(
            block = { mRepo.addFirstComment(body) },
            success = { _mFirstLevelCommentSuccess.value = it },
            error = { errorMessage.value = it }
        )
    }

}
