/*
 * Shows a placeholder panel with an icon, a tip line, an optional action button, an underlined
 * action text and a network-settings button, all inflated in init. Init also reads the XML
 * attributes for the icon, tips, button, top margin and icon size. The preset methods showLoading,
 * show404, showNormal and showNetworkError fill the icon and text through setEmptyIconAndText and
 * make the view visible. hideAll hides it again. The view starts GONE, so nothing appears until a
 * show method runs.
 */
package com.android.ddat.ui.emptyview

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.ddat.library.ui.R
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.show

/**
 * emptyView 公共页面
 */
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Child views assigned in init. They stay null if the layout lacks the id, and then every safe
     * call on them does nothing.
     */
    private var ivEmptyIcon: ImageView? = null
    private var tvEmptyTips: TextView? = null
    private var tvEmptyActionButton: TextView? = null
    private var tvEmptyActionText: TextView? = null
    private var tvNetworkErrorButton: TextView? = null
    /**
     * Setting the text also shows the button. This overrides an earlier hideButton or a
     * showButton=false attribute.
     */
    fun setEmptyActionButtonText(text: String) {
        tvEmptyActionButton?.text = text
        tvEmptyActionButton?.visibility = View.VISIBLE
    }

    fun setEmptyTips(tips: String) {
        tvEmptyTips?.text = tips
    }

    fun hideButton() {
        tvEmptyActionButton?.visibility = View.GONE
    }

    fun showButton() {
        tvEmptyActionButton?.visibility = View.VISIBLE
    }

    fun setOnButtonClickListener(listener: OnClickListener) {
        tvEmptyActionButton?.setOnClickListener(listener)
    }

    fun setEmptyIconAndText(resId: Int, tips: String) {
        setEmptyIcon(resId)
        setEmptyTips(tips)
    }

    fun setEmptyIcon(resId: Int) {
        ivEmptyIcon?.setImageResource(resId)
    }

    /**
     * 此方法显示了emptyview
     */
    fun showEmptyIconAndText(resId: Int, tips: String) {
        setEmptyIconAndText(resId, tips)
        visibility = View.VISIBLE
    }

    fun showEmptyOrder() {}
    fun showEmptyMessage() {}

    /**
     * 加载页面 icon tips button
     */
    fun showLoading() {
        visibility = View.VISIBLE
        hideButton()
        // Hides the network button, which a previous showNetworkError may have left visible.
        tvNetworkErrorButton?.visibility = View.GONE
        // Uses the same icon as the empty state, but with the loading text.
        val resId: Int = R.drawable.dt_ui_icon_empty
        val tips = context.getString(R.string.ui_loading_data)
        setEmptyIconAndText(resId, tips)
    }

    /**
     * 404页面 icon tips button
     */
    fun show404() {
        visibility = View.VISIBLE
        // Unlike showLoading, this leaves the action button's current visibility as it is.
        tvNetworkErrorButton?.visibility = View.GONE
        val resId: Int = R.drawable.dt_ui_icon_404
        val tips = context.getString(R.string.ui_empty)
        setEmptyIconAndText(resId, tips)
    }

    /**
     * 默认全部隐藏
     */
    fun hideAll() {
        visibility = View.GONE
    }

    fun showNormal() {
        tvNetworkErrorButton?.visibility = View.GONE
        visibility = View.VISIBLE
        hideButton()
        val resId: Int = R.drawable.dt_ui_icon_empty
        val tips = context.getString(R.string.ui_empty)
        setEmptyIconAndText(resId, tips)
    }

    /**
     * Same as showNormal(), but the tip text comes from the caller instead of a string resource.
     */
    fun showNormal(text: String) {
        tvNetworkErrorButton?.visibility = View.GONE
        visibility = View.VISIBLE
        hideButton()
        setEmptyIconAndText(R.drawable.dt_ui_icon_empty, text)
    }

    fun showNetworkError() {
        setEmptyIconAndText(R.drawable.dt_ui_icon_not_network, context.getString(R.string.ui_network_error))
        // The text is set again on each call, so the button always reads the settings label here.
        tvNetworkErrorButton?.text = context.getString(R.string.ui_setting_network)
        tvNetworkErrorButton?.show()
        hideButton()
        visibility = View.VISIBLE
    }

    fun setEmptyActionText(text: String) {
        tvEmptyActionText?.text = text
        tvEmptyActionText?.visibility = View.VISIBLE
        // Assigning flags replaces every paint flag, leaving only underline and anti-aliasing.
        tvEmptyActionText?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    fun setOnActionTextClickListener(listener: OnClickListener) {
        tvEmptyActionText?.setOnClickListener(listener)
    }

    fun setEmptyActionButtonVisible(visible: Boolean) {
        tvEmptyActionButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_empty_view_layout, this, true)
        ivEmptyIcon = findViewById(R.id.ivEmptyIcon)
        tvEmptyTips = findViewById(R.id.tvEmptyTips)
        tvEmptyActionButton = findViewById(R.id.tvEmptyActionButton)
        tvEmptyActionText = findViewById(R.id.tvEmptyActionText)
        tvNetworkErrorButton = findViewById(R.id.tvNetworkErrorButton)
        // The attributes are read from here on, and the array must stay open until recycle below.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0)
        // A result of 0 means no icon attribute, so the layout's own drawable is kept.
        val drawableId = typedArray.getResourceId(R.styleable.EmptyView_icon, 0)
        if (drawableId != 0) {
            setEmptyIcon(drawableId)
        }
        val tips = typedArray.getString(R.styleable.EmptyView_tips)
        if (tips != null && tips.isNotEmpty()) {
            setEmptyTips(tips)
        }
        // showButton defaults to true, but the button is shown only with non-empty buttonText. For
        // example, showButton=true without buttonText still gives GONE.
        val showButton = typedArray.getBoolean(R.styleable.EmptyView_showButton, true)
        val buttonText = typedArray.getString(R.styleable.EmptyView_buttonText)
        if (showButton && buttonText != null && buttonText.isNotEmpty()) {
            setEmptyActionButtonText(buttonText)
        } else {
            tvEmptyActionButton?.visibility = View.GONE
        }
        // 设置网络：已联网时触发操作按钮，否则打开 WiFi 设置
        tvNetworkErrorButton?.setOnClickListener {
            // A null manager or no active network counts as offline. When connected, performClick
            // runs whatever listener was given to setOnButtonClickListener.
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val mobileNetworkInfo = connectivityManager?.activeNetworkInfo
            if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected) {
                tvEmptyActionButton?.performClick()
            } else {
                it.context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }

        // margin
        val tmpMargin = typedArray.getDimension(R.styleable.EmptyView_topMargin, getDp(125).toFloat()).toInt()
        // Defaults are getDp(125) for the margin and getDp(200) for the size. XML dimensions
        // arrive as pixel floats and are truncated, for example 200.7 becomes 200.
        val tmpIconSize = typedArray.getDimension(R.styleable.EmptyView_iconSize, getDp(200).toFloat()).toInt()
        // as? gives null when the icon's params aren't MarginLayoutParams, and then none of the
        // three values is applied.
        val emptyIvParams = ivEmptyIcon?.layoutParams as? ViewGroup.MarginLayoutParams
        emptyIvParams?.topMargin = tmpMargin
        emptyIvParams?.width = tmpIconSize
        emptyIvParams?.height = tmpIconSize
        ivEmptyIcon?.layoutParams = emptyIvParams

        typedArray.recycle()
        // Because the panel is clickable, it consumes touches so that they don't reach views
        // beneath it.
        this.isClickable = true
        if (isInEditMode) {
            visibility = View.GONE
        } else {
            visibility = View.GONE
        }
    }
}
