/*
 * Builds the community home tab: a top section with usage statistics and carousels of recommended
 * activities and clubs, a tab pager of post groups, a city label, and location-driven prompts.
 * initView wires clicks and carousel views. initData registers the view-model observers before
 * issuing the first group-list request, reads the chosen city and starts a one-shot location
 * request. Observers refill the shared item lists and rebuild the pager, onResume reloads the top
 * section, and the city-change callback reloads it again and suppresses the location-based city
 * dialog. The city listener is added in initObserver and removed in onDestroyView.
 */
package com.android.ddat.activity.homepage

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.android.ddat.activity.databinding.CommunityFragmentActivityBinding
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.homepage.adapter.HomepageTopActivityViewBinder
import com.android.ddat.activity.homepage.adapter.HomepageTopClubHolderViewBinder
import com.android.ddat.activity.response.HomepageGroupEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.CityEntity
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.Location
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.subStringAndAppendMore
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus

import com.didi.drouter.api.DRouter

/**
 * Acts as its own city-change listener, registered with the city cache manager, and as a one-shot
 * location listener added in initData.
 */
class ActivityCommunityFragment : BaseFragment<CommunityFragmentActivityBinding>(), ICityCacheManager.ICityChangeListener, ILocationListener {

    companion object {
        private const val TAG = "ActivityCommunityFragment"

        /**
         * Returns a new instance on every call, with no arguments attached.
         */
        fun getInstance(): ActivityCommunityFragment {
            return ActivityCommunityFragment()
        }
    }
    /**
     * Set to true only in onCityChange and never reset here, so after one city change this
     * instance never raises the location-based city dialog.
     */
    private var hasChooseCity: Boolean = false

    private val mViewModel: CommunityViewModel by lazy {
        getViewModel(CommunityViewModel::class.java)
    }

