/*
 * Binds a UserRankEntity to one row of a multitype RecyclerView list. onCreateViewHolder inflates
 * the row, and the ViewHolder looks up its views once. onBindViewHolder then stores the entity in
 * the holder, toggles the divider and the self background, and shows either an image badge or a
 * number for the rank. It also loads the avatar and sets both level views. The click listener set
 * up in the holder reads the entity that bindData stored, so a row must be bound before it can be
 * clicked.
 */
package com.android.ddat.rank

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.rank.entity.UserRankEntity
import com.android.ddat.ui.level.UserLevelView
import com.android.ddat.user.R
import com.android.ddat.widght.UserLevelIconView
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class UserRankEntityViewBinder :
    ItemViewBinder<UserRankEntity, UserRankEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: UserRankEntity) {
        holder.run {
            // Runs first so the click listener has an entity to read; a click before any bind
            // would throw, because the field is lateinit.
            bindData(item)
            vUserItemRankDivider.showOrHide(item.topSelf == true)
            // topSelf must be exactly false, so a null topSelf hides this background as well as a
            // true one does.
            vSelfBg.showOrHide(item.normalSelf == true && item.topSelf == false)

            // A null top fails this check and goes to the text branch. A top of 0 or below passes
            // it and reaches the else arm, which shows the rank 1 icon.
            if (item.top?.let { it <= 3 } == true) {
                ivUserRank.show()
                tvUserRank.hide()
                //前三特殊处理
                ivUserRank.setImageResource(
                    when (item.top) {
                        1 -> R.drawable.user_icon_rank_1
                        2 -> R.drawable.user_icon_rank_2
                        3 -> R.drawable.user_icon_rank_3
                        else -> R.drawable.user_icon_rank_1
                    }
                )
            } else {
                ivUserRank.hide()
                tvUserRank.show()
                // A null top is shown as "0".
                tvUserRank.text = (item.top ?: 0).toString()
            }
            tvUserItemRankName.text = item.nickname
            // Unlike the check at 32, a top of 0 lands in else here and gets the plain round
            // avatar. Ranks 1 to 3 get a border of width 2 in a colour set per rank. A null avatar
            // is passed as an empty string.
            when (item.top) {
                1 -> DRouter.build(IImageLoader::class.java)
                    .getService().loadRoundImageWithBorder(
                        item.avatar ?: "",
                        ivUserItemRankAvatar,
                        2,
                        Color.parseColor("#F6C74C")
                    )

                2 -> DRouter.build(IImageLoader::class.java)
                    .getService().loadRoundImageWithBorder(
                        item.avatar ?: "",
                        ivUserItemRankAvatar,
                        2,
                        Color.parseColor("#C0C7CD")
                    )

                3 -> DRouter.build(IImageLoader::class.java)
                    .getService().loadRoundImageWithBorder(
                        item.avatar ?: "",
                        ivUserItemRankAvatar,
                        2,
                        Color.parseColor("#EABA6C")
                    )

                else -> DRouter.build(IImageLoader::class.java)
                    .getService().loadRoundAvatar(
                        item.avatar ?: "",
                        ivUserItemRankAvatar
                    )
            }
            // A null level becomes 0 for both the icon view and the level view.
            setLevelIconItems(item.level ?: 0)
            ulvUserItemRank.setLevel(item.level ?: 0)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val root = inflater.inflate(R.layout.user_item_rank_user, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivUserRank: ImageView = itemView.findViewById(R.id.ivUserRank)
        val tvUserRank: TextView = itemView.findViewById(R.id.tvUserRank)
        val tvUserItemRankName: TextView = itemView.findViewById(R.id.tvUserItemRankName)
        val ivUserItemRankAvatar: ImageView = itemView.findViewById(R.id.ivUserItemRankAvatar)
        val ulvUserItemRank: UserLevelView = itemView.findViewById(R.id.ulvUserItemRank)
        val rvUserRankLevelIcon: UserLevelIconView = itemView.findViewById(R.id.rvUserRankLevelIcon)
        val vUserItemRankDivider: View = itemView.findViewById(R.id.vUserItemRankDivider)
        val vSelfBg: View = itemView.findViewById(R.id.vSelfBg)

        /**
         * Reassigned on every bind, so a reused holder always points at the item it last showed.
         */
        private lateinit var mUserRankEntity: UserRankEntity

        init {
            itemView.setOnClickListener {
                DRouter.build(IFoundPageManager::class.java).getService().apply {
                    // A null userId is passed on as an empty string.
                    startOtherUserPageActivity(itemView.context, mUserRankEntity.userId ?: "")
                }
            }
        }


        fun bindData(userRankEntity: UserRankEntity) {
            mUserRankEntity = userRankEntity
        }


        fun setLevelIconItems(userLevel: Int) {
            // 设置等级图标
            rvUserRankLevelIcon.setLevel(userLevel)
        }
    }
}
