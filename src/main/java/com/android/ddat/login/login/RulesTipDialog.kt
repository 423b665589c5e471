/*
 * Shows a cancelable dialog that loads htmlUrl in a WebView and reports the user's choice through
 * the listener. onCreate first sets up the window, then inflates the layout, configures the
 * WebView, and wires the two buttons. Each button passes false or true to updateTipsCommit and
 * then dismisses the dialog. Closing by back press or by touching outside calls no listener.
 */
package com.android.ddat.login.login

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.android.ddat.user.R

/**
 * 规则提示弹框
 */
class RulesTipDialog(context: Context, var htmlUrl : String, var mOnUpdateTipsCommitListener : OnUpdateTipsCommitListener) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initDialogWidth()
        setContentView(R.layout.dialog_rules_tips)

        // The !! throws if the layout has no view with this id, and the lookup only works after
        // setContentView above.
        val mWebView : WebView = findViewById(R.id.webview)!!
        //设置WebView属性，能够执行Javascript脚本
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.pluginState = WebSettings.PluginState.ON
        mWebView.settings.useWideViewPort = true
        mWebView.settings.loadWithOverviewMode = true
        mWebView.settings.setSupportZoom(true)
        mWebView.settings.builtInZoomControls = true
        mWebView.settings.displayZoomControls = false
        // A cached copy is used whenever one exists, even if it is stale, and the network is used
        // only when nothing is cached.
        mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        mWebView.settings.allowFileAccess = true
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.settings.loadsImagesAutomatically = true
        mWebView.settings.defaultTextEncodingName = "utf-8"
        mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        //加载需要显示的网页
        mWebView.loadUrl(htmlUrl)
        mWebView.webChromeClient = WebChromeClient()
        //设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.webViewClient = object : WebViewClient() {
            // Loading the link in this same view and returning true keeps all navigation inside
            // the dialog; if url or view is null, the navigation is simply dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(url != null && view != null) view.loadUrl(url)
                return true
            }
        }

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            // Cancel reports false and Commit reports true, and in both cases the listener runs
            // before dismiss.
            mOnUpdateTipsCommitListener.updateTipsCommit(false)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_commit)!!.setOnClickListener {
            mOnUpdateTipsCommitListener.updateTipsCommit(true)
            dismiss()
        }
    }

    /**
     * 设置Dialog窗口背景和遮罩
     */
    private fun initDialogWidth() {
        val dialogWindow = this.window
        val lp: WindowManager.LayoutParams
        if (dialogWindow != null) {
            // A dim amount of 0.6 darkens the screen behind the dialog to 60 percent.
            dialogWindow.setDimAmount(0.6f)
            //设置透明度为60%
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
            // The attributes are read and written back unchanged, so only the dim and background
            // set above take effect.
            lp = dialogWindow.attributes
            dialogWindow.setAttributes(lp)
        }
    }


    interface OnUpdateTipsCommitListener {
        fun updateTipsCommit(isAgree: Boolean)
    }
}
