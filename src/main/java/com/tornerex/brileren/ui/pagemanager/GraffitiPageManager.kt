/*
 * Implements the graffiti navigation service that DRouter registers for IGraffitiPageManager, and
 * maps each call to an Intent for a graffiti screen. startChooseGraffitiActivity and
 * startMineGraffitiActivity pass through a local startAfterCheckLogin gate, which opens the login
 * page instead when no account is logged in. startGraffitiActivity opens without that check, and
 * getColorPickerActivityIntent only builds an Intent for the caller to launch.
 */
package com.tornerex.brileren.ui.pagemanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationActivity
import com.tornerex.brileren.ui.graffiti.color.ColorPickerActivity
import com.tornerex.brileren.ui.graffiti.mine.MineGraffitiActivity
import com.tornerex.brileren.ui.graffiti.template.ChooseGraffitiActivity
import com.tornerex.library.utils.ColorUtil
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IGraffitiPageManager::class])
class GraffitiPageManager : IGraffitiPageManager {


    override fun getColorPickerActivityIntent(context: Context, currentColor: String): Intent {
        val intent = Intent(context, ColorPickerActivity::class.java)
        // The colour string is converted by ColorUtil.parseColor before it is stored, so
        // ColorPickerActivity receives the parsed value rather than the original text.
        intent.putExtra("currentColor", ColorUtil.parseColor(currentColor))
        return intent
    }

    override fun startChooseGraffitiActivity(context: Context, width: Int, height: Int, requestCode: Int) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, ChooseGraffitiActivity::class.java)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            // A result is requested only from an Activity. Other contexts need
            // FLAG_ACTIVITY_NEW_TASK, and their requestCode goes unused.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

    }

    override fun startGraffitiActivity(context: Context) {
        // This launch has no login gate, unlike the other two start methods here.
        context.startActivity(
            Intent(
                context,
                GraffitiAnimationActivity::class.java
            )
        )
    }

    override fun startMineGraffitiActivity(context: Context) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, MineGraffitiActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * This is the same login gate as in DevicePageManager: when logged out it opens login and
     * discards callback, so the graffiti page does not open afterwards.
     */
    private fun startAfterCheckLogin(
        context: Context,
        callback: () -> Unit
    ) {
        if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
            return
        }
        callback()
    }
}
