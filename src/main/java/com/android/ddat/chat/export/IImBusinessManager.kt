/*
 * The four friend operations are suspend calls that return a FriendShipCallback carrying success,
 * code and error text, while isFriend and isInBlackList answer synchronously. Friend and message
 * listeners are added and removed through matching calls, and a message listener receives the raw
 * IM message typed as Any.
 */
package com.android.ddat.chat.export

import com.android.ddat.chat.export.callback.FriendShipCallback

/**
 * im业务管理器: 好友关系、红包消息状态
 */
interface IImBusinessManager {
    suspend fun addFriend(userId: String, imAccountId: String, message: String): FriendShipCallback

    suspend fun agreeVerifyAddFriend(userId: String, imAccountId: String): FriendShipCallback

    suspend fun deleteFriend(userId: String, imAccountId: String): FriendShipCallback

    suspend fun disagreeVerifyAddFriend(userId: String, imAccountId: String): FriendShipCallback

    fun isFriend(account: String): Boolean

    fun isInBlackList(account: String): Boolean

    fun addFriendChangeListener(listener: IFriendChangeListener)

    fun removeFriendChangeListener(listener: IFriendChangeListener)

    fun addMessageChangeListener(listener: IMessageChangeListener)

    fun removeMessageChangeListener(listener: IMessageChangeListener)

    fun updateRedEnvelopeMessageState(messageId: String, state: Int)

    /**
     * 好友变更监听
     */
    interface IFriendChangeListener {
        fun onFriendChange(accountIdList: List<String>)
    }

    /**
     * 消息变更监听, message 为 IM 消息
     */
    interface IMessageChangeListener {
        fun onMessageChange(message: Any)
    }
}
