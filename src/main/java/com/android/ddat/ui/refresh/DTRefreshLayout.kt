/*
 * Preconfigures SmartRefreshLayout with a Material spinner header and a text-only footer, so
 * screens only attach refresh and load-more listeners. The footer keeps its own noMoreData flag:
 * setNoMoreData switches the text, and later state changes restore the loading text only while
 * that flag is false.
 */
package com.android.ddat.ui.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.android.ddat.library.ui.R
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 下拉刷新 + 上拉加载：Material 圆圈头部，文字底部
 */
class DTRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(MaterialHeader(context))
        setRefreshFooter(LoadMoreFooter(context))
    }

    /**
     * 底部文字：加载中 / 没有更多了
     */
    private class LoadMoreFooter(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {
        /**
         * Colour, size and centring are fixed here; the footer has no setters for them.
         */
        private val textView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(context.resources.getColor(R.color.c_999999))
            textSize = 13f
        }
        private var noMoreData = false

        init {
            // The footer is a fixed 50dp tall row filling the width.
            addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, SmartUtil.dp2px(50f)))
            textView.setText(R.string.ui_loading_data)
        }

        override fun setNoMoreData(noMoreData: Boolean): Boolean {
            this.noMoreData = noMoreData
            textView.setText(if (noMoreData) R.string.ui_no_more_data else R.string.ui_loading_data)
            // Returns true to report that this footer handles the no-more-data display itself.
            return true
        }

        override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            // Keeps the no-more-data text across refresh state changes until setNoMoreData(false).
            if (!noMoreData) textView.setText(R.string.ui_loading_data)
        }
    }
}
