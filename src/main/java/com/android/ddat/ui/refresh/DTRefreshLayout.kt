package com.android.ddat.ui.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 应用统一的刷新布局：下拉刷新（Material 风格刷新头）、上拉加载更多
 */
class DTRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(MaterialHeader(context))
    }
}
