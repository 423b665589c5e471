/*
 * Renders the header of a medal detail list. It shows the user's medal count, the exceed ratio and
 * a nested three-column grid of medals. The grid starts collapsed to six entries and can be
 * expanded to show all of them. The outer binder fills the holder from a UserMedalDetailResponse
 * and chooses the empty, expanded or collapsed view. The holder keeps that response so its toggle
 * click can flip expendState on the response object itself, which lets a later rebind restore the
 * same state. Taps on a nested medal come back to the holder through IUserMedalItemClickListener
 * and open a medal detail page through DRouter.
 */
package com.android.ddat.social.medal.mine

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.social.response.UserMedalDetailResponse
import com.android.ddat.ui.rv.GridSpacingItemDecoration
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.MedalEntity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

import com.didi.drouter.api.DRouter

/**
 * 勋章详情 -- 头部用户信息
 */
class UserMedalDetailResponseViewBinder :
    ItemViewBinder<UserMedalDetailResponse, UserMedalDetailResponseViewBinder.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        UserMedalEntityViewBinder.IUserMedalItemClickListener {

        /**
         * Set only by bindData from onBindViewHolder; the toggle click reads it, so a click before
         * the first bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var mUserMedalDetailResponse: UserMedalDetailResponse

        val tvMyMedalNumber: TextView = itemView.findViewById(R.id.tvMyMedalNumber)
        val tvMyOverNumber: TextView = itemView.findViewById(R.id.tvMyOverNumber)
        val tvShowOrHideMyMedal: TextView = itemView.findViewById(R.id.tvShowOrHideMyMedal)
        val ivEmptyMedal: ImageView = itemView.findViewById(R.id.ivEmptyMedal)
        val tvEmptyMedal: TextView = itemView.findViewById(R.id.tvEmptyMedal)
        val rvMyMedal: RecyclerView = itemView.findViewById(R.id.rvMyMedal)

        /**
         * Bounds are set to the intrinsic size because setCompoundDrawables draws nothing for a
         * drawable without bounds.
         */
        private val expendIcon: Drawable? by lazy {
            ContextCompat.getDrawable(itemView.context, R.drawable.user_icon_medals_up)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }

        private val downIcon: Drawable? by lazy {
            ContextCompat.getDrawable(itemView.context, R.drawable.user_icon_medals_down)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }

        }

        /**
         * Shared by reference with the nested adapter as its items, so showMedals mutates it in
         * place instead of reassigning it.
         */
        private val mMyMedalItems = arrayListOf<MedalEntity>()

        /**
         * Lazy so that this@ViewHolder can be handed over as the medal click listener; it is first
         * created when init assigns it to rvMyMedal.
         */
        private val mMyMedalAdapter by lazy {
            MultiTypeAdapter().apply {
                register(MedalEntity::class.java, UserMedalEntityViewBinder(this@ViewHolder))
                items = mMyMedalItems
            }
        }

        init {
            // Three columns, so the collapsed limit of six medals fills two rows.
            rvMyMedal.layoutManager = GridLayoutManager(itemView.context, 3)
            rvMyMedal.adapter = mMyMedalAdapter
            rvMyMedal.addItemDecoration(GridSpacingItemDecoration(getDp(12)))

            // A null expendState counts as false, so the first click expands. With 10 medals,
            // expanding shows all 10 and collapsing shows take(6), the first 6.
            tvShowOrHideMyMedal.setOnClickListener {
                mUserMedalDetailResponse.expendState =
                    !(mUserMedalDetailResponse.expendState ?: false)
                updateMyMedalExpendState(mUserMedalDetailResponse.expendState ?: false)
                val medalList = mUserMedalDetailResponse.userMedalList ?: emptyList()
                // 展开时显示全部，收起时只显示前 6 个
                val count = if (mUserMedalDetailResponse.expendState == true) medalList.size else 6
                showMedals(medalList.take(count))
            }
        }

        fun bindData(item: UserMedalDetailResponse) {
            mUserMedalDetailResponse = item
        }

        /**
         * Also hides the toggle, so there is nothing to expand when there are no medals.
         */
        fun showEmpty() {
            ivEmptyMedal.visibility = View.VISIBLE
            tvEmptyMedal.visibility = View.VISIBLE
            rvMyMedal.visibility = View.GONE
            tvShowOrHideMyMedal.visibility = View.GONE
        }

        /**
         * Replaces the whole list, hence the full notifyDataSetChanged; it also undoes the
         * visibility changes made by showEmpty.
         */
        fun showMedals(medalList: List<MedalEntity>) {
            mMyMedalItems.clear()
            mMyMedalItems.addAll(medalList)
            mMyMedalAdapter.notifyDataSetChanged()
            rvMyMedal.show()
            ivEmptyMedal.visibility = View.GONE
            tvEmptyMedal.visibility = View.GONE
        }

        /**
         * 更新我的勋章展开状态
         *
         * @param expendState 勋章的展开状态
         */
        fun updateMyMedalExpendState(expendState: Boolean) {
            // The label and arrow describe what the next click will do: while collapsed it offers
            // to expand with the down icon.
            if (!expendState) {
                tvShowOrHideMyMedal.text = "展开全部勋章"
                tvShowOrHideMyMedal.setCompoundDrawables(null, null, downIcon, null)
            } else {
                tvShowOrHideMyMedal.text = "收起全部勋章"
                tvShowOrHideMyMedal.setCompoundDrawables(null, null, expendIcon, null)
            }
        }


        /**
         * Only the medal's type is forwarded, with a null type becoming an empty string, together
         * with the logged-in user's id.
         */
        override fun onUserMedalItemClick(medalEntity: MedalEntity) {
            val loginUserId =
                DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            DRouter.build(IUserPageManager::class.java).getService()
                .startMyMedalDetailActivity(
                    itemView.context,
                    medalEntity.type ?: "",
                    loginUserId
                )
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: UserMedalDetailResponse) {
        // Must run first so the toggle handler of a recycled holder acts on this item and not on a
        // previous one.
        holder.bindData(item)
        holder.tvMyMedalNumber.text = item.medalNum
        holder.tvMyOverNumber.text = item.exceedRatio

        val medalList = item.userMedalList ?: emptyList()
        // The empty case is checked first, so expendState is ignored when there are no medals.
        when {
            medalList.isEmpty() -> holder.showEmpty()
            item.expendState == true -> {
                // 展开全部勋章
                holder.showMedals(medalList)
                holder.updateMyMedalExpendState(true)
            }
            else -> {
                // 展示部分勋章
                holder.showMedals(medalList.take(6))
                holder.updateMyMedalExpendState(false)
            }
        }

        // The toggle is shown only for more than six medals, because with exactly 6 take(6)
        // already shows them all. This also hides it after showEmpty.
        holder.tvShowOrHideMyMedal.showOrHide(medalList.size > 6)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.user_layout_medal_detail_top_info, parent, false)
        return ViewHolder(view)
    }
}
