/*
 * Defines the actions a mini activity card passes back to its host: the more menu, sign-in,
 * posting, bill tips and bill, and viewing the activity. Every method but one must be implemented.
 * Viewing has a default that opens the activity's detail page through DRouter.
 */
package com.android.ddat.activity.mine

import android.content.Context
import android.view.View
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.didi.drouter.api.DRouter

interface IMiniActivityCardClickListener {

    // 点击更多菜单
    fun onClickMore(view: View, clubActivityEntity: ClubActivityEntity)

    // 点击去签到
    fun onClickSignInActivity(clubActivityEntity: ClubActivityEntity, position: Int)

    // 点击去发布
    fun onClickPostDynamicForActivity(clubActivityEntity: ClubActivityEntity, position: Int)

    // 点击关闭账单提示
    fun onClickCloseBillTips(entity: ClubActivityEntity)

    // 点击账单
    fun onClickBill(activityEntity: ClubActivityEntity)

    // 点击查看活动
    fun onClickViewActivity(context: Context, entity: ClubActivityEntity) {
        // A null entity id is passed to the detail page as an empty string.
        DRouter.build(IActivityPageManager::class.java).getService()
            .startActivityDetailActivity(context, entity.id ?: "")
    }

}
