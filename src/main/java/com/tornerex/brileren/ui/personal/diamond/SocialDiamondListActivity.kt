/*
 * Shows a paged list of rows grouped under month headers, loaded through
 * SocialDiamondListViewModel and shown in a MultiTypeAdapter. Pull-to-refresh asks the view model
 * for an earlier page of the top month, and load-more asks for the next page of the bottom month.
 * Each request passes how many rows of that month are already shown, taken from monthCountMap. The
 * scoreDetailEntityList observer merges each result into the shared item list by its loadType, and
 * the month sticker shows the header at or above the first visible row. Tapping a header or the
 * sticker opens a month chooser, and the chosen month refreshes the list.
 */
package com.tornerex.brileren.ui.personal.diamond

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.chat.export.IConversationInterceptor
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.response.DiamondMonth
import com.tornerex.brileren.databinding.SocialActivityDiamondListBinding
import com.tornerex.brileren.ui.personal.entity.ScoreDetailEntity
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

class SocialDiamondListActivity : BaseActivity<SocialActivityDiamondListBinding>()
    , ScoreMonthViewBinder.IMonthClickListener
    , DiamondMonthChooseDialogFragment.IOnMonthChooseListener {


    // Falls back to an empty string when the extra is missing; the same value goes to both
    // onEnterPage and onLeavePage.
    private val mImAccountId: String by lazy {
        intent?.getStringExtra("IM_ACCOUNT_ID") ?: ""
    }

    private val mViewModel: SocialDiamondListViewModel by lazy {
        getViewModel(SocialDiamondListViewModel::class.java)
    }

    /**
     * 月份与积分列表数量
     */
    private val monthCountMap = hashMapOf<String, Int>()
    // Shared with the adapter and changed in place, so the adapter sees every change without its
    // items being reassigned. Each DiamondMonth header is followed by that month's
    // ScoreDetailEntity rows.
    private val mDiamondListItems: Items by lazy {
        Items()
    }

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            // The month binder gets this activity as its listener, so header taps reach
            // onMonthClick.
            register(DiamondMonth::class.java, ScoreMonthViewBinder(this@SocialDiamondListActivity))
            register(ScoreDetailEntity::class.java, ScoreDetailEntityViewBinder())
            items = mDiamondListItems
        }
    }

    override fun getViewBiding(): SocialActivityDiamondListBinding {
        return SocialActivityDiamondListBinding.inflate(layoutInflater)
    }

    // Gives an empty string when there are no headers; monthCountMap then has no entry for it, so
    // the count used is 0.
    private fun topMonth() = mDiamondListItems.filterIsInstance<DiamondMonth>().firstOrNull()?.month ?: ""
    private fun bottomMonth() = mDiamondListItems.filterIsInstance<DiamondMonth>().lastOrNull()?.month ?: ""
    // Returns the first visible item if it is a header, else the nearest header above it. For
    // items [M1, a, b, M2, c] with position 2 visible first, the result is M1. If no item is
    // visible, the position is -1, both lookups find nothing and the result is null.
    private fun getFirstMonth(): DiamondMonth? {
        val layoutManager = (mViewBiding.rvDiamondList.layoutManager as LinearLayoutManager)
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleItem = mDiamondListItems.getOrNull(firstVisibleItemPosition)
        if (firstVisibleItem is DiamondMonth) {
            return firstVisibleItem
        }
        val firstTopMonthView = mDiamondListItems.filterIndexed { index, any ->
            index < firstVisibleItemPosition && any is DiamondMonth
        }.lastOrNull()
        return firstTopMonthView as? DiamondMonth
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvDiamondList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvDiamondList.adapter = mAdapter
        mViewBiding.refreshLayout.run {
            setOnRefreshListener {
                val topMonth = topMonth()
                // The count already loaded for this month tells the view model where its earlier
                // page starts.
                val listCount = monthCountMap[topMonth] ?: 0
                mViewModel.loadPrevPage(topMonth, listCount)
            }
            setOnLoadMoreListener {
                val bottomMonth = bottomMonth()
                val listCount = monthCountMap[bottomMonth] ?: 0
                mViewModel.loadNextPage(bottomMonth, listCount)
            }
        }
        mViewBiding.clMonthStickerTop.setOnClickListener {
            if (mViewModel.moreThanOneMonth()) {
                // A null result means no header was found, so the tap does nothing.
                val firstMonth = getFirstMonth() ?: return@setOnClickListener
                onMonthClick(firstMonth)
            }
        }
        mViewBiding.rvDiamondList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The sticker text is only updated once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mViewBiding.tvMonthStickerTop.text = getFirstMonth()?.formatYearAndMonth()
                }
            }
        })
    }

    override fun initData() {
        initObserver()
        mViewModel.getMonth(true)
        // The loading state stays until the first detail result calls hideAll, or until an empty
        // month list shows the empty text.
        mViewBiding.emptyView.showLoading()
    }

    private fun initObserver() {
        mViewModel.monthList.observe(this) {
            if (it.isEmpty()) {
                mViewBiding.emptyView.showNormal("暂无内容～")
            }
        }
        // Both paging flags also end any running refresh or load-more, so the spinners stop even
        // when no detail result arrives.
        mViewModel.canLoadPrev.observe(this) {
            mViewBiding.refreshLayout.setEnableRefresh(it)
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
        }
        mViewModel.canLoadNext.observe(this) {
            mViewBiding.refreshLayout.setEnableLoadMore(it)
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
        }
        mViewModel.scoreDetailEntityList.observe(this) { result ->
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            mViewBiding.emptyView.hideAll()
            CLog.d("SocialDiamondListActivity", "result = $result")
            mViewBiding.ivMonthStickerTopArrow.showOrHide(result.monthMoreThanOne)
            // 0 replaces the whole list, 1 adds an earlier page at the top and 2 appends the next
            // page.
            when (result.loadType) {
                0 -> {
                    // A full reset also clears the per-month counts, so paging for the new month
                    // starts from this result's size.
                    monthCountMap.clear()
                    mDiamondListItems.clear()
                    mDiamondListItems.add(
                        DiamondMonth(
                            result.month,
                            result.formatMMonth(),
                            result.monthMoreThanOne
                        )
                    )
                    mDiamondListItems.addAll(result.list ?: emptyList())
                    monthCountMap[result.month] = result.list.size
                    mAdapter.notifyDataSetChanged()
                    mViewBiding.rvDiamondList.smoothScrollToPosition(0)
                }
                1 -> {
                    // If the month's header is already shown, the rows go right after it.
                    // Otherwise the rows go in at 0 and the header is then put in front of them.
                    // For example, [M3, x] with M2 rows [p, q] becomes [M2, p, q, M3, x].
                    var insertPosition = mDiamondListItems.indexOfFirst {
                        it is DiamondMonth && it.month == result.month
                    }
                    if (insertPosition != -1) {
                        mDiamondListItems.addAll(insertPosition + 1, result.list)
                    } else {
                        mDiamondListItems.addAll(0, result.list)
                        mDiamondListItems.add(
                            0,
                            DiamondMonth(
                                result.month,
                                result.formatMMonth(),
                                result.monthMoreThanOne
                            )
                        )
                    }
                    // Counts add up across pages, so the next paging call for this month skips
                    // every row already shown.
                    val listCount = monthCountMap[result.month] ?: 0
                    monthCountMap[result.month] = listCount + result.list.size
                    mAdapter.notifyDataSetChanged()
                }
                2 -> {
                    // Holds 1 when a header is added in front of the new rows, else 0. It is used
                    // in the range sent to the adapter.
                    var insertPosition = 0
                    //加载下一页
                    if (mDiamondListItems.any {
                            it is DiamondMonth && it.month == result.month
                        }.not() && result.list.isNotEmpty()) {
                        mDiamondListItems.add(
                            DiamondMonth(
                                result.month,
                                result.formatMMonth(),
                                result.monthMoreThanOne
                            )
                        )
                        insertPosition = 1
                    }
                    mDiamondListItems.addAll(result.list)
                    val listCount = monthCountMap[result.month] ?: 0
                    monthCountMap[result.month] = listCount + result.list.size
                    // The start is the new size minus the added rows and header. For example, with
                    // 5 items before, a header and 3 rows give size 9, so the start is 9 - 3 - 1 =
                    // 5 and the count is 4.
                    mAdapter.notifyItemRangeInserted(
                        mDiamondListItems.size - result.list.size - insertPosition,
                        result.list.size + insertPosition
                    )
                }
            }
            // Each "-" in the top month becomes 年 and 月 is appended. With no headers the text is
            // just 月.
            mViewBiding.tvMonthStickerTop.text = topMonth().replace("-", "年") + "月"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with onLeavePage in onDestroy, using the same account id.
        DRouter.build(IConversationInterceptor::class.java).getService().onEnterPage(mImAccountId)
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IConversationInterceptor::class.java).getService().onLeavePage(mImAccountId)
    }

    override fun onMonthChoose(yyyyMM: String) {
        mViewModel.refresh(yyyyMM)
    }

    override fun onMonthClick(month: DiamondMonth) {
        // Only a header whose showArrow is true opens the chooser; false or null returns early.
        if (month.showArrow != true) {
            //只有一个月的时候，返回
            return
        }
        // The dialog reports the chosen month back through onMonthChoose on this activity.
        DiamondMonthChooseDialogFragment.getInstance(
            mViewModel.formatMonthMap(),
            month,
            this
        ).show(supportFragmentManager, "DiamondMonthChooseDialogFragment")
    }
}
