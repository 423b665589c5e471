/*
 * Fills item_local rows of a list with GraffitiEntity items, binding each row through
 * onBindViewHolder. The title is the plain name, except that items whose isFrame equals 2 get a
 * tag image, picked by the current locale, drawn in front of the name. The width-to-height ratio
 * then selects which PreviewLineView is shown. That view is sized from the item's width and height
 * with the line color, and Glide loads picturePath into it, or compressPath when picturePath is
 * empty. Paths ending in ".gif" are loaded as animated GIFs.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.text.StringUtils
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.widgets.PreviewLineView
import com.tornerex.library.utils.LanguageUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import com.didi.drouter.api.DRouter

/**
 * The adapter keeps no fields of its own. Every bind sets the visibility of all five preview views
 * from the item alone, so a reused holder never keeps a preview shown for an earlier item.
 */
class LocalAdapter :
    BaseQuickAdapter<GraffitiEntity, QuickViewHolder>() {
    /**
     * Binds the title, then shows at most one of the five preview views, picked by the item's
     * width-to-height ratio.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: GraffitiEntity?) {
        // 模板显示类型，在模板标题左侧显示一个模板标签
        if (item?.isFrame == 2) {
            // The string form is matched exactly against "zh_CN" and "ja_JP" below. Any other
            // value, including another region of the same language, selects the English tag.
            val currentLanguageWithZh = LanguageUtil.getCurrentLocale(
                context,
                (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appType
            ).toString()
            // Two leading spaces are used because the ImageSpan below covers only index 0, and the
            // second space leaves a gap before the name. For example, "Cat" becomes "  Cat", shown
            // as tag, space, "Cat".
            val titleSpannable = SpannableString(StringUtils.concat2("  ", item.name))
            val biaoqian = if (currentLanguageWithZh == "zh_CN") {
                ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_zh)
            } else if (currentLanguageWithZh == "ja_JP") {
                ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_ja)
            } else {
                ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_en)
            }
            // A drawable's bounds start empty, so without setBounds the ImageSpan would have no
            // size to draw. The intrinsic size keeps the tag at its resource dimensions.
            if (biaoqian != null) {
                biaoqian.setBounds(0, 0, biaoqian.intrinsicWidth, biaoqian.intrinsicHeight)
            }
            if (biaoqian != null) {
                // Only the first character is replaced by the image. With INCLUSIVE_EXCLUSIVE,
                // text inserted at the start would join the span, while text appended after it
                // would not.
                titleSpannable.setSpan(ImageSpan(biaoqian), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.setText(R.id.tv_title, titleSpannable)
            }
        } else {
            // When item is null, the safe call yields null and toString turns it into the text
            // "null".
            holder.setText(R.id.tv_title, item?.name.toString())
        }
        // These defaults apply only when item is null. 32/16 gives ratio 2, so a null item still
        // shows iv_preview21, and the same defaults reach setArraySize.
        val width = item?.width ?: 32
        val height = item?.height ?: 16
        // This is integer division, so a fractional ratio is truncated. For example, 32x16 gives
        // 2, 48x16 gives 3, 64x16 gives 4 and 96x16 gives 6, while 40x16 also gives 2. A ratio of
        // 5, one above 6, or a portrait ratio of 0 takes the else branch, which hides all five.
        when (width / height) {
            // Ratio 6 shows iv_preview61 only. The other four branches repeat this same sequence
            // with a different view id.
            6 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setVisible(R.id.iv_preview61, true)
                val imageView = holder.getView<PreviewLineView>(R.id.iv_preview61)
                // The view is given the item's own width and height, not the ratio. For example,
                // 96x16 passes 96 and 16 with the line color.
                imageView.setArraySize(
                    item?.width ?: 32,
                    item?.height ?: 16,
                    context.resources.getColor(R.color.line_color)
                )
                // TextUtils.isEmpty is true for both null and "". In that case the code falls back
                // to compressPath, and if that is null too, nothing is loaded into the view.
                if (TextUtils.isEmpty(item?.picturePath)) {
                    if (item?.compressPath != null) {
                        // endsWith is case-sensitive here, so "a.GIF" takes the plain load path
                        // rather than asGif.
                        if (item.compressPath?.endsWith(".gif") == true) {
                            // asGif makes Glide decode the file as an animated GIF instead of a
                            // static image.
                            Glide.with(imageView).asGif().load(item.compressPath.toString())
                                .into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPath.toString())
                                .into(imageView)
                        }
                    }
                } else {
                    if (item?.picturePath?.endsWith(".gif") == true) {
                        Glide.with(imageView).asGif().load(item.picturePath.toString())
                            .into(imageView)
                    } else {
                        // This branch is reached only with a non-empty picturePath, so toString
                        // never produces "null" here.
                        Glide.with(imageView).load(item?.picturePath.toString())
                            .into(imageView)
                    }
                }
            }

            // Ratio 4, for example 64x16, shows only iv_preview41 and loads by the same
            // picturePath-then-compressPath order.
            4 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setVisible(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<PreviewLineView>(R.id.iv_preview41)
                imageView.setArraySize(
                    item?.width ?: 32,
                    item?.height ?: 16,
                    context.resources.getColor(R.color.line_color)
                )
                if (TextUtils.isEmpty(item?.picturePath)) {
                    if (item?.compressPath != null) {
                        if (item.compressPath?.endsWith(".gif") == true) {
                            Glide.with(imageView).asGif().load(item.compressPath.toString())
                                .into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPath.toString())
                                .into(imageView)
                        }
                    }
                } else {
                    if (item?.picturePath?.endsWith(".gif") == true) {
                        Glide.with(imageView).asGif().load(item.picturePath.toString())
                            .into(imageView)
                    } else {
                        Glide.with(imageView).load(item?.picturePath.toString())
                            .into(imageView)
                    }
                }
            }

            // Ratio 3, for example 48x16, shows only iv_preview31.
            3 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setVisible(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<PreviewLineView>(R.id.iv_preview31)
                imageView.setArraySize(
                    item?.width ?: 32,
                    item?.height ?: 16,
                    context.resources.getColor(R.color.line_color)
                )
                if (TextUtils.isEmpty(item?.picturePath)) {
                    if (item?.compressPath != null) {
                        if (item.compressPath?.endsWith(".gif") == true) {
                            Glide.with(imageView).asGif().load(item.compressPath.toString())
                                .into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPath.toString())
                                .into(imageView)
                        }
                    }
                } else {
                    if (item?.picturePath?.endsWith(".gif") == true) {
                        Glide.with(imageView).asGif().load(item.picturePath.toString())
                            .into(imageView)
                    } else {
                        Glide.with(imageView).load(item?.picturePath.toString())
                            .into(imageView)
                    }
                }
            }

            // Ratio 2, for example 32x16 or the truncated 40x16, shows only iv_preview21.
            2 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setVisible(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<PreviewLineView>(R.id.iv_preview21)
                imageView.setArraySize(
                    item?.width ?: 32,
                    item?.height ?: 16,
                    context.resources.getColor(R.color.line_color)
                )
                if (TextUtils.isEmpty(item?.picturePath)) {
                    if (item?.compressPath != null) {
                        if (item.compressPath?.endsWith(".gif") == true) {
                            Glide.with(imageView).asGif().load(item.compressPath.toString())
                                .into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPath.toString())
                                .into(imageView)
                        }
                    }
                } else {
                    if (item?.picturePath?.endsWith(".gif") == true) {
                        Glide.with(imageView).asGif().load(item.picturePath.toString())
                            .into(imageView)
                    } else {
                        Glide.with(imageView).load(item?.picturePath.toString())
                            .into(imageView)
                    }
                }
            }

            // Ratio 1, for example 16x16 or 31x16, shows only iv_preview11.
            1 -> {
                holder.setVisible(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<PreviewLineView>(R.id.iv_preview11)
                imageView.setArraySize(
                    item?.width ?: 32,
                    item?.height ?: 16,
                    context.resources.getColor(R.color.line_color)
                )
                if (TextUtils.isEmpty(item?.picturePath)) {
                    if (item?.compressPath != null) {
                        if (item.compressPath?.endsWith(".gif") == true) {
                            Glide.with(imageView).asGif().load(item.compressPath.toString())
                                .into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPath.toString())
                                .into(imageView)
                        }
                    }
                } else {
                    if (item?.picturePath?.endsWith(".gif") == true) {
                        Glide.with(imageView).asGif().load(item.picturePath.toString())
                            .into(imageView)
                    } else {
                        Glide.with(imageView).load(item?.picturePath.toString())
                            .into(imageView)
                    }
                }
            }

            else -> {
                // No preview is sized or loaded in this branch; the row shows only its title.
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
            }
        }
    }

    /**
     * viewType is ignored, so every row inflates item_local. That layout must contain tv_title and
     * all five preview ids used in onBindViewHolder.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup,viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_local, parent)
    }
}
