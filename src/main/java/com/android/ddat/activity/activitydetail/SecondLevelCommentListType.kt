/*
 * Named TypeToken subclass that captures ListResponse<SecondLevelCommentEntity> so Gson can parse
 * that generic type.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.tornerex.common.data.model.ListResponse
import com.google.gson.reflect.TypeToken

internal class SecondLevelCommentListType : TypeToken<ListResponse<SecondLevelCommentEntity>>()
