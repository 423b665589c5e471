/*
 * Binds feed cards for DynamicEntity items in a MultiType RecyclerView list and keeps them in step
 * with like, removal and status events. The binder inflates one card layout per item. A full bind
 * fills the author, cover, video tag, optional activity banner, like state and one status badge,
 * while a LikePayload bind redraws only the like count, colour and heart animation. The ViewHolder
 * owns the click handling: a like click flips the item's state at once, redraws it through a
 * payload and sends the request on the main dispatcher, then either broadcasts the result on the
 * event bus or flips the state back. Three bus channels, observed for the given lifecycle, find
 * the matching item by id in the adapter's list, change or drop it, and notify that position.
 */
package com.android.ddat.activity.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.activityexport.entity.DynamicStateChangeEntity
import com.android.ddat.activity.request.DynamicGiveLikeRequest
import com.android.ddat.activity.response.GiveLikeResponse
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.android.ddat.ui.likeview.LikeImageView
import com.android.ddat.ui.likeview.SocialLikeImageView
import app.network.ResponseHelper
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus

import com.didi.drouter.api.DRouter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fromSource sets the card's behaviour: "FROM_MINE" allows the violation badge on the user's own
 * posts, and "DETAIL" turns off opening the detail page from the card and the avatar. The
 * lifecycle is used only to scope the bus observers.
 */
