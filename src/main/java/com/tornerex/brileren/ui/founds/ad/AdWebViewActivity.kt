/*
 * Shows the page named by the "url" intent extra in a WebView under a back button and title bar,
 * and lets page video go full screen. The chrome client's show and hide callbacks share
 * mCustomView and mCustomViewCallback: showing attaches the supplied view in place of the WebView
 * and forces landscape, while hiding undoes this and restores portrait. The back icon and the
 * hardware back key both go through goBack, which steps back through WebView history before
 * finishing with RESULT_OK.
 */
package com.tornerex.brileren.ui.founds.ad

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityAdWebviewBinding
import com.tencent.mm.opensdk.utils.Log

class AdWebViewActivity : BaseActivity<ActivityAdWebviewBinding>() {
    /**
     * The TITLE extra wins over the page; when it is absent, onReceivedTitle falls back to the
     * title the page reports.
     */
    private val mTitle by lazy { intent.getStringExtra(TITLE) }
    lateinit var mViewModel: AdWebviewViewModel
    override fun initData() {
        mViewModel = getViewModel(AdWebviewViewModel::class.java)
    }

    companion object {
        const val TITLE = "TITLE"
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { goBack() }
        // Without a "url" extra nothing is configured or loaded, so the WebView stays blank.
        intent.getStringExtra("url")?.let {
            val settings = mViewBiding.webview.settings
            settings.javaScriptEnabled = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.allowFileAccess = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadsImagesAutomatically = true
            settings.defaultTextEncodingName = "utf-8"
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            mViewBiding.webview.webChromeClient = object : WebChromeClient() {
                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    super.onShowCustomView(view, callback)
                    Log.d("onShowCustomView", "onShowCustomView")
                    try {
                        // Only one custom view is attached at a time; a second request is declined
                        // at once through its own callback.
                        if (mCustomView != null) {
                            callback?.onCustomViewHidden()
                            return
                        }
                        mCustomView = view
                        mViewBiding.webRoot.addView(mCustomView)
                        mCustomViewCallback = callback
                        // The WebView and title are hidden so the custom view, added to webRoot,
                        // fills the screen.
                        mViewBiding.webview.visibility = View.GONE
                        supportActionBar?.hide()
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        mViewBiding.tvTitle.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onHideCustomView() {
                    Log.d("onShowCustomView", "onHideCustomView")
                    try {
                        // The WebView and action bar are restored before the null check, so they
                        // reappear even when no custom view was tracked.
                        mViewBiding.webview.visibility = View.VISIBLE
                        supportActionBar?.show()
                        if (mCustomView == null) {
                            return
                        }
                        mCustomView?.visibility = View.GONE
                        mViewBiding.webRoot.removeView(mCustomView)
                        // The page is told the view is gone, then mCustomView is cleared so a
                        // later onShowCustomView is accepted again.
                        mCustomViewCallback?.onCustomViewHidden()
                        mCustomView = null
                        mViewBiding.tvTitle.visibility = View.VISIBLE
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    super.onHideCustomView()
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // For example, with TITLE "Help" the bar always reads "Help"; without it, it
                    // shows each page title as it arrives.
                    mViewBiding.tvTitle.text = mTitle ?: title
                }
            }
            mViewBiding.webview.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Every navigation is loaded into this same WebView, and returning true stops
                    // the system from handling the URL elsewhere.
                    url?.let { view?.loadUrl(it) }
                    return true
                }
            }
            //加载URL
            mViewBiding.webview.loadUrl(it)
        }
    }


    /**
     * Non-null only while a full-screen view is attached, and null again once it is hidden.
     */
    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun getViewBiding(): ActivityAdWebviewBinding {
        return ActivityAdWebviewBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        setResult(RESULT_OK)
        mViewBiding.webview.destroy()
    }

    /**
     * When there is no history left, the activity returns RESULT_OK and closes.
     */
    private fun goBack() {
        if (mViewBiding.webview.canGoBack()) {
            mViewBiding.webview.goBack()
        } else {
            setResult(RESULT_OK)
            finish()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed here; all other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
