/*
 * Backs a page about another user: it loads that user's info by user id or by IM account, then
 * runs follow and unfollow, blacklist add and remove, a friend request and a friend-status check
 * against that user. Each server action goes through launchWithComposeWithBaseResponse, which
 * takes a repository call, a success lambda that posts to a LiveData and a failure lambda that
 * posts an error. Each successful load also stores the user's id and IM account, which saveUserId
 * can set directly. Friend actions skip the repository and call the IM service obtained through
 * DRouter.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

class ScrawlOthersViewModel : BaseViewModel() {
    val mRepository: ScrawlOthersRepository by lazy { ScrawlOthersRepository() }

    /**
     * A successful follow edits fields on the object already held here without setting a new
     * value, so observers of userInfo get no new emission from it.
     */
    var userInfo = MutableLiveData<UserInfo>()
    private val _userInfoErrorCallback = MutableLiveData<UserInfoErrorCallback>()
    val userInfoErrorCallback: LiveData<UserInfoErrorCallback> = _userInfoErrorCallback

    private val _followCallback = MutableLiveData<FollowCallback>()
    val followCallback: LiveData<FollowCallback> = _followCallback

    private val _friendInfoCallback = MutableLiveData<FriendInfoCallback>()

    val friendInfoCallback: LiveData<FriendInfoCallback> = _friendInfoCallback

    // 保存userId和imaccount
    private var mUserId = ""
    /**
     * Both start empty, so userId and imAccountId return "" until a load succeeds or saveUserId is
     * called.
     */
    private var mImAccountId = ""

    private var _addBlacklistSuccessMessage = MutableLiveData<String>()
    private var _cancelBlacklistSuccessMessage = MutableLiveData<String>()

    val addBlacklistSuccessMessage: MutableLiveData<String>
        get() = _addBlacklistSuccessMessage

    val cancelBlacklistSuccessMessage: MutableLiveData<String>
        get() = _cancelBlacklistSuccessMessage

    val userId: String get() = mUserId

    val imAccountId: String get() = mImAccountId

    /**
     * Load errors go to userInfoErrorCallback rather than errorMessage, and no dialog is shown.
     */
    fun getUserInfoByImAccountId(imAccountId: String) {
        launchWithComposeWithBaseResponse<UserInfo>({
            mRepository.getOtherUserInfoByImAccountId(imAccountId)
        }, {
            keepUserIds(it)
            userInfo.value = it
        }, {
            _userInfoErrorCallback.value = UserInfoErrorCallback(it)
        }, isShowDialog = false)
    }

    /**
     * currentLoginUserId is passed to the repository unchanged and defaults to null.
     */
    fun getUserinfo(userId: String, currentLoginUserId: String?=null) {
        launchWithComposeWithBaseResponse<UserInfo>({
            mRepository.getOtherUserInfo(userId, currentLoginUserId)
        }, {
            keepUserIds(it)
            userInfo.value = it
        }, {
            _userInfoErrorCallback.value = UserInfoErrorCallback(it)
        }, isShowDialog = false)
    }

    fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest) {
        launchWithComposeWithBaseResponse<String>({
            mRepository.attentionOrCancelAuthor(req)
        }, {
            // A type of "1" means follow: the shown user's follow state (1 followed, 2 not) and fan count follow it
            userInfo.value?.isAttention = if (req.type == "1") 1 else 2
            // With fansNum 10, a type "1" request sets 11 and any other type sets 9; a null
            // fansNum becomes 0.
            userInfo.value?.fansNum =
                if (req.type == "1") userInfo.value?.fansNum?.plus(1) ?: 0 else userInfo.value?.fansNum?.minus(1) ?: 0
            // The callback carries the request's follow state and author rather than the server result, so the
            // observer can tell whether a follow or an unfollow succeeded.
            _followCallback.value = FollowCallback(req.type == "1", req.authorUserId)
        }, {
            errorMessage.value = it
        }, isShowDialog = true)
    }

    /**
     * The server's response string is posted unchanged as the success message, and a dialog is
     * shown while the request runs.
     */
    fun cancelBlacklist(req: AddBlacklistRequest) {
        launchWithComposeWithBaseResponse<String>({
            mRepository.cancelBlacklist(req)
        }, {
            _cancelBlacklistSuccessMessage.value = it
        }, {
            errorMessage.value = it
        }, isShowDialog = true)
    }

    /**
     * The same as cancelBlacklist, but for adding, with its own success LiveData.
     */
    fun addBlacklist(req: AddBlacklistRequest) {
        launchWithComposeWithBaseResponse<String>({
            mRepository.addBlacklist(req)
        }, {
            _addBlacklistSuccessMessage.value = it
        }, {
            errorMessage.value = it
        }, isShowDialog = true)
    }

    fun addFriend(userId: String, imAccount: String, message: String) {
        // The result is only shown as a toast and does not change any LiveData; a null error
        // message shows an empty toast.
        viewModelScope.launch {
            val imManager = DRouter.build(IImBusinessManager::class.java).getService()
            val result = imManager.addFriend(userId, imAccount, message)
            if (!result.isSuccess) {
                DRouter.build(IToast::class.java).getService().showToast(result.errorMessage ?: "")
            } else {
                DRouter.build(IToast::class.java).getService().showToast("好友申请已发送")
            }
        }
    }

    // The loaded user's ids are kept, so a page opened by IM account follows and lists the user by id
    private fun keepUserIds(info: UserInfo) {
        mUserId = info.id
        mImAccountId = info.imAccountId ?: ""
    }

    /**
     * Calling this after a load, or a load after this, replaces the ids, so the last write wins.
     */
    fun saveUserId(userId: String, imAccountId: String) {
        mUserId = userId
        mImAccountId = imAccountId
    }

    /**
     * This runs on the caller's thread with no coroutine, and it sets value directly, so it must
     * be called on the main thread.
     */
    fun getFriendInfo(imAccount: String) {
        val imManager = DRouter.build(IImBusinessManager::class.java).getService()
        val result = imManager.isFriend(imAccount)
        // The blacklist state is only logged; friendInfoCallback receives only the isFriend
        // result.
        CLog.d("ScrawlOthersViewModel", "isFriend:" + result + " isInBlackList:" + DRouter.build(IImBusinessManager::class.java).getService().isInBlackList(imAccount))

        _friendInfoCallback.value = FriendInfoCallback(result)
    }
}
