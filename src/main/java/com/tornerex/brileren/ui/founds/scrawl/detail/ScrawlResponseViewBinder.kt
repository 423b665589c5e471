/*
 * Binds one scrawl detail card in a MultiType RecyclerView list from a ScrawlResponse and forwards
 * taps on it to an IScrawlItemClickListener. A full bind first stores the item in the ViewHolder
 * so the click handlers act on the current item. It then sets author, audit state, price, title,
 * content, preview, counters, reward and topics. The current login user id decides which controls
 * the card shows. A LikePayload bind updates only the like count and like animation. The binder
 * also keeps the expand state of each content text by scrawl id, so the state survives view
 * recycling.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.dynamic.LikePayload
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.android.ddat.ui.level.UserLevelView
import com.android.ddat.ui.likeview.LikeImageView
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.widgets.PreviewLineView
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.ctetin.expandabletextviewlibrary.app.StatusType
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

/**
 * The binder's item type is ScrawlResponse. Every tap on a card goes to the one listener given
 * here, which the binder passes to each ViewHolder it creates.
 */
class ScrawlResponseViewBinder(
    val listener: IScrawlItemClickListener
) : ItemViewBinder<ScrawlResponse, ScrawlResponseViewBinder.ViewHolder>() {
    /**
     * Keyed by optScrawlId. A HashMap accepts a null key, so all items whose id is null share one
     * entry. Nothing in this binder removes entries, so they stay for the binder's lifetime.
     */
    private val mExpandStatus = HashMap<String?, StatusType>()

    /**
     * Callbacks fired from the ViewHolder's click handlers. Each one receives the item that was
     * last bound to that holder.
     */
    interface IScrawlItemClickListener {
        fun onFollowClick(item: ScrawlResponse)

        fun onCommentClick(item: ScrawlResponse)

        fun onDownloadClick(item: ScrawlResponse)
        fun onLikeClick(item: ScrawlResponse)

        fun onRewardClick(item: ScrawlResponse)

        fun onEditClick(item: ScrawlResponse)

        fun onMoreClick(item: ScrawlResponse)

        fun onClickSendToDevice(scrawlResponse: ScrawlResponse)
    }

    /**
     * Each holder gets the binder's listener, and the holder wires its click handlers once, when
     * it is created.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(R.layout.item_scrawl_detail_v2, parent, false)
        return ViewHolder(root, listener)
    }

    /**
     * Only the first payload is checked. If it is a LikePayload, the method skips the full bind.
     * For example, likeNum 12 with isGiveLike 1 shows "12", sets the liked state and plays the
     * like animation. Any other value plays the unlike animation.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlResponse, payloads: List<Any>) {
        if (payloads.isNotEmpty() && payloads.first() is LikePayload) {
            val payload: LikePayload = payloads.first() as LikePayload
            holder.tvLikeNumber.text = payload.likeNum.toString()
            if (payload.isGiveLike == 1) {
                holder.ivLikeAnim.showState(true)
                holder.ivLikeAnim.startLikeAnim()
            } else {
                holder.ivLikeAnim.showState(false)
                holder.ivLikeAnim.startUnLikeAnim()
            }
        } else {
            // An empty payload list, or a first payload of another type, falls back to the full
            // bind.
            onBindViewHolder(holder, item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlResponse) {
        // This must run before anything else. The click handlers read the item stored here, and a
        // tap on a holder that was never bound would fail on the uninitialized lateinit property.
        holder.bindData(item)
        // The login user id is read once per bind. The same value drives the owner controls, the
        // follow button and the download state below.
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        val context = holder.itemView.context
        if (loginUserId == item.userId) {
            //隐藏右上角，显示昵称边上的审核状态按钮
            holder.iv_more.hide()
            holder.ivAuditing.show()
            holder.v_line_top.show()
            // The down arrow is always drawn at the end of the audit label. Bounds are set by hand
            // because setCompoundDrawables draws with each drawable's existing bounds.
            val arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_visiable_arrow_down)
            arrowDrawable?.setBounds(0, 0, arrowDrawable.minimumWidth, arrowDrawable.minimumHeight)
            // isAudit chooses the label text, its colour and the start icon. For 2, isEveryoneSee
            // 1 chooses the public text and icon, and any other value chooses the private ones. A
            // value outside 1 to 4 gives null, and then the label keeps the text and drawables it
            // already had.
            val drawableResId: Int? = when (item.isAudit) {
                4 -> {
                    holder.ivAuditing.text = context.getString(R.string.illegal_delisting)
                    holder.ivAuditing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_red
                        )
                    )
                    R.mipmap.ic_review_failed_red
                }

                2 -> {
                    holder.ivAuditing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_gray_light
                        )
                    )
                    if (item.isEveryoneSee == 1) {
                        holder.ivAuditing.text = context.getString(R.string.public_)
                        R.mipmap.ic_visiable_public
                    } else {
                        holder.ivAuditing.text = context.getString(R.string.only_oneself)
                        R.mipmap.ic_visiable_private
                    }
                }

                1 -> {
                    holder.ivAuditing.text = context.getString(R.string.in_review)
                    holder.ivAuditing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_gray_light
                        )
                    )
                    R.mipmap.ic_in_review_gray
                }

                3 -> {
                    holder.ivAuditing.text = context.getString(R.string.review_failed)
                    holder.ivAuditing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_red
                        )
                    )
                    R.mipmap.ic_review_failed_red
                }

                else -> {
                    null
                }
            }
            drawableResId?.let {
                val startDrawable = ContextCompat.getDrawable(context, it)
                startDrawable?.setBounds(
                    0,
                    0,
                    startDrawable.minimumWidth,
                    startDrawable.minimumHeight
                )
                holder.ivAuditing.setCompoundDrawables(startDrawable, null, arrowDrawable, null)
            }
        } else {
            //显示右上角，不显示昵称边上的审核状态按钮
            holder.iv_more.show()
            holder.ivAuditing.hide()
            holder.v_line_top.hide()
        }
        // A "YES" isHave hides the price. Otherwise the price shows only when chargeType is "YES"
        // and isEveryoneEdit is 1. For example, chargeIntegral 50 shows "50" next to its unit
        // view.
        if (item.isHave == "YES") {
            holder.tv_chargeIntegral.hide()
            holder.tv_chargeIntegral_unit.hide()
        } else if (item.chargeType == "YES" && item.isEveryoneEdit == 1) {
            holder.tv_chargeIntegral.show()
            holder.tv_chargeIntegral.setText(item.chargeIntegral.toString())
            holder.tv_chargeIntegral_unit.show()
        } else {
            holder.tv_chargeIntegral.hide()
            holder.tv_chargeIntegral_unit.hide()
        }

        holder.tv_nikename.setText(item.nickname)
        // The stored "Language" value, or "zh" when none is stored, is passed on to the date
        // formatter.
        holder.tv_time.setText(
            TimeUtil.formatDynamicDate(
                item.createTime,
                DataStoreUtils.getSyncData("Language", "zh")
            )
        )
        holder.tv_ipbelong.setText(item.publishArea)
        DRouter.build(IImageLoader::class.java).getService()
            .loadRoundAvatar(item.avatar ?: "", holder.iv_avatar)

        // A template title starts with a locale-specific icon image span and a space, and then the
        // title text in #333333.
        val span = SpannableStringBuilder()
        if (item.isTemplate()) {
            SpanBuilderHelper.addImageSpan(span, holder.getTemplateIcon(), context)
            SpanBuilderHelper.addSpan(span, "#333333", " ")
        }
        SpanBuilderHelper.addSpan(span, "#333333", item.scrawlTitle)
        holder.tv_title.setText(span)
        // 内容介绍
        val description = item.content
        val contentView = holder.tv_content
        // An empty content string hides the view. Otherwise the view is bound to the per-id status
        // holder before setContent.
        if (description.isEmpty()) {
            CLog.d("ScrawlResponseViewBinder", "content is empty")
            contentView.hide()
        } else {
            CLog.d("ScrawlResponseViewBinder", "content show")
            contentView.show()
            // ScrawlResponse keeps no expanded state: the binder keeps it per scrawl id.
            contentView.bind(object : ExpandableStatusFix {
                // A null return means this scrawl has no stored status yet.
                override fun getStatus(): StatusType? = mExpandStatus[item.optScrawlId]
                override fun setStatus(status: StatusType) { mExpandStatus[item.optScrawlId] = status }
            })
            contentView.setContent(description)
        }

        // Height comes first here. For high 64 and wide 32, the text is the psize string followed
        // by "64x32".
        holder.tv_size_title.text = context.getString(R.string.psize) +
                item.high + "x" +
                item.wide
        holder.tv_read.text = "${item.viewCount} ${
            context.resources.getString(
                R.string.browse
            )
        }"

        // Own cards hide the follow button. Its text and style are still set below, from
        // isAttention.
        holder.tv_follow.showOrHide(loginUserId != item.userId)
        if (item.isAttention == 1) {
            holder.tv_follow.text = context.resources.getString(
                R.string.followed
            )
            holder.tv_follow.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_gray
                )
            )
            holder.tv_follow.setBackgroundResource(R.drawable.shape_bg_followed)
        } else {
            holder.tv_follow.text = context.resources.getString(
                R.string.add_follow
            )
            holder.tv_follow.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_orange
                )
            )
            holder.tv_follow.setBackgroundResource(R.drawable.shape_bg_not_follow)
        }

        // The preview cell takes the item's own aspect ratio. For wide 32 and high 64,
        // dimensionRatio is "32:64", which ConstraintLayout reads as width to height. The preview
        // is then laid out twice as tall as it is wide.
        item.wide.let { w ->
            item.high.let { h ->
                val ratio = "$w:$h"

                holder.iv_preview11.apply {
                    setArraySize(w, h, context.resources.getColor(R.color.line_color))

                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = ratio
                    }.let {
                        // The changed params are assigned back to the view so that the new ratio
                        // triggers a fresh layout.
                        layoutParams = it
                    }
                }
                // Full pics are used when present. The compressed pics are the fallback only when
                // pics is empty.
                val imageUrl = if (item.pics.isEmpty()) {
                    item.compressPics
                } else {
                    item.pics
                }
                DRouter.build(IImageLoader::class.java).getService()
                    .loadImage(imageUrl, holder.iv_preview11)
            }
        }

        //评论
        holder.tv_comment.showOrHide(item.showComment)
        // The counters are set as plain numbers, and their visibility is handled separately.
        holder.tv_comment.text = item.commentNum.toString()
        holder.tv_download.text = item.downloadNum.toString()

        holder.ivLikeAnim.showState(item.isGiveLike == 1)
        holder.tvLikeNumber.text = item.likeNum.toString()

        // A card shows as not downloadable only when isEveryoneEdit is not 1 and the viewer is not
        // the author. The author always sees the downloadable look. The click handler still
        // dispatches either way.
        if (item.isEveryoneEdit != 1 && item.userId != loginUserId) {
            //圖圖详情页
            //不可下载
            val downloadDis = if (item.isTemplate()) {
                ContextCompat.getDrawable(context, R.mipmap.ic_template_detail_cant_download)
            } else {
                ContextCompat.getDrawable(context, R.mipmap.ic_scrawl_detail_cant_download)
            }
            downloadDis?.setBounds(
                0,
                0,
                downloadDis.minimumWidth,
                downloadDis.minimumHeight
            )
            // The icon goes on top of the count and keeps the bounds set just above.
            holder.tv_download.setCompoundDrawables(null, downloadDis, null, null)
            holder.tv_download.setTextColor(context.resources.getColor(R.color.graffiti_bg_gray))
        } else {
            //可下载
            val downloadHad = if (item.isTemplate()) {
                ContextCompat.getDrawable(context, R.mipmap.ic_template_detail_download)
            } else {
                ContextCompat.getDrawable(context, R.mipmap.ic_scrawl_detail_download)
            }
            downloadHad?.setBounds(
                0,
                0,
                downloadHad.minimumWidth,
                downloadHad.minimumHeight
            )
            holder.tv_download.setCompoundDrawables(null, downloadHad, null, null)
            holder.tv_download.setTextColor(context.resources.getColor(R.color.text_gray_light))
        }
        //打赏
        val currentLanguage =
            DataStoreUtils.getSyncData("Language", "zh")
        // appreciated "YES" gives the yellow reward icon, and any other value gives the gray one.
        // A stored language of "zh" chooses the zh artwork, and every other language chooses the
        // en artwork.
        val drawableResId = if (item.appreciated == "YES") {
            if (currentLanguage == "zh") {
                R.mipmap.ic_reward_yellow_zh
            } else {
                R.mipmap.ic_reward_yellow_en
            }
        } else {
            if (currentLanguage == "zh") {
                R.mipmap.ic_reward_gray_zh
            } else {
                R.mipmap.ic_reward_gray_en
            }
        }
        holder.iv_reward.setImageResource(drawableResId)
        holder.tv_reward.text = item.rewardNum.toString()
        holder.tv_level.setLevel(item.level)

        // The new-comment marker needs a positive newComment and showComment both. With newComment
        // 3 and showComment false it stays hidden.
        holder.iv_new_comment.showOrHide(item.newComment > 0 && item.showComment
        )
        // topic 话题
        val topicsStr = item.topic?:""
        val topics = ArrayList<String>()
        topicsStr.split(",")
            // 去除空字符串
            .forEach { topic ->
                if (topic.isNotEmpty()) {
                    topics.add(topic)
                }
            }
        holder.setTopics(topics)
    }

    /**
     * Views are looked up once, when the holder is created. Each bind then only changes their
     * state.
     */
    class ViewHolder(itemView: View, listener: IScrawlItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set only by bindData. The click handlers read it when a tap happens, not when they are
         * created.
         */
        private lateinit var mScrawlResponse: ScrawlResponse
        val ivAuditing = itemView.findViewById<TextView>(R.id.iv_auditing)
        val v_line_top = itemView.findViewById<View>(R.id.v_line_top)
        val iv_avatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val tv_nikename = itemView.findViewById<TextView>(R.id.tv_nikename)
        val tv_level = itemView.findViewById<UserLevelView>(R.id.tv_level)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_ipbelong = itemView.findViewById<TextView>(R.id.tv_ipbelong)
        val tv_follow = itemView.findViewById<TextView>(R.id.tv_follow)
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val iv_more = itemView.findViewById<ImageView>(R.id.iv_more)
        val tv_content = itemView.findViewById<ExpandableTextView>(R.id.tv_content)
        val rv_topic = itemView.findViewById<RecyclerView>(R.id.rv_topic)
        val iv_preview11 = itemView.findViewById<PreviewLineView>(R.id.iv_preview11)
        val tv_chargeIntegral = itemView.findViewById<TextView>(R.id.tv_chargeIntegral)
        val tv_chargeIntegral_unit = itemView.findViewById<TextView>(R.id.tv_chargeIntegral_unit)
        val tv_size_title = itemView.findViewById<TextView>(R.id.tv_size_title)
        val tv_read = itemView.findViewById<TextView>(R.id.tv_read)
        val iv_send_anim = itemView.findViewById<ImageView>(R.id.iv_send_anim)
        val iv_send = itemView.findViewById<TextView>(R.id.iv_send)
        val tv_comment = itemView.findViewById<TextView>(R.id.tv_comment)
        val tv_download = itemView.findViewById<TextView>(R.id.tv_download)
        val tv_reward = itemView.findViewById<TextView>(R.id.tv_reward)
        val iv_new_comment = itemView.findViewById<ImageView>(R.id.iv_new_comment)
        val iv_reward = itemView.findViewById<ImageView>(R.id.iv_reward)
        val ivLikeAnim = itemView.findViewById<LikeImageView>(R.id.ivLikeAnim)
        val tvLikeNumber = itemView.findViewById<TextView>(R.id.tvLikeNumber)

        /**
         * Two taps can fire the same callback. Both reward views call onRewardClick, both the
         * audit label and iv_more call onMoreClick, and both send views call onClickSendToDevice.
         */
        init {
            // A null userId opens the user page with an empty string.
            iv_avatar.setOnClickListener {
                val manager: IFoundPageManager =
                    DRouter.build(IFoundPageManager::class.java).getService()
                manager.startOtherUserPageActivity(
                    itemView.context,
                    mScrawlResponse.userId ?: ""
                )
            }

            tv_follow.setOnClickListener {
                listener.onFollowClick(mScrawlResponse)
            }

            tv_comment.setOnClickListener {
                listener.onCommentClick(mScrawlResponse)
            }
            // Template items go to onEditClick instead of onDownloadClick, even though the view
            // shows a download count.
            tv_download.setOnClickListener {
                if (mScrawlResponse.isTemplate()) {
                    listener.onEditClick(mScrawlResponse)
                } else {
                    listener.onDownloadClick(mScrawlResponse)
                }
            }
            tv_reward.setOnClickListener {
                listener.onRewardClick(mScrawlResponse)
            }

            iv_reward.setOnClickListener {
                listener.onRewardClick(mScrawlResponse)
            }
            ivLikeAnim.setOnClickListener {
                listener.onLikeClick(mScrawlResponse)
            }
            ivAuditing.setOnClickListener {
                listener.onMoreClick(mScrawlResponse)
            }

            iv_more.setOnClickListener {
                listener.onMoreClick(mScrawlResponse)
            }
            iv_send_anim.setOnClickListener {
                //发送到设备
                listener.onClickSendToDevice(mScrawlResponse)
            }
            iv_send.setOnClickListener {
                //发送到设备
                listener.onClickSendToDevice(mScrawlResponse)
            }
        }

        fun bindData(item: ScrawlResponse) {
            mScrawlResponse = item
        }

        /**
         * This must be declared before the second init block. Property initializers and init
         * blocks run in textual order. The lazy adapter is first created inside that init and
         * reads this list, so moving the list below the block would give the adapter a null list.
         */
        private val mTopicList = ArrayList<String>()
        /**
         * Built on first access, which happens in the init below. The adapter is given mTopicList
         * and renders each topic with ScrawlTopicViewBinder.
         */
        private val mTopicAdapter by lazy {
            MultiTypeAdapter()
                .apply {
                    register(String::class.java, ScrawlTopicViewBinder())
                    items = mTopicList
                }
        }

        /**
         * The topics scroll in one horizontal row, in their original order.
         */
        init {
            rv_topic.layoutManager =
                LinearLayoutManager(
                    itemView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            rv_topic.adapter = mTopicAdapter
        }

        /**
         * Compares the Locale string, such as "zh_CN" or "ja_JP", for the current context and app
         * type. An exact "zh_CN" gives the zh icon and "ja_JP" gives the ja icon. Anything else,
         * including zh_TW, falls back to the en icon.
         */
        fun getTemplateIcon(): Int {
            val currentLocale = LanguageUtil.getCurrentLocale(
                itemView.context,
                DRouter.build(
                    IEnvConfig::class.java
                ).getService().appType
            ).toString()
            return if (currentLocale == "zh_CN") {
                R.mipmap.ic_template_drawleft_zh
            } else {
                if (currentLocale == "ja_JP") {
                    R.mipmap.ic_template_drawleft_ja
                } else {
                    R.mipmap.ic_template_drawleft_en
                }
            }
        }

        /**
         * An empty list only hides the row and returns. The old entries stay in mTopicList until
         * the next non-empty call replaces them.
         */
        fun setTopics(topicList: List<String>) {
            if (topicList.isEmpty()) {
                rv_topic.hide()
                return
            }
            rv_topic.show()
            mTopicList.clear()
            mTopicList.addAll(topicList)
            // The list is refilled in place and the whole adapter is refreshed. No per-item change
            // tracking is done.
            mTopicAdapter.notifyDataSetChanged()
        }

    }
}
