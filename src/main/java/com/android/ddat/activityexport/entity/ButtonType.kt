/*
 * A Parcelable holder for one button: a type key fixed at construction plus three status strings
 * that are vars, all nullable and defaulting to null.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ButtonType(
    val buttonType: String? = null,
    var redDotStatus: String? = null,//红点状态
    var bubbleStatus: String? = null,//泡泡状态
    var recordExist: String? = null//状态
) : Parcelable {

    /**
     * Known type keys as plain String constants; nothing in this class checks buttonType against
     * them, so any other value, or null, is accepted.
     */
    companion object {
        /** 活动说明 **/
        const val BUTTON_TYPE_POSTER = "poster"

        /** 签到按钮 **/
        const val BUTTON_TYPE_SIGN_IN = "isSign"

        /** 购买记录 **/
        const val BUTTON_TYPE_VIEW_BILL = "viewBill"

        /** 补录消费凭证 **/
        const val BUTTON_TYPE_ADD_BILL = "addBill"

        /** 奖池按钮 **/
        const val BUTTON_TYPE_FUND_POOL = "fundPool"

        /** 评价按钮 **/
        const val BUTTON_TYPE_EVALUATE = "isEvaluate"

        /** 评审按钮 **/
        const val BUTTON_TYPE_REVIEW = "isReview"
    }
}
