/*
 * Sends two analytics events to the backend through StatisticsRepo, each on a fire-and-forget
 * GlobalScope coroutine whose exceptions are only logged. Red envelope entrance clicks are
 * reported on every call. IM message sends are reported at most once per day as judged by
 * TimeUtil.isSameDay. The last report time is cached in memory and also persisted through
 * DataStoreUtils, so the limit holds across restarts.
 */
package com.android.ddat.statistics

import com.android.ddat.statistics.api.StatisticsRepo
import com.android.ddat.statistics.api.request.StatisticsRequest
import com.android.ddat.statistics.export.IStatisticsManager
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 统计服务提供
@Service(cache = 2, function = [IStatisticsManager::class])
class StatisticsManager : IStatisticsManager {

    private val mRepo by lazy { StatisticsRepo() }

    /**
     * Null until the first onSendMessage call loads it from storage; a value that was never stored
     * reads as 0L.
     */
    private var lastReportMessageTimeStamp: Long? = null

    override fun onClickRedEnvelopeEntrance(sessionId: String, sessionType: String) {
        GlobalScope.launch {
            // The session type goes into scene and the session id into sceneId; param stays null.
            val request = StatisticsRequest(
                StatisticsRequest.STATISTICS_EVENT_RED_ENVELOPE,
                sessionType,
                sessionId,
                null
            )
            try {
                mRepo.report(request)
            } catch (e: Exception) {
                CLog.d("StatisticsManager", "onClickRedEnvelopeEntrance report failed: ${e.message}")
            }
        }
    }

    // 发送IM消息埋点，每天只上报一次
    override fun onSendMessage(sessionId: String, sessionType: Int) {
        CLog.d("StatisticsManager", "onSendMessage sessionId:$sessionId, sessionType:$sessionType")
        // Only session type 1 counts; other types return before the stored time is read or
        // written.
        if (sessionType != 1) {
            return
        }
        if(lastReportMessageTimeStamp == null) {
            lastReportMessageTimeStamp = DataStoreUtils.getSyncData(LAST_MESSAGE_TIME, 0L)
        }
        val now = System.currentTimeMillis()
        if(TimeUtil.isSameDay(now, lastReportMessageTimeStamp?:0L)) {
            return
        }
        // The time is saved before the request runs, so a failed report still uses up that day.
        lastReportMessageTimeStamp = now
        DataStoreUtils.putSyncData(LAST_MESSAGE_TIME, now)
        GlobalScope.launch {
            try {
                mRepo.reportImMessage()
            } catch (e: Exception) {
                CLog.d("StatisticsManager", "onSendMessage report failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val LAST_MESSAGE_TIME = "last_message_time"
    }
}
