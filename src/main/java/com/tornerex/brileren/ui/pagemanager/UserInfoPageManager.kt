/*
 * Registers with DRouter as the IUserInfoPageManager service and forwards login, find-password and
 * score navigation to the IUserPageManager service. It holds no state; every method resolves
 * IUserPageManager through DRouter at call time and passes its arguments through.
 * PersonalInfoPageManager reaches this class when a login-gated page is opened by a logged-out
 * user.
 */
package com.tornerex.brileren.ui.pagemanager

import android.content.Context
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IUserInfoPageManager::class])
class UserInfoPageManager: IUserInfoPageManager {
    override fun startFindPasswordActivity(context: Context) {
        val pageManager = DRouter.build(IUserPageManager::class.java).getService()
        pageManager.startFindPasswordActivity(context)
    }

    /**
     * showToast is passed through unchanged; the target decides what it means.
     */
    override fun startLoginActivity(context: Context, showToast: Boolean) {
        DRouter.build(IUserPageManager::class.java).getService().startLoginActivity(context, showToast)
    }

    override fun startLoginActivityWithClear(context: Context) {
        DRouter.build(IUserPageManager::class.java).getService().startLoginActivityWithClear(context)
    }

    /**
     * Equivalent to startLoginActivity(context, "FROM_SOURCE_NEED_BACK"), which passes that fixed
     * source string to the fromSource overload.
     */
    override fun startLoginActivityAndBack(context: Context) {
        DRouter.build(IUserPageManager::class.java).getService().startLoginActivity(context, "FROM_SOURCE_NEED_BACK")
    }

    /**
     * A pure pass-through; the requestCode comes back to whatever handles the result of the
     * launched screen.
     */
    override fun startScoreActivityFroResult(context: Context, requestCode: Int) {
        DRouter.build(IUserPageManager::class.java).getService().startScoreActivityFroResult(context, requestCode)
    }

    override fun startLoginActivity(context: Context, fromSource: String) {
        DRouter.build(IUserPageManager::class.java).getService().startLoginActivity(context, fromSource)
    }

    override fun startLoginActivityWithClear(context: Context, fromSource: String) {
        DRouter.build(IUserPageManager::class.java).getService().startLoginActivityWithClear(context, fromSource)
    }

    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        val iAccountInfoManager = DRouter.build(IAccountInfoManager::class.java).getService()
        if (!iAccountInfoManager.isLogin()) {
            //  如果没有登陆，则打开登陆界面
            startLoginActivity(context)
            return
        }
        callback()
    }
}
