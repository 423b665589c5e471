/*
 * Binds GraffitiEntity rows: a wake-word title ending in an edit icon, a width-by-height label,
 * and one preview. The width-to-height ratio picks which of five preview views stays visible. That
 * view gets its size and line color, then Glide fills it from the entity's stored image path.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.widgets.PreviewLineView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class SpeechListAdapter : BaseQuickAdapter<GraffitiEntity, QuickViewHolder>() {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: GraffitiEntity?
    ) {
        val text = context.resources.getString(R.string.wake_words)
        // The two trailing spaces reserve a slot, so the span below replaces only the last one
        // with the icon and leaves a gap before it.
        val sourceString = "${text}: ${item?.wakeWord}  "
        val spannable = SpannableString(sourceString)
        val drawable = context.resources.getDrawable(R.mipmap.ic_wake_word_edit)
        drawable!!.setBounds(
            0,
            0,
            drawable.minimumWidth,
            drawable.minimumHeight
        )
        val span = ImageSpan(drawable)
        spannable.setSpan(span, spannable.length - 1, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(
            R.id.tv_title,
            spannable
        )
        val width = item?.width
        val height = item?.height
        holder.setText(R.id.tv_size, "${width}x${height}")
        // Null sizes fall back to 32x16, giving ratio 2 and the 2:1 preview, while the label above
        // still prints the raw values.
        val w = width ?: 32
        val h = height ?: 16
        // Integer division picks the view: 64x16 gives 4, and 48x32 gives 1. Unlisted ratios such
        // as 5 match no branch and leave the previews untouched.
        when (w / h) {
            1 -> showOnlyPreview(holder, R.id.iv_preview11, w, h, item)
            2 -> showOnlyPreview(holder, R.id.iv_preview21, w, h, item)
            3 -> showOnlyPreview(holder, R.id.iv_preview31, w, h, item)
            4 -> showOnlyPreview(holder, R.id.iv_preview41, w, h, item)
            6 -> showOnlyPreview(holder, R.id.iv_preview61, w, h, item)
        }
    }

    // 只显示一个view
    private fun showOnlyPreview(
        holder: QuickViewHolder,
        @IdRes resId: Int,
        w: Int,
        h: Int,
        item: GraffitiEntity?
    ) {
        val idArray = intArrayOf(
            R.id.iv_preview11,
            R.id.iv_preview21,
            R.id.iv_preview31,
            R.id.iv_preview41,
            R.id.iv_preview61
        )
        // Holders are reused across items with different ratios, so every view other than the
        // chosen one must be set to gone.
        idArray.forEach {
            if (it == resId) {
                holder.setVisible(it, true)
            } else {
                holder.setGone(it, true)
            }
        }
        // The chosen view must be a PreviewLineView, and it is sized before any image loads into
        // it.
        val view = holder.getView<View>(resId)
        (view as PreviewLineView).setArraySize(w, h, context.resources.getColor(R.color.line_color))
        bindPreview(view, item)
    }

    // 显示预览
    private fun bindPreview(view: View, item: GraffitiEntity?) {
        // 根据本地文件路径绘制
        if (TextUtils.isEmpty(item?.picturePath)) {
            // picturePath wins when non-empty. compressPath is used only when picturePath is null
            // or empty, and nothing loads if both are missing.
            item?.compressPath?.let {
                loadPreview(view, it)
            }
        } else {
            item?.picturePath?.let {
                loadPreview(view, it)
            }
        }
    }

    private fun loadPreview(view: View, path: String) {
        // 使用glide加载图片文件
        if (path.endsWith(".gif")) { // 是动画
            // The suffix check is case-sensitive, so only lowercase ".gif" paths take the animated
            // asGif route.
            Glide.with(view)
                .asGif()
                .load(path)
                .into(view as ImageView)
        } else {
            Glide.with(view)
                .load(path)
                .into(view as ImageView)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_speech_list, parent)
    }
}
