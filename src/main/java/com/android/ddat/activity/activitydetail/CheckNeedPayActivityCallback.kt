/*
 * Carries an activity id, the chosen group and the user's form results, with needPay defaulting to
 * true and orderNo to null.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.enroll.ResultEntity
import com.android.ddat.activity.entity.ActivityGroupEntity

data class CheckNeedPayActivityCallback(
    val activityId: String,
    val needPay: Boolean = true,
    val orderNo: String? = null,
    val checkGroup: ActivityGroupEntity,
    val userFillFormResultList: List<ResultEntity>,
)
