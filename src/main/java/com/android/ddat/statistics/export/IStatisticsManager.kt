/*
 * Declares callbacks for red envelope entrance clicks and sent messages.
 */
package com.android.ddat.statistics.export

interface IStatisticsManager {

    fun onClickRedEnvelopeEntrance(sessionId: String, sessionType: String)

    fun onSendMessage(sessionId: String, sessionType: Int)

}
