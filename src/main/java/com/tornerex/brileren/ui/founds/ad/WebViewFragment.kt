/*
 * Shows a web page inside a fragment. newInstance puts the URL into the arguments bundle, and
 * initView reads it back, configures the WebView, installs both clients and loads the page. The
 * chrome client swaps the WebView for a page-supplied full-screen view inside the root layout and
 * restores it on hide, keeping that view and its callback in two fields between the calls. The web
 * client keeps link navigation inside the same WebView, and onDestroy destroys it.
 */
package com.tornerex.brileren.ui.founds.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.tornerex.brileren.databinding.FragmentWebviewBinding
import com.ixdarex.czh.common.base.view.BaseFragment
import com.brileren.social.R
import com.tencent.mm.opensdk.utils.Log

class WebViewFragment : BaseFragment<FragmentWebviewBinding>() {

    companion object {
        /**
         * Creating the fragment through here keeps the "url" argument key the same as the one
         * initView reads.
         */
        fun newInstance(url: String) = WebViewFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
            }
        }
    }

    override fun initData() {
    }

    /**
     * Set in onShowCustomView and used and cleared in onHideCustomView; both stay null while no
     * full-screen view is shown.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var mCustomView: View? = null


    override fun initView(savedInstanceState: Bundle?) {
        // Missing arguments fall back to an empty string, which is still passed to loadUrl.
        val url = arguments?.getString("url") ?: ""
        mViewBiding.webview.settings.javaScriptEnabled = true
        mViewBiding.webview.settings.pluginState = WebSettings.PluginState.ON
        // Together with loadWithOverviewMode, the page is laid out at its viewport width and
        // zoomed out to fit the screen.
        mViewBiding.webview.settings.useWideViewPort = true
        mViewBiding.webview.settings.loadWithOverviewMode = true
        mViewBiding.webview.settings.setSupportZoom(true) //支持放大缩小
        mViewBiding.webview.settings.builtInZoomControls = true
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        mViewBiding.webview.settings.displayZoomControls = false
        mViewBiding.webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE // 不加载缓存内容
        mViewBiding.webview.settings.allowFileAccess = true
        mViewBiding.webview.settings.javaScriptCanOpenWindowsAutomatically = true
        mViewBiding.webview.settings.loadsImagesAutomatically = true
        mViewBiding.webview.settings.defaultTextEncodingName = "utf-8" //设置编码格式
        // 支持http和https
        mViewBiding.webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Full-screen requests from the page, such as HTML5 video, are shown by replacing the
        // WebView with the page's own view.
        mViewBiding.webview.setWebChromeClient(object : WebChromeClient() {
            override fun onHideCustomView() {
                Log.d("onShowCustomView", "onHideCustomView")
                try {
                    // The custom view is removed and the WebView shown again before the callback
                    // is told, so the page leaves full-screen mode with its view already back. Any
                    // exception is printed and swallowed.
                    mCustomView?.let { (mViewBiding.root as ViewGroup).removeView(it) }
                    mCustomView = null
                    mViewBiding.webview?.visibility = View.VISIBLE
                    if (mCustomViewCallback != null) mCustomViewCallback!!.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.onHideCustomView()
            }


            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                Log.d("onShowCustomView", "onShowCustomView")
                try {
                    mCustomViewCallback = callback
                    // GONE rather than INVISIBLE, so the WebView takes no space while the custom
                    // view is added to the root as a MATCH_PARENT child covering it.
                    mViewBiding.webview?.visibility = View.GONE
                    if (view != null) {
                        mCustomView = view
                        (mViewBiding.root as ViewGroup).addView(
                            view,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * 获取网页标题
             *
             * @param view  视图WebView
             * @param title 网页标题
             */
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        })
        mViewBiding.webview.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every navigation in this WebView
            // instead of handing it to another app. A null URL loads nothing but is still reported
            // as handled.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    view?.loadUrl(url)
                }
                return true
            }
        }
        mViewBiding.webview.loadUrl(url)
    }

    /**
     * Inflates without attaching and adds the root to container only when attachToRoot is true, so
     * container must be non-null then. A layout without the webview id fails at once with the
     * resource name, and the root must be a ConstraintLayout.
     */
    override fun getViewBiding(
        inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean,
    ): FragmentWebviewBinding {
        val rootView = inflater.inflate(R.layout.fragment_webview, container, false)
        if (attachToRoot) {
            container!!.addView(rootView)
        }

        val webview = ViewBindings.findChildViewById<WebView>(rootView, R.id.webview)
        if (webview == null) {
            val missingId: String = rootView.getResources().getResourceName(R.id.webview)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        return FragmentWebviewBinding(rootView as ConstraintLayout, webview)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView after the base fragment's own teardown.
        mViewBiding.webview.destroy()
    }
}
