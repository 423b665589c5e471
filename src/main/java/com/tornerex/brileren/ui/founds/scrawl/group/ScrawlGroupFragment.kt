/*
 * Shows one group's scrawls in a two-column staggered grid, loaded 20 at a time through
 * ScrawlGroupViewModel, with pull-to-refresh and a trailing load-more footer. Every load sends a
 * PaggingScrawRequestBody built from the current page, the group fields and the size and search
 * filters. The scrawlList observer replaces the list when page is 1 and appends otherwise, then
 * sets the load-more state from the view model's total. Events that make the list stale clear it
 * and set isChange, and resetList sends the reload once the fragment is visible. Like taps go
 * through giveLike, whose success plays a frame animation, flips the item and broadcasts it so
 * other screens and this grid patch their copies.
 */
package com.tornerex.brileren.ui.founds.scrawl.group

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.brileren.databinding.FragmentScrawlGroupBinding
import com.tornerex.brileren.ui.personal.gallery.ScrawlAdapter
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * groupListResponse supplies groupType and groupValue for every page request. isSearch is passed
 * through to the view model, subscribes to search-term changes and hides the retry text.
 */
class ScrawlGroupFragment(
    val groupListResponse: GroupListResponse = GroupListResponse(),
    val isSearch: Boolean = false
) : BaseFragment<FragmentScrawlGroupBinding>() {

    /**
     * Mirrors the last onFragmentVisibleChange value; resetList sends nothing while it is false.
     */
    var isVisiable = false
    /**
     * Set by onFragmentFirstVisible and cleared after the first visible-change's resetList call.
     * While it is true resetList sends nothing, so that visibility change does not request the
     * page the first-visible load has just asked for.
     */
    var isFirst = false
    /**
     * Marks a pending reload. Change events set it and resetList clears it only after actually
     * sending a request, so a change made while hidden is kept until the fragment is shown.
     */
    var isChange = false

    lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager
    lateinit var scrawlAdapter: ScrawlAdapter
    lateinit var helper: QuickAdapterHelper
    lateinit var mViewModel: ScrawlGroupViewModel
    /**
     * row is the page size; page is the 1-based page last requested, and the scrawlList observer
     * uses page == 1 to choose between replacing and appending.
     */
    private val row = 20
    private var page = 1
    /**
     * Filter values copied into every request; onFilterSizeChange sets the size and the
     * search-changed event sets the search text.
     */
    var scrawlSize = ""
    var scrawlSearch = ""

    /**
     * Set on each like tap and read by the successMessage observer as the target of the like or
     * unlike animation.
     */
    lateinit var currentClickView: ImageView

    private fun checkShowOrHideEmptyView() {
        if (scrawlAdapter.itemCount == 0) {
            mViewBiding.tvEmptyRefresh.visibility = View.VISIBLE
        } else {
            mViewBiding.tvEmptyRefresh.visibility = View.GONE
        }
    }

    /**
     * Always restarts at page 1 with the spinner shown, so the observer replaces the whole list.
     * It is used by pull-to-refresh, the retry text and blacklist_change, and runs regardless of
     * visibility.
     */
    private fun refreshList() {
        page = 1
        mViewBiding.slRefresh.isRefreshing = true
        mViewModel.scrawlPage(
            PaggingScrawRequestBody(
                DataStoreUtils.readStringData("user_id"),
                pageNo = page,
                pageSize = row,
                groupType = groupListResponse.groupType,
                groupValue = groupListResponse.groupValue,
                scrawlSize = scrawlSize,
                scrawlSearch = scrawlSearch
            ), isSearch
        )
    }

    /**
     * Requests the current page only when a change is pending, the fragment is visible and the
     * first-visible pass is over. Callers reset page to 1 and clear the adapter first. If any
     * condition fails, isChange stays set and the next visible change retries.
     */
    private fun resetList() {
        if (isChange) {
            if (isVisiable) {
                if (!isFirst) {
                    mViewBiding.slRefresh.isRefreshing = true
                    mViewModel.scrawlPage(
                        PaggingScrawRequestBody(
                            DataStoreUtils.readStringData("user_id"),
                            pageNo = page,
                            pageSize = row,
                            groupType = groupListResponse.groupType,
                            groupValue = groupListResponse.groupValue,
                            scrawlSize = scrawlSize,
                            scrawlSearch = scrawlSearch
                        ), isSearch
                    )
                    isChange = false
                }
            }
        }
    }

    /**
     * 初始化下拉刷新
     */
    private fun initRefreshLayout() {
        mViewBiding.slRefresh.setColorSchemeColors(Color.rgb(47, 223, 189))
        mViewBiding.slRefresh.setOnRefreshListener { refreshList() }
    }

    /**
     * clEmpty is one overlay shared by the empty-content and network-error states; only the image
     * and text differ.
     */
    private fun showEmptyContentView() {
        mViewBiding.clEmpty.show()
        mViewBiding.ivEmpty.setImageResource(R.mipmap.ic_empty_view)
        mViewBiding.tvTips.text = resources.getString(R.string.empty_page)
    }

    private fun showEmptyView(icon: Int, tips: String) {
        mViewBiding.clEmpty.show()
        mViewBiding.ivEmpty.setImageResource(icon)
        mViewBiding.tvTips.text = tips
    }

    private fun hideEmptyView() {
        mViewBiding.clEmpty.hide()
    }

    private fun showNetworkErrorView() {
        mViewBiding.clEmpty.show()
        mViewBiding.ivEmpty.setImageResource(R.mipmap.ic_empty_network)
        mViewBiding.tvTips.text = resources.getString(R.string.no_network)
    }

    /**
     * Hold the most recently started animators so onPause can cancel them. Each tap replaces the
     * field with a new animator.
     */
    lateinit var likeAnim: ValueAnimator
    lateinit var unlikeAnim: ValueAnimator

    /**
     * Steps through 20 frames in 1000 ms. The linear ValueAnimator.ofInt truncates, so at 500 ms
     * the fraction 0.5 gives 9.5, which becomes index 9. Each index is held about 1000/19 ≈ 53 ms,
     * and frame 20 appears only at the end.
     */
    fun startLikeAnimation(imageView: ImageView) {
        val icons = listOf(
            R.mipmap.icon_like_check_1,
            R.mipmap.icon_like_check_2,
            R.mipmap.icon_like_check_3,
            R.mipmap.icon_like_check_4,
            R.mipmap.icon_like_check_5,
            R.mipmap.icon_like_check_6,
            R.mipmap.icon_like_check_7,
            R.mipmap.icon_like_check_8,
            R.mipmap.icon_like_check_9,
            R.mipmap.icon_like_check_10,
            R.mipmap.icon_like_check_11,
            R.mipmap.icon_like_check_12,
            R.mipmap.icon_like_check_13,
            R.mipmap.icon_like_check_14,
            R.mipmap.icon_like_check_15,
            R.mipmap.icon_like_check_16,
            R.mipmap.icon_like_check_17,
            R.mipmap.icon_like_check_18,
            R.mipmap.icon_like_check_19,
            R.mipmap.icon_like_check_20
        )

        // The end value is inclusive, so size - 1 keeps every animated index inside the list.
        likeAnim = ValueAnimator.ofInt(0, icons.size - 1)
        likeAnim.duration = 1000 // 总时间，单位毫秒
        likeAnim.startDelay = 0 // 延迟时间，单位毫秒
        likeAnim.repeatCount = 0 // 重复次数，0表示不重复
        likeAnim.repeatMode = ValueAnimator.RESTART // 重复模式
        likeAnim.interpolator = LinearInterpolator() // 插值器，这里使用线性插值

        likeAnim.addUpdateListener { animation: ValueAnimator ->
            val index = animation.animatedValue as Int
            imageView.setImageResource(icons[index])
        }

        likeAnim.start()
    }

    /**
     * Same timing and frame logic as the like animation, using the uncheck frames.
     */
    fun startUnlikeAnimation(imageView: ImageView) {
        val icons = listOf(
            R.mipmap.icon_like_uncheck_1,
            R.mipmap.icon_like_uncheck_2,
            R.mipmap.icon_like_uncheck_3,
            R.mipmap.icon_like_uncheck_4,
            R.mipmap.icon_like_uncheck_5,
            R.mipmap.icon_like_uncheck_6,
            R.mipmap.icon_like_uncheck_7,
            R.mipmap.icon_like_uncheck_8,
            R.mipmap.icon_like_uncheck_9,
            R.mipmap.icon_like_uncheck_10,
            R.mipmap.icon_like_uncheck_11,
            R.mipmap.icon_like_uncheck_12,
            R.mipmap.icon_like_uncheck_13,
            R.mipmap.icon_like_uncheck_14,
            R.mipmap.icon_like_uncheck_15,
            R.mipmap.icon_like_uncheck_16,
            R.mipmap.icon_like_uncheck_17,
            R.mipmap.icon_like_uncheck_18,
            R.mipmap.icon_like_uncheck_19,
            R.mipmap.icon_like_uncheck_20
        )

        unlikeAnim = ValueAnimator.ofInt(0, icons.size - 1)
        unlikeAnim.duration = 1000 // 总时间，单位毫秒
        unlikeAnim.startDelay = 0 // 延迟时间，单位毫秒
        unlikeAnim.repeatCount = 0 // 重复次数，0表示不重复
        unlikeAnim.repeatMode = ValueAnimator.RESTART // 重复模式
        unlikeAnim.interpolator = LinearInterpolator() // 插值器，这里使用线性插值

        unlikeAnim.addUpdateListener { animation: ValueAnimator ->
            val index = animation.animatedValue as Int
            imageView.setImageResource(icons[index])
        }

        unlikeAnim.start()
    }

    /**
     * Wires the view model results and the LiveEventBus events. All observers are bound to this
     * fragment's lifecycle.
     */
    override fun initData() {
        mViewModel = getViewModel(ScrawlGroupViewModel::class.java)
        // Shows the error overlay at once but hides the spinner only after a second.
        // launchWhenResumed suspends that block while the fragment is below the resumed state.
        mViewModel.noNetworkMessage.observe(this) {
            lifecycleScope.launchWhenResumed {
                delay(1000)
                mViewBiding.slRefresh.isRefreshing = false
            }
            showNetworkErrorView()
        }
        // For page 1 the empty overlay follows total: 0 shows it and anything above 0 hides it,
        // and the grid jumps back to the top. Later pages are appended to the existing items.
        mViewModel.scrawlList.observe(this) {
            if (page == 1) {
                if (mViewModel.total == 0) {
                    showEmptyContentView()
                }
                if (mViewModel.total > 0) {
                    hideEmptyView()
                }
                scrawlAdapter.submitList(it)
                if (mViewModel.total > 0) {
                    mViewBiding.rvGroup.scrollToPosition(0)
                }
            } else {
                scrawlAdapter.addAll(it)
            }
            lifecycleScope.launchWhenResumed {
                delay(1000)
                mViewBiding.slRefresh.isRefreshing = false
            }
            // Passes true once the requested pages cover total. For example, page 3 × 20 = 60 ≥ 55
            // gives true, while a total of 0 always passes false.
            if (row * page >= mViewModel.total && mViewModel.total > 0) {
                ResponseHelper.setNotLoading(true, helper)
            } else {
                ResponseHelper.setNotLoading(false, helper)
            }
        }
        LiveEventBus.get<String>("delete_scrawl_success")
            .observeSticky(this) {
                // The event is sticky, so it is also delivered on subscription. Any matching id
                // clears the list and sets isChange. The reload goes through resetList, so it
                // happens now if visible, or on the next visibility otherwise.
                for (item in scrawlAdapter.items) {
                    if (item.optScrawlId == it) {
                        isChange = true
                        scrawlAdapter.submitList(ArrayList())
                        page = 1
                        resetList()
                    }
                }
            }
        LiveEventBus.get<String>("scrawl_size_changed")
            .observe(this) {
                // the event is observed but not handled here
            }
        // Clears the list and resets page. resetList reloads here only if isChange was already set
        // by an earlier event.
        LiveEventBus.get("login_overtime", String::class.java)
            .observe(this) {
                page = 1
                scrawlAdapter.submitList(ArrayList())
                resetList()
            }
        // Marks the list stale so it reloads now if visible, or on the next visibility otherwise.
        LiveEventBus.get<String>("login_changed")
            .observe(this) {
                page = 1
                isChange = true
                scrawlAdapter.submitList(ArrayList())
                resetList()
            }
        if (isSearch) {
            // The subscription is sticky, so a search fragment created after a search still
            // receives the latest term on subscription.
            LiveEventBus.get<String>("scrawl_search_changed")
                .observeSticky(this) {
                    scrawlSearch = it
                    isChange = true
                    scrawlAdapter.submitList(ArrayList())
                    page = 1
                    resetList()
                }
        }
        // The payload is the tapped position as a string. The animation is chosen from the state
        // before the flip, so isGiveLike 1 plays the unlike frames. After the 1000 ms that match
        // the animation, the item is toggled: isGiveLike 1 with likeNum 5 becomes 2 with 4, and
        // the reverse adds one. Then it is posted on refresh_single_scrawl.
        mViewModel.successMessage
            .observe(this) {
                lifecycleScope.launch {
                    val position = it.toInt()
                    if (scrawlAdapter.getItem(position)?.isGiveLike == 1) {
                        startUnlikeAnimation(currentClickView)
                    } else {
                        startLikeAnimation(currentClickView)
                    }
                    delay(1000)
                    val item = scrawlAdapter.getItem(position)
                    item?.let {
                        if (it.isGiveLike == 1) {
                            it.isGiveLike = 2
                            it.likeNum--
                        } else {
                            it.isGiveLike = 1
                            it.likeNum++
                        }
                        scrawlAdapter.set(position, it)
                        LiveEventBus.get("refresh_single_scrawl", ScrawlResponse::class.java)
                            .post(it)
                    }
                }
            }
        // On a failed request only the spinner is stopped, after the same one-second delay; the
        // list and overlay keep their state.
        mViewModel.errorMessage
            .observe(this) {
                lifecycleScope.launchWhenResumed {
                    delay(1000)
                    mViewBiding.slRefresh.isRefreshing = false
                }
            }
        // Replaces every item whose optScrawlId matches. This also handles this fragment's own
        // post from the like flow and patches duplicate entries of the same scrawl.
        LiveEventBus.get("refresh_single_scrawl", ScrawlResponse::class.java)
            .observe(this) {
                lifecycleScope.launchWhenResumed {
                    val size = scrawlAdapter.items.size
                    for (i in 0 until size) {
                        if (it.optScrawlId == scrawlAdapter.getItem(i)?.optScrawlId) {
                            scrawlAdapter.set(i, it)
                            scrawlAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        // The payload is "userId,attention". For example "42,1" sets attention to 1 on every item
        // whose userId is "42".
        LiveEventBus.get("refresh_single_follow", String::class.java)
            .observe(this) {
                val size = scrawlAdapter.items.size
                for (i in 0 until size) {
                    if (it.split(",")[0] == scrawlAdapter.getItem(i)?.userId) {
                        val item = scrawlAdapter.getItem(i)
                        item!!.attention = it.split(",")[1].toInt()
                        scrawlAdapter.notifyItemChanged(i)
                        scrawlAdapter[i] = item
                    }
                }
            }
        // The payload is a scrawl id; each matching item has editNum raised by one.
        LiveEventBus.get("edit_num_add", String::class.java)
            .observe(this) {
                val size = scrawlAdapter.items.size
                for (i in 0 until size) {
                    if (it == scrawlAdapter.getItem(i)?.optScrawlId) {
                        val item = scrawlAdapter.getItem(i)
                        item!!.editNum++
                        scrawlAdapter[i] = item
                        scrawlAdapter.notifyItemChanged(i)
                    }
                }
            }
        // Reloads from page 1 immediately, not gated by isChange or visibility.
        LiveEventBus.get<String>("blacklist_change")
            .observe(this) {
                refreshList()
            }
    }

    /**
     * Builds the grid, the click handlers and the load-more wrapper. initData's observers use
     * scrawlAdapter and helper created here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initRefreshLayout()
        staggeredGridLayoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to fill gaps.
        staggeredGridLayoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mViewBiding.rvGroup.layoutManager = staggeredGridLayoutManager
        scrawlAdapter = ScrawlAdapter()
        scrawlAdapter.setAnimationEnable(false)
        scrawlAdapter.animationFirstOnly = false
        // Search results hide the tap-to-retry text.
        if (isSearch) {
            mViewBiding.tvEmptyRefresh.hide()
        }
        mViewBiding.tvEmptyRefresh.setOnClickListener {
            refreshList()
        }
        // Posts the full current item list, then opens the list screen. The page number is derived
        // from the position: position 45 gives 45 / 20 + 1 = 3.
        scrawlAdapter.setOnItemClickListener { _, _, position ->
            LiveEventBus.get<List<ScrawlResponse>>("scrawl_detail_data${TimeUtil.getCurrentTimeStamp()}")
                .post(scrawlAdapter.items)
            scrawlAdapter.getItem(position)?.let {
                DRouter.build(IFoundPageManager::class.java)
                    .getService().startScrawlListActivity(
                        requireContext(),
                        it.optScrawlId,
                        position / row + 1,
                        groupListResponse.groupValue,
                        groupListResponse.groupType,
                        scrawlSearch = scrawlSearch,
                        scrawlSize = scrawlSize
                    )
            }
        }
        // invalidate requires a logged-in user. giveLike gets "2" when the item is currently liked
        // (isGiveLike 1) and "1" otherwise. The position is passed so successMessage can find the
        // item again.
        scrawlAdapter.addOnItemChildClickListener(R.id.iv_liked) { _, view, position ->
            if (invalidate()) {
                currentClickView = view as ImageView
                scrawlAdapter.getItem(position)?.let {
                    if (it.isGiveLike == 1) {
                        mViewModel.giveLike(
                            GiveLikeRequest(
                                userId = DataStoreUtils.readStringData("user_id"),
                                giveLike = "2",
                                scrawlTitle = it.scrawlTitle,
                                scrawlId = it.optScrawlId,
                                entranceType = "4",
                                scrawlUserId = it.userId
                            ), position
                        )
                    } else {
                        mViewModel.giveLike(
                            GiveLikeRequest(
                                userId = DataStoreUtils.readStringData("user_id"),
                                giveLike = "1",
                                scrawlTitle = it.scrawlTitle,
                                scrawlId = it.optScrawlId,
                                entranceType = "4",
                                scrawlUserId = it.userId
                            ), position
                        )
                    }
                }
            }
        }
        val customLoadMoreAdapter: CustomLoadMoreAdapter = CustomLoadMoreAdapter()
        customLoadMoreAdapter.setOnLoadMoreListener(object :
            TrailingLoadStateAdapter.OnTrailingListener {
            // Blocks load-more while a refresh runs, so page cannot advance during a page-1
            // reload.
            override fun isAllowLoading(): Boolean {
                return !mViewBiding.slRefresh.isRefreshing
            }

            // Re-requests the same page, because onLoad already advanced page before the failed
            // request.
            override fun onFailRetry() {
                mViewModel.scrawlPage(
                    PaggingScrawRequestBody(
                        DataStoreUtils.readStringData("user_id"),
                        pageNo = page,
                        pageSize = row,
                        groupType = groupListResponse.groupType,
                        groupValue = groupListResponse.groupValue,
                        scrawlSize = scrawlSize,
                        scrawlSearch = scrawlSearch
                    ), isSearch
                )
            }

            override fun onLoad() {
                // With page 2 and total 45, 40 < 45, so page 3 is requested. Next time 60 ≥ 45 and
                // loading stops.
                if (row * page >= mViewModel.total) {
                    ResponseHelper.setNotLoading(true, helper)
                } else {
                    page++
                    mViewModel.scrawlPage(
                        PaggingScrawRequestBody(
                            DataStoreUtils.readStringData("user_id"),
                            pageNo = page,
                            pageSize = row,
                            groupType = groupListResponse.groupType,
                            groupValue = groupListResponse.groupValue,
                            scrawlSize = scrawlSize,
                            scrawlSearch = scrawlSearch
                        ), isSearch
                    )
                    ResponseHelper.setNotLoading(false, helper)
                }

            }

        })
        // The RecyclerView gets helper.adapter, which adds the load-more footer after
        // scrawlAdapter's items. The helper is also what ResponseHelper.setNotLoading updates.
        helper = QuickAdapterHelper.Builder(scrawlAdapter)
            .setTrailingLoadStateAdapter(customLoadMoreAdapter)
            .build()
        mViewBiding.rvGroup.adapter = helper.adapter
        // Turning off change animations and setting changeDuration to 0 makes set and
        // notifyItemChanged redraw items without a cross-fade.
        val itemAnimator = mViewBiding.rvGroup.itemAnimator
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        val itemAnimator1 = mViewBiding.rvGroup.itemAnimator
        (itemAnimator1 as SimpleItemAnimator).supportsChangeAnimations = false
        val itemAnimator2 = mViewBiding.rvGroup.itemAnimator
        itemAnimator2?.changeDuration = 0L
    }

    /**
     * Returns true when user_info has been stored. Otherwise it opens the login screen and returns
     * false, so the tap is dropped.
     */
    private fun invalidate(): Boolean {
        return if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info"))) {
            true
        } else {
            DRouter.build(IUserInfoPageManager::class.java)
                .getService().startLoginActivity(requireContext())
            false
        }
    }

    /**
     * Called from outside with the new size filter. It stores the size, empties the grid, and
     * reloads page 1 now if visible, or on the next visibility otherwise.
     */
    fun onFilterSizeChange(size: String) {
        scrawlSize = size
        isChange = true
        scrawlAdapter.submitList(ArrayList())
        page = 1
        resetList()
    }

    /**
     * Sets isFirst before loading so the following visibility change does not send a second
     * request. page is still 1 here unless an event changed it.
     */
    override fun onFragmentFirstVisible() {
        isFirst = true
        mViewBiding.slRefresh.isRefreshing = true
        mViewModel.scrawlPage(
            PaggingScrawRequestBody(
                DataStoreUtils.readStringData("user_id"),
                pageNo = page,
                pageSize = row,
                groupType = groupListResponse.groupType,
                groupValue = groupListResponse.groupValue,
                scrawlSize = scrawlSize,
                scrawlSearch = scrawlSearch
            ), isSearch
        )
        groupListResponse.groupName
    }

    /**
     * The visible branch runs resetList before clearing isFirst, so a pending change is skipped on
     * the first visibility. It is sent on a later one.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        groupListResponse.groupName
        if (isVisible) {
            isVisiable = true
            resetList()
            isFirst = false
        } else {
            isVisiable = false
        }
    }

    /**
     * isInitialized is needed because both animators are assigned only when a like result arrives.
     */
    override fun onPause() {
        super.onPause()
        // 在Activity或Fragment的onPause中取消动画
        if (::likeAnim.isInitialized) {
            likeAnim.cancel()
        }
        if (::unlikeAnim.isInitialized) {
            unlikeAnim.cancel()
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentScrawlGroupBinding {
        return FragmentScrawlGroupBinding.inflate(inflater, container, attachToRoot)
    }
}