    /**
     * Shared by reference with the adapter below; observers clear and refill this same list, so
     * the adapter sees new contents without its items being reassigned.
     */
    private val mRecommendActivityItems: ArrayList<ClubActivityEntity> by lazy {
        arrayListOf()
    }
    /**
     * Activity carousel adapter with a single binder for ClubActivityEntity; its items stay bound
     * to mRecommendActivityItems.
     */
    private val mRecommendActivityAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubActivityEntity::class.java, HomepageTopActivityViewBinder())
            items = mRecommendActivityItems
        }
    }
    /**
     * Backing list for the club carousel, refilled in place by the recommendClubResponse observer.
     */
    private val mRecommendClubItems: ArrayList<ClubEntity> by lazy {
        arrayListOf()
    }
    private val mRecommendClubAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubEntity::class.java, HomepageTopClubHolderViewBinder())
            items = mRecommendClubItems
        }
    }

    /**
     * Holds the full city name handed to the choose-city page, while tvCity shows only a shortened
     * form.
     */
    private var mCityName: String = ""
    /**
     * Kept so the next initViewPager call can detach the old mediator before it swaps the adapter.
     */
    private var mTabMediator: TabLayoutMediator? = null
    /**
     * Kept so a reload removes the previous listener first; otherwise each group-list response
     * would add another listener and fire every tab callback several times.
     */
    private var mTabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Observers are bound to the fragment lifecycle, not the view lifecycle, and this method runs
     * from initData.
     */
    private fun initObserver() {
        mViewModel.homepageStatisticResponse.observe(this) {
            // Each avatar row is hidden when its user list is empty, while the count text is
            // always set, for example 12 giving "12+用户已参与".
            mViewBiding.topInfo.let { topInfo ->
                topInfo.mavActivityCalendarMembers.setAvatarUrls(it.activityUserList.map { a -> a.avatar })
                topInfo.mavActivityCalendarMembers.showOrHide(it.activityUserList.isNotEmpty())
                topInfo.mavActivityClubMembers.setAvatarUrls(it.clubUserList.map { a -> a.avatar })
                topInfo.mavActivityClubMembers.showOrHide(it.clubUserList.isNotEmpty())
                topInfo.tvActivityCalendarMembersNumber.text = "${it.activityUserNum}+用户已参与"
                topInfo.tvActivityClubMembersNumber.text = "${it.clubUserNum}+用户已加入"
            }
        }
        // The list is cleared even when the response is empty, so stale clubs never remain behind
        // the empty-state view.
        mViewModel.recommendClubResponse.observe(this) {
            mViewBiding.topInfo.llEmptyClub.showOrHide(it.list.isEmpty())
            mRecommendClubItems.clear()
            mRecommendClubItems.addAll(it.list)
            mRecommendClubAdapter.notifyDataSetChanged()
        }
        mViewModel.recommendActivityResponse.observe(this) {
            mViewBiding.topInfo.llEmptyActivity.showOrHide(it.list.isEmpty())
            mRecommendActivityItems.clear()
            mRecommendActivityItems.addAll(it.list)
            mRecommendActivityAdapter.notifyDataSetChanged()
        }
        // Every response rebuilds the pager and goes back to page 0, which matches configureTab
        // giving tab 0 the selected look.
        mViewModel.homepageGroupListResponse.observe(this) {
            initViewPager(it.list)
            mViewBiding.viewpager.currentItem = 0
        }
        // The event value is ignored; any post reloads the group list, which comes back through
        // homepageGroupListResponse and rebuilds the tabs.
        LiveEventBus.get<Boolean>("push_switch").observe(this, Observer {
            mViewModel.getDynamicGroupList()
        })
        // Paired with removeCityChangeListener in onDestroyView.
        DRouter.build(ICityCacheManager::class.java).getService().let { cityCacheManager ->
            cityCacheManager.addCityChangeListener(this)
        }
    }

    /**
     * Maps one group to a PostFragment keyed by its groupValue; the pager adapter calls this per
     * position.
     */
    internal fun getFragment(homepageGroupEntity: HomepageGroupEntity): Fragment {
        return PostFragment.newInstance(homepageGroupEntity.groupValue)
    }

    private fun initViewPager(list: List<HomepageGroupEntity>) {
        val titles = list.map { it.groupName }
        // getItemCount uses titles.size, which always equals list.size because titles is mapped
        // from list.
        val mAdapter: FragmentStateAdapter =
            object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return getFragment(list[position])
                }

                override fun getItemCount(): Int {
                    return titles.size
                }
            }
        // The old mediator is detached before the new adapter is set, so it no longer drives the
        // tab layout.
        mTabMediator?.detach()
        mViewBiding.viewpager.adapter = mAdapter
        // Keeps every group page alive; 5 groups give a limit of 5, and an empty list gives 1
        // because ViewPager2 rejects a limit of 0.
        mViewBiding.viewpager.offscreenPageLimit = titles.size.coerceAtLeast(1)
        // The mediator calls configureTab for each tab it creates; it is stored for the next
        // rebuild.
        TabLayoutMediator(
            mViewBiding.tablayout,
            mViewBiding.viewpager, { tab, position ->
                configureTab(tab, position, titles)
            }).also { mTabMediator = it }.attach()
        mTabSelectedListener?.let { mViewBiding.tablayout.removeOnTabSelectedListener(it) }
        // The casts rely on every tab's customView, set in configureTab, implementing ITabItem.
        mViewBiding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }.also { mTabSelectedListener = it })
    }

    /**
     * Tab 0 starts in the selected style and every other tab unselected, because the listener only
     * reacts to later selection changes.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int, titles: List<String>) {
        tab.customView = SocialRedTabItem(requireContext()).apply {
            setTabTitle(titles[position])
            if (position == 0) {
                onSelected()
            } else {
                onUnSelect()
            }
        }
    }

    /**
     * Runs on every onResume, so the top section reloads each time the user returns, for example
     * from the calendar, club square or choose-city page.
     */
    private fun refreshTopInfoData() {
        mViewModel.getHomepageStatisticInfo()
        mViewModel.getRecommendActivities()
        mViewModel.getRecommendClubList()
    }

    /**
     * Observers are registered first so the group-list request issued next has its response
     * observed.
     */
    override fun initData() {
        initObserver()
        mViewModel.getDynamicGroupList()
        // A null city name becomes an empty string.
        DRouter.build(ICityCacheManager::class.java).getService().let { cityCacheManager ->
            mCityName = cityCacheManager.chooseCity.name.orEmpty()
            mViewBiding.tvCity.text = mCityName.subStringAndAppendMore(3)
        }
        val locationManager = DRouter.build(IDTLocationManager::class.java).getService()
        locationManager.addOnceLocationListener(this)
        // Precise location is only attempted when this map flag is on.
        val config = DRouter.build(IEnvConfig::class.java).getService().let {
            it.isMapEnable
        }
        CLog.d(TAG, "hasMap ${config}")
        // permissionLocation holds the coarse-location check and permissionCoarseLocation the
        // fine-location check.
        val permissionLocation =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED

        val permissionCoarseLocation =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        // Precise location needs the map flag and both permissions; if any is missing, an IP-based
        // location is requested instead.
        if (config && permissionLocation && permissionCoarseLocation) {
            locationManager.requestLocationOnce(requireActivity())
        } else {
            locationManager.requestIpLocation()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Consumes clicks on the pinned toolbar
        mViewBiding.clPinToolbar.setOnClickListener { }
        mViewBiding.topInfo.let { topInfo ->
            topInfo.clActivityCalendarInfo.setOnClickListener {
                val manager = DRouter.build(IActivityPageManager::class.java).getService()
                manager.startCalendarActivity(requireContext())
            }
            topInfo.clClubSquareInfo.setOnClickListener {
                val manager = DRouter.build(IActivityPageManager::class.java).getService()
                manager.startClubSquareActivity(requireContext())
            }
            // Each avatar row shows at most 3 avatars.
            topInfo.mavActivityCalendarMembers.setShowMax(3)
            topInfo.mavActivityClubMembers.setShowMax(3)
            topInfo.circlePageIndicator.let {
                it.setIndicatorRadius(2f)
                it.setIndicatorRatio(2f)
                it.setIndicatorSpacing(2f)
                it.setIndicatorStyle(3)
                it.setIndicatorColor("#F6C9C4".toColorInt())
                it.setIndicatorSelectorColor("#F6C9C4".toColorInt())
            }
            topInfo.vpActivityList.let {
                // The activity carousel turns every 4000 ms.
                it.setAutoTurningTime(4000)
                it.setIndicator(topInfo.circlePageIndicator)
                it.setAdapter(mRecommendActivityAdapter)
                it.startTurning()
                it.setNestedScrollingEnabled(false)
                // Turns off nested scrolling on the first RecyclerView child, if there is one;
                // otherwise nothing changes.
                it.children.firstOrNull { child -> child is RecyclerView }?.let { child ->
                    (child as RecyclerView).setNestedScrollingEnabled(false)
                }
            }
            topInfo.vpClubIndicator.let {
                it.setIndicatorRadius(2f)
                it.setIndicatorRatio(2f)
                it.setIndicatorSpacing(2f)
                it.setIndicatorStyle(3)
                it.setIndicatorColor("#C4E3F6".toColorInt())
                it.setIndicatorSelectorColor("#C4E3F6".toColorInt())
            }
            topInfo.vpClubList.let {
                it.setIndicator(topInfo.vpClubIndicator)
                it.setAdapter(mRecommendClubAdapter)
                it.startTurning()
                it.setNestedScrollingEnabled(false)
                // Unlike the activity carousel, no turning time is set and auto play is turned off
                // after startTurning.
                it.setAutoPlay(false)
                it.children.firstOrNull { child -> child is RecyclerView }?.let { child ->
                    (child as RecyclerView).setNestedScrollingEnabled(false)
                }
            }
        }
        // A transparent scrim and background let the views behind the collapsing toolbar show
        // through.
        mViewBiding.collapsingToolbarLayout.setStatusBarScrimColor(Color.TRANSPARENT)
        mViewBiding.collapsingToolbarLayout.setBackgroundColor(Color.TRANSPARENT)
        mViewBiding.tvCity.setOnClickListener {
            val manager = DRouter.build(IActivityPageManager::class.java).getService()
            // Passes the full city name, not the shortened label, with request code 1.
            manager.startChooseCityActivityForResult(requireContext(), mCityName, 1, true)
        }
        mViewBiding.llSearchBar.setOnClickListener {
            val manager = DRouter.build(IFoundPageManager::class.java).getService()
            manager.startSearchActivity(requireContext(), "home")
        }
        mViewBiding.ivCreatePost.setOnClickListener {
            val manager = DRouter.build(IFoundPageManager::class.java).getService()
            manager.startPreChooseImageOrVideoActivity(requireContext())
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachParent: Boolean
    ): CommunityFragmentActivityBinding {
        return CommunityFragmentActivityBinding.inflate(inflater, container, attachParent)
    }

    /**
     * Raises the city-change dialog only when the location has a non-empty cityCode, trickCityCode
     * is non-empty and differs from the chosen city's code, the stored "lastShowDay" is not today,
     * and no city was chosen in this fragment; for example, codes "A" against chosen "B" with a
     * stored day of yesterday shows it, while the same codes with today stored do not.
     */
    override fun onAMapLocationChanged(location: Location) {
        CLog.d(TAG, "onAMapLocationChanged ${location}")
        DRouter.build(ICityCacheManager::class.java).getService().let { cityCacheManager ->
            val chooseCity = cityCacheManager.chooseCity
            // This fragment only reads "lastShowDay", with an empty default, and never writes it.
            val lastShowCityDialogDay = DataStoreUtils.getSyncData("lastShowDay","")
            val today = TimeUtil.getToday()
            val trickCityCode =  location.trickCityCode()
            if(location.cityCode.isNullOrEmpty().not() && trickCityCode.isEmpty().not()&& trickCityCode != chooseCity.code && lastShowCityDialogDay != today && !hasChooseCity){
                DRouter.build(ISplashDialogManager::class.java).getService().onCityChange(
                    location.city?:"",
                    location.trickCityCode(),
                    chooseCity.name?:"",
                    today
                )
            }
        }
    }

    /**
     * Reloads all three top-section requests, updates the label and the stored name, and blocks
     * later location-based city dialogs.
     */
    override fun onCityChange(city: CityEntity) {
        mViewModel.getRecommendActivities()
        mViewModel.getRecommendClubList()
        mViewModel.getHomepageStatisticInfo()
        // A null name sets the label text to null, while mCityName becomes an empty string.
        mViewBiding.tvCity.text = city.name?.subStringAndAppendMore(3)
        mCityName = city.name.orEmpty()
        hasChooseCity = true
    }


    /**
     * Matches the add in initObserver, so a later initData on a recreated view registers this
     * fragment again only once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DRouter.build(ICityCacheManager::class.java).getService().let { cityCacheManager ->
            cityCacheManager.removeCityChangeListener(this)
        }
    }

    /**
     * Reloads the top section on every resume.
     */
    override fun onResume() {
        super.onResume()
        refreshTopInfoData()
    }
}
