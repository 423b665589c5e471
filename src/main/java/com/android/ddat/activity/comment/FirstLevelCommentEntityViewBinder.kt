/*
 * Shows a first-level comment in a list row with its own nested list of replies, and keeps that
 * nested list in step with later updates. A full bind copies the entity's preview replies into the
 * holder's list and fills the header views. A partial bind reads only the first payload and does
 * one of three things: adds a loaded page, appends one reply, or removes one by id. Each is
 * followed by a refresh of the expand link. Avatar, row, reply and expand clicks go out through
 * the listener with the bound entity, so bindData must run before any click or updateExpandText,
 * because they read the lateinit entity.
 */
package com.android.ddat.activity.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.activitydetail.CommentReplyCallback
import com.android.ddat.activity.activitydetail.SecondCommentDeleteCallback
import com.android.ddat.activity.activitydetail.SecondLevelCommentListCallback
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

/**
 * Every holder this binder creates gets the same listener. Each ViewHolder also serves as the
 * reply-click listener for its own nested adapter.
 */
class FirstLevelCommentEntityViewBinder(val listener: ICommentClickListener) :
    ItemViewBinder<FirstLevelCommentEntity, FirstLevelCommentEntityViewBinder.ViewHolder>() {

    interface ICommentClickListener {
        fun onClickFirstLevelComment(firstLevelCommentEntity: FirstLevelCommentEntity)
        fun onClickSecondLevelComment(
            firstLevelCommentEntity: FirstLevelCommentEntity,
            secondLevelCommentEntity: SecondLevelCommentEntity,
        )

        /**
         * pageNo comes from onExpandMoreClick; insertSecondComments receives the page it names
         * later, through a SecondLevelCommentListCallback payload.
         */
        fun onClickExpandMoreComment(firstLevelCommentId: String, pageNo: Int)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_first_comment, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: FirstLevelCommentEntity,
        payloads: List<Any>
    ) {
        // A non-empty payload skips the full rebind, so the header views and the loaded replies
        // keep their state. Payloads of any other type leave the row unchanged.
        if (payloads.isNotEmpty()) {
            val payload= payloads.first()
            if (payload is SecondLevelCommentListCallback) {
                holder.insertSecondComments(payload.secondLevelCommentList, payload.pageNo)
                holder.updateExpandText()
            }else if (payload is CommentReplyCallback){
                holder.insertSecondComment(payload.secondLevelCommentEntity)
                holder.updateExpandText()
            } else if (payload is SecondCommentDeleteCallback){
                holder.deleteSecondComment(payload.secondLevelCommentId)
                holder.updateExpandText()
            }

        } else {
            // With no payloads, the base class calls the two-argument overload below for a full
            // bind.
            super.onBindViewHolder(holder, item, payloads)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FirstLevelCommentEntity) {
        // This must run before updateExpandText at the end, because it sets the lateinit entity
        // that method reads.
        holder.bindData(item)
        val imageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
        // A null avatar is passed to the loader as an empty string.
        imageLoader.loadRoundAvatar(item.avatar ?: "", holder.ivItemCommentAvatar)
        holder.tvItemCommentNickname.text = item.nickname
        // The stored language setting, defaulting to "zh", is passed as text to the time
        // formatter.
        holder.tvItemCommentTime.text = TimeUtil.formatDynamicDate(
            item.createTime, DataStoreUtils.getSyncData("Language", "zh").toString()
        )
        holder.tvItemCommentArea.text = item.commentArea
        holder.tvItemCommentContent.text = item.content
        holder.updateExpandText()
    }

    class ViewHolder(itemView: View , val listener: ICommentClickListener) :
        RecyclerView.ViewHolder(itemView), SecondLevelCommentEntityViewBinder.ISecondLevelCommentClickListener {

        private lateinit var mFirstLevelCommentEntity: FirstLevelCommentEntity
        /**
         * 0 means no page has been loaded since the last full bind; otherwise it is the last page
         * number given to insertSecondComments.
         */
        private var mLoadedPage = 0
        /**
         * The adapter uses this same list instance as its items. The nested list therefore shows
         * exactly what is changed here, once a matching notify call is made.
         */
        private val mSecondCommentItems = arrayListOf<SecondLevelCommentEntity>()
        /**
         * The adapter is created on first access, in init when it is attached to the nested
         * RecyclerView.
         */
        private val mSecondCommentAdapter: MultiTypeAdapter by lazy {
            MultiTypeAdapter().apply {
                register(
                    SecondLevelCommentEntity::class.java,
                    SecondLevelCommentEntityViewBinder(this@ViewHolder)
                )
                items = mSecondCommentItems
            }
        }

        val ivItemCommentAvatar: ImageView = itemView.findViewById(R.id.ivItemCommentAvatar)
        val tvItemCommentNickname: TextView = itemView.findViewById(R.id.tvItemCommentNickname)
        val tvItemCommentTime: TextView = itemView.findViewById(R.id.tvItemCommentTime)
        val tvItemCommentArea: TextView = itemView.findViewById(R.id.tvItemCommentArea)
        val tvItemCommentContent: TextView = itemView.findViewById(R.id.tvItemCommentContent)
        val rvItemSecondComment: RecyclerView = itemView.findViewById(R.id.rvItemSecondComment)
        val tvItemMoreSecondComment: TextView = itemView.findViewById(R.id.tvItemMoreSecondComment)

        init {
            // Each row's nested list gets its own layout manager and adapter.
            rvItemSecondComment.layoutManager = LinearLayoutManager(itemView.context)
            rvItemSecondComment.adapter = mSecondCommentAdapter
            ivItemCommentAvatar.setOnClickListener { openUserPage(itemView) }
            tvItemMoreSecondComment.setOnClickListener { onExpandMoreClick() }

            itemView.setOnClickListener { onItemClick() }
        }

        private fun openUserPage(view: View){
            (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                .startOtherUserPageActivity(view.context, mFirstLevelCommentEntity.userId ?: "")
        }
        /**
         * Requests the page after the last one loaded; before any page is loaded, maps the replies
         * already shown to the next page to request. Up to 2 (the preview) asks
         * for page 1, which insertSecondComments treats as a full replace. Beyond that it is size
         * / 5 + 1, e.g. 5 shown → page 2, 10 shown → page 3, which assumes pages of 5.
         */
        fun onExpandMoreClick(){
            // Page to request next, after the last loaded page or from the replies already shown
            val currentPage = if (mLoadedPage > 0) {
                mLoadedPage + 1
            } else if (mSecondCommentItems.size > 2) {
                (mSecondCommentItems.size / 5) + 1
            } else 1
            // A null comment id is sent as an empty string.
            listener.onClickExpandMoreComment(
                mFirstLevelCommentEntity.id ?: "", currentPage
            )
        }
        fun onItemClick() {
            listener.onClickFirstLevelComment(mFirstLevelCommentEntity)
        }

        fun bindData(item: FirstLevelCommentEntity) {
            mFirstLevelCommentEntity = item

            // Null entries are dropped, and a null reply list gives an empty nested list.
            showSecondComments(item.secondComments?.filterNotNull() ?: listOf())
        }


        fun deleteSecondComment(secondLevelCommentId: String) {
            // Only the first reply with a matching id is removed; if none matches, nothing
            // changes.
            val index = mSecondCommentItems.indexOfFirst {
                it.id == secondLevelCommentId
            }
            if (index >= 0){
                mSecondCommentItems.removeAt(index)
                mSecondCommentAdapter.notifyItemRemoved(index)
            }
        }
        fun insertSecondComment(secondLevelCommentEntity: SecondLevelCommentEntity) {

            // The reply is appended at the end and mLoadedPage is left unchanged, so the next
            // expand still asks for mLoadedPage + 1.
            mSecondCommentItems.add(secondLevelCommentEntity)
            mSecondCommentAdapter.notifyItemInserted(mSecondCommentItems.size - 1)
        }
        fun insertSecondComments(comments: List<SecondLevelCommentEntity>, pageNo: Int) {
            mLoadedPage = pageNo
            // Page 1 replaces everything, including the preview replies, so they are not shown
            // twice. Later pages append: with 5 shown and 5 more arriving, the insert range starts
            // at 5 with count 5.
            if (pageNo == 1){
                mSecondCommentItems.clear()
                mSecondCommentItems.addAll(comments)
                mSecondCommentAdapter.notifyDataSetChanged()
            } else {
                mSecondCommentItems.addAll(comments)
                mSecondCommentAdapter.notifyItemRangeInserted(mSecondCommentItems.size - comments.size, comments.size)
            }
        }

        override fun onClickSecondLevelComment(secondLevelCommentEntity: SecondLevelCommentEntity) {
            listener.onClickSecondLevelComment(mFirstLevelCommentEntity, secondLevelCommentEntity)
        }
        fun showSecondComments(comments: List<SecondLevelCommentEntity>) {
            // Resetting the page stops a recycled holder from continuing the paging of the row it
            // showed before.
            mLoadedPage = 0
            mSecondCommentItems.clear()
            mSecondCommentItems.addAll(comments)
            mSecondCommentAdapter.notifyDataSetChanged()
        }

        fun updateExpandText(){
            // The link is hidden when the total is unknown or below 2.
            if (mFirstLevelCommentEntity.commentNum == null ||
                mFirstLevelCommentEntity.commentNum!! < 2 ){
                tvItemMoreSecondComment.hide()
            }else {
                // The count comes from the entity's original preview list, not
                // mSecondCommentItems. Loading pages, inserting or deleting replies therefore
                // never changes which text is chosen.
                val showCount = mFirstLevelCommentEntity.secondComments?.size ?: 0
                if (mFirstLevelCommentEntity.isSecondEnd == true) {
                    tvItemMoreSecondComment.hide()
                } else if (showCount == 2) {
                    tvItemMoreSecondComment.show()
                    tvItemMoreSecondComment.text = "展开${(mFirstLevelCommentEntity.commentNum ?: 0) - 2}条回复 >"
                } else {
                    tvItemMoreSecondComment.show()
                    // Any other preview count shows a fixed text without a number.
                    tvItemMoreSecondComment.text = "展开更多回复 >"
                }
            }

        }
    }

}
