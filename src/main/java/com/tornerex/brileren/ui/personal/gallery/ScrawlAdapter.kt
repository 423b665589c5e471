/*
 * Binds each ScrawlResponse into a row built from the single item_scrawl layout, filling the
 * title, author, price tag, like state, preview image, avatar, review badge and bottom group.
 * onCreateViewHolder only inflates the layout, and onBindViewHolder sets every view from the
 * item's fields in one fixed pass. Several spots choose one of a set of alternative views from a
 * derived number, such as the price's digit count or the image's width-to-height ratio, then show
 * that view and hide its siblings. Images load through Glide, and the title icon's language comes
 * from a locale resolved through a DRouter service. The only adapter-level state besides the items
 * is isShowBottom.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.widgets.PreviewLineView
import com.tornerex.library.utils.LanguageUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

import com.didi.drouter.api.DRouter

import app.image.CircleCrop

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * isShowBottom is a var, so a caller can change it at any time, but rows already on screen reflect
 * the new value only when they are bound again.
 */
class ScrawlAdapter(var isShowBottom: Boolean = true) : BaseQuickAdapter<ScrawlResponse, QuickViewHolder>() {
    /**
     * Runs the same sequence for every item: title, author, price tags, like state, preview,
     * avatar, review badge, bottom group. Each visibility choice sets all sibling views
     * explicitly, because holders are reused and would otherwise keep the previous item's state.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ScrawlResponse?) {
        // 标题
        if (!TextUtils.isEmpty(item?.scrawlType)) {
            // Only the exact value template gets an icon. Any other non-empty type goes to the
            // plain title branch.
            val type = item?.scrawlType ?: ""
            if (type == "template") {
                // The locale comes from LanguageUtil, using the app type of the IEnvConfig service
                // found through DRouter. It is compared against exact strings: zh_CN and ja_JP get
                // their own icons, and any other result, for example zh_TW or en_US, uses the
                // English icon.
                val language = LanguageUtil.getCurrentLocale(
                    context,
                    (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appType
                ).toString()
                var drawable: Drawable? = null
                // The two leading spaces make room for the icon. The span below covers index 0
                // only, so the icon replaces the first space and the second space stays as a gap
                // before the title text.
                val sb = "  " + item?.scrawlTitle
                val sp = SpannableString(sb)
                if (language == "zh_CN") {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_zh)
                } else if (language == "ja_JP") {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_ja)
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_en)
                }
                // ImageSpan draws the drawable at its bounds, so the bounds are set to the
                // intrinsic size first; with empty bounds the icon would draw at zero size.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                if (drawable != null) {
                    // ALIGN_BOTTOM lines the icon up with the bottom of the text line, and the
                    // span range 0 to 1 covers only the first space.
                    val span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                    sp.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    holder.setText(R.id.tv_title, sp)
                }
            } else {
                holder.setText(R.id.tv_title, item?.scrawlTitle.toString())
            }
        } else {
            holder.setText(R.id.tv_title, item?.scrawlTitle.toString())
        }
        //作者名字
        holder.setText(R.id.tv_nikename, item?.nickname.toString())
        //是否已经获取权限
        if (item?.isHave.equals("YES")) {
            holder.setGone(R.id.tv_price_tag1, true)
            holder.setGone(R.id.tv_price_tag2, true)
            holder.setGone(R.id.tv_price_tag3, true)
        } else if (item?.chargeType.equals("YES")) { //判断是否有积分
            // Only isEveryoneEdit == 1 shows a price. Any other value, or null, maps to 0 and
            // hides all tags.
            when (item?.let { it.isEveryoneEdit?.let { weiOrshou -> if (weiOrshou == 1) 1 else 0 } } ?: 0) {
                0 -> {
                    holder.setGone(R.id.tv_price_tag1, true)
                    holder.setGone(R.id.tv_price_tag2, true)
                    holder.setGone(R.id.tv_price_tag3, true)
                }

                else -> {
                    // 按积分位数选择角标
                    when (item?.let { it.chargeIntegral.toString() }?.length) {
                        1 -> {
                            holder.setVisible(R.id.tv_price_tag1, true)
                            holder.setGone(R.id.tv_price_tag2, true)
                            holder.setGone(R.id.tv_price_tag3, true)
                            holder.setText(R.id.tv_price_tag1, item?.chargeIntegral.toString())
                        }

                        2 -> {
                            holder.setGone(R.id.tv_price_tag1, true)
                            holder.setVisible(R.id.tv_price_tag2, true)
                            holder.setGone(R.id.tv_price_tag3, true)
                            holder.setText(R.id.tv_price_tag2, item?.chargeIntegral.toString())
                        }

                        else -> {
                            holder.setGone(R.id.tv_price_tag1, true)
                            holder.setGone(R.id.tv_price_tag2, true)
                            holder.setVisible(R.id.tv_price_tag3, true)
                            holder.setText(R.id.tv_price_tag3, item?.chargeIntegral.toString())
                        }
                    }
                }
            }
        } else { //免费
            // A free item hides every tag, so a reused row never keeps a price from its previous
            // item.
            holder.setGone(R.id.tv_price_tag1, true)
            holder.setGone(R.id.tv_price_tag2, true)
            holder.setGone(R.id.tv_price_tag3, true)
        }
        //是否点赞
        if (item != null && item.isGiveLike == 1) {
            // 已点赞
            holder.setImageResource(R.id.iv_liked, R.mipmap.ic_liked_checked_small)
            // The liked state needs a non-null item whose isGiveLike is exactly 1. Any other value
            // gets the unchecked icon and the gray count, so both icon and color are reset on
            // every bind.
            holder.setTextColorRes(R.id.tv_liked_num, R.color.graffiti_cb_checked)
        } else {
            // 未点赞
            holder.setImageResource(R.id.iv_liked, R.mipmap.ic_liked_uncheck_small)
            holder.setTextColorRes(R.id.tv_liked_num, R.color.text_gray_light)
        }
        holder.setText(R.id.tv_liked_num, item?.likeNum.toString())
        // 图片
        val w = item?.wide ?: 32
        val h = item?.high ?: 16
        // Integer division truncates the ratio. For example, 32/16 and 40/16 both give 2, 48/16
        // gives 3, and 16/32 gives 0.
        val ratioWH = w / h
        // RESOURCE caches the decoded and transformed result rather than the downloaded source.
        // The same strategy is used for the previews and the avatar.
        val diskCacheStrategy = DiskCacheStrategy.RESOURCE
        //显示图片
        when (ratioWH) {
            // Each ratio branch works the same way: it shows its own preview view, hides the other
            // four, and passes the full w and h with the line color to setArraySize. It then loads
            // the image. The branches differ only in which view they use.
            1 -> {
                holder.setVisible(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<ImageView>(R.id.iv_preview11)
                (imageView as PreviewLineView).setArraySize(w, h, context.resources.getColor(R.color.line_color))
                // pics is loaded whenever it is non-empty, and compressPics is used only when pics
                // is null or empty. A path containing .gif anywhere is decoded with asGif so it
                // animates; every other path loads as a still image.
                if (TextUtils.isEmpty(item?.pics)) {
                    item?.compressPics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                } else {
                    item?.pics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                }
            }
            2 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setVisible(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<ImageView>(R.id.iv_preview21)
                (imageView as PreviewLineView).setArraySize(w, h, context.resources.getColor(R.color.line_color))
                if (TextUtils.isEmpty(item?.pics)) {
                    item?.compressPics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                } else {
                    item?.pics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                }
            }
            3 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setVisible(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<ImageView>(R.id.iv_preview31)
                (imageView as PreviewLineView).setArraySize(w, h, context.resources.getColor(R.color.line_color))
                if (TextUtils.isEmpty(item?.pics)) {
                    item?.compressPics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                } else {
                    item?.pics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                }
            }
            4 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setVisible(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
                val imageView = holder.getView<ImageView>(R.id.iv_preview41)
                (imageView as PreviewLineView).setArraySize(w, h, context.resources.getColor(R.color.line_color))
                if (TextUtils.isEmpty(item?.pics)) {
                    item?.compressPics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                } else {
                    item?.pics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                }
            }
            6 -> {
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setVisible(R.id.iv_preview61, true)
                val imageView = holder.getView<ImageView>(R.id.iv_preview61)
                (imageView as PreviewLineView).setArraySize(w, h, context.resources.getColor(R.color.line_color))
                if (TextUtils.isEmpty(item?.pics)) {
                    item?.compressPics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.compressPics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                } else {
                    item?.pics?.apply {
                        if (this.contains(".gif")) {
                            Glide.with(imageView).asGif().load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        } else {
                            Glide.with(imageView).load(item.pics.toString()).diskCacheStrategy(diskCacheStrategy).into(imageView)
                        }
                    }
                }
            }
            else -> {
                // Ratios with no matching preview view, such as 0, 5 or anything above 6, leave
                // the row with all five previews hidden.
                holder.setGone(R.id.iv_preview11, true)
                holder.setGone(R.id.iv_preview21, true)
                holder.setGone(R.id.iv_preview31, true)
                holder.setGone(R.id.iv_preview41, true)
                holder.setGone(R.id.iv_preview61, true)
            }
        }
        //头像
        item?.avatar?.apply {
            // The avatar is requested only when avatar is non-null, using the same .gif check as
            // the previews. It goes through CircleCrop with the avatar stroke color, and the
            // default avatar shows while loading and on failure.
            val avatarView = holder.getView<ImageView>(R.id.iv_avatar)
            if (this.contains(".gif")) {
                Glide.with(avatarView).asGif().load(item.avatar.toString()).apply(
                    RequestOptions().transform(
                        CircleCrop(
                            0, context.resources.getColor(R.color.avater_stroke), 2
                        )
                    )
                ).error(R.mipmap.ic_default_avatar).placeholder(R.mipmap.ic_default_avatar).diskCacheStrategy(diskCacheStrategy)
                    .into(avatarView)
            } else {
                Glide.with(avatarView).load(item.avatar.toString()).apply(
                    RequestOptions().transform(
                        CircleCrop(
                            0, context.resources.getColor(R.color.avater_stroke), 2
                        )
                    )
                ).error(R.mipmap.ic_default_avatar).placeholder(R.mipmap.ic_default_avatar).diskCacheStrategy(diskCacheStrategy)
                    .into(avatarView)
            }
        }
        //角标显示
        if (item != null) {
            // isAudit picks the badge. 1 shows in review, 2 shows only-oneself but only when
            // isEveryoneSee is also 2, 3 shows review failed, and 4 shows illegal delisting. Any
            // other value hides the badge.
            val isAudit = item.isAudit
            val textView = holder.getView<TextView>(R.id.iv_auditing)
            //图片审核中
            when (isAudit) {
                1 -> {
                    holder.setVisible(R.id.iv_auditing, true)
                    holder.setText(R.id.iv_auditing, context.resources.getString(R.string.in_review))
                    holder.setBackgroundResource(R.id.iv_auditing, R.drawable.shape_auditing)
                    val drawable = context.resources.getDrawable(R.mipmap.ic_audit)
                    // setCompoundDrawables draws each drawable at its current bounds, so the
                    // bounds are set to the minimum size first. The icon sits to the left of the
                    // badge text.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(drawable, null, null, null)
                }
                //私密显示
                2 -> {
                    if (item.isEveryoneSee == 2) {
                        holder.setVisible(R.id.iv_auditing, true)
                        holder.setText(R.id.iv_auditing, context.resources.getString(R.string.only_oneself))
                        holder.setBackgroundResource(R.id.iv_auditing, R.drawable.shape_auditing)
                        val drawable = context.resources.getDrawable(R.mipmap.ic_visiable_private_graffiti)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        textView.setCompoundDrawables(drawable, null, null, null)
                    } else {
                        holder.setGone(R.id.iv_auditing, true)
                    }
                }
                //审核失败
                3 -> {
                    holder.setVisible(R.id.iv_auditing, true)
                    holder.setText(R.id.iv_auditing, context.resources.getString(R.string.review_failed))
                    // Review failed and illegal delisting share the wrong-state background and
                    // icon and differ only in their text.
                    holder.setBackgroundResource(R.id.iv_auditing, R.drawable.shape_auditing_wrong)
                    val drawable = context.resources.getDrawable(R.mipmap.ic_audit_wrong)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(drawable, null, null, null)
                }
                //违规下架
                4 -> {
                    holder.setVisible(R.id.iv_auditing, true)
                    holder.setText(R.id.iv_auditing, context.resources.getString(R.string.illegal_delisting))
                    holder.setBackgroundResource(R.id.iv_auditing, R.drawable.shape_auditing_wrong)
                    val drawable = context.resources.getDrawable(R.mipmap.ic_audit_wrong)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(drawable, null, null, null)
                }
                else -> {
                    holder.setGone(R.id.iv_auditing, true)
                }
            }
        }
        //是否显示
        if (isShowBottom) {
            // group_bottom follows isShowBottom on every bind, so toggling the flag only changes
            // rows as they are rebound.
            holder.setVisible(R.id.group_bottom, true)
        } else {
            holder.setGone(R.id.group_bottom, true)
        }

    }

    /**
     * The same item_scrawl layout is inflated whatever viewType is, so all differences between
     * rows come from onBindViewHolder.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_scrawl, parent)
    }
}
