/*
 * Serves as the common base activity: it fixes the UI language before any view is built, builds
 * the content in a fixed order, and offers shared helpers for loading dialogs, view models and a
 * timeout timer. The language comes from the stored "Language" value, or from a default picked by
 * the app type. That value is applied both in attachBaseContext and again in onCreate and on
 * configuration changes. While the activity is resumed, four global LiveEventBus channels are
 * observed, and onPause removes them again. Every loading dialog close path waits until the dialog
 * has been visible for at least 600 ms, unless the close is an immediate "Now" variant.
 */
package com.tornerex.common.base.view

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.LocaleList
import android.text.TextUtils
import android.view.Window
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.common.R
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.entity.TimeoutEvent
import com.blankj.utilcode.util.BarUtils
import com.tornerex.core.ContextLoadingDialog
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter
import com.ixdarex.czh.common.ext.toast

/**
 * Subclasses supply their layout, views and data through the three abstract hooks, which onCreate
 * calls in a fixed order.
 */
abstract class BaseUVActivity : AppCompatActivity() {

    /**
     * Created on the first getViewModel call and scoped to this activity, so every later call
     * reuses the same store.
     */
    lateinit var mViewModelProvider: ViewModelProvider
    /**
     * These observer fields are non-null only between onResume, which creates them, and onPause,
     * which unregisters them and clears them.
     */
    var overSizeObserver: Observer<String>? = null
    var deviceErrorObserver: Observer<Int>? = null
    var dialogToast: Observer<Int>? = null

    /**
     * 屏幕是否正在发送中
     */
    open var isSendingScreen: AtomicBoolean = AtomicBoolean(false)

    //显示Loading的时刻
    var showLoadingTime: Long = 0
    /**
     * Set only by cancelLoadingDialog; every show method cancels it first, so a delayed close
     * queued for an earlier dialog cannot close a newly shown one.
     */
    private var cancelLoadingJob: Job? = null

    var timerLoadingObserver: Observer<TimeoutEvent>? = null

    @JvmField
    var loadingTimer: CountDownTimer? = null
    /**
     * Starts at 60, but countDownLoadingTimer resets it to 45; onTick decrements it and wraps from
     * 0 back to 45.
     */
    private var loadingNum = 60 //总时长

    //记录一下当前的语言
    lateinit var currentLanguage: String

    /**
     * Order matters here: the no-title feature must be requested before content is set, and the
     * language must be fixed before setContentView inflates any text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.d("BaseActivity", "$javaClass onCreate")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        changeLanguage()
        setContentView()
        BarUtils.setStatusBarColor(this@BaseUVActivity, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this@BaseUVActivity, true)
        BarUtils.setStatusBarVisibility(this@BaseUVActivity, true)
        initView(savedInstanceState)
        initData()
    }

    /**
     * 设置视图
     */
    abstract fun setContentView()

    /**
     * 初始化View及监听器等
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    //region 多语言

    private val supportLanguage = HashMap<String, Locale>()

    /**
     * The map must be filled when the object is built, because attachBaseContext reads it through
     * getLanguageLocale before onCreate runs.
     */
    init {
        supportLanguage["en"] = Locale.US
        supportLanguage["zh"] = Locale.CHINA
        supportLanguage["ja"] = Locale.JAPAN
    }

    /**
     * In the social environment the language is forced to "zh" and no locale is applied here.
     * Otherwise the stored locale is applied, and currentLanguage is assigned only if nothing has
     * set it yet.
     */
    private fun changeLanguage() {
        val isSocial = DRouter.build(IEnvConfig::class.java).getService().isSocial()
        if (isSocial) {
            currentLanguage = "zh"
        } else {
            attachBaseContextLocal(this)
            if (!this::currentLanguage.isInitialized)
                currentLanguage = DataStoreUtils.getSyncData(
                    "Language",
                    when (DRouter.build(IEnvConfig::class.java).getService().appType) {
                        // App type 1 and any unlisted type default to "zh"; only type 3 defaults
                        // to "en". These defaults apply only when no "Language" value is stored.
                        1 -> "zh"
                        3 -> "en"
                        else -> "zh"
                    }
                )
        }
    }

    /**
     * 切换语言后的一些回调
     */
    open fun afterSwitchLanguage() {}

