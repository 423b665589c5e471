/*
 * Shows a map above a list of activity sites and lets the user pick one site, which is returned to
 * the hosting activity. Sites are listed either by group tab and sub-group chip or by a typed
 * search keyword, and both modes page through the same list. After the view is created, observers
 * are registered and the group list is requested. Each group list builds the tabs and calls
 * onTabSelect, which fills the sub-groups and calls refreshData. Each page of sites arriving
 * through siteListData fills mSiteItems and moves the map marker to the checked site; selection
 * state lives in the isCheck flags of the entities themselves.
 */
package com.android.ddat.amap.site

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.MapView
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.ActivitySiteDetailEntity
import com.android.ddat.activityexport.entity.SecondSiteGroupEntity
import com.android.ddat.activityexport.entity.SiteGroupEntity
import com.android.ddat.amap.site.adapter.ActivitySiteChooseViewBinder
import com.android.ddat.amap.site.adapter.FooterViewBinder
import com.android.ddat.amap.site.adapter.SecondSiteGroupEntityViewBinder
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.AmapLayoutSearchByDtPoiBinding
import com.android.ddat.map.entity.Location
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

/**
 * Implements both binder listener interfaces, so taps on a sub-group chip or a site row call back
 * into this fragment.
 */
class LSiteChooseFragment : BaseLocationFragment(),
    SecondSiteGroupEntityViewBinder.ISecondSiteGroupClickListener,
    ActivitySiteChooseViewBinder.IActivitySiteChooseClickListener {

    companion object {
        private const val TAG = "SiteChooseFragment"
    }

    private lateinit var mViewBinding: AmapLayoutSearchByDtPoiBinding
    /**
     * Both view models are scoped to the activity through requireActivity, so they are shared with
     * anything else in that activity and must not be touched before this fragment is attached.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[SiteChooseViewModel::class.java]
    }
    private val mBridgeViewModel by lazy {
        ViewModelProvider(requireActivity())[BridgeViewModel::class.java]
    }
    /**
     * This list is the adapter's backing list, so any change to it has to be followed by a notify
     * call on mSecondGroupAdapter.
     */
    private val mSecondGroupItems by lazy { arrayListOf<SecondSiteGroupEntity>() }
    private val mSecondGroupAdapter by lazy {
        MultiTypeAdapter().apply {
            register(SecondSiteGroupEntity::class.java, SecondSiteGroupEntityViewBinder(this@LSiteChooseFragment))
            items = mSecondGroupItems
        }
    }

    /**
     * Holds site rows and, once paging has ended, a single trailing Footer; a refresh clears both.
     */
    private val mSiteItems by lazy { Items() }
    private val mSiteChooseAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivitySiteDetailEntity::class.java, ActivitySiteChooseViewBinder(this@LSiteChooseFragment))
            register(Footer::class.java, FooterViewBinder())
            items = mSiteItems
        }
    }

    /**
     * Stays null until the first location fix, and until then every request sends null latitude
     * and longitude.
     */
    private var myLocation: Location? = null

    override val clazzTag: String
        get() = TAG

    override val mapView: MapView
        get() = mViewBinding.mapView

    /**
     * These overrides answer the base class with false, null and zero, which turns off its search
     * after moving, its search name and its range display.
     */
    override fun needSearchPoiAfterMove(): Boolean {
        return false
    }

    override val searchName: String?
        get() = null

    override fun showRange(): Boolean {
        return false
    }

    override val radius: Int
        get() = 0

    /**
     * Only records the location for the next request; a new fix does not trigger a refresh by
     * itself.
     */
    override fun onAMapLocationChanged(location: Location) {
        super.onAMapLocationChanged(location)
        this.myLocation = location
    }

    /**
     * Checks every entry whose id matches and unchecks the rest, then reloads the sites with the
     * newly checked sub-group.
     */
    override fun onSecondSiteGroupClick(secondSiteGroupEntity: SecondSiteGroupEntity) {
        mSecondGroupItems.forEach {
            if (it.secondGroupId == secondSiteGroupEntity.secondGroupId) {
                it.isCheck = true
            } else {
                it.isCheck = false
            }
        }
        mSecondGroupAdapter.notifyDataSetChanged()
        refreshData()
    }

    override fun onActivitySiteChooseClick(activitySiteDetailEntity: ActivitySiteDetailEntity) {
        selectSite(activitySiteDetailEntity)
        hideKeyboard()
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(mViewBinding.etPoiSearch)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.amap_layout_search_by_dt_poi, container, false)
        mViewBinding = AmapLayoutSearchByDtPoiBinding.bind(view)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(savedInstanceState)
        initData()
    }

    private fun initObserver() {
        // The layout change runs 100 ms after each height emission and is posted on the list view;
        // a null height counts as 0, which means the keyboard is hidden.
        mBridgeViewModel.getKeyboardHeight().observe(viewLifecycleOwner) {
            mViewBinding.rvPoi.postDelayed({
                moveContentUp(it ?: 0)
            }, 100L)
        }
        mViewModel.siteGroupList.observe(viewLifecycleOwner) {
            initViewPager(it)
        }
        mViewModel.siteListData.observe(viewLifecycleOwner) {
            mViewBinding.emptyView.hide()
            // firstSite is checked directly because selectSite only updates rows already in
            // mSiteItems, and at this point that list still holds the previous results.
            if (it.refresh) {
                val firstSite = it.list.firstOrNull()
                if (firstSite != null) {
                    firstSite.isCheck = true
                    selectSite(firstSite)
                } else {
                    removeMarker()
                }
                mSiteItems.clear()
                mSiteItems.addAll(it.list)
                mSiteChooseAdapter.notifyDataSetChanged()
                if (it.isEmpty()) {
                    mViewBinding.emptyView.show()
                }
                mViewBinding.rvPoi.scrollToPosition(0)
            } else {
                mSiteItems.addAll(it.list)
                // Example: with 20 rows and a page of 10, the list grows to 30, so 10 rows are
                // reported as inserted starting at position 20.
                mSiteChooseAdapter.notifyItemRangeInserted(mSiteItems.size - it.list.size, it.list.size)
            }
            mViewBinding.refreshLayout.finishRefresh()
            mViewBinding.refreshLayout.finishLoadMore()
            // An empty page ends paging as well, even when the end flag is false.
            if (it.end || it.list.isEmpty()) {
                // Only one footer is appended once the list has reached its end
                val hasFooter = mSiteItems.any { item -> item is Footer }
                if (hasFooter) {
                    return@observe
                }
                mViewBinding.refreshLayout.setEnableLoadMore(false)
                mSiteItems.add(Footer("没有更多了"))
                mSiteChooseAdapter.notifyItemInserted(mSiteItems.size - 1)
            }
        }
    }

    /**
     * Example: a site with no coordinate is centred and marked at latitude 0.0 and longitude 0.0.
     */
    private fun selectSite(activitySiteDetailEntity: ActivitySiteDetailEntity) {
        mSiteItems.filterIsInstance<ActivitySiteDetailEntity>().forEach {
            it.isCheck = it.id == activitySiteDetailEntity.id
        }
        mSiteChooseAdapter.notifyDataSetChanged()
        val lng = activitySiteDetailEntity.coordinate?.lng ?: 0.0
        val lat = activitySiteDetailEntity.coordinate?.lat ?: 0.0
        moveLocationToMapCenter(lat, lng)
        addMarker(lat, lng, R.drawable.map_icon_point_mark)
    }

    private fun refreshData() {
        val keyword = mViewBinding.etPoiSearch.text.toString().trim()
        val cityCode = DRouter.build(ICityCacheManager::class.java).getService().cityCode
        // A typed keyword takes priority over the tabs and sends null group ids.
        if (keyword.isNotEmpty()) {
            mViewModel.refreshSite(
                null,
                cityCode,
                myLocation?.latitude,
                myLocation?.longitude,
                null,
                keyword
            )
        } else {
            val tabPosition = mViewBinding.tabLayoutSiteGroup.selectedTabPosition
            // When the groups are not loaded yet or no tab is selected (position -1), getOrNull
            // gives null, so the spinner is stopped and no request is made.
            val siteGroupId =
                mViewModel.siteGroupList.value?.getOrNull(tabPosition)?.groupId ?: run {
                    mViewBinding.refreshLayout.finishRefresh()
                    return
                }
            val secondSiteGroupId = mSecondGroupItems.find { it.isCheck }?.secondGroupId
            mViewModel.refreshSite(
                siteGroupId,
                cityCode,
                myLocation?.latitude,
                myLocation?.longitude,
                secondSiteGroupId,
                null
            )
        }
        // Load more is enabled again for each new query, because the footer branch turns it off
        // once a list ends.
        mViewBinding.refreshLayout.setEnableLoadMore(true)
    }

    private fun initData() {
        initObserver()
        mViewModel.getGroupList()
    }

    /**
     * addTab automatically selects the first tab added, and the listener is attached only after
     * that, so onTabSelect(0) is called explicitly to load the first group.
     */
    private fun initViewPager(siteGroupList: List<SiteGroupEntity>) {
        siteGroupList.forEachIndexed { index, siteGroupEntity ->
            val context = requireContext()
            val tabItem = SocialRedTabItem(context)
            tabItem.setTabTitle(siteGroupEntity.groupName)
            if (index == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            val tabView = mViewBinding.tabLayoutSiteGroup.newTab()
            tabView.customView = tabItem
            mViewBinding.tabLayoutSiteGroup.addTab(tabView)
        }
        mViewBinding.tabLayoutSiteGroup.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
                onTabSelect(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        onTabSelect(0)
    }

    private fun initView(savedInstanceState: Bundle?) {
        // The hover view is shown only while the keyboard is up; returning true consumes the
        // touch, so the map and list underneath do not receive it.
        mViewBinding.hoverView.setOnTouchListener { _, _ ->
            hideKeyboard()
            true
        }
        mViewBinding.rvSecondGroupList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mViewBinding.rvSecondGroupList.adapter = mSecondGroupAdapter
        mViewBinding.rvPoi.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.rvPoi.adapter = mSiteChooseAdapter
        mViewBinding.refreshLayout.setOnRefreshListener {
            refreshData()
        }
        mViewBinding.refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        mViewBinding.etPoiSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit with text hides the group filters and searches again; clearing the text
            // goes back to the first group.
            override fun afterTextChanged(s: Editable?) {
                val searchKeyword = s.toString().trim()
                mViewBinding.rvSecondGroupList.showOrHide(searchKeyword.isEmpty())
                mViewBinding.tabLayoutSiteGroup.showOrHide(searchKeyword.isEmpty())
                mViewBinding.vSecondGroupDivider.showOrHide(searchKeyword.isEmpty())
                mViewBinding.ivIconClear.showOrHide(searchKeyword.isNotEmpty())
                if (searchKeyword.isNotEmpty()) {
                    refreshData()
                } else {
                    reset()
                }
            }
        })

        mViewBinding.ivIconClear.setOnClickListener {
            mViewBinding.etPoiSearch.text?.clear()
            reset()
        }

        // Confirming requires a checked site, otherwise a toast is shown. The checked site is
        // stamped with the cached city name and returned under "SITE_ENTITY" with RESULT_OK, and
        // then the activity finishes.
        mViewBinding.tvConfirmChooseDTPoi.setOnClickListener {
            val site = mSiteItems.filterIsInstance<ActivitySiteDetailEntity>()
                .find { it.isCheck == true } ?: run {
                showToast("请选择活动场地")
                return@setOnClickListener
            }
            val city = DRouter.build(ICityCacheManager::class.java).getService().cityName
            site.cityName = city
            requireActivity().apply {
                val data = Intent().apply {
                    putExtra("SITE_ENTITY", site)
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Builds the same filter as refreshData, so the next page continues the current query; an
     * empty keyword is sent as null.
     */
    private fun loadMoreData() {
        val tabPosition = mViewBinding.tabLayoutSiteGroup.selectedTabPosition
        val keyword = mViewBinding.etPoiSearch.text.toString().trim()
        // Load more requests by keyword while one is typed, otherwise by group and sub-group,
        // and then does nothing until the groups are loaded.
        val siteGroupId = if (keyword.isNotEmpty()) null else
            mViewModel.siteGroupList.value?.getOrNull(tabPosition)?.groupId ?: return
        val secondSiteGroupId = if (keyword.isNotEmpty()) null else
            mSecondGroupItems.find { it.isCheck }?.secondGroupId
        val cityCode = DRouter.build(ICityCacheManager::class.java).getService().cityCode
        mViewModel.loadMoreSite(
            siteGroupId,
            cityCode,
            myLocation?.latitude,
            myLocation?.longitude,
            secondSiteGroupId,
            keyword.ifEmpty { null }
        )
    }

    /**
     * The direct onTabSelect(0) call is needed when tab 0 is already selected, because selecting
     * it again does not reach onTabSelected.
     */
    private fun reset() {
        mViewBinding.tabLayoutSiteGroup.getTabAt(0)?.select()
        onTabSelect(0)
        mViewBinding.refreshLayout.setEnableRefresh(true)
        mViewBinding.refreshLayout.setEnableLoadMore(true)
    }

    /**
     * An index without a loaded group returns early and requests nothing.
     */
    private fun onTabSelect(index: Int) {
        val tab = mViewModel.siteGroupList.value?.getOrNull(index) ?: return
        val list = tab.secondGroupList ?: emptyList()
        val isEmptySecondGroupList = list.isEmpty()
        if (isEmptySecondGroupList) {
            mSecondGroupItems.clear()
            mSecondGroupAdapter.notifyDataSetChanged()
            mViewBinding.rvSecondGroupList.hide()
        } else {
            // Sets the flags on the view model's own entities, so every switch to a tab checks its
            // first sub-group again.
            list.forEachIndexed { index, secondSiteGroupEntity ->
                secondSiteGroupEntity.isCheck = index == 0
            }
            mSecondGroupItems.clear()
            mSecondGroupItems.addAll(list)
            mSecondGroupAdapter.notifyDataSetChanged()
            mViewBinding.rvSecondGroupList.show()
        }
        refreshData()
    }

    // Moves the map/list divider up while the keyboard is shown and back down once it hides
    private fun moveContentUp(isUp: Int) {
        val params = mViewBinding.guildLineMapBottomDivider.layoutParams as ConstraintLayout.LayoutParams
        CLog.d(TAG, "guidePercent ${params.guidePercent}")
        // The guidePercent checks make repeated emissions of the same state no-ops. Example: two
        // emissions of a positive height set 0.15 once, and later emissions of 0 restore 0.30
        // once. The bottom padding uses keyboardMaxHeight, not the height just emitted.
        if (isUp > 0 && params.guidePercent != 0.15f) {
            params.guidePercent = 0.15f
            mViewBinding.hoverView.show()
            val keyboardHeight = mBridgeViewModel.keyboardMaxHeight
            mViewBinding.rvPoi.setPadding(0, 0, 0, keyboardHeight)
        } else if (isUp == 0 && params.guidePercent != 0.30f) {
            params.guidePercent = 0.30f
            mViewBinding.hoverView.hide()
            onKeyboardHide()
        }
        // Assigning the params back to the view is what applies the mutated guidePercent to the
        // layout.
        mViewBinding.guildLineMapBottomDivider.layoutParams = params
    }

    /**
     * With no keyword, selecting the first tab reloads it through the tab listener if it was not
     * already selected. With a keyword, the search-only layout stays in place. In both cases focus
     * and the list padding are cleared.
     */
    private fun onKeyboardHide() {
        if (mViewBinding.etPoiSearch.text.toString().trim().isEmpty()) {
            mViewBinding.tabLayoutSiteGroup.getTabAt(0)?.select()
        } else {
            mViewBinding.rvSecondGroupList.hide()
            mViewBinding.tabLayoutSiteGroup.hide()
            mViewBinding.vSecondGroupDivider.hide()
        }
        mViewBinding.etPoiSearch.clearFocus()
        mViewBinding.rvPoi.setPadding(0, 0, 0, 0)
    }

    private fun showToast(msg: String) {
        // The toast is shown through the IToast service resolved by DRouter each time it is
        // called.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

}
