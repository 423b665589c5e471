/*
 * Declares how red-envelope screens are reached: the page, or an intent for it, keyed by chat
 * session id and type, a detail screen, and a dialog.
 */
package com.android.ddat

import android.content.Context
import android.content.Intent

interface IRedEnvelopePageManager {
    fun startRedEnvelopePage(context: Context, chatSessionId: String, chatSessionType: Int)
    fun startRedEnvelopeDetailActivity(
        context: Context,
        id: String,
        messageId: String? = null,
        fromSource: String? = null
    )
    fun openRedEnvelopeDialog(id: String, messageId: String)
    fun getRedEnvelopePageIntent(context: Context, chatSessionId: String, chatSessionType: Int): Intent
}