    /**
     * 更新app的语言;
     */
    private fun attachBaseContextLocal(context: Context): Context {
        // The same stored-language lookup as in changeLanguage, with the same defaults, so both
        // paths resolve to the same code.
        val currentLocal = DataStoreUtils.getSyncData(
            "Language",
            when (DRouter.build(IEnvConfig::class.java).getService().appType) {
                1 -> "zh"
                3 -> "en"
                else -> "zh"
            }
        )

        // From API 25 onward a new configured context is returned; older versions change the given
        // context's resources in place and return that same context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createConfigurationContext(context, currentLocal)
        } else {
            updateConfiguration(context, currentLocal)
        }
    }

    /**
     * Uses the older Resources.updateConfiguration route, setting a LocaleList on API 24 and the
     * single locale field below it.
     */
    private fun updateConfiguration(context: Context, language: String): Context {
        val config = context.resources.configuration

        val currentLanguage = getLanguageLocale(language)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(currentLanguage)
            config.setLocales(localeList)
        } else {
            config.locale = currentLanguage
        }
        context.resources.updateConfiguration(config, context.resources.displayMetrics)

        return context
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun createConfigurationContext(context: Context, language: String): Context {
        val config = context.resources.configuration

        val currentLanguage = getLanguageLocale(language)

        val localeList = LocaleList(currentLanguage)
        config.setLocales(localeList)

        return context.createConfigurationContext(config)
    }

    /**
     * Resolves a stored code to a Locale. A supported code maps directly. An unknown code, for
     * example "fr", falls back to the system locale if its language is en, zh or ja, so a zh_TW
     * system yields zh_TW. Any other system language falls back to Locale.ENGLISH.
     */
    private fun getLanguageLocale(language: String): Locale? {
        if (supportLanguage.containsKey(language)) {
            return supportLanguage[language]
        } else {
            val systemLocale = getSystemLocal()

            for (key in supportLanguage.keys) {
                val locale = supportLanguage[key]
                // Only the language part is compared, so any regional variant of a supported
                // language matches.
                if (TextUtils.equals(locale!!.language, systemLocale.language)) {
                    return systemLocale
                }
            }

            return Locale.ENGLISH
        }
    }

    private fun isSupportMultiLanguage(): Boolean {
        return true
    }

    /**
     * Replaces whatever override the framework passes with the application context's
     * configuration, so the activity follows the app-wide locale. uiMode is copied back so the
     * night-mode state is kept.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode //记录当前的模式
            overrideConfiguration.setTo(BaseApplication.baseAppContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode //保留原来的模式
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * isSupportMultiLanguage always returns true, so the wrapped locale context is always the one
     * attached.
     */
    override fun attachBaseContext(newBase: Context) {
        if (isSupportMultiLanguage()) {
            super.attachBaseContext(getNewLocalContext(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * 返回一个带有新配置和新theme的Context包装类
     */
    fun getNewLocalContext(newBase: Context): Context {
        // Wraps the localized context in an empty AppCompat theme and applies its configuration.
        // If anything throws, the untouched base context is attached instead, so a failed locale
        // setup does not prevent the activity from starting.
        return try {
            val content = attachBaseContextLocal(newBase)
            val config = content.resources.configuration
            val contextThemeWrapper =
                ContextThemeWrapper(content, androidx.appcompat.R.style.Theme_AppCompat_Empty)
            contextThemeWrapper.applyOverrideConfiguration(config)
            contextThemeWrapper
        } catch (e: Exception) {
            e.printStackTrace()
            newBase
        }
    }

    /**
     * Reads the device-wide locale from the system resources rather than from this activity's own
     * resources, which may already be overridden.
     */
    private fun getSystemLocal(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            Resources.getSystem().configuration.locale
        }
    }
    //endregion

    fun <T : BaseViewModel> getViewModel(viewModel: Class<T>): T {
        // Each call runs bind on the returned model, so requesting the same class twice binds the
        // same instance again.
        if (!this::mViewModelProvider.isInitialized) {
            mViewModelProvider = ViewModelProvider(this)
        }
        return mViewModelProvider[viewModel].apply {
            bind(this, this@BaseUVActivity)
        }
    }

    /**
     * The dialog is posted to the UI thread, so callers may be on any thread, but showLoadingTime
     * is recorded at the moment of posting.
     */
    open fun showProgressDialog() {
        cancelLoadingJob?.cancel()
        runOnUiThread { showProgressDialogOnUi(this) }
        showLoadingTime = System.currentTimeMillis()
    }

    /**
     * 展示Loading的等待对话框
     */
    open fun showLoadingDialogCantCancel() {
        cancelLoadingJob?.cancel()
        runOnUiThread { showCantCancelDialogOnUi(this) }
        showLoadingTime = System.currentTimeMillis()
    }

    /**
     * 自定义文字的进度条
     */
    open fun showProgressDialog(msg: String?) {
        cancelLoadingJob?.cancel()
        runOnUiThread { showOrUpdateProgressDialog(this, msg) }
        showLoadingTime = System.currentTimeMillis()
    }

    open fun showLoadingDialogCantCancel(str: String) {
        cancelLoadingJob?.cancel()
        runOnUiThread { postCantCancelLoadingWithText(this, str) }
        showLoadingTime = System.currentTimeMillis()
    }

    /**
     * 关闭对话框
     */
    open fun cancelLoadingDialog() {
        // Enforces a minimum display time of 600 ms. Example: shown at t=0 and cancelled at t=250,
        // it waits 350 ms; cancelled at t=900, it closes at once.
        if (LoadingDialog.getmLoadingDialog() != null && LoadingDialog.getmLoadingDialog().isShowing) {
            cancelLoadingJob = lifecycleScope.launch {
                val timeSpan = System.currentTimeMillis() - showLoadingTime
                if (timeSpan >= 600) {
                    LoadingDialog.cancelDialogForLoading()
                } else {
                    delay(600 - timeSpan)
                    LoadingDialog.cancelDialogForLoading()
                }
            }
        }
    }

    /**
     * 立刻关闭加载对话框
     */
    open fun cancelLoadingDialogNow() {
        // Skips the 600 ms minimum, for cases where the dialog must go right away.
        if (LoadingDialog.getmLoadingDialog() != null && LoadingDialog.getmLoadingDialog().isShowing) {
            LoadingDialog.cancelDialogForLoading()
        }
    }

    /**
     * 提示消息
     */
    fun toastMessage(msg: String) {
        toast(msg)
    }

    /**
     * 加载的圈圈显示在内容上
     */
    open fun showContextLoading(msg: String) {
        // The dialog is shown through lifecycleScope, which runs on the main thread, so it is
        // dropped if the scope is already cancelled.
        val activity = this@BaseUVActivity
        lifecycleScope.launch {
            ContextLoadingDialog.showLoadingDialog(activity, msg)
        }
        showLoadingTime = System.currentTimeMillis()
    }

    /**
     * 关闭内容上的加载圈圈
     */
    open fun cancelContextLoadingDialog() {
        // Applies the same 600 ms minimum as cancelLoadingDialog, but its job is not stored, so a
        // later show does not cancel it.
        if (ContextLoadingDialog.getmLoadingDialog() != null && ContextLoadingDialog.getmLoadingDialog().isShowing) {
            lifecycleScope.launch {
                val timeSpan = System.currentTimeMillis() - showLoadingTime
                if (timeSpan >= 600) {
                    ContextLoadingDialog.cancelDialogForLoading()
                } else {
                    delay(600 - timeSpan)
                    ContextLoadingDialog.cancelDialogForLoading()
                }
            }
        }
    }

    /**
     * 立刻关闭内容上的加载圈圈
     */
    open fun cancelContextLoadingNow() {
        if (ContextLoadingDialog.getmLoadingDialog() != null && ContextLoadingDialog.getmLoadingDialog().isShowing) {
            ContextLoadingDialog.cancelDialogForLoading()
        }
    }

    /**
     * 45 秒倒计时，结束时提示 toastMsg
     */
    fun countDownLoadingTimer(toastMsg: String) {
        // Restarting cancels any running timer first, so only one timeout is ever pending.
        loadingTimer?.cancel()
        loadingNum = 45
        // Runs for (45 + 1) × 1000 = 46000 ms with one tick per second before onFinish fires.
        loadingTimer = object : CountDownTimer((45 + 1) * 1000L, 1000L) {
            // On timeout, the loading dialog is closed immediately and toastMsg is shown, both on
            // the lifecycle scope.
            override fun onFinish() {
                lifecycleScope.launch {
                    cancelLoadingDialogNow()
                    Toast.makeText(this@BaseUVActivity, toastMsg, Toast.LENGTH_SHORT).show()
                }
                loadingTimer?.cancel()
                loadingNum = 45
            }

            override fun onTick(millisUntilFinished: Long) {
                if (loadingNum == 0) {
                    loadingNum = 45
                } else {
                    loadingNum--
                }
            }
        }
        loadingTimer?.start()
    }

    /**
     * Re-applies the stored language before the framework processes the new configuration, so a
     * system locale change does not override the app's choice.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        attachBaseContextLocal(this@BaseUVActivity)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Dialogs are closed immediately here because lifecycleScope is cancelled on destroy, which
     * would drop a delayed close. The timer is cancelled so onFinish cannot fire after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingTimer?.cancel()
        cancelContextLoadingNow()
        cancelLoadingDialogNow()
    }

    /**
     * Observers are re-created on every resume and registered with observeForever. They are not
     * tied to the lifecycle, which is why onPause must remove them.
     */
    override fun onResume() {
        super.onResume()
        initObserver()
        overSizeObserver?.let {
            LiveEventBus.get<String>("oversize_loading_dialog").observeForever(it)
        }
        deviceErrorObserver?.let {
            LiveEventBus.get<Int>("device_error_msg").observeForever(it)
        }

        timerLoadingObserver?.let {
            LiveEventBus.get<TimeoutEvent>("timer_loading_observer")
                .observeForever(it)
        }

        dialogToast?.let {
            LiveEventBus.get<Int>("dialog_toast")
                .observeForever(it)
        }
    }

    private fun initObserver() {
        overSizeObserver = Observer<String> { handleOverSizeEvent(this, it) }
        deviceErrorObserver = Observer<Int> { handleDeviceErrorEvent(this, it) }
        timerLoadingObserver = Observer<TimeoutEvent> { handleTimerLoadingEvent(this, it) }
        dialogToast = Observer<Int> { handleDialogToastEvent(this, it) }
    }

    /**
     * The loading dialog is closed immediately on pause. Each observer is removed and set to null,
     * so the next onResume registers fresh instances.
     */
    override fun onPause() {
        super.onPause()
        cancelLoadingDialogNow()
        if (overSizeObserver != null) {
            LiveEventBus.get<String>("oversize_loading_dialog")
                .removeObserver(overSizeObserver!!)
            overSizeObserver = null
        }
        if (deviceErrorObserver != null) {
            LiveEventBus.get<Int>("device_error_msg")
                .removeObserver(deviceErrorObserver!!)
            deviceErrorObserver = null
        }

        if (timerLoadingObserver != null) {
            LiveEventBus.get<TimeoutEvent>("timer_loading_observer")
                .removeObserver(timerLoadingObserver!!)
            timerLoadingObserver = null
        }

        if (dialogToast != null) {
            LiveEventBus.get<Int>("dialog_toast")
                .removeObserver(dialogToast!!)
            dialogToast = null
        }
    }

    companion object {

        @JvmStatic
        fun handleTimerLoadingEvent(activity: BaseUVActivity, event: TimeoutEvent) {
            // The action waits until the activity is resumed, while isSendingScreen is cleared at
            // once, without waiting.
            activity.lifecycleScope.launchWhenResumed {
                activity.initObserverThreeAction(event)
            }
            activity.isSendingScreen.set(false)
        }

        @JvmStatic
        fun handleOverSizeEvent(activity: BaseUVActivity, event: String) {
            // Clears the sending flag immediately; the dialog closes, with its 600 ms minimum,
            // once the activity is resumed.
            activity.lifecycleScope.launchWhenResumed {
                activity.cancelLoadingDialog()
            }
            activity.isSendingScreen.set(false)
        }

        /**
         * 加载的对话框，具体的加载内容自定义
         * @param activity Activity
         * @param text 要显示的加载内容
         */
        @JvmStatic
        fun postCantCancelLoadingWithText(activity: BaseUVActivity, text: String) {
            LoadingDialog.showLoadingDialogCantCancel(activity, text)
        }

        @JvmStatic
        fun showOrUpdateProgressDialog(activity: BaseUVActivity, msg: String?) {
            // If a dialog is already showing, only its text is replaced, so a second dialog is not
            // stacked on top.
            if (LoadingDialog.getmLoadingDialog() != null && LoadingDialog.getmLoadingDialog().isShowing) {
                LoadingDialog.setText(msg)
            } else {
                LoadingDialog.showLoadingDialog(activity, msg)
            }
        }

        @JvmStatic
        fun showProgressDialogOnUi(activity: BaseUVActivity) {
            LoadingDialog.showLoadingDialog(activity)
        }

        @JvmStatic
        fun showCantCancelDialogOnUi(activity: BaseUVActivity) {
            LoadingDialog.showLoadingDialogCantCancel(
                activity,
                activity.resources.getString(R.string.please_wait)
            )
        }

        @JvmStatic
        fun handleDeviceErrorEvent(activity: BaseUVActivity, event: Int) {
            activity.lifecycleScope.launchWhenResumed {
                activity.cancelLoadingDialog()
                // The event value is passed to the resource-id overload of Toast.makeText, so it
                // must be a string resource id.
                Toast.makeText(activity, event, Toast.LENGTH_SHORT).show()
            }
            activity.isSendingScreen.set(false)
        }

        @JvmStatic
        fun handleDialogToastEvent(activity: BaseUVActivity, event: Int) {
            // Shows the string resource given by the event once the activity is resumed; loading
            // state and the sending flag are left as they are.
            activity.lifecycleScope.launchWhenResumed {
                Toast.makeText(activity, event, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
