/*
 * Localizes fragments on attach, using appType and the stored "Language" value. The Context
 * overload hands super a context produced by LanguageUtil. The Activity overload reports the
 * stored language to LanguageUtil before attaching, defaulting to "en" for appType 3 and "zh"
 * otherwise.
 */
package com.tornerex.brileren.ui.imagepicker.activity.base

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.didi.drouter.api.DRouter

open class BaseImagePickerFragment : Fragment() {
    override fun onAttach(context: Context) {
        val config =
            DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
        // super receives the LanguageUtil context rather than the one passed in.
        super.onAttach(
            LanguageUtil.attachBaseContext(
                context, config.appType
            )
        )
    }

    override fun onAttach(activity: Activity) {
        val config =
            DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
        val defLanguage: String = if(config.appType == 3){
            "en"
        }else{
            "zh"
        }
        LanguageUtil.onFragmentAttach(
            activity,
            DataStoreUtils.getSyncData(
                "Language",
                defLanguage
            )
        )
        super.onAttach(activity)
    }
}
