/*
 * Returns the navigation agreement dialog only while a stored flag says it has not been shown yet,
 * and opens the navigation guide screen.
 */
package com.android.ddat.map

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.android.ddat.navi.NaviGuideActivity
import com.android.ddat.navi.agreement.NaviAgreementDialogFragment
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.annotation.Service

/**
 * 导航页管理类
 */
@Service(cache = 2, function = [INaviPageManager::class])
class NaviPageManager : INaviPageManager {
    companion object {
        private const val TAG = "NaviPageManager"
    }

    // 获取导航协议弹窗
    override fun checkAndGetNaviAgreementDialog(confirmClick: (() -> Unit)): DialogFragment? {
        val hasShownNaviAgreement =
            DataStoreUtils.getSyncData("SHOW_NAVI_AGREEMENT", false)
        // Reads "SHOW_NAVI_AGREEMENT" with a default of false, so the dialog is returned until the
        // flag is true; this class only reads the flag. A null result means there is no dialog to
        // show.
        return if (hasShownNaviAgreement) null else getNaviAgreementDialog(confirmClick)
    }


    // 获取导航协议弹窗
    private fun getNaviAgreementDialog(confirmClick: (() -> Unit)): DialogFragment {
        return NaviAgreementDialogFragment.getInstance {
            confirmClick()
        }
    }

    // 去导航引导页
    override fun startNaviGuideDialogActivity(context: Context) {
        val intent = Intent(context, NaviGuideActivity::class.java)
        context.startActivity(intent)
    }

}
