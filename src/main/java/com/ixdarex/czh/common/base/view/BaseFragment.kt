/*
 * Provides a generic base Fragment that inflates its ViewBinding through a subclass hook, then
 * runs initView and initData once the view exists, and reports first and later visibility through
 * userVisibleHint. Any BaseViewModel fetched with getViewModel gets two observers: its showDialog
 * value opens or closes the shared LoadingDialog, and its errorMessage becomes a toast.
 * Login-related errors also clear the account and post "login_overtime" on LiveEventBus. The
 * loading dialog stays visible at least 600 ms, because showProgressDialog records showLoadingTime
 * and cancelLoadingDialog delays the close by the remaining time. Both onAttach overloads apply a
 * language before calling super.
 */
package com.ixdarex.czh.common.base.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.toastexport.IToast
import com.tornerex.common.R
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.core.ContextLoadingDialog
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

abstract class BaseFragment<T : ViewBinding> : Fragment() {
    /**
     * Set only by the showProgressDialog overloads and read by cancelLoadingDialog; while it is
     * still 0 the elapsed time is huge, so a cancel closes at once.
     */
    var showLoadingTime : Long = 0
    lateinit var mViewBiding : T
    private var isFragmentVisible = false
    private var isReuseView = false
    /**
     * Stays null until the first onViewCreated after initVariable; setUserVisibleHint ignores
     * every call while it is null.
     */
    private var rootView: View? = null
    private var isFirstVisible = false
    lateinit var mViewModelProvider: ViewModelProvider
    /**
     * Pending delayed close from cancelLoadingDialog, cancelled by showProgressDialog so an older
     * close cannot hide a newly shown dialog.
     */
    private var cancelLoadingJob : Job? = null

    /**
     * Called from onCreate and onDestroy, so a recreated instance reports first visibility again.
     */
    private fun initVariable() {
        isFirstVisible = true
        isFragmentVisible = false
        rootView = null
        isReuseView = true
    }

    /**
     * loading动画，只针对在当前页面消失
     */
    open fun cancelContextLoadingNow() {
        if (ContextLoadingDialog.getmLoadingDialog() != null && ContextLoadingDialog.getmLoadingDialog().isShowing()) {
            ContextLoadingDialog.cancelDialogForLoading()
        }
    }

    /**
     * 取消等待框,这里是要等一下的
     */
    open fun cancelLoadingDialog() {
        if (LoadingDialog.getmLoadingDialog() != null && LoadingDialog.getmLoadingDialog().isShowing()) {
            // Example: shown at t=1000 and cancelled at t=1250 gives loadingTime 250 and a 350 ms
            // delay, so the dialog closes at about t=1600. Running in lifecycleScope means the
            // close is dropped if the fragment is destroyed first.
            cancelLoadingJob = lifecycleScope.launch {
                val loadingTime : Long = System.currentTimeMillis() - showLoadingTime
                if(loadingTime >= 600 ){
                    LoadingDialog.cancelDialogForLoading()
                }else {
                    val sleepTime = 600 - loadingTime
                    delay(sleepTime)
                    LoadingDialog.cancelDialogForLoading()
                }

            }
        }
    }


    /**
     * 立即取消loading框
     */
    open fun cancelLoadingDialogNow() {
        if (LoadingDialog.getmLoadingDialog() != null && LoadingDialog.getmLoadingDialog().isShowing()) {
            LoadingDialog.cancelDialogForLoading()
        }
    }

