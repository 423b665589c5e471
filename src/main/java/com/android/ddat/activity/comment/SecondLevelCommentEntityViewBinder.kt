/*
 * Binds a second-level comment to one RecyclerView row in a multitype list. onCreateViewHolder
 * inflates the row and builds a ViewHolder that caches its child views and sends row clicks to the
 * listener. onBindViewHolder first stores the item in the holder, then fills in the avatar,
 * nickname, formatted time, area and content. If the comment names a reply target, the content
 * becomes "回复" plus a clickable coloured nickname plus "：" plus the text, and tapping the nickname
 * opens that user's page through a routed service.
 */
package com.android.ddat.activity.comment

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R.color
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.span.ColorClickSpan
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class SecondLevelCommentEntityViewBinder(val listener: ISecondLevelCommentClickListener) : ItemViewBinder<SecondLevelCommentEntity, SecondLevelCommentEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: SecondLevelCommentEntity) {
        // Storing the item comes first because the row click listener is set only once, in init,
        // and must report the item now shown rather than one from a recycled row.
        holder.bindData(item)
        val context = holder.itemView.context
        val imageLoader = DRouter.build(IImageLoader::class.java).getService()
        imageLoader.loadRoundAvatar(item.avatar ?: "", holder.ivItemSecondCommentAvatar)
        holder.tvItemSecondCommentNickname.text = item.nickname
        // The language passed to the formatter is read from the "Language" store key and falls
        // back to "zh" when the key is absent.
        holder.tvItemSecondCommentTime.text = TimeUtil.formatDynamicDate(item.createTime, DataStoreUtils.getSyncData("Language", "zh").toString())
        holder.tvItemSecondCommentArea.text = item.commentArea
        // A null or empty replyNickname gives plain content. Any other value switches to the reply
        // layout below.
        if (item.replyNickname.isNullOrEmpty()) {//没有回复指定人
            SpannableStringBuilder().also {
                SpanBuilderHelper.addSpan(it, "#333333", item.content ?: "")
                holder.tvItemSecondCommentContent.text = it
            }
        } else {//回复指定人
            SpannableStringBuilder().also { builder ->
                SpanBuilderHelper.addSpan(builder, "#333333", "回复")
                val color = ContextCompat.getColor(context, color.c_fc7f01)
                // The nickname gets two spans, a colour span and a click span, both using the same
                // colour, so it stays orange when tapped.
                SpanBuilderHelper.addMultiSpan(
                    builder,
                    arrayOf<CharacterStyle>(
                        ForegroundColorSpan(color),
                        ColorClickSpan(color, false) {
                            CLog.d("SecondLevelCommentEntityViewBinder", "点击了回复人昵称 ${item.objectUserId ?: ""}")
                            // A null objectUserId is passed on as an empty string.
                            DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(context, item.objectUserId ?: "")
                        }
                    ), item.replyNickname ?: ""
                )
                // The full-width colon is always added, so null content renders as just "：" after
                // the nickname.
                SpanBuilderHelper.addSpan(builder, "#333333", "：" + (item.content ?: ""))
                holder.tvItemSecondCommentContent.text = builder
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val contentView = inflater.inflate(R.layout.activity_item_second_comment, parent, false)
        return ViewHolder(contentView, listener)
    }

    class ViewHolder(itemView: View, listener: ISecondLevelCommentClickListener) : RecyclerView.ViewHolder(itemView) {
        val ivItemSecondCommentAvatar: ImageView = itemView.findViewById(R.id.ivItemSecondCommentAvatar)
        val tvItemSecondCommentNickname: TextView = itemView.findViewById(R.id.tvItemSecondCommentNickname)
        val tvItemSecondCommentTime: TextView = itemView.findViewById(R.id.tvItemSecondCommentTime)
        val tvItemSecondCommentArea: TextView = itemView.findViewById(R.id.tvItemSecondCommentArea)
        val tvItemSecondCommentContent: TextView = itemView.findViewById(R.id.tvItemSecondCommentContent)
        /**
         * This field is lateinit, so a row click before the first bindData would throw.
         */
        private lateinit var mSecondLevelCommentEntity: SecondLevelCommentEntity

        init {
            // Without LinkMovementMethod, the click span on the reply nickname would never receive
            // taps.
            tvItemSecondCommentContent.movementMethod = LinkMovementMethod.getInstance()
            itemView.setOnClickListener {
                listener.onClickSecondLevelComment(mSecondLevelCommentEntity)
            }
        }

        fun bindData(item: SecondLevelCommentEntity) {
            mSecondLevelCommentEntity = item
        }
    }

    /**
     * The owning screen implements this to handle taps on a whole second-level comment row.
     */
    interface ISecondLevelCommentClickListener {
        fun onClickSecondLevelComment(secondLevelCommentEntity: SecondLevelCommentEntity)
    }
}
