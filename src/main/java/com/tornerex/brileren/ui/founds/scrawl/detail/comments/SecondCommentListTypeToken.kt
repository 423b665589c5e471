package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.tornerex.common.data.model.ListResponse
import com.google.gson.reflect.TypeToken

/**
 * 功能模块: Gson 泛型 ListResponse<SecondLevelCommentEntity> 类型
 */
class SecondCommentListTypeToken : TypeToken<ListResponse<SecondLevelCommentEntity>>()
