/*
 * Deprecated frame layout that inflates an image-and-text hint layout into itself and lets callers
 * swap the image resource and the tip text.
 */
package com.tornerex.common.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.tornerex.common.databinding.EmptyViewBinding

/**
 * @description 空白提示界面，显示图片与提示文字
 */
@Deprecated("废弃")
class EmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * frame before the init block runs.
     */
    private val mViewBinding: EmptyViewBinding =
        EmptyViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView()
    }

    /**
     * 设置顶部图片
     */
    fun setEmptyImage(resId: Int) {
        mViewBinding.ivNetworkError.setImageResource(resId)
    }

    /**
     * 设置提示文字
     */
    fun setEmptyText(text: String) {
        mViewBinding.tvEmptyTips.text = text
    }

    fun initView() {
    }
}
