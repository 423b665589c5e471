/*
 * Wraps an EmptyView, found by id in its own inflated layout, and forwards every call to it. The
 * wrapper's own visibility controls whether anything shows. Each show method makes both the
 * wrapper and the inner view visible. hideAll hides only the wrapper.
 */
package com.android.ddat.ui.emptyview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.ddat.library.ui.R

/**
 * emptyView 公共页面
 */
class NestEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Null when the layout has no emptyRootView, which turns every forwarded call into a no-op.
     */
    private var mEmptyView: EmptyView? = null

    /**
     * The setters don't change the wrapper's visibility, so their effect appears only after a show
     * call.
     */
    fun setEmptyActionButtonText(text: String) {
        mEmptyView?.setEmptyActionButtonText(text)
    }

    fun setEmptyTips(tips: String) {
        mEmptyView?.setEmptyTips(tips)
    }

    fun hideButton() {
        mEmptyView?.hideButton()
    }

    fun showButton() {
        mEmptyView?.showButton()
    }

    fun setOnButtonClickListener(listener: OnClickListener) {
        mEmptyView?.setOnButtonClickListener(listener)
    }

    fun setEmptyIconAndText(resId: Int, tips: String) {
        mEmptyView?.setEmptyIconAndText(resId, tips)
    }

    fun setEmptyIcon(resId: Int) {
        mEmptyView?.setEmptyIcon(resId)
    }

    fun showEmptyOrder() {}
    fun showEmptyMessage() {}

    /**
     * 加载页面 icon tips button
     */
    fun showLoading() {
        visibility = View.VISIBLE
        mEmptyView?.showLoading()
    }

    /**
     * 404页面 icon tips button
     */
    fun show404() {
        // The inner content changes and this view is made visible, like the other show methods.
        visibility = View.VISIBLE
        mEmptyView?.show404()
    }

    /**
     * 默认全部隐藏
     */
    fun hideAll() {
        // The inner EmptyView keeps the VISIBLE state from an earlier show call, so only the
        // wrapper toggles.
        visibility = View.GONE
    }

    fun showNormal() {
        mEmptyView?.showNormal()
        visibility = View.VISIBLE
    }

    fun showNormal(text: String) {
        visibility = View.VISIBLE
        mEmptyView?.showNormal(text)
    }

    fun showNetworkError() {
        mEmptyView?.showNetworkError()
        visibility = View.VISIBLE
    }

    fun setEmptyActionText(text: String) {
        mEmptyView?.setEmptyActionText(text)
    }

    fun setOnActionTextClickListener(listener: OnClickListener) {
        mEmptyView?.setOnActionTextClickListener(listener)
    }

    fun setEmptyActionButtonVisible(visible: Boolean) {
        mEmptyView?.setEmptyActionButtonVisible(visible)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_nest_empty_view_layout, this, true)
        mEmptyView = findViewById(R.id.emptyRootView)
        // Both layers start hidden, because the inner EmptyView also sets itself GONE in its own
        // init.
        visibility = View.GONE
    }
}
