/*
 * Shows the logged-in user's medals in one vertical list and a four-column grid of category
 * titles. The list holds a summary row at index 0, a title-strip row at index 1, then one row per
 * category. The ViewModel's merged medal info fills both lists. While the user scrolls, the
 * category nearest the top becomes the checked title. A title click checks that title and scrolls
 * the list to its category. isScrollByAuto stops scrolling from changing the checked title until a
 * click-driven scroll settles to idle.
 */
package com.android.ddat.social.medal.mine

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.social.entity.MergeMyMedalInfo
import com.android.ddat.social.entity.MyMedalMiddleEntity
import com.android.ddat.social.medal.reward.RewardMedalDialogFragment
import com.android.ddat.social.response.UserMedalDetailResponse
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserActivityMyMedalV2Binding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items

class MyMedalV2Activity :
    BaseActivity<UserActivityMyMedalV2Binding>(),
    IMedalCategoryTitleClickListener {

    /**
     * Backs the title grid. initObserver fills it with copy() of each category, so these are
     * separate objects from the category rows in mHoldItems.
     */
    private val mMedalCategoryItems: ArrayList<MedalCategoryEntity> by lazy { ArrayList() }

    private val mMedalCategoryTitleAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(MedalCategoryEntity::class.java, MedalCategoryTitleViewBinder(this@MyMedalV2Activity))
            items = mMedalCategoryItems
        }
    }

    /**
     * Row order is fixed: index 0 is the user detail, index 1 is the MyMedalMiddleEntity strip,
     * and every later index is a MedalCategoryEntity. The code below reads index 1 directly and
     * relies on this order.
     */
    private val mHoldItems: Items by lazy { Items() }

    private val mHoldAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(UserMedalDetailResponse::class.java, UserMedalDetailResponseViewBinder())
            register(MyMedalMiddleEntity::class.java, MyMedalMiddleEntityViewBinder(this@MyMedalV2Activity))
            register(MedalCategoryEntity::class.java, MedalCategoryViewBinder())
            items = mHoldItems
        }
    }

    /**
     * True from a title click until the list goes idle. While true, onScrolled does not change
     * which title is checked, so the clicked title stays checked during the jump.
     */
    private var isScrollByAuto: Boolean = false

    /**
     * Set only when the guide button finds no cached link, so the medalGuideLink observer opens a
     * page for that tap and not for other emissions.
     */
    private var isGuideRequested: Boolean = false

    private val mViewModel: MyMedalV2ViewModel by lazy {
        getViewModel(MyMedalV2ViewModel::class.java)
    }

    override fun getViewBiding(): UserActivityMyMedalV2Binding =
        UserActivityMyMedalV2Binding.inflate(layoutInflater)

    // First visible position whose view lies in, or reaches past, the top 200dp of the list
    private fun getCompatFirstVisibleItemPosition(): Int {
        // Relies on the LinearLayoutManager installed in initView.
        val layout = mViewBiding.rvMedalCategoryList.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layout.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layout.findLastVisibleItemPosition()
        firstVisibleItemPosition
            .rangeTo(lastVisibleItemPosition)
            .forEach {
                val view = layout.findViewByPosition(it)
                if (null != view) {
                    val topZone = 200.dp
                    // Scans visible rows in order and returns the first that passes. A row with
                    // top 50dp passes. A row with top -300dp and bottom 250dp passes because it
                    // reaches past 200dp. A row with top -300dp and bottom 150dp fails, so the
                    // next row is checked. With no visible rows the range is -1..-1, no view is
                    // found, and -1 is returned.
                    if (view.top in 0..topZone || view.bottom > 200.dp) return it
                }
            }
        return -1
    }

    override fun initView(bundle: Bundle?) {
        val holdLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mViewBiding.rvMedalCategoryList.layoutManager = holdLayoutManager
        mViewBiding.rvMedalCategoryList.adapter = mHoldAdapter
        // Extra bottom padding so that the last categories can still scroll up to the top
        mViewBiding.rvMedalCategoryList.setPadding(
            mViewBiding.rvMedalCategoryList.paddingStart,
            mViewBiding.rvMedalCategoryList.paddingTop,
            mViewBiding.rvMedalCategoryList.paddingEnd,
            (resources.displayMetrics.heightPixels) -
                200.dp -
                200.dp
        )

        // Four category titles per grid row.
        mViewBiding.rvMedalCategoryTitle.layoutManager = GridLayoutManager(this, 4)
        mViewBiding.rvMedalCategoryTitle.adapter = mMedalCategoryTitleAdapter

        mViewBiding.rvMedalCategoryList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        // Idle marks the end of any scroll, so the click guard is cleared here.
                        // The strip row's titles are then matched to the grid's checked title, and
                        // only row 1 is redrawn.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            isScrollByAuto = false
                            val checkCategory = mMedalCategoryItems.firstOrNull { it.isCheck == true }
                            CLog.d("MyMedalV2Activity", "checkCategory $checkCategory")
                            val category = mHoldItems.getOrNull(1) as? MyMedalMiddleEntity
                            category?.let { c ->
                                c.titleList.forEach {
                                    it.isCheck = (it.groupType == checkCategory?.groupType)
                                }
                                mHoldAdapter.notifyItemChanged(1)
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstCompletelyVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // llTab is shown once the summary row has scrolled off the top and the strip
                    // or a category is first visible. It is hidden while the summary row is at the
                    // top.
                    if (firstVisibleItemPosition != -1) {
                        val firstItem = mHoldItems.getOrNull(firstVisibleItemPosition)
                        if (firstItem is MyMedalMiddleEntity || firstItem is MedalCategoryEntity) {
                            mViewBiding.llTab.show()
                        } else {
                            mViewBiding.llTab.hide()
                        }
                    }

                    // The category row found in the top zone becomes the checked title in the
                    // grid. If row 1 is still laid out as a MedalCategoryTitleView, it is
                    // refreshed with the same list. findViewByPosition returns null once row 1 is
                    // recycled, and then it is skipped.
                    val realFirst = getCompatFirstVisibleItemPosition()
                    if (realFirst >= 0) {
                        val currentTitle = mHoldItems.getOrNull(realFirst)
                        if (currentTitle is MedalCategoryEntity && !isScrollByAuto) {
                            mMedalCategoryItems.forEach { entity ->
                                entity.isCheck = (entity.groupType == currentTitle.groupType)
                            }
                            mMedalCategoryTitleAdapter.notifyDataSetChanged()

                            val itemView = holdLayoutManager.findViewByPosition(1)
                            (itemView as? MedalCategoryTitleView)
                                ?.showTitleList(mMedalCategoryItems)
                        }
                    }
                }
            }
        )
        // An empty listener makes the view clickable, so taps on it are consumed rather than
        // reaching views behind it.
        mViewBiding.llTab.setOnClickListener { }
        mViewBiding.clPinToolbar.setOnClickListener { }
        mViewBiding.ivToolbarBack.setOnClickListener { finish() }
        // Opens the guide link at once when one is cached. Otherwise it asks the ViewModel and
        // leaves the opening to the medalGuideLink observer.
        mViewBiding.ivToolbarQA.setOnClickListener {
            val link = mViewModel.medalGuideLink.value
            if (link.isNullOrEmpty()) {
                isGuideRequested = true
                mViewModel.queryMedalGuide()
            } else {
                DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(this, link)
            }
        }
    }

    override fun initData() {
        initObserver()
        // The request uses the logged-in user's id from the account service.
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        mViewModel.getMyMedalInfo(loginUserId)
        // The loading state stays until the merged medal info or an error arrives and hideAll runs.
        mViewBiding.loadingView.showEmptyIconAndText(
            R.drawable.user_img_medals_empty,
            "正在加载中"
        )
    }

    /**
     * Checks the clicked category in both the grid and the strip row. It sets isScrollByAuto
     * before scrolling, so the scroll callbacks do not move the check to whatever category passes
     * the top zone. It then scrolls so the matching category row sits 112dp below the list top.
     */
    override fun onClickMedalCategoryTitle(medalCategory: MedalCategoryEntity, position: Int) {
        mMedalCategoryItems.forEach {
            it.isCheck = (it.groupType == medalCategory.groupType)
        }
        mMedalCategoryTitleAdapter.notifyDataSetChanged()

        val category = mHoldItems.getOrNull(1) as? MyMedalMiddleEntity
        category?.let { c ->
            c.titleList.forEach {
                it.isCheck = (it.groupType == medalCategory.groupType)
            }
            mHoldAdapter.notifyItemChanged(1)
        }
        isScrollByAuto = true
        val medalCategoryPosition =
            mHoldItems.indexOfFirst {
                it is MedalCategoryEntity && it.groupType == medalCategory.groupType
            }
        // Shown directly because the jump can start while the summary row is first visible and
        // llTab is hidden.
        mViewBiding.llTab.show()
        (mViewBiding.rvMedalCategoryList.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(medalCategoryPosition, 112.dp)
    }

    private fun initObserver() {
        // Each emission rebuilds both lists from scratch. The first category is checked before the
        // grid copies are made, so both the grid and the strip start with that category checked.
        mViewModel.mergeMedalDetailLiveData.observe(this) { medalInfo: MergeMyMedalInfo ->
            mHoldItems.clear()
            mHoldItems.add(medalInfo.userDetailResponse)
            val medalList = medalInfo.medalList.orEmpty()
            medalList.firstOrNull()?.isCheck = true
            mHoldItems.add(MyMedalMiddleEntity(medalList))
            mHoldItems.addAll(medalList)
            mHoldAdapter.notifyDataSetChanged()
            mMedalCategoryItems.clear()
            mMedalCategoryItems.addAll(medalList.map { it.copy() })
            mMedalCategoryTitleAdapter.notifyDataSetChanged()
            val newMedalList = medalInfo.userDetailResponse?.newMedalList.orEmpty()
            // The tag lookup stops a second reward dialog from being stacked when one with that
            // tag is already attached, for example on a repeat emission.
            if (newMedalList.isNotEmpty() &&
                supportFragmentManager.findFragmentByTag("RewardMedalDialogFragment") == null
            ) {
                val rewardMedalDialog =
                    RewardMedalDialogFragment.getInstance(newMedalList, null)
                rewardMedalDialog.show(supportFragmentManager, "RewardMedalDialogFragment")
            }
            mViewBiding.loadingView.hideAll()
            mViewBiding.rvMedalCategoryList.post { }
        }
        // A failed summary or medal list request ends the loading state; its message is shown.
        mViewModel.errorMessage.observe(this) { mViewBiding.loadingView.hideAll() }
        // The observer also receives values that no tap asked for. The flag limits opening to a
        // pending request and is cleared first, so one tap opens the page at most once.
        mViewModel.medalGuideLink.observe(this) {
            if (isGuideRequested) {
                isGuideRequested = false
                DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(this, it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The status bar style is set again on every resume, not only once at creation.
        setStatusBarTohWhiteColor()
    }
}
