/*
 * Resolves the app's display language from the code stored under the "Language" key and applies it
 * to a Context's or Activity's resources. attachBaseContext, onFragmentAttach and
 * updateApplicationLocale all turn a language code into a Locale through getLanguageLocale. On API
 * 25 and up they build a new configuration context; below that they update the existing resources
 * in place. switchLanguage saves a new code under the same key and restarts the given activity
 * class in a cleared task, so the next attachBaseContext call picks it up. getCurrentLocale
 * repeats the same lookup without touching any Context.
 */
package com.tornerex.library.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import androidx.annotation.RequiresApi
import java.util.HashMap
import java.util.Locale

// 根据用户选择的语言 转换
object LanguageUtil {

    /**
     * Maps the stored language codes to the Locales that get applied; any other code falls back as
     * getLanguageLocale describes. Each key equals its Locale's language, which the system-locale
     * check relies on.
     */
    private val supportLanguage = object : HashMap<String, Locale>(4) {

        init {
            put("en", Locale.US)
            put("zh", Locale.CHINA)
            put("ja", Locale.JAPAN)
        }
    }

    /** Android 7.1之前使用 更新上下文的语言配置  */
    private fun updateConfiguration(context: Context, language: String): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocales(LocaleList(getLanguageLocale(language)))
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    /** Android 7.1及以上版本  */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun createConfigurationContext(context: Context, language: String): Context {
        val resources = context.resources
        val configuration = resources.configuration
        val locale = getLanguageLocale(language)
        //设置新的语言配置
        configuration.setLocales(LocaleList(locale))
        return context.createConfigurationContext(configuration)
    }

    // 获取Locale
    private fun getLanguageLocale(language: String): Locale? {
        // Resolution takes three steps. A known code gives its mapped Locale ("zh" gives
        // Locale.CHINA). Otherwise the system's first locale is used if its language is supported
        // (stored "fr" with system ja_JP gives ja_JP). Otherwise the result is Locale.ENGLISH
        // (stored "fr" with system de_DE).
        if (supportLanguage.containsKey(language)) {
            return supportLanguage[language]
        }

        val systemLocal = getSystemLocal()
        for (s in supportLanguage.keys) {
            if (TextUtils.equals(supportLanguage[s]!!.language, systemLocal.language)) {
                return systemLocal
            }
        }

        return Locale.ENGLISH
    }

    private fun getSystemLocal(): Locale {
        // Reads the device-wide configuration, so the result ignores any locale already applied to
        // the app's own resources; index 0 is the user's first-preferred locale.
        val locale: Locale = Resources.getSystem().configuration.locales.get(0)

        return locale
    }

    /**
     * 按保存的语言设置上下文，未保存时使用appType对应的默认语言
     * @param context
     */
    fun attachBaseContext(context: Context, appType: Int): Context {
        // appType 1 and any unlisted type, such as 2, default to "zh", and 3 defaults to "en"; a
        // value saved by switchLanguage takes precedence.
        val defaultLanguage = when(appType) {
            1 -> "zh";
            3 -> "en";
            else -> "zh";
        }
        val language = DataStoreUtils.getSyncData("Language", defaultLanguage)

        // On 7.1 and up only the returned context carries the new locale, so callers must use it
        // in place of the one passed in.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            //7.1及以上
            createConfigurationContext(context, language)
        } else {
            //7.1以下
            updateConfiguration(context, language)
        }
    }


    /**
     * 返回当前设置的语言对应的Locale
     */
    fun getCurrentLocale(context: Context?, appType: Int): Locale? {
        val defaultLanguage = when(appType) {
            1 -> "zh";
            3 -> "en";
            else -> "zh";
        }
        val language = DataStoreUtils.getSyncData("Language", defaultLanguage)

        // Mirrors getLanguageLocale, so a change to either resolution rule must be made in both
        // places.
        if (supportLanguage.containsKey(language)) {
            return supportLanguage[language]
        }

        val systemLocal = getSystemLocal()
        for (s in supportLanguage.keys) {
            if (TextUtils.equals(supportLanguage[s]!!.language, systemLocal.language)) {
                return systemLocal
            }
        }

        return Locale.ENGLISH
    }

    // 用于已经初始化好的activity
    @Suppress("DEPRECATION")
    fun onFragmentAttach(activity: Activity, language: String) {
        // Changes the activity's existing resources in place, so later resource lookups use the
        // new locale; the stored setting is neither read nor written.
        val config = activity.resources.configuration
        val metrics = activity.resources.displayMetrics
        val locale = getLanguageLocale(language)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        activity.resources.updateConfiguration(config, metrics)
    }

    fun attachBaseContext(context: Context, language: String): Context {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {//7.1及以上
            createConfigurationContext(context, language)
        } else {//7.1以下
            updateConfiguration(context, language)
        }
    }

    /**
     * Saving comes before the restart because the new activity reads the stored code in
     * attachBaseContext. NEW_TASK with CLEAR_TASK drops every activity in the task, and finish()
     * ends this one.
     */
    fun switchLanguage(language: String, activity: Activity, cls: Class<*>?) {
        //保存设置语言的类型
        DataStoreUtils.putSyncData("Language", language);
        //需要重启应用
        val intent = Intent(activity, cls);
        // 清理栈
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent);
        activity.finish();
    }

    fun switchLanguage(language: String, activity: Activity, cls: Class<*>?, args: Bundle?) {
        //保存设置语言的类型
        DataStoreUtils.putSyncData("Language", language);
        //需要重启应用
        val intent = Intent(activity, cls);
        // Extras are copied only when args is non-null; otherwise the intent carries none.
        if(null != args) intent.putExtras(args)
        // 清理栈
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Applies the locale to the given context's resources in place, without saving it, so the
     * choice lasts only until the stored value is read again.
     */
    fun updateApplicationLocale(context: Context, newLanguage: String) {
        val resources = context.resources
        val configuration = resources.configuration
        val locale: Locale? = getLanguageLocale(newLanguage);
        configuration.setLocales(LocaleList(locale))
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
