/*
 * Registers with DRouter as the ISpeechPageManager service and builds Intents for
 * LocalPlayListActivity and PlayListActivity. The "from" extra tells the target which flow opened
 * it: "createTask", "frame" or "playlist". WIDTH and HEIGHT carry device dimensions where they are
 * given. The start methods launch for a result through the caller's requestCode, while the getters
 * return the Intent for the caller to start.
 */
package com.tornerex.brileren.ui.pagemanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.ddat.app.export.pagemanager.ISpeechPageManager
import com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity
import com.tornerex.brileren.ui.speech.playlist.PlayListActivity
import com.didi.drouter.annotation.Service
import app.network.ResponseHelper

@Service(function = [ISpeechPageManager::class])
class SpeechPageManager : ISpeechPageManager {
    /**
     * Sets "from" to "createTask" with no size extras. startActivityForResult exists only on
     * Activity, so a non-Activity Context silently starts nothing.
     */
    override fun startLocalLocalPlayListActivity(context: Context, requestCode: Int, source: String) {
        val intent =
            ResponseHelper.createIntentWithExtra(
                context,
                LocalPlayListActivity::class.java,
                "from",
                "createTask"
            )
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Same launch as startLocalLocalPlayListActivity, including the Activity-only check, but it
     * adds WIDTH and HEIGHT.
     */
    override fun startLocalPlayListChooseActivity(
        context: Context,
        requestCode: Int,
        source: String,
        width: Int,
        height: Int
    ) {
        val intent =
            ResponseHelper.createIntentWithExtra(
                context,
                LocalPlayListActivity::class.java,
                "from",
                "createTask"
            )
        intent.putExtra("WIDTH", width)
        intent.putExtra("HEIGHT", height)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * This is the only method here that targets PlayListActivity; it uses "from" = "frame".
     */
    override fun getVoiceWakeUpListActivityIntent(
        context: Context,
        deviceWidth: Int,
        deviceHeight: Int
    ): Intent {
        val intent = Intent(context, PlayListActivity::class.java)
        intent.putExtra("from", "frame")
        intent.putExtra("WIDTH", deviceWidth)
        intent.putExtra("HEIGHT", deviceHeight)
        return intent
    }

    /**
     * Differs from getLocalPlayListActivityIntentFromWakeUpList only in "from": "frame" here and
     * "playlist" there.
     */
    override fun getLocalPlayListActivityIntentFromFrame(
        context: Context,
        deviceWidth: Int,
        deviceHeight: Int
    ): Intent {
        val intent = Intent(context, LocalPlayListActivity::class.java)
        intent.putExtra("from", "frame")
        intent.putExtra("WIDTH", deviceWidth)
        intent.putExtra("HEIGHT", deviceHeight)
        return intent
    }

    override fun getLocalPlayListActivityIntentFromWakeUpList(
        context: Context,
        deviceWidth: Int,
        deviceHeight: Int
    ): Intent {
        val intent = Intent(context, LocalPlayListActivity::class.java)
        intent.putExtra("from", "playlist")
        intent.putExtra("WIDTH", deviceWidth)
        intent.putExtra("HEIGHT", deviceHeight)
        return intent
    }
}