class DynamicEntityCardViewBinder(
    private val fromSource: String? = null,
    lifecycle: LifecycleOwner,
) : ItemViewBinder<DynamicEntity, DynamicEntityCardViewBinder.ViewHolder>() {

    /**
     * Each binder instance registers these observers once, and they stop with the given lifecycle.
     * Every handler looks items up through adapterItems, so it relies on the binder already being
     * registered with an adapter.
     */
    init {
        // 监听点赞 and 取消点赞
        LiveEventBus.get<DynamicEntity>("REFRESH_DYNAMIC_LIKE").observe(lifecycle) { dynamicEntity ->
            refreshDynamicLike(dynamicEntity)
        }
        LiveEventBus.get<String>("dynamic_remove").observe(lifecycle) { dynamicId ->
            removeDynamicById(dynamicId)
        }
        LiveEventBus.get<DynamicStateChangeEntity>("DYNAMIC_STATE_CHANGE").observe(lifecycle) { stateChange ->
            updateDynamicState(stateChange)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_club_post_card,
                parent,
                false
            ),
            adapter, fromSource
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicEntity, payloads: List<Any>) {
        // Only the first payload is checked; any other payload type, or no payload, falls back to
        // a full bind. Example: a like click passes LikePayload(isGiveLike = 1, likeNum = 11), so
        // the text shows the formatted 11 and the heart plays the like animation without images
        // being reloaded.
        if (payloads.isNotEmpty() && payloads.first() is LikePayload) {
            val payload = payloads.first() as LikePayload
            holder.tvItemPostLikeNum.text = payload.formatLikeNum()
            //更新心动画
            if (payload.isGiveLike == 1) {
                holder.tvItemPostLikeNum.setTextColor(ContextCompat.getColor(holder.itemView.context, com.android.ddat.library.ui.R.color.c_ff2442))
                holder.ivItemPostLike.showState(true)
                holder.ivItemPostLike.startLikeAnim()
            } else {
                holder.tvItemPostLikeNum.setTextColor(ContextCompat.getColor(holder.itemView.context, com.android.ddat.library.ui.R.color.c_555555))
                holder.ivItemPostLike.showState(false)
                holder.ivItemPostLike.startUnLikeAnim()
            }
        } else {
            onBindViewHolder(holder, item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicEntity) {
        // bindData must run first: changeImageRatio logs mDynamicEntity.id and the click listeners
        // read mDynamicEntity, which is lateinit and would throw if read before the first bind.
        holder.bindData(item)
        val context = holder.itemView.context
        // A null avatar is passed as an empty string, so the image loader decides what to show for
        // it.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(item.avatar ?: "", holder.ivItemPostAuthorAvatar)
        holder.tvItemPostAuthorName.text = item.nickname
        //专家
        if (item.isExpert) {
            holder.ivItemPostAuthorV.show()
        } else {
            holder.ivItemPostAuthorV.hide()
        }
        //审核动态标签
        holder.tvActivityReviewTag.showOrHide(item.isReviewPost)

        holder.tvItemPostTitle.text = item.title
        // The ratio is set on the cover's layout params before loading, so the view is sized for
        // the new item.
        holder.changeImageRatio(item.formatRatio())
        //图片尺寸 size[0]: width size[1]: height
        val size = item.formatSize()
        // Clearing any pending Glide request on the recycled ImageView keeps the previous item's
        // cover from landing on this card.
        Glide.with(holder.ivPostCover.context)
            .clear(holder.ivPostCover)
        val path = item.firstImage()
        // The target size scales the two size entries by 100.dp each; for size [3, 4] the loader
        // is asked for 3 × 100.dp by 4 × 100.dp.
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(
                url = path,
                imageView = holder.ivPostCover,
                width = size[0] * 100.dp,
                height = size[1] * 100.dp,
            )

        //视频Tag
        holder.ivPostVideoTag.showOrHide(item.isVideo)
        //活动参与
        val activity = item.activity
        // Both branches set visibility explicitly, because a recycled holder keeps the previous
        // item's state.
        if (null != activity) {
            holder.activityCell.show()
            holder.tvActivityBannerPublishedActivityTitle.text = activity.name
            val path = activity.firstImage()
            DRouter.build(IImageLoader::class.java).getService()
                .loadImageCenterCorp(path, holder.ivActivityBanner)
            holder.tvActivityBannerPublishedActivityTime.text = activity.getShowFormatStartAndEndTime()
        } else {
            holder.activityCell.hide()
        }
        // Uses the same colours as the payload branch but plays no animation, so a full bind shows
        // the static like state.
        holder.tvItemPostLikeNum.text = item.formatLikeNum()
        if (item.isGiveLike == 1) {
            holder.tvItemPostLikeNum.setTextColor(ContextCompat.getColor(context, com.android.ddat.library.ui.R.color.c_ff2442))
            holder.ivItemPostLike.showState(true)
        } else {
            holder.tvItemPostLikeNum.setTextColor(ContextCompat.getColor(context, com.android.ddat.library.ui.R.color.c_555555))
            holder.ivItemPostLike.showState(false)
        }

        // 动态状态展示：违规下架、仅自己可见、发布自定义地理位置
        val isMyPost = (item.userId == DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId())
        val isTargetSource = (fromSource == "FROM_MINE")
        holder.showDynamicStatus(
            audit = item.isAudit,
            everyoneSee = item.isEveryoneSee,
            isMyself = isMyPost,
            showAction = isTargetSource &&  isMyPost,
            poiName = item.address
        )
    }

    /**
     * 动态列表移除操作
     */
    private fun removeDynamicById(id: String) {
        val pos = adapterItems.indexOfFirst { it is DynamicEntity && it.id == id }
        // The match is by id among DynamicEntity items only, and no match leaves the list alone.
        // The backing list is changed in place before notifyItemRemoved so the adapter's count
        // agrees with the removal; the cast requires the list to be mutable at runtime.
        if (pos >= 0) {
            (adapterItems as MutableList).removeAt(pos)
            adapter.notifyItemRemoved(pos)
        }
    }

    /**
     * Applies a like change broadcast on "REFRESH_DYNAMIC_LIKE" to this list's copy of the same
     * dynamic.
     */
    private fun refreshDynamicLike(dynamicEntity: DynamicEntity){
        val id = dynamicEntity.id
        val index = adapterItems.indexOfFirst { it is DynamicEntity && it.id == id }
        if (index >= 0) {
            CLog.d("DynamicEntityCardViewBinder", "REFRESH_SINGLE_DYNAMIC index = $index")
            // If the posted entity hashes the same as the stored one, nothing is done. This is the
            // case when this list's own click handler posts its adapter item, which was already
            // updated and redrawn. Otherwise only isGiveLike and likeNum are copied, and a full
            // rebind follows because no payload is passed.
            if (dynamicEntity.hashCode() == adapterItems.getOrNull(index)?.hashCode()) {
                CLog.d("DynamicEntityCardViewBinder", "自己发的")
            } else {
                // 获取适配器的DynamicEntity对象
                val adapterDynamic = adapterItems.getOrNull(index) as? DynamicEntity ?: return
                // 更新点赞状态和数量
                adapterDynamic.isGiveLike = dynamicEntity.isGiveLike
                adapterDynamic.likeNum = dynamicEntity.likeNum
                // 通知适配器更新指定项
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Copies review state, visibility and address from a "DYNAMIC_STATE_CHANGE" event onto the
     * matching item, then rebinds it so showDynamicStatus chooses the badge again.
     */
    private fun updateDynamicState(dynamicStateChangeEntity: DynamicStateChangeEntity){
        val index = adapterItems.indexOfFirst { it is DynamicEntity && it.id == dynamicStateChangeEntity.dynamicId }
        if (index >= 0) {
            // 获取适配器的DynamicEntity对象
            val adapterDynamic = adapterItems.getOrNull(index) as? DynamicEntity ?: return
            adapterDynamic.isAudit =  dynamicStateChangeEntity.isAudit
            adapterDynamic.isEveryoneSee =  dynamicStateChangeEntity.isEveryoneSee
            adapterDynamic.address =  dynamicStateChangeEntity.address
            // 通知适配器更新指定项
            adapter.notifyItemChanged(index)
        }
    }


    /**
     * ViewHolder for DynamicEntity
     */
    class ViewHolder(itemView: View, adapter: MultiTypeAdapter, fromSource: String?) : RecyclerView.ViewHolder(itemView) {

        //帖子头图
        val ivPostCover: ImageView = itemView.findViewById(R.id.ivPostCover)

        //作者头像
        val ivItemPostAuthorAvatar: ImageView = itemView.findViewById(R.id.ivItemPostAuthorAvatar)

        //作者昵称
        val tvItemPostAuthorName: TextView = itemView.findViewById(R.id.tvItemPostAuthorName)

        //作者认证标识
        val ivItemPostAuthorV: ImageView = itemView.findViewById(R.id.ivItemPostAuthorV)

        //视频标识图
        val ivPostVideoTag: ImageView = itemView.findViewById(R.id.ivPostVideoTag)

        //审核动态标签
        val tvActivityReviewTag: TextView = itemView.findViewById(R.id.tvActivityReviewTag)

        //帖子标题
        val tvItemPostTitle: TextView = itemView.findViewById(R.id.tvItemPostTitle)

        //活动参与Cell
        val activityCell: ConstraintLayout = itemView.findViewById(R.id.activityCell)

        //活动参与Banner
        val ivActivityBanner: ImageView = itemView.findViewById(R.id.ivActivityBanner)

        //参与的活动名称
        val tvActivityBannerPublishedActivityTitle: TextView = itemView.findViewById(R.id.tvActivityBannerPublishedActivityTitle)

        //参与的活动时间
        val tvActivityBannerPublishedActivityTime: TextView = itemView.findViewById(R.id.tvActivityBannerPublishedActivityTime)

        //点赞
        val ivItemPostLike: SocialLikeImageView = itemView.findViewById(R.id.ivItemPostLike)

        //点赞数量
        val tvItemPostLikeNum: TextView = itemView.findViewById(R.id.tvItemPostLikeNum)

        // 动态状态展示
        val llItemPostState: LinearLayout = itemView.findViewById(R.id.llItemPostState)
        /**
         * The icon and text inside llItemPostState; showDynamicStatus sets both in every case
         * where the badge is shown.
         */
        val ivItemPostStateIcon: ImageView = itemView.findViewById(R.id.ivItemPostStateIcon)
        val tvItemPostStateText: TextView = itemView.findViewById(R.id.tvItemPostStateText)

        /**
         * Holds the item last bound. bindData sets it and every click handler reads it, so clicks
         * act on the current item after recycling.
         */
        internal lateinit var mDynamicEntity: DynamicEntity
        /**
         * Created on the first like click and kept for the holder's lifetime.
         */
        private val mRepo by lazy { ActivityRepository() }

        //更改来源修改UI
        fun changeUIBySource(source: String? = null) {}

        fun bindData(item: DynamicEntity) {
            mDynamicEntity = item
        }

        /**
         * 根据ratio动态更改头图比例
         * @param ratio 比例
         */
        fun changeImageRatio(ratio: String) {
            CLog.d("DynamicEntityCardViewBinder", "changeImageRatio: ${mDynamicEntity.id} ratio = $ratio")
            // The cast assumes the cover sits in a ConstraintLayout. dimensionRatio takes the
            // string as given, such as "3:4", and assigning layoutParams again requests a new
            // layout.
            val ivPostCoverLayoutParams = ivPostCover.layoutParams as ConstraintLayout.LayoutParams
            ivPostCoverLayoutParams.dimensionRatio = ratio
            ivPostCover.layoutParams = ivPostCoverLayoutParams
        }

        init {
            ivItemPostLike.setILikeImageClickListener(object : LikeImageView.ILikeImageClickListener {
                override fun onClickLikeButton(currentLikeState: Boolean) {
                    //是否登录判断
                    if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
                        DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(itemView.context)
                        return
                    }
                    //防重点
                    ivItemPostLike.isEnabled = false
                    //计算新的点赞状态
                    val newState = if (mDynamicEntity.isGiveLike == 1) 2 else 1
                    //更新本地数据
                    if (mDynamicEntity.isGiveLike == 1) {
                        mDynamicEntity.isGiveLike = 2
                        mDynamicEntity.likeNum -= 1
                    } else {
                        mDynamicEntity.isGiveLike = 1
                        mDynamicEntity.likeNum += 1
                    }
                    // Notifying with a payload goes through the payload branch of
                    // onBindViewHolder, which animates the heart in place at this holder's current
                    // position.
                    adapter.notifyItemChanged(
                        bindingAdapterPosition,
                        LikePayload(
                            isGiveLike = mDynamicEntity.isGiveLike,
                            likeNum = mDynamicEntity.likeNum
                        )
                    )
                    // 发起点赞请求
                    val entity = mDynamicEntity
                    // The main dispatcher means the view updates after the request run on the UI
                    // thread.
                    val scope = CoroutineScope(Dispatchers.Main)
                    scope.launch {
                        val result = mRepo.dynamicGiveLike(
                            DynamicGiveLikeRequest(
                                giveLikeFlag = newState.toString(),
                                giveLikeObjectId = entity.id ?: "",
                                type = "1"
                            )
                        )
                        // The body is parsed only on success, and the non-null assertion relies on
                        // a successful response having a body.
                        val data = if (result.isSuccessful) {
                            ResponseHelper.parseResultT(result.body()!!, GiveLikeResponse::class.java)
                        } else null

                        // Re-enabled on both outcomes.
                        ivItemPostLike.isEnabled = true
                        if (result.isSuccessful) {
                            //通知列表刷新点赞状态
                            LiveEventBus.get("REFRESH_DYNAMIC_LIKE", DynamicEntity::class.java).post(entity)
                            DRouter.build(IUserAchievementsManager::class.java).getService().onGiveLike(data?.getMedal())
                        } else {
                            //恢复点赞状态
                            if (entity.isGiveLike == 1) {
                                entity.isGiveLike = 2
                                entity.likeNum -= 1
                            } else {
                                entity.isGiveLike = 1
                                entity.likeNum += 1
                            }
                            // The position is found by identity rather than
                            // bindingAdapterPosition, because the holder may now show another item
                            // or the list may have shifted. If the item is gone, nothing is
                            // notified; otherwise a full rebind redraws it without animation.
                            val pos = adapter.items.indexOfFirst { it === entity }
                            if (pos >= 0) adapter.notifyItemChanged(pos)
                        }
                    }
                }
            })
            /**
             * 点击跳转到动态详情
             */
            itemView.setOnClickListener {
                // "DETAIL" means the card is already on a detail page, so taps do nothing there.
                // Any other source, null included, opens the detail page, and a null id is passed
                // as an empty string.
                when (fromSource) {
                    "DETAIL" -> {}
                    else -> {
                        DRouter.build(IFoundPageManager::class.java).getService().startDynamicDetailActivity(itemView.context, mDynamicEntity.id ?: "")
                    }
                }
            }
            changeUIBySource(fromSource)
            /**
             * 点击跳转到其他用户页面 自己则跳转到动态详情
             */
            ivItemPostAuthorAvatar.setOnClickListener {
                // A tap on the user's own avatar acts like a tap on the card, while other authors'
                // avatars open that user's page.
                val myId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                if (myId == mDynamicEntity.userId) {
                    when (fromSource) {
                        "DETAIL" -> {}
                        else -> {
                            DRouter.build(IFoundPageManager::class.java).getService().startDynamicDetailActivity(itemView.context, mDynamicEntity.id ?: "")
                        }
                    }
                } else {
                    DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(itemView.context, mDynamicEntity.userId ?: "")
                }
            }
        }

        /**
         * 统一处理动态状态展示逻辑
         * @param audit 动态审核状态
         * @param everyoneSee 可见范围（2仅自己可见）
         * @param isMyself 是否是我的动态
         * @param showAction 是否展示违规状态（来自我的页面且是我的动态）
         * @param poiName 自定义地理位置（可选）
         */
        fun showDynamicStatus(
            audit: Int,
            everyoneSee: Int,
            isMyself: Boolean,
            showAction: Boolean,
            poiName: String? = null
        ) {

            val context = itemView.context
            // At most one badge is shown, and the first matching branch wins: violation, then
            // only-me visibility, then custom location, otherwise hidden. Example: an own post
            // with audit 4, everyoneSee 2 and an address shows "违规下架" in the FROM_MINE list and
            // "仅自己可见" elsewhere.
            when {
                // 优先级1：审核不通过（动态状态+我的动态+来自我的页面）
                showAction && audit == 4 && isMyself -> {
                    llItemPostState.show()
                    // 设置容器背景
                    llItemPostState.setBackgroundResource(R.drawable.activity_shape_r12_ffffff)
                    // 文字内容
                    tvItemPostStateText.text = "违规下架"
                    // 文字颜色
                    tvItemPostStateText.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            com.android.ddat.library.ui.R.color.c_EB4E45
                        )
                    )
                    ivItemPostStateIcon.setImageResource(R.drawable.activity_icon_warning)
                }
                // 优先级2：仅自己可见
                everyoneSee == 2 -> {
                    llItemPostState.show()
                    llItemPostState.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r12_99000000)
                    tvItemPostStateText.text = "仅自己可见"
                    tvItemPostStateText.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            com.android.ddat.library.ui.R.color.white
                        )
                    )
                    ivItemPostStateIcon.setImageResource(R.drawable.activity_icon_lock_light)
                }
                // 自定义位置非空
                !poiName.isNullOrEmpty() -> {
                    llItemPostState.show()
                    llItemPostState.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r12_99000000)
                    tvItemPostStateText.text = poiName
                    tvItemPostStateText.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            com.android.ddat.library.ui.R.color.white
                        )
                    )
                    ivItemPostStateIcon.setImageResource(R.drawable.activity_icon_location_light)
                }
                else -> {
                    // Hiding the badge keeps a recycled holder from showing the previous item's
                    // badge.
                    llItemPostState.hide()
                }
            }
        }
    }

}
