/*
 * Keeps a set of login listeners and, when onLogin is called, calls onLoginSuccess on each
 * listener registered at that moment.
 */
package com.android.ddat.login

import androidx.collection.ArraySet
import com.android.ddat.user.export.ILoginManager
import com.didi.drouter.annotation.Service

@Service(cache = 2, function = [ILoginManager::class])
class LoginManager:ILoginManager {

    /**
     * Being a set, it keeps one entry for a listener added twice, so that listener is notified
     * once per login.
     */
    private val mLoginListenerSet = ArraySet<ILoginManager.ILoginListener>()

    override fun addLoginListener(listener: ILoginManager.ILoginListener) {
        mLoginListenerSet.add(listener)
    }

    override fun removeLoginListener(listener: ILoginManager.ILoginListener) {
        mLoginListenerSet.remove(listener)
    }

    override fun onLogin() {
        for (listener in mLoginListenerSet) {
            listener.onLoginSuccess()
        }
    }


}
