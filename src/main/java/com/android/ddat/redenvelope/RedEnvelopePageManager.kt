/*
 * Implements IRedEnvelopePageManager and registers it as a DRouter service under that interface,
 * so other modules can reach the red envelope screens through it. It builds Intents for the
 * setting and detail activities with ResponseHelper and then adds further extras. It shows the
 * opening dialog on whichever activity DTActivityManager reports as current. It keeps no state,
 * and startRedEnvelopePage just starts the Intent from getRedEnvelopePageIntent.
 */
package com.android.ddat.redenvelope

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import app.network.ResponseHelper

import com.android.ddat.IRedEnvelopePageManager
import com.android.ddat.redenvelope.Constants.Companion.RED_ENVELOPE_ID
import com.android.ddat.redenvelope.Constants.Companion.RED_ENVELOPE_MESSAGE_ID
import com.android.ddat.redenvelope.detail.RedEnvelopeDetailActivity
import com.android.ddat.redenvelope.open.RedEnvelopeDialogFragment
import com.android.ddat.redenvelope.setting.RedEnvelopeSettingActivity
import com.tornerex.common.DTActivityManager
import com.didi.drouter.annotation.Service

@Service(function = [IRedEnvelopePageManager::class])
class RedEnvelopePageManager : IRedEnvelopePageManager {

    override fun getRedEnvelopePageIntent(
        context: Context,
        chatSessionId: String,
        chatSessionType: Int
    ): Intent =
        ResponseHelper.createIntentWithExtra(
            context, RedEnvelopeSettingActivity::class.java,
            "session_id",
            chatSessionId
        ).apply {
            // The session type is added as an Int extra beside the String session_id that the
            // helper has already put in.
            putExtra("session_type", chatSessionType)
        }

    override fun openRedEnvelopeDialog(id: String, messageId: String) {
        val redEnvelopeDialog = RedEnvelopeDialogFragment.getInstance(id, messageId)
        val currentActivity = DTActivityManager.getInstance().currentActivity
        // The dialog is shown only on a FragmentActivity; if the current activity is null or of
        // another type, the call does nothing.
        if (currentActivity is FragmentActivity) {
            redEnvelopeDialog.show(
                currentActivity.supportFragmentManager,
                "RedEnvelopeDialogFragment"
            )
        }
    }

    override fun startRedEnvelopeDetailActivity(
        context: Context,
        id: String,
        messageId: String?,
        fromSource: String?
    ) {
        val intent = ResponseHelper.createIntentWithExtra(
            context,
            RedEnvelopeDetailActivity::class.java,
            RED_ENVELOPE_ID,
            id
        ).apply {
            // Both values may be null, and putExtra still stores their keys, so the receiving code
            // must handle null.
            putExtra(RED_ENVELOPE_MESSAGE_ID, messageId)
            putExtra("RED_ENVELOPE_FROM_SOURCE", fromSource)
        }
        context.startActivity(intent)
    }

    override fun startRedEnvelopePage(context: Context, chatSessionId: String, chatSessionType: Int) {
        context.startActivity(
            getRedEnvelopePageIntent(
                context,
                chatSessionId,
                chatSessionType
            )
        )
    }
}
