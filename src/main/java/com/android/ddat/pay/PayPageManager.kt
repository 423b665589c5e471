/*
 * Controls access to the charge screens of the pay module. Each public entry first checks the
 * Google Play flag; on such a build it shows the pay-not-supported toast and returns null or does
 * nothing. Otherwise the dialog getters return a ChargeHalfDialogFragment without any login check,
 * while the activity entries require a logged-in account and open the login page instead.
 */
package com.android.ddat.pay

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.toastexport.IToast
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IPayPageManager::class])
class PayPageManager : IPayPageManager {
    private fun isGooglePlayApp(): Boolean {
        return DRouter.build(IEnvConfig::class.java).getService().isGooglePlay
    }

    /**
     * Runs callback only when logged in; otherwise it opens login and never invokes callback, so
     * the caller must start again after login.
     */
    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        if(DRouter.build(IAccountInfoManager::class.java).getService().isLogin()){
            callback.invoke()
        }else{
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
        }
    }

    private fun showUnSupport(context: Context){
        DRouter.build(IToast::class.java).getService().showToast(context.getString(R.string.pay_not_support))
    }

    override fun getChargeDialog(context: Context): DialogFragment? {
        return if(isGooglePlayApp()){
            showUnSupport(context)
            null
        }else{
            ChargeHalfDialogFragment.getInstance()
        }
    }

    override fun getChargeDialog(context: Context, price: String): DialogFragment? {
        return if(isGooglePlayApp()){
            showUnSupport(context)
            null
        }else{
            ChargeHalfDialogFragment.getInstance(price)
        }
    }

    /**
     * Null means either a Google Play build or a logged-out user who has already been sent to
     * login; callers must not start a null intent.
     */
    override fun getStartPayChargeActivityIntent(context: Context): Intent? {
        return if(isGooglePlayApp()){
            showUnSupport(context)
            null
        }else{
            if(DRouter.build(IAccountInfoManager::class.java).getService().isLogin()){
                Intent(context, ChargeV2Activity::class.java)
            }else{
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
                null
            }
        }
    }

    override fun startPayChargeActivity(context: Context) {
        if(isGooglePlayApp()){
            showUnSupport(context)
        }else{
            startAfterCheckLogin(context){
                val intent: Intent = Intent(context, ChargeV2Activity::class.java)
                context.startActivity(intent)
            }
        }
    }

}
