/*
 * Gives image-picker activities a context localized to the language stored under the "Language"
 * key. When nothing is stored, it falls back to "en" if the environment's appType is 3 and to "zh"
 * otherwise. attachBaseContext passes the incoming context through getNewLocalContext, which calls
 * attachBaseContextLocal to build a locale-specific context. getNewLocalContext then wraps that
 * context in an AppCompat theme wrapper that carries its configuration. getLanguageLocale maps the
 * stored code to a Locale, and onCreate and onConfigurationChanged rerun the localization after
 * the activity is created or reconfigured.
 */
package com.tornerex.brileren.ui.imagepicker.activity.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.appcompat.R
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.api.DRouter
import java.util.Locale

open class BaseImagePickerActivity : FragmentActivity() {

    /**
     * Only these two codes map directly. "zh" yields Locale.CHINA, not a generic Chinese locale.
     */
    private val supportLanguage = hashMapOf(
        "en" to Locale.US,
        "zh" to Locale.CHINA
    )

    /**
     * Leaves the passed context in use unchanged and returns a new context built from the edited
     * configuration.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun createConfigurationContext(context: Context, lang: String): Context {
        val configuration = context.resources.configuration
        val locale = getLanguageLocale(lang)
        configuration.setLocales(LocaleList(locale))
        return context.createConfigurationContext(configuration)
    }


    /**
     * Unknown codes fall back to the system locale when its language matches a supported one, and
     * to English otherwise. Example: "fr" with a system locale of zh_TW returns zh_TW as is, while
     * "fr" with de_DE returns Locale.ENGLISH.
     */
    private fun getLanguageLocale(lang: String): Locale {
        val locale: Locale
        if (supportLanguage.containsKey(lang)) locale = supportLanguage[lang]!!
        else {
            locale = getSystemLocal()
            for (key in supportLanguage.keys) {
                if (TextUtils.equals(
                        supportLanguage[key]!!.language,
                        locale.language
                    )
                ) {
                    return locale
                }
            }
            return Locale.ENGLISH
        }
        return locale
    }

    private fun getSystemLocal(): Locale {
        // Reads the device-wide configuration, so an app-level locale override does not affect it.
        // Index 0 is the primary locale.
        return Resources.getSystem().configuration.getLocales()[0]
    }

    /**
     * Older-API path: rewrites the given context's own resources in place and returns that same
     * context.
     */
    private fun updateConfiguration(context: Context, lang: String): Context {
        val configuration = context.resources.configuration
        val locale = getLanguageLocale(lang)
        configuration.setLocales(LocaleList(locale))
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context
    }

    /**********框架内集成语言切换***********/

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Takes the application's configuration wholesale but keeps the requested uiMode, so the
        // day or night mode of the request survives the copy.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(applicationContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        if (isSupportMultiLanguage()) {
            super.attachBaseContext(getNewLocalContext(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    fun attachBaseContextLocal(context: Context): Context {
        val config =
            DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
        // appType 3 defaults to English and every other value to Chinese, unless a language has
        // been stored.
        val defLanguage: String = if(config.appType == 3){
            "en"
        }else{
            "zh"
        }
        val lan =
            DataStoreUtils.getSyncData(
                "Language",
                defLanguage
            )
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createConfigurationContext(context, lan)
        } else {
            return updateConfiguration(context, lan)
        }
    }

    fun changeLanguage() {
        attachBaseContextLocal(this)
        // currentLanguage is set only the first time, so later calls keep the first value even if
        // the stored language changes.
        if (!this::currentLanguage.isInitialized) {
            val config =
                DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
            val defLanguage: String = if(config.appType == 3){
                "en"
            }else{
                "zh"
            }
            currentLanguage = DataStoreUtils.getSyncData(
                "Language",
                defLanguage
            )
        }
    }

    /**
     * Reading this before onCreate has run throws, since lateinit gives no default.
     */
    lateinit var currentLanguage: String


    fun getNewLocalContext(newBase: Context): Context {
        return try {
            val context = attachBaseContextLocal(newBase)
            //创建本地化Context失败时返回原Context
            val configuration = context.resources.configuration
            // Inside apply, the call goes to the wrapper's applyOverrideConfiguration rather than
            // this activity's, so the localized configuration is pinned on the wrapper.
            ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty)
                .apply { applyOverrideConfiguration(configuration) }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            newBase
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs before super. Below N_MR1 this rewrites the activity's own resources to the stored
        // language, while on newer levels it only builds a separate context.
        attachBaseContextLocal(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeLanguage()
    }

    private fun isSupportMultiLanguage(): Boolean {
        return true
    }
}
