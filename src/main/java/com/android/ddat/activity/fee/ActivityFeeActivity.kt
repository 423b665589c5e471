/*
 * Shows an activity's fee breakdown as one RecyclerView list built from a single mutable item list
 * that backs a MultiTypeAdapter. initData attaches the observers and then asks the view model for
 * the bill. The bill observer rebuilds the list: a summary card, then up to five member groups,
 * each with a title, column headers, member rows, and a closing bottom or "more" row. Settlement
 * records arrive separately and are appended to the end. Tapping a group's "more" row calls
 * onClickMoreItem, which inserts or removes that group's hidden rows in place.
 */
package com.android.ddat.activity.fee

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.databinding.ActivityFeeBinding
import com.android.ddat.activity.entity.ActivityFeeCard
import com.android.ddat.activity.entity.ActivityFeeCardBottom
import com.android.ddat.activity.entity.ActivityFeeCardMore
import com.android.ddat.activity.entity.ActivityFeeCardSecondTitle
import com.android.ddat.activity.entity.ActivityFeeCardTitle
import com.android.ddat.activity.entity.ActivityFeeDetail
import com.android.ddat.activity.entity.ActivityFeeDividerTitle
import com.android.ddat.activity.response.BillUser
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.money.toYuanWithZero
import com.drakeet.multitype.MultiTypeAdapter

import me.drakeet.multitype.Items

