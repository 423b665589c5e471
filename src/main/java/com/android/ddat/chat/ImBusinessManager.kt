/*
 * Implements IImBusinessManager using the NIM SDK and a backend friend API. Friend actions send an
 * action type through ChatRepository and turn the HTTP result into a FriendShipCallback. Friend
 * changes reported by NIM are flattened into one list of account ids for friend listeners. Red
 * envelope state updates are saved to the local message and then pushed to message listeners.
 */
package com.android.ddat.chat

import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.chat.export.callback.FriendShipCallback
import com.android.ddat.chat.request.FriendRequest
import com.didi.drouter.annotation.Service
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.FriendServiceObserve
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeMessageAttachment

/**
 * im业务管理器
 */
@Service(cache = 2, function = [IImBusinessManager::class])
class ImBusinessManager : IImBusinessManager {

    /**
     * Each notification merges added or updated friends' accounts, then deleted accounts, into one
     * list. For example, A and B added with C deleted gives [A, B, C], and that same list goes to
     * every friend listener. The true argument registers the observer.
     */
    init {
        /**
         * 监听好友变更
         */
        NIMClient.getService(FriendServiceObserve::class.java)
            .observeFriendChangedNotify({ notify ->
                val addedOrUpdatedFriends = notify.addedOrUpdatedFriends
                val deletedFriends = notify.deletedFriends

                val changedAccounts = mutableListOf<String>().apply {
                    addAll(addedOrUpdatedFriends.map { it.account })
                    addAll(deletedFriends)
                }
                friendChangeListenerSet.forEach {
                    it.onFriendChange(changedAccounts)
                }
            }, true)
    }

    /**
     * Created on the first friend call, not at construction.
     */
    private val mRepo by lazy { ChatRepository() }

    /**
     * Because these are sets, adding the same listener twice keeps one entry, so it is notified
     * once.
     */
    private val friendChangeListenerSet = mutableSetOf<IImBusinessManager.IFriendChangeListener>()
    private val messageChangeListenerSet = mutableSetOf<IImBusinessManager.IMessageChangeListener>()

    /**
     * Shared by the four friend actions, which differ only in type and message. Success means the
     * body's code is exactly 200. Anything else yields isSuccess false with the body's message and
     * code, or code 0 when there is no body. Exceptions from the suspend call are not caught here.
     */
    private suspend fun friend(
        userId: String, imAccountId: String,
        type: String,
        message: String? = null
    ): FriendShipCallback {
        val response = mRepo.friend(FriendRequest(message = message, type = type, userId = userId))
        val body = response.body()
        if (body?.code == 200)
            return FriendShipCallback(
                userId = userId,
                type = type,
                imAccountId = imAccountId,
                isSuccess = true,
                code = body.code
            )
        else {
            return FriendShipCallback(
                userId = userId,
                type = type,
                imAccountId = imAccountId,
                isSuccess = false,
                errorMessage = body?.message,
                code = body?.code ?: 0
            )
        }
    }

    /**
     * 添加好友
     */
    override suspend fun addFriend(
        userId: String,
        imAccountId: String,
        message: String
    ): FriendShipCallback = friend(
        userId = userId, imAccountId = imAccountId, message = message,
        type = "add"
    )


    /**
     * 同意添加好友
     */
    override suspend fun agreeVerifyAddFriend(userId: String, imAccountId: String): FriendShipCallback =
        friend(
            userId = userId, imAccountId = imAccountId, type = "agree",
        )


    /**
     * 删除好友
     */
    override suspend fun deleteFriend(userId: String, imAccountId: String): FriendShipCallback = friend(
        userId = userId, imAccountId = imAccountId, type = "delete",
    )


    /**
     * 拒绝添加好友
     */
    override suspend fun disagreeVerifyAddFriend(userId: String, imAccountId: String): FriendShipCallback =
        friend(
            userId = userId, imAccountId = imAccountId, type = "refuse",
        )


    /**
     * Both checks ask NIM's FriendService directly and never call the backend.
     */
    override fun isFriend(account: String): Boolean {
        return NIMClient.getService(FriendService::class.java).isMyFriend(account)
    }

    override fun isInBlackList(account: String): Boolean {
        return NIMClient.getService(FriendService::class.java).isInBlackList(account)
    }

    override fun addFriendChangeListener(listener: IImBusinessManager.IFriendChangeListener) {
        friendChangeListenerSet.add(listener)
    }

    override fun removeFriendChangeListener(listener: IImBusinessManager.IFriendChangeListener) {
        friendChangeListenerSet.remove(listener)
    }

    override fun addMessageChangeListener(listener: IImBusinessManager.IMessageChangeListener) {
        messageChangeListenerSet.add(listener)
    }

    override fun removeMessageChangeListener(listener: IImBusinessManager.IMessageChangeListener) {
        messageChangeListenerSet.remove(listener)
    }

    /**
     * 更新红包消息的状态
     */
    override fun updateRedEnvelopeMessageState(messageId: String, state: Int) {
        // Finds the message by uuid and changes only a red envelope attachment's state. It returns
        // without saving or notifying if nothing is found, the attachment is another type, or the
        // state already matches. Query failures and exceptions are ignored, so the caller gets no
        // signal.
        NIMClient.getService(MsgService::class.java).let { service ->
            service.queryMessageListByUuid(listOf(messageId)).setCallback(object: RequestCallback<List<IMMessage>> {
                override fun onSuccess(data: List<IMMessage>?) {
                    val message = data?.firstOrNull() ?: return
                    val attachment = message.attachment
                    if (attachment !is RedEnvelopeMessageAttachment) return
                    // A repeated call with the same state does not rewrite the message or notify
                    // listeners again.
                    if (attachment.message?.state==state) return
                    attachment.message?.state = state
                    service.updateIMMessage(message)
                    messageChangeListenerSet.forEach {
                        it.onMessageChange(message)
                    }
                }

                override fun onFailed(code: Int) {

                }

                override fun onException(e: Throwable?) {

                }

            })
        }
    }

}
