/*
 * Renders message-center comment notifications as list rows and routes taps on those rows.
 * onCreateViewHolder inflates item_comment and gives the listener to a ViewHolder, which attaches
 * every click handler once. onBindViewHolder then passes the item to the holder through bindData
 * and fills the shared header plus one of two sub-layouts, chosen by commonLevel. Each click
 * handler reads the item most recently passed to bindData, so a recycled row acts on its current
 * item. Image loading, navigation and toasts go through services resolved with DRouter at each
 * call.
 */
package com.tornerex.brileren.ui.personal.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.MessageCenterResponse
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

/**
 * describe : 消息中心-评论 适配器
 */
class CommentAdapter(val listener: ICommentClickListener) :
    ItemViewBinder<MessageCenterResponse, CommentAdapter.ViewHolder>() {

    /**
     * Runs only when a new row is needed; every holder made by this binder shares the same
     * listener instance.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: MessageCenterResponse
    ) {
        // This must come first. The click handlers read the lateinit messageComment, and reading
        // it before this call throws UninitializedPropertyAccessException.
        holder.bindData(item)
        //填充数据
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(
            item.avatar,
            holder.ivAvatar
        )

        holder.tv_nickname.text = item.nickname
        // Joins the alert text, two spaces and createTime formatted for the language stored under
        // "Language", with "zh" used when nothing is stored.
        holder.tv_alert.text = item.messageAlert + "  " + TimeUtil.formatDynamicDate(
            item.createTime, DataStoreUtils.getSyncData("Language", "zh").toString()
        )
        holder.tv_content.text = item.content
        // A value of 1 selects the top-level layout, and every other value falls to the reply
        // layout. Each branch sets both groups explicitly because a recycled row may still show
        // the previous item's group.
        when (item.commonLevel) {
            1 -> { //动态评论(顶级评论)
                holder.group_first.show()
                // The thumbnail is the first comma-separated entry of compressPics, so
                // "a.jpg,b.jpg" gives "a.jpg". split always returns at least one element, so an
                // empty compressPics yields "". That is rejected by takeIf, and the code falls
                // back to the current user's avatar, or to "" when there is no user info.
                holder.group_second.hide()
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImageCenterCorp(
                    item.compressPics.split(",").firstOrNull()?.takeIf { it.isNotEmpty() } ?: (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getUserInfo()?.avatar ?: "",
                    holder.iv_picture
                )
                holder.tv_dynamic_username.text = item.userName
                holder.tv_dynamic_content.text = item.userContent
            }

            else -> { //动态二级评论(回复评论)
                holder.group_first.hide()
                // Uses the same thumbnail rule as the top-level branch, drawn into
                // iv_picture_second instead.
                holder.group_second.show()
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImageCenterCorp(
                    item.compressPics.split(",").firstOrNull()?.takeIf { it.isNotEmpty() } ?: (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getUserInfo()?.avatar ?: "",
                    holder.iv_picture_second
                )
                holder.tv_comment_first.text = item.replyNickname + ": " + item.replyContent
                holder.tv_dynamic_username_second.text = "${item.userName}"
                holder.tv_dynamic_content_second.text = "${item.userContent}"
            }
        }
    }

    /**
     * onClickReply receives the row's currently bound item when tv_reply is tapped.
     */
    interface ICommentClickListener {
        fun onClickReply(messageCenterResponse: MessageCenterResponse)
    }

    /**
     * Each view is looked up once per holder, not on every bind, and the click handlers are
     * attached here so they survive recycling.
     */
    class ViewHolder(itemView: View, listener: ICommentClickListener) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tv_reply: TextView = itemView.findViewById(R.id.tv_reply)
        val tv_nickname: TextView = itemView.findViewById(R.id.tv_nickname)
        val tv_alert: TextView = itemView.findViewById(R.id.tv_alert)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val tv_my_comment: TextView = itemView.findViewById(R.id.tv_my_comment) //我的评论

        val tv_dynamic_username_second: TextView = itemView.findViewById(R.id.tv_dynamic_username_second)
        val tv_dynamic_content_second: TextView = itemView.findViewById(R.id.tv_dynamic_content_second)

        val tv_dynamic_username: TextView = itemView.findViewById(R.id.tv_dynamic_username) //动态内容
        val tv_dynamic_content: TextView = itemView.findViewById(R.id.tv_dynamic_content)
        val tv_comment_first: TextView = itemView.findViewById(R.id.tv_comment_first)

        val group_first: Group = itemView.findViewById(R.id.group_first)
        val group_second: Group = itemView.findViewById(R.id.group_second)

        val iv_picture: ImageView = itemView.findViewById(R.id.iv_picture) //动态缩略图
        val iv_picture_second: ImageView = itemView.findViewById(R.id.iv_picture_second)

        val v_bg_dynamic: View = itemView.findViewById(R.id.v_bg_dynamic)//动态背景视图
        val v_bg_dynamic_first: View = itemView.findViewById(R.id.v_bg_dynamic_first)//动态背景视图(第一条评论)
        val v_bg_dynamic_second: View = itemView.findViewById(R.id.v_bg_dynamic_second)//动态背景视图(第二条评论)

        /**
         * Holds the current row item. Only bindData sets it; the click handlers read it and pass
         * it to jumpToDetail.
         */
        private lateinit var messageComment: MessageCenterResponse

        init {
            // Opens the profile for the item's userId, passing "" when userId is null.
            ivAvatar.setOnClickListener {
                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startOtherUserPageActivity(itemView.context, messageComment.userId ?: "")
            }
            tv_reply.setOnClickListener {
                //回复
                listener.onClickReply(messageComment)
            }
            // The four detail targets all call jumpToDetail with the same bound item. The page
            // that opens depends on the item's type, not on which view was tapped.
            v_bg_dynamic.setOnClickListener { //跳转到详情页(顶级评论)
                jumpToDetail(messageComment)
            }
            v_bg_dynamic_second.setOnClickListener { //跳转到详情页(第二条评论)
                jumpToDetail(messageComment)
            }
            iv_picture_second.setOnClickListener { //跳转到详情页(第二条评论图片)
                jumpToDetail(messageComment)
            }
            iv_picture.setOnClickListener { //跳转到详情页(顶级评论图片)
                jumpToDetail(messageComment)
            }
        }

        /**
         * An item whose blockStatus is "AUTHOR" only shows the blockstatus_author toast and never
         * navigates. Otherwise the type picks the destination. "dynamic" opens dynamic detail with
         * objectId and both comment ids. "activity" opens activity detail by objectId. "scrawl"
         * opens scrawl detail. Any other type, including null, shows the upgrade toast. Null ids
         * are passed as "".
         */
        private fun jumpToDetail(messageComment: MessageCenterResponse) {
            if (messageComment.blockStatus == "AUTHOR") {
                (DRouter.build(IToast::class.java).getService() as IToast).showToast(itemView.context.getString(R.string.blockstatus_author))
                return
            }

            when (messageComment.type) {
                "dynamic" -> {//动态
                    (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                        .startDynamicDetailActivityToComment(
                            itemView.context,
                            messageComment.objectId ?: "",
                            messageComment.firstCommentId ?: "",
                            messageComment.secondCommentId ?: ""
                        )
                }

                "activity" -> {//活动
                    (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                        .startActivityDetailActivity(itemView.context, messageComment.objectId ?: "")
                }

                "scrawl" -> {//涂鸦
                    (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                        .startScrawlDetailActivity(itemView.context, messageComment.objectId ?: "", messageComment.objectId ?: "")
                }

                else -> {
                    (DRouter.build(IToast::class.java).getService() as IToast).showToast("暂不支持，请升级到最新版本")
                }
            }
        }

        /**
         * Only stores the item; all view filling happens in onBindViewHolder.
         */
        fun bindData(item: MessageCenterResponse) {
            messageComment = item
        }
    }
}