class ActivityFeeActivity : BaseActivity<ActivityFeeBinding>(),
    ActivityFeeCardMoreViewBinder.IActivityFeeCardMoreListener {

    companion object {
        /**
         * Intent extra key for the activity id; a missing extra becomes an empty id.
         */
        const val ACTIVITY_ID = "ACTIVITY_ID"
        /**
         * Number of member rows a collapsed group shows before its "more" row.
         */
        private const val INIT_SHOW_COUNT = 5
    }

    private val mActivityId: String by lazy { intent.getStringExtra(ACTIVITY_ID) ?: "" }

    private val mViewModel: ActivityFeeViewModel by lazy { getViewModel(ActivityFeeViewModel::class.java) }

    /**
     * The adapter reads this list directly, so every change to it must be followed by a matching
     * notify call on mAdapter.
     */
    private val mItems: Items by lazy { Items() }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityFeeCard::class.java, ActivityFeeCardViewBinder())
            register(ActivityFeeDividerTitle::class.java, ActivityFeeDividerTitleViewBinder())
            register(ActivityFeeCardTitle::class.java, ActivityFeeCardTitleViewBinder())
            register(ActivityFeeCardSecondTitle::class.java, ActivityFeeCardSecondTitleViewBinder())
            // The activity is passed as the listener, so taps on a "more" row reach
            // onClickMoreItem.
            register(ActivityFeeCardMore::class.java, ActivityFeeCardMoreViewBinder(this@ActivityFeeActivity))
            register(ActivityFeeCardBottom::class.java, ActivityFeeCardBottomViewBinder())
            register(ActivityFeeDetail::class.java, ActivityFeeDetailViewBinder())
            // Binds the adapter to mItems itself, so later mutations of mItems are what the list
            // shows.
            items = mItems
        }
    }

    override fun initData() {
        initObserver()
        // The observers are attached before the request is made.
        mViewModel.getActivityFee(mActivityId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvActivityFee.apply {
            // Reading mAdapter here triggers its lazy setup, which registers all seven item
            // binders.
            layoutManager = LinearLayoutManager(this@ActivityFeeActivity)
            adapter = mAdapter
        }
    }

    override fun getViewBiding(): ActivityFeeBinding =
        ActivityFeeBinding.inflate(layoutInflater)

    private fun initObserver() {
        mViewModel.activityBillAmountResponse.observe(this, Observer {
            // A bill that failed to parse is posted as null and leaves the list as it was.
            if (it == null) return@Observer
            // Each bill rebuilds the list from scratch, so settlement rows appended earlier are
            // also cleared when a bill arrives after them.
            mItems.clear()
            mItems.add(ActivityFeeCard(it.status, it.amount))
            // A null type skips every member group and shows the empty view, but the summary card
            // stays in the list.
            if (it.type != null) {
                if (it.payList.isNullOrEmpty() && it.hasSurplusList.isNullOrEmpty() && it.noSurplusList.isNullOrEmpty() && it.hasNotEnoughList.isNullOrEmpty() && it.noNotEnoughList.isNullOrEmpty()) {
                    mViewBiding.emptyView.showNormal("暂无记录")
                } else {
                    mViewBiding.emptyView.hideAll()
                    mItems.add(ActivityFeeDividerTitle("资金明细"))
                    // True when more than one group has members, and only then can a group be
                    // collapsed. For example, pay 3 and refunded 7 gives a count of 2, so the
                    // refunded group shows 5 rows and a "more" row, while the pay group shows all
                    // 3.
                    val showSecondTitle =
                        listOf(
                            it.payList?.isNotEmpty() == true,
                            it.hasNotEnoughList?.isNotEmpty() == true,
                            it.noNotEnoughList?.isNotEmpty() == true,
                            it.hasSurplusList?.isNotEmpty() == true,
                            it.noSurplusList?.isNotEmpty() == true
                        ).count { it } > 1
                    // The groups are added in a fixed order: pay, topped-up, not topped-up,
                    // refunded, not refunded. onClickMoreItem finds rows by position, so this
                    // layout matters to it.
                    if (!it.payList.isNullOrEmpty()) {
                        mItems.add(ActivityFeeCardTitle("预付成员：${it.payList?.size}人", "预付累计：¥${it.payAmount?.toYuanWithZero}"))
                        mItems.add(
                            ActivityFeeCardSecondTitle(
                                "用户名称",
                                "参与状态",
                                "预付金额"
                            )
                        )
                        // No statusText is passed, so each pay row takes its status from the
                        // user's own formatStatusText().
                        addUserList(
                            "payList",
                            it.payList,
                            mItems,
                            showSecondTitle,
                            statusTextColor = "#333333",
                            moneyPrefix = "+",
                            needMoney = true
                        )
                    }
                    if (!it.hasNotEnoughList.isNullOrEmpty()) {
                        mItems.add(ActivityFeeCardTitle("已补款成员：${it.hasNotEnoughList?.size}人", ""))
                        mItems.add(
                            ActivityFeeCardSecondTitle(
                                "用户名称",
                                "补款状态",
                                "补款金额"
                            )
                        )
                        addUserList(
                            "hasNotEnoughList",
                            it.hasNotEnoughList,
                            mItems,
                            showSecondTitle,
                            "已补款",
                            statusTextColor = "#333333",
                            moneyPrefix = "+",
                            needMoney = true
                        )
                    }
                    if (!it.noNotEnoughList.isNullOrEmpty()) {
                        mItems.add(ActivityFeeCardTitle("未补款成员：${it.noNotEnoughList?.size}人", ""))
                        mItems.add(
                            ActivityFeeCardSecondTitle(
                                "用户名称",
                                "补款状态",
                                ""
                            )
                        )
                        // needMoney is false, so this group's money cell is blank, matching its
                        // empty third header, and the status is shown in red.
                        addUserList(
                            "noNotEnoughList",
                            it.noNotEnoughList,
                            mItems,
                            showSecondTitle,
                            "未补款",
                            statusTextColor = "#EB4E45",
                            moneyPrefix = "",
                            needMoney = false
                        )
                    }
                    if (!it.hasSurplusList.isNullOrEmpty()) {
                        mItems.add(ActivityFeeCardTitle("已退款成员：${it.hasSurplusList?.size}人", ""))
                        mItems.add(
                            ActivityFeeCardSecondTitle(
                                "用户名称",
                                "退款状态",
                                "退款金额"
                            )
                        )
                        addUserList(
                            "hasSurplusList",
                            it.hasSurplusList,
                            mItems,
                            showSecondTitle,
                            "已退款",
                            statusTextColor = "#333333",
                            moneyPrefix = "-",
                            needMoney = true
                        )
                    }
                    if (!it.noSurplusList.isNullOrEmpty()) {
                        mItems.add(ActivityFeeCardTitle("未退款成员：${it.noSurplusList?.size}人", ""))
                        mItems.add(
                            ActivityFeeCardSecondTitle(
                                "用户名称",
                                "退款状态",
                                ""
                            )
                        )
                        addUserList(
                            "noSurplusList",
                            it.noSurplusList,
                            mItems,
                            showSecondTitle,
                            "未退款",
                            statusTextColor = "#333333",
                            moneyPrefix = "+",
                            needMoney = true
                        )
                    }
                }
            } else {
                mViewBiding.emptyView.showNormal("暂无记录")
            }
            mAdapter.notifyDataSetChanged()
        })
        // Appends a divider, a header, one row per record and a bottom row after whatever is
        // already in the list. An empty or null result changes nothing.
        mViewModel.activitySettlementRecordListResponse.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                mViewBiding.emptyView.hideAll()
                mItems.add(ActivityFeeDividerTitle("结算记录"))
                mItems.add(ActivityFeeCardSecondTitle("结算时间", "", "金额", false))
                it.forEach {
                    // Rows have no avatar or status; each dash in the creation time becomes a dot,
                    // and a missing time becomes empty text.
                    mItems.add(ActivityFeeDetail(null, it.createTime?.replace("-", ".") ?: "", "", money = "¥${it.price?.toYuanWithZero}"))
                }
                mItems.add(ActivityFeeCardBottom())
                // 分隔标题、二级标题、明细和底部共 size + 3 条
                mAdapter.notifyItemRangeInserted(mItems.size - it.size - 3, it.size + 3)
            }
        })
    }

    private fun addUserList(
        listType: String,
        list: List<BillUser>?,
        data: MutableList<Any>,
        showSecondTitle: Boolean,
        statusText: String? = null,
        statusTextColor: String,
        moneyPrefix: String,
        needMoney: Boolean
    ) {
        // A null or empty list adds nothing, not even a bottom row.
        if (list.isNullOrEmpty()) return
        else {
            // A group collapses only when more than one group is shown and it has more than
            // INIT_SHOW_COUNT members. For example, 8 members give 5 rows plus a "more" row; in a
            // single-group bill all 8 show, followed by a bottom row.
            val needMore = showSecondTitle && list.size > INIT_SHOW_COUNT
            val displayList = if (needMore) list.take(INIT_SHOW_COUNT) else list
            data.addAll(displayList.map {
                ActivityFeeDetail(
                    it.avatar,
                    it.nickname ?: "",
                    statusText ?: it.formatStatusText(),
                    statusTextColor,
                    if (needMoney) moneyPrefix + it.price?.toYuanWithZero else ""
                )
            })
            if (needMore) {
                // The list type is stored on the "more" row so onClickMoreItem can find the full
                // member list again. It starts collapsed.
                data.add(ActivityFeeCardMore("查看更多", listType, false))
            } else {
                data.add(ActivityFeeCardBottom())
            }
        }
    }

    override fun onClickMoreItem(
        item: ActivityFeeCardMore,
        index: Int
    ) {
        // Works from the last bill held by the view model; if no bill has arrived, the tap is
        // ignored.
        mViewModel.activityBillAmountResponse.value?.let {
            var listToShow: List<BillUser>? = null
            var statusText: String? = null
            var needMoney = false
            var moneyPrefix = "+"
            var statusTextColor = "#333333"

            // These settings repeat the ones the bill observer passes to addUserList, so expanded
            // rows look the same as the first five. An unknown type leaves listToShow null.
            when (item.type) {
                "payList" -> {
                    listToShow = it.payList
                    needMoney = true
                    moneyPrefix = "+"
                }
                "hasNotEnoughList" -> {
                    listToShow = it.hasNotEnoughList
                    statusText = "已补款"
                    needMoney = true
                    moneyPrefix = "+"
                }
                "hasSurplusList" -> {
                    listToShow = it.hasSurplusList
                    statusText = "已退款"
                    needMoney = true
                    moneyPrefix = "-"
                }
                "noSurplusList" -> {
                    listToShow = it.noSurplusList
                    statusText = "未退款"
                    needMoney = true
                    moneyPrefix = "+"
                }
                "noNotEnoughList" -> {
                    listToShow = it.noNotEnoughList
                    statusText = "未补款"
                    needMoney = false
                    moneyPrefix = ""
                    statusTextColor = "#EB4E45"
                }
            }

            // 1. 如果已经展开，点击则收起，只保留前面的 INIT_SHOW_COUNT 条明细
            if (item.isExpand) {
                // 向前找到这一组明细的第一条
                var start = index
                // Walks back over consecutive detail rows and stops at the group's column-header
                // row, so start is the group's first member row.
                while (start - 1 >= 0 && mItems[start - 1] is ActivityFeeDetail) {
                    start--
                }
                // For example, a "more" row at index 14 whose group starts at 4 has 10 rows shown;
                // 10 − 5 = 5 rows are removed, starting at index 9. The floor at zero guards
                // against a group that was never expanded past five rows.
                val removeCount = (index - start - INIT_SHOW_COUNT).coerceAtLeast(0)
                if (removeCount > 0) {
                    repeat(removeCount) {
                        // Removing at the same index each time takes out the following row, so the
                        // rows are deleted as one contiguous block.
                        mItems.removeAt(start + INIT_SHOW_COUNT)
                    }
                    mAdapter.notifyItemRangeRemoved(start + INIT_SHOW_COUNT, removeCount)
                }
                item.isExpand = false
                // 刷新 more item
                mAdapter.notifyItemChanged(start + INIT_SHOW_COUNT)
                return
            }

            // 2. 展开
            if (listToShow.isNullOrEmpty() || listToShow.size <= INIT_SHOW_COUNT) return

            // The first INIT_SHOW_COUNT members are already on screen, so only the rest are added.
            val restList = listToShow.drop(INIT_SHOW_COUNT)

            // 插入这些 item
            val insertList = restList.map {
                ActivityFeeDetail(
                    it.avatar,
                    it.nickname ?: "",
                    statusText ?: it.formatStatusText(),
                    statusTextColor,
                    if (needMoney) moneyPrefix + it.price?.toYuanWithZero else ""
                )
            }
            if (insertList.isNotEmpty()) {
                // Inserting at the "more" row's index places the new rows before it, so they
                // continue the group. For example, with a "more" row at 9 and 12 members, 7 rows
                // go into 9–15 and the "more" row moves to 16.
                mItems.addAll(index, insertList)
                mAdapter.notifyItemRangeInserted(index, insertList.size)
            }
            // The flag is kept on the row object itself, so the next tap on the same row collapses
            // the group.
            item.isExpand = true
            // 刷新 more item（不移除，只是更新状态）
            mAdapter.notifyItemChanged(index + insertList.size)
        }
    }
}
