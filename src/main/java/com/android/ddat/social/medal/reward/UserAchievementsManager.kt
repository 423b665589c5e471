/*
 * Registered with DRouter as the IUserAchievementsManager service. Each achievement event logs its
 * medal and passes it to showMedalDialog. That method posts any non-null medal on a LiveEventBus
 * channel, and no dialog is created here.
 */
package com.android.ddat.social.medal.reward

import com.android.ddat.user.export.entity.MedalEntity
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.jeremyliao.liveeventbus.LiveEventBus

@Service(function = [IUserAchievementsManager::class])
class UserAchievementsManager : IUserAchievementsManager {
    companion object {
        private const val TAG = "UserAchievementsManager"
    }

    private fun showMedalDialog(medal: MedalEntity?) {
        CLog.d(TAG, "showMedalDialog: $medal")
        // A null medal is logged but never posted.
        if (medal == null) return
        // Listeners must observe this same channel key and type to get the medal.
        LiveEventBus.get<MedalEntity>("MEDAL_ACHIEVEMENT").post(medal)
    }

    override fun onAddComment(medal: MedalEntity?) {
        CLog.d(TAG, "onAddComment: $medal")
        showMedalDialog(medal)
    }

    override fun onGiveLike(medal: MedalEntity?) {
        CLog.d(TAG, "onGiveLike: $medal")
        showMedalDialog(medal)
    }

    override fun onPublishDynamic(medal: MedalEntity?) {
        CLog.d(TAG, "onPublishDynamic: $medal")
        showMedalDialog(medal)
    }
}
