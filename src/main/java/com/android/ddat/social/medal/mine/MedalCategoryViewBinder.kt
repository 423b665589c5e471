/*
 * Renders one medal category as a titled card with a three-column grid that shows at most six
 * medals until the user expands it. onBindViewHolder passes the category to the ViewHolder, which
 * rebuilds its shown medal list from userMedalList, and then sets the title. The expand flag is
 * kept on the category entity, so a recycled holder restores each category's own state when it is
 * rebound. The toggle click edits the shown list in place and sends range notifications, while
 * binding refills the list and calls notifyDataSetChanged.
 */
package com.android.ddat.social.medal.mine

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.ui.rv.GridSpacingItemDecoration
import com.android.ddat.user.R
import com.android.ddat.user.export.entity.MedalEntity
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class MedalCategoryViewBinder : ItemViewBinder<MedalCategoryEntity, MedalCategoryViewBinder.ViewHolder>() {

    companion object {
        /**
         * 未展开的勋章 最大限制个数
         */
        private const val LIMIT_MEDAL_SIZE = 6
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MedalCategoryEntity) {
        holder.bindData(item)
        // For example, a group named A with 4 of 10 medals achieved gives the title A (4/10).
        holder.tvMedalCategoryTitle.text = "${item.groupName} (${item.achieveNum}/${item.medalNum})"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_medal_category, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bindData; the toggle click reads and flips its expendState, so bindData must run
         * before any click.
         */
        private lateinit var mMedalCategory: MedalCategoryEntity
        private val mMyMedalItems: ArrayList<MedalEntity> by lazy { ArrayList() }
        /**
         * Its items are mMyMedalItems, so the grid changes by editing that list and then notifying
         * this adapter.
         */
        private val mMyMedalAdapter: MultiTypeAdapter by lazy {
            MultiTypeAdapter().apply {
                register(MedalEntity::class.java, MedalEntityViewBinder())
                items = mMyMedalItems
            }
        }
        val tvMedalCategoryTitle: TextView = itemView.findViewById(R.id.tvMedalCategoryTitle)
        val tvShowOrHideMyMedal: TextView = itemView.findViewById(R.id.tvShowOrHideMyMedal)
        val rvMedalList: RecyclerView = itemView.findViewById(R.id.rvMedalList)

        /**
         * Bounds are set to the intrinsic size because setCompoundDrawables draws with the
         * drawable's current bounds, which would otherwise be empty.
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

        init {
            rvMedalList.layoutManager = GridLayoutManager(itemView.context, 3)
            rvMedalList.adapter = mMyMedalAdapter
            rvMedalList.addItemDecoration(GridSpacingItemDecoration(8.dp))

            tvShowOrHideMyMedal.setOnClickListener {
                if (mMedalCategory.expendState) {
                    // Collapsing 10 shown medals keeps the first 6 and reports 4 removed from
                    // position 6.
                    val notifyCount = mMyMedalItems.size - LIMIT_MEDAL_SIZE
                    val items = mMyMedalItems.take(LIMIT_MEDAL_SIZE)
                    mMyMedalItems.clear()
                    mMyMedalItems.addAll(items)
                    mMyMedalAdapter.notifyItemRangeRemoved(LIMIT_MEDAL_SIZE, notifyCount)
                } else {
                    // Expanding appends the medals from index 6 onward after the six already
                    // shown; with 10 medals, 4 insertions at position 6 are reported.
                    val items = mMedalCategory.userMedalList ?: emptyList()
                    mMyMedalItems.addAll(items.subList(LIMIT_MEDAL_SIZE, items.size))
                    mMyMedalAdapter.notifyItemRangeInserted(LIMIT_MEDAL_SIZE, items.size - LIMIT_MEDAL_SIZE)
                }
                // Written back to the entity so the next bind of this category keeps the state.
                mMedalCategory.expendState = !mMedalCategory.expendState
                updateMyMedalExpendState(mMedalCategory.expendState)
            }
        }

        /**
         * 更新勋章内容
         * 是否展开 true：全部展开 false：隐藏部分
         */
        private fun showOrHideMyMedal(expendState: Boolean) {
            // Full rebuild used on bind: all medals when expanded, the first six when collapsed; a
            // null list gives an empty grid.
            if (expendState) {
                val items = mMedalCategory.userMedalList ?: emptyList()
                mMyMedalItems.clear()
                mMyMedalItems.addAll(items)
                mMyMedalAdapter.notifyDataSetChanged()
            } else {
                val items = mMedalCategory.userMedalList ?: emptyList()
                mMyMedalItems.clear()
                mMyMedalItems.addAll(items.take(LIMIT_MEDAL_SIZE))
                mMyMedalAdapter.notifyDataSetChanged()
            }
        }

        private fun updateMyMedalExpendState(expendState: Boolean) {
            if (!expendState) {
                tvShowOrHideMyMedal.text = "展开勋章"
                tvShowOrHideMyMedal.setCompoundDrawables(null, null, downIcon, null)
            } else {
                tvShowOrHideMyMedal.text = "收起勋章"
                tvShowOrHideMyMedal.setCompoundDrawables(null, null, expendIcon, null)
            }
        }

        fun bindData(item: MedalCategoryEntity) {
            mMedalCategory = item
            mMyMedalItems.clear()
            // The toggle shows only when there are more than six medals, which the click branches
            // depend on; a null list counts as zero.
            tvShowOrHideMyMedal.showOrHide((item.userMedalList?.size ?: 0) > LIMIT_MEDAL_SIZE)
            showOrHideMyMedal(item.expendState)
            updateMyMedalExpendState(item.expendState)
        }
    }
}
