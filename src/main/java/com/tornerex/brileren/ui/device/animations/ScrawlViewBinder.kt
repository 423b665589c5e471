/*
 * Renders each ScrawlResponse as one row of a multitype RecyclerView list and forwards row taps to
 * an IScrawlItemClickListener. onCreateViewHolder inflates the row and hands the listener to a
 * ViewHolder, which looks up its child views once and installs one click handler. onBindViewHolder
 * records the item in the holder before filling the title, author block, price tag, like state,
 * preview ratio and images, so a tap reports the item the recycled row currently shows.
 */
package com.tornerex.brileren.ui.device.animations

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.widgets.PreviewLineView
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ScrawlViewBinder(val listener: IScrawlItemClickListener) :
    ItemViewBinder<ScrawlResponse, ScrawlViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_scrawl_v2, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlResponse) {
        // This runs first so that the click handler, installed once in the holder, reports this
        // item after the row is recycled.
        holder.bindData(item)
        val context = holder.itemView.context

        /**绘文标题*/
        with(holder.tv_title) {
            // Only template items get a badge; any other scrawlType shows the plain title.
            if (!TextUtils.isEmpty(item.scrawlType) && item.scrawlType == "template") {
                val currentLocale = LanguageUtil.getCurrentLocale(
                    context,
                    (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appType
                )
                // The title gets two leading spaces. The span below replaces index 0 with the
                // badge image, and the second space keeps the badge apart from the title, e.g.
                // "Cat" becomes "  Cat".
                val ssb = SpannableString("  ${item.scrawlTitle}")
                val drawable =
                    when (currentLocale.toString()) {
                        "zh_CN" -> {
                            ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_zh)
                        }

                        "ja_JP" -> {
                            ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_ja)
                        }

                        else -> {
                            ContextCompat.getDrawable(context, R.mipmap.ic_template_drawleft_en)
                        }
                    }
                // ImageSpan draws the drawable within its bounds, so they are set to its natural
                // size here.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable?.let {
                    ssb.setSpan(ImageSpan(it), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    text = ssb
                }
            } else {
                text = item.scrawlTitle
            }
        }
        /**绘文作者*/
        when (item.showAuthor) {
            true -> {
                holder.groupBottom.show()
            }

            else -> {
                holder.groupBottom.hide()
            }
        }
        holder.tv_nikename.text = item.nickname
        /**绘文已购买*/
        val has = item.isHave == "YES"
        /**绘文可购买*/
        val can = item.chargeType == "YES"
        /**多人创作*/
        val many = item.isEveryoneEdit == 1
        // The price shows only when the item is not owned, is chargeable and is multi-person; e.g.
        // isHave "NO", chargeType "YES" and isEveryoneEdit 1 show chargeIntegral.
        if (!has && can && many) {
            holder.tv_price_tag1.show()
            holder.tv_price_tag1.text = item.chargeIntegral.toString()
        } else {
            holder.tv_price_tag1.hide()
        }
        /**绘文点赞*/
        if (item.isGiveLike == 1) {
            holder.iv_liked.setImageResource(R.mipmap.ic_liked_checked_small)
            holder.tv_liked_num.setTextColor(ContextCompat.getColor(context, R.color.graffiti_cb_checked))
        } else {
            holder.iv_liked.setImageResource(R.mipmap.ic_liked_uncheck_small)
            holder.tv_liked_num.setTextColor(ContextCompat.getColor(context, R.color.text_gray_light))
        }
        holder.tv_liked_num.text = item.likeNum.toString()
        /**预览宽高比*/
        var rows = item.wide / item.high
        val lengthRatio = "$rows:1"
        with(holder.iv_preview11) {
            setArraySize(item.wide, item.high, context.resources.getColor(R.color.line_color))
            // The cast needs the preview's parent in item_scrawl_v2 to be a ConstraintLayout;
            // assigning layoutParams back applies the new ratio.
            val constraintLayout = layoutParams as ConstraintLayout.LayoutParams

            constraintLayout.dimensionRatio = lengthRatio
            layoutParams = constraintLayout
        }

        /**绘文封面图*/
        var coverUrl = item.pics
        // Falls back to the compressed picture when the full picture URL is empty.
        if (coverUrl.isEmpty()){
            coverUrl = item.compressPics
        }
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(coverUrl, holder.iv_preview11)
        /**绘文头像*/
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(item.avatar ?: "", holder.iv_avatar)
    }

    interface IScrawlItemClickListener {
        fun onScrawlItemClick(item: ScrawlResponse)
    }

    class ViewHolder(itemView: View, listener: IScrawlItemClickListener) :
        RecyclerView.ViewHolder(itemView) {

        //标题
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)

        //价格标签
        val tv_price_tag1: TextView = itemView.findViewById(R.id.tv_price_tag1)

        //作者昵称
        val tv_nikename: TextView = itemView.findViewById(R.id.tv_nikename)
        val iv_avatar: ImageView = itemView.findViewById(R.id.iv_avatar)

        //点赞按钮
        val iv_liked: ImageView = itemView.findViewById(R.id.iv_liked)

        //点赞数量
        val tv_liked_num: TextView = itemView.findViewById(R.id.tv_liked_num)

        //预览图
        val iv_preview11: PreviewLineView = itemView.findViewById(R.id.iv_preview11)

        //作者信息Group
        val groupBottom: Group = itemView.findViewById(R.id.group_bottom)

        /**
         * Set by bindData; a tap before the first bind would throw because the lateinit is still
         * unset.
         */
        private lateinit var mScrawlResponse: ScrawlResponse

        init {
            itemView.setOnClickListener {
                listener.onScrawlItemClick(mScrawlResponse)
            }
        }

        fun bindData(item: ScrawlResponse) {
            mScrawlResponse = item
        }
    }

}
