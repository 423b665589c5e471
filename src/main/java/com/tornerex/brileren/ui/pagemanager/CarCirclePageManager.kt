/*
 * Registers with DRouter as the car-circle page service and opens the two pages it covers. Circle
 * detail is delegated to the activity page service looked up through DRouter. The join-request
 * conversation is started directly, with the account id passed as an extra.
 */
package com.tornerex.brileren.ui.pagemanager

import android.content.Context
import android.content.Intent
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.founds.carlife.circle.join.CarCircleJoinApplyActivity

@Service(function = [ICarCirclePageManager::class])
class CarCirclePageManager : ICarCirclePageManager {

    /**
     * 圈子即俱乐部，打开俱乐部详情
     */
    override fun startCarCircleActivity(context: Context, id: String) {
        DRouter.build(IActivityPageManager::class.java).getService().startClubDetailActivity(context, id)
    }

    /**
     * 入圈申请的系统会话
     */
    override fun startCarCircleJoinApplyActivity(context: Context, accountId: String) {
        val intent = Intent(context, CarCircleJoinApplyActivity::class.java)
        // The key constant comes from the service interface, so the receiving activity has to read
        // the extra under that same key.
        intent.putExtra(ICarCirclePageManager.IM_ACCOUNT_ID, accountId)
        context.startActivity(intent)
    }
}
