package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 消息中心响应对象
 */
data class MessageCenterResponse(
    var avatar: String = "",
    var blockStatus: String = "",
    var commonLevel: Int = 0,
    var compressPics: String = "",
    var content: String = "",
    var createTime: String = "",
    var dynamicCompressPics: String = "",
    var dynamicContent: String = "",  //动态内容
    var dynamicId: String = "",  //动态ID
    var dynamicUserName: String = "",    //该条动态的发起人
    var firstCommentId: String = "",  //评论ID
    var firstUserId: String = "",
    var id: String = "",
    var messageAlert: String = "",
    var nickname: String = "",
    var objectId: String = "",
    var objectUserId: String = "",
    var replyContent: String = "",    //回复内容
    var replyNickname: String = "",    //回复人昵称
    var scrawlId: String = "",  //涂鸦ID
    var secondCommentId: String = "",  //评论ID
    var secondUserId: String = "",
    var type: String = "",
    var userContent: String = "",
    var userId: String = "",
    var userName: String = "",
) : BaseEntity
