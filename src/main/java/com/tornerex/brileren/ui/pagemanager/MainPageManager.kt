/*
 * Routes app-level navigation to the home and splash screens and exposes their Activity classes so
 * other modules can refer to them without importing them. It is registered with DRouter under
 * IMainPageManager and holds no state.
 */
package com.tornerex.brileren.ui.pagemanager

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.splash.SplashActivity
import com.didi.drouter.annotation.Service

@Service(
    function = [IMainPageManager::class],
    cache = 2
)
class MainPageManager : IMainPageManager {

    override fun startHomePageActivity(context: Context) {
        val intent = Intent(context, HomePageActivity::class.java)
        // If a HomePageActivity is already in the task, it is brought to the front while the
        // activities above it are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context.startActivity(intent)
    }

    override fun startHomePageActivity(context: Context, tab: Int) {
        val intent = Intent(context, HomePageActivity::class.java)
        intent.putExtra("tab", tab)
        // Activities above an existing home instance are finished, and that instance receives the
        // new "tab" through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    override fun startSplashActivity(context: Context, intent: Intent?) {
        // A caller's intent keeps its extras and data but has its component overwritten, and the
        // caller's own object is changed.
        val target = intent ?: Intent()
        target.component = ComponentName(context, SplashActivity::class.java)
        context.startActivity(target)
    }

    override fun getHomePageActivity(): Class<out Activity> {
        return HomePageActivity::class.java
    }

    override fun getSplashActivity(): Class<out Activity> {
        return SplashActivity::class.java
    }
}