    /**
     * 获取ViewModel，并监听加载框和错误信息
     *
     * @param viewModel
     * clazz
     */
    fun <VM : BaseViewModel> getViewModel(viewModel: Class<VM>): VM {
        // The provider is created on first use and scoped to this fragment, so the same class
        // yields the same ViewModel instance on later calls.
        if (!::mViewModelProvider.isInitialized) {
            this.mViewModelProvider = ViewModelProvider(this)
        }
        val model = mViewModelProvider[viewModel]
        // Both observers use the fragment itself as lifecycle owner, not the view lifecycle.
        model.showDialog.observe(this, Observer(){
            if(it){
                showProgressDialog()
            }else {
                cancelLoadingDialog()
            }
        })

        model.errorMessage.observe(this, Observer { message ->
            lifecycleScope.launch {
               if(message != null){
                   // The broad check runs first. Inside it, the two exact strings are replaced by
                   // the localized please_log_in_first text, and other matches such as ":401" are
                   // toasted as they are. Both paths then clear the user and post the overtime
                   // event.
                   if(message.contains(":401") || message.contains("Token") || message.contains("请先登录")){
                       if(message.equals("请先登录") || message.equals("Token失效或已在其他设备登录")){
                           val stringId : Int = R.string.please_log_in_first;
                           DRouter.build(IToast::class.java).getService().showToast(stringId)
                       }else{
                           message.toast()
                       }
                       DRouter.build(IAccountInfoManager::class.java).getService().clearUserInfoAndLogoutIm()
                       LiveEventBus.get<String>("login_overtime").post("login_overtime")
                   }else if(message.contains("Unable to resolve host")){
                       val string  = resources.getString(R.string.no_network)
                       string.toast()
                   } else {
                       message.toast()
                   }
               }
            }
        })
        return model
    }

    /**
     * 提示消息
     */
    fun toastMessage(msg: String) {
        toast(msg)
    }

    /**
     * fragment are visible now or not
     * @return
     */
    open fun isFragmentVisible(): Boolean = isFragmentVisible

    /**
     * fragment first visible to user
     */
    open fun onFragmentFirstVisible() {}


    /**
     * fragment are visible now or not
     *
     * @param isVisible
     */
    open fun onFragmentVisibleChange(isVisible: Boolean) {}

    override fun onAttach(context: Context) {
        // The context is wrapped by LanguageUtil for the configured appType before the fragment
        // attaches to it.
        var appType= (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appType
        super.onAttach(LanguageUtil.attachBaseContext(context, appType))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBiding = getViewBiding(inflater, container, false)
        return mViewBiding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        initVariable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CLog.d("Fragment", "onViewCreated " + javaClass.simpleName)
        initView(savedInstanceState)
        initData()
        // Runs on the first view creation only. If the hint is already true, the visibility events
        // fire here, because earlier setUserVisibleHint calls were dropped while rootView was
        // null.
        if (rootView == null) {
            rootView = view
            if (userVisibleHint) {
                if (isFirstVisible) {
                    onFragmentFirstVisible()
                    isFirstVisible = false
                }
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }
        }
    }

    open fun reuseView(isReuse: Boolean) {
        isReuseView = isReuse
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    abstract fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): T

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rootView == null) {
            return
        }
        // onFragmentFirstVisible fires once, before the first visible change.
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        // A true hint fires the visible callback on every call. A false hint fires only when the
        // fragment was visible, so repeated false calls report nothing.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
        } else {
            if (isFragmentVisible) {
                isFragmentVisible = false
                onFragmentVisibleChange(false)
            }
        }
    }

    /**
     * 显示progressDialog,默认文字
     */
    open fun showProgressDialog() {
        // Cancelling the pending close restarts the 600 ms minimum from this show.
        cancelLoadingJob?.cancel()
        LoadingDialog.showLoadingDialog(activity)
        showLoadingTime = System.currentTimeMillis()
    }

    /**
     * 显示progressDialog,自定义文字
     *
     * @param msg
     */
    open fun showProgressDialog(msg: String?) {
        if(cancelLoadingJob != null){
            cancelLoadingJob!!.cancel()
        }

        // An open dialog only gets its text changed, so no second dialog is stacked.
        if (LoadingDialog.getmLoadingDialog() != null && LoadingDialog.getmLoadingDialog().isShowing()) {
            LoadingDialog.setText(msg)
        } else {
            LoadingDialog.showLoadingDialog(activity, msg)
        }
        showLoadingTime = System.currentTimeMillis()
    }


    override fun onAttach(activity: Activity) {
        val appType= (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appType;
        // appType 3 defaults to "en" and every other value to "zh"; a stored "Language" value
        // takes precedence over this default.
        val defaultLanguage = if(appType == 1 ){
            "zh"
        } else if(appType == 3){
            "en"
        } else{
            "zh"
        }
        val language =DataStoreUtils.getSyncData("Language",defaultLanguage)
        LanguageUtil.onFragmentAttach(activity, language)
        super.onAttach(activity)
    }
}
