/*
 * Shows activities grouped by community category in swipeable tabs, filtered by a date strip
 * ("all" plus today and the next six days), a distance range and an activity category. initData
 * registers the CalendarViewModel observers, builds the date strip and asks the view model for tab
 * categories, distance ranges and activity categories; the observers then fill the pager and the
 * two filter grids. Every user choice (a day tap, a pick in the calendar fragment, a committed
 * filter, a location fix) is forwarded to the matching view-model method. The filter panels keep
 * their state in the isCheck flags of the list items, with a snapshot in the mCurrent fields so a
 * dismissed panel can be rolled back.
 */
package com.android.ddat.activity.calendar

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.databinding.ActivityCalendarBinding
import com.android.ddat.activity.entity.CalendarDateEntity
import com.android.ddat.activity.entity.DistanceRangeEntity
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.Location
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.didi.drouter.api.DRouter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Implements the binders' click interfaces so grid taps reach onClickDistance and
 * onClickActivityCategory, and ILocationListener so the location service can deliver fixes to
 * onAMapLocationChanged.
 */
class CalendarActivity: BaseActivity<ActivityCalendarBinding>(), DistanceViewBinder.IDistanceClickListener,
    ActivityCategoryFilterViewBinder.IActivityCategoryClickListener, ILocationListener {

    /**
     * Built only on the first calendar open and then reused, so onDateSelect can keep its
     * selection in step with the date strip.
     */
    private var mCalendarDateChooseFragment: CalendarDateChooseFragment? = null

    /**
     * Snapshot of the checked category. It is taken when the panel opens and set on commit, then
     * reapplied by restoreCurrentActivityCategory when the panel is dismissed through the gray
     * background.
     */
    private var mCurrentActivityCategory: ActivityCategoryEntity? = null

    private var mCurrentChooseDistanceRangeEntity: DistanceRangeEntity? = null

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private val weekDays = arrayOf("日", "一", "二", "三", "四", "五", "六")
    /**
     * Index 0 holds null, meaning "all dates", and indexes 1 to 7 hold the seven days, so each
     * index lines up with the same index in mDayView.
     */
    private val dayList = ArrayList<CalendarDateEntity?>()

    private val mViewModel: CalendarViewModel by lazy {
        getViewModel(CalendarViewModel::class.java)
    }

    /**
     * Does nothing if the fragment already exists, so its initial selection is the view model's
     * date at the moment of the first open. Both callbacks hide the container; a chosen date first
     * goes through onDateSelect.
     */
    private fun createCalendarFragment() {
        if (mCalendarDateChooseFragment == null) {
            val selectedDate = mViewModel.selectDate.value
            mCalendarDateChooseFragment = CalendarDateChooseFragment.getInstance(selectedDate,
                object : CalendarDateChooseFragment.IDateChooseListener {
                    override fun onClickCloseDateChoose() {
                        mViewBiding.flCalendarDateContent.hide()
                    }

                    override fun onDateChoose(date: CalendarDateEntity?) {
                        this@CalendarActivity.onDateSelect(date)
                        mViewBiding.flCalendarDateContent.hide()
                    }
                }
            )
        }
    }

    /**
     * The order must match dayList: the "all" view sits at 0 to pair with the null entry, and
     * tvCalendarDate1..7 pair with the seven dates.
     */
    private val mDayView by lazy {
        arrayListOf(
            mViewBiding.tvCalendarDateAll, mViewBiding.tvCalendarDate1, mViewBiding.tvCalendarDate2, mViewBiding.tvCalendarDate3,
            mViewBiding.tvCalendarDate4, mViewBiding.tvCalendarDate5, mViewBiding.tvCalendarDate6, mViewBiding.tvCalendarDate7
        )
    }

    private val iconArrowDown by lazy {
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
        // arrow would have zero size.
        ContextCompat.getDrawable(this, UiR.drawable.ui_icon_down_black)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    private val iconArrowTop by lazy {
        ContextCompat.getDrawable(this, UiR.drawable.ui_icon_up_black)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    /**
     * The adapter holds this same list, so observers and click handlers change it in place and
     * then call notifyDataSetChanged.
     */
    private val mDistanceItems by lazy {
        arrayListOf<DistanceRangeEntity>()
    }

    private val mDistanceAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DistanceRangeEntity::class.java, DistanceViewBinder(this@CalendarActivity))
            items = mDistanceItems
        }
    }

    private val mActivityCategoryItems by lazy {
        arrayListOf<ActivityCategoryEntity>()
    }

    private val mActivityCategoryAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityCategoryEntity::class.java, ActivityCategoryFilterViewBinder(this@CalendarActivity))
            items = mActivityCategoryItems
        }
    }

    override fun getViewBiding(): ActivityCalendarBinding =
        ActivityCalendarBinding.inflate(layoutInflater)

    /**
     * Puts both filter buttons back to the collapsed look and enables both again, because each
     * show...FilterView method disables the button of the other panel.
     */
    private fun hideFilterView() {
        mViewBiding.vFilterGroup.hide()
        mViewBiding.tvCategoryRangeFilter.setBackgroundResource(R.drawable.activity_shape_r14_ffffff)
        mViewBiding.tvCityRangeFilter.setBackgroundResource(R.drawable.activity_shape_r14_ffffff)
        mViewBiding.tvCityRangeFilter.setCompoundDrawables(null, null, iconArrowDown, null)
        mViewBiding.tvCategoryRangeFilter.setCompoundDrawables(null, null, iconArrowDown, null)
        mViewBiding.tvCityRangeFilter.isEnabled = true
        mViewBiding.tvCategoryRangeFilter.isEnabled = true
        mViewBiding.tabLayoutMasker.hide()
    }

    /**
     * The tab list rebuilds the pager and clears the empty view. Category and distance emissions
     * are added to the lists already held rather than replacing them.
     */
    private fun initObserver() {
        mViewModel.clubTypeList.observe(this) { communityTypes ->
            mViewBiding.emptyView.hideAll()
            initViewPager(communityTypes.orEmpty())
        }
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.emptyView.showNetworkError()
        }
        mViewModel.activityCategoryList.observe(this) { list ->
            mActivityCategoryItems.addAll(list)
            mActivityCategoryAdapter.notifyDataSetChanged()
        }
        mViewModel.distanceRangeList.observe(this) { list ->
            mDistanceItems.addAll(list)
            mDistanceAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Starts from the current time and moves forward one calendar day per pass, so month and year
     * changes come from Calendar.add. The day text is characters 8 onward of the "yyyy-MM-dd"
     * string, which is the two-digit day with its leading zero.
     */
    private fun initSevenDay(): List<CalendarDateEntity> {
        // 获取当前日期时间
        val calendar = Calendar.getInstance()
        // 定义日期格式
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // 用于存储七天数据的列表
        val dates = mutableListOf<CalendarDateEntity>()
        for (i in 0 until 7) {
            // 获取当前日期
            val currentDate = calendar.time
            // 获取当前日期的完整格式，如 2024-09-08
            val fullDate = dateFormat.format(currentDate)
            // 获取当前日期的星期几，如 "一", "三" 等
            val weekDay = weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            // 获取日期中的天数部分，如 "08"
            val dayOfMonth = dateFormat.format(currentDate).substring(8)
            // 将日期信息添加到列表
            dates.add(CalendarDateEntity(fullDate, weekDay, dayOfMonth))
            // 将日历向后推一天
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dates
    }

    /**
     * Each tab title comes from a category name, and each page is a list fragment built with that
     * category's id, so titles and pages share the same index.
     */
    private fun initViewPager(communityTypeList: List<CommunityCategoryEntity>) {
        val titles = communityTypeList.map {
            it.name
        }
        // A new adapter is set on each call, so a retry after a network error replaces the
        // previous pages.
        mViewBiding.viewpager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return titles.size
            }

            override fun createFragment(position: Int): Fragment {
                val communityCategoryEntity = communityTypeList[position]
                return CalendarActivityListFragment.getInstance(communityCategoryEntity.id)
            }
        }
        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, position ->
            val tabItem = SocialRedTabItem(this, null, 0)
            tabItem.setTabTitle(titles[position])
            // The pager opens on page 0, so only the first tab starts in the selected style; after
            // that the listener below toggles the styles.
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The cast needs every tab's custom view to implement ITabItem; the mediator above
            // sets a SocialRedTabItem on each tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        mViewBiding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The category filter button is shown only on the first page and is hidden on
                // every other page.
                mViewBiding.tvCategoryRangeFilter.showOrHide(position == 0)
            }
        })
    }

    /**
     * Informs the view model, clears all highlights, then highlights the strip entry whose date
     * string matches. A null date highlights "all" at index 0. A date from the calendar fragment
     * that is outside the seven days gives index -1, so no strip entry is highlighted. The
     * fragment, if it exists, is synced last.
     */
    private fun onDateSelect(dateEntity: CalendarDateEntity?) {
        mViewModel.onDateSelect(dateEntity)
        unSelectAll()
        if (dateEntity != null) {
            val index = dayList.indexOfFirst {
                it?.date == dateEntity.date
            }
            if (index != -1) {
                mDayView[index].setBackgroundResource(R.drawable.activity_shape_r14_ec6454_e93e2a)
                mDayView[index].setTextColor(ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.white))
            }
        } else {
            mDayView[0].setBackgroundResource(R.drawable.activity_shape_r14_ec6454_e93e2a)
            mDayView[0].setTextColor(ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.white))
        }
        mCalendarDateChooseFragment?.setSelectDate(dateEntity)
    }

    /**
     * The one-shot listener is added before the request so the fix is not missed; onDestroy
     * removes it.
     */
    private fun requestLocations() {
        DRouter.build(IDTLocationManager::class.java).getService().apply {
            addOnceLocationListener(this@CalendarActivity)
            requestLocationOnce(this@CalendarActivity, false) {}
        }
    }

    /**
     * The let branch returns Unit, which is non-null, so the elvis lambda, invoked at once by the
     * trailing (), runs only when there is no snapshot. In that case every item is unchecked.
     */
    private fun restoreCurrentActivityCategory() {
        mCurrentActivityCategory?.let {
            onClickActivityCategory(it)
        } ?: {
            mActivityCategoryItems.forEach {
                it.isCheck = false
            }
            mActivityCategoryAdapter.notifyDataSetChanged()
        }()
    }

    private fun restoreCurrentDistance() {
        mCurrentChooseDistanceRangeEntity?.let {
            onClickDistance(it)
        } ?: {
            mDistanceItems.forEach {
                it.isCheck = false
            }
            mDistanceAdapter.notifyDataSetChanged()
        }()
    }

    /**
     * firstOrNull returns null when nothing is checked, which later makes restore clear the whole
     * grid.
     */
    private fun saveCurrentActivityCategory() {
        mCurrentActivityCategory = mActivityCategoryItems.firstOrNull {
            it.isCheck
        }
    }

    private fun saveCurrentDistance() {
        mCurrentChooseDistanceRangeEntity = mDistanceItems.firstOrNull {
            it.isCheck
        }
    }

    /**
     * The same fragment instance goes back into the container on each open, so its state survives
     * between opens.
     */
    private fun showCalendarFragment() {
        createCalendarFragment()
        mCalendarDateChooseFragment?.apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flCalendarDateContent, this)
                .commit()
        }
        mViewBiding.flCalendarDateContent.show()
    }

    private fun showCategoryFilterView() {
        // The snapshot must come before the panel is shown so a dismissal through the gray
        // background can roll back unsaved taps.
        saveCurrentActivityCategory()
        mViewBiding.vFilterGroup.show()
        mViewBiding.rvDistance.hide()
        mViewBiding.rvActivityCategory.show()
        mViewBiding.tvCategoryFilterCancel.show()
        mViewBiding.tvCategoryFilterCommit.show()
        mViewBiding.tvDistanceFilterCancel.hide()
        mViewBiding.tvDistanceFilterCommit.hide()
        mViewBiding.tvCategoryRangeFilter.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r14_f7f7f7)
        mViewBiding.tvCategoryRangeFilter.setCompoundDrawables(null, null, iconArrowTop, null)
        mViewBiding.tvCityRangeFilter.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r14_f7f7f7)
        // Disabling the distance button and showing the tab mask means only this panel can be open
        // and tabs can't be switched under it.
        mViewBiding.tvCityRangeFilter.isEnabled = false
        mViewBiding.tabLayoutMasker.show()
    }

    private fun showDistanceFilterView() {
        // Mirror of showCategoryFilterView for distance: snapshot first, then show the distance
        // grid and buttons, and lock the category button.
        saveCurrentDistance()
        mViewBiding.vFilterGroup.show()
        mViewBiding.rvDistance.show()
        mViewBiding.rvActivityCategory.hide()
        mViewBiding.tvCategoryFilterCancel.hide()
        mViewBiding.tvCategoryFilterCommit.hide()
        mViewBiding.tvDistanceFilterCancel.show()
        mViewBiding.tvDistanceFilterCommit.show()
        mViewBiding.tvCityRangeFilter.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r14_f7f7f7)
        mViewBiding.tvCityRangeFilter.setCompoundDrawables(null, null, iconArrowTop, null)
        mViewBiding.tvCategoryRangeFilter.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r14_f7f7f7)
        mViewBiding.tvCategoryRangeFilter.isEnabled = false
        mViewBiding.tabLayoutMasker.show()
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * Returns every strip entry, "all" included, to the default text color with no background.
     */
    private fun unSelectAll() {
        mDayView.forEach { view ->
            view.setTextColor(ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.c_1a1a1a))
            view.background = null
        }
    }

    override fun initData() {
        // Observers go first so values emitted by the requests below are handled.
        initObserver()
        val dates = initSevenDay()
        dayList.clear()
        // The null entry at index 0 keeps dayList aligned with mDayView, where index 0 is the
        // "all" view.
        dayList.add(null)
        dayList.addAll(dates)
        // dates[0] fills tvCalendarDate1, which is mDayView[1], matching dayList[1].
        mViewBiding.tvCalendarDateText1.text = dates[0].weekDay
        mViewBiding.tvCalendarDate1.text = dates[0].day
        mViewBiding.tvCalendarDateText2.text = dates[1].weekDay
        mViewBiding.tvCalendarDate2.text = dates[1].day
        mViewBiding.tvCalendarDateText3.text = dates[2].weekDay
        mViewBiding.tvCalendarDate3.text = dates[2].day
        mViewBiding.tvCalendarDateText4.text = dates[3].weekDay
        mViewBiding.tvCalendarDate4.text = dates[3].day
        mViewBiding.tvCalendarDateText5.text = dates[4].weekDay
        mViewBiding.tvCalendarDate5.text = dates[4].day
        mViewBiding.tvCalendarDateText6.text = dates[5].weekDay
        mViewBiding.tvCalendarDate6.text = dates[5].day
        mViewBiding.tvCalendarDateText7.text = dates[6].weekDay
        mViewBiding.tvCalendarDate7.text = dates[6].day

        //默认选中全部的时间
        onDateSelect(null)
        // 加载活动类型
        mViewModel.getCommunityTypeList()

        mViewBiding.tvCityRangeFilter.text = "活动距离"
        mViewBiding.tvCategoryRangeFilter.text = "活动项目"
        // 加载距离范围
        mViewModel.getDistanceRange()
        // 加载活动类别
        mViewModel.requestActivityCategoryList()
        requestLocations()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The handler highlights the tapped view itself, but onDateSelect clears and redraws the
        // highlight from dayList, so the final look comes from onDateSelect.
        mDayView.forEachIndexed { index, view ->
            view.setOnClickListener {
                unSelectAll()
                it.setBackgroundResource(R.drawable.activity_shape_r14_ec6454_e93e2a)
                view.setTextColor(ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.white))
                val dateEntity = dayList[index]
                onDateSelect(dateEntity)
            }
        }
        //----------- 初始化距离范围-----------
        mViewBiding.rvDistance.layoutManager = GridLayoutManager(this, 4)
        mViewBiding.rvDistance.adapter = mDistanceAdapter
        //----------- 初始化活动类别-----------
        mViewBiding.rvActivityCategory.layoutManager = GridLayoutManager(this, 4)
        mViewBiding.rvActivityCategory.adapter = mActivityCategoryAdapter
        mViewBiding.rvActivityCategory.addItemDecoration(GridSpaceItemDecoration(4, getDp(12), getDp(8)))

        mViewBiding.tvCalendarText.setOnClickListener {
            showCalendarFragment()
        }
        mViewBiding.emptyView.setOnButtonClickListener {
            mViewModel.getCommunityTypeList()
        }
        // Tapping outside the panel closes it and reverts both grids to their snapshots,
        // discarding unsaved checks.
        mViewBiding.vGrayBg.setOnClickListener {
            hideFilterView()
            restoreCurrentDistance()
            restoreCurrentActivityCategory()
        }
        mViewBiding.tvCityRangeFilter.setOnClickListener {
            // Whether the panel is open is read from clFilter's visibility, so a second tap on the
            // same button closes it.
            if (mViewBiding.clFilter.visibility == View.VISIBLE) {
                hideFilterView()
            } else {
                showDistanceFilterView()
            }
        }
        mViewBiding.tvCategoryRangeFilter.setOnClickListener {
            if (mViewBiding.clFilter.visibility == View.VISIBLE) {
                hideFilterView()
            } else {
                showCategoryFilterView()
            }
        }
        // Cancel only unchecks the items and leaves the panel open. A commit after it sends null
        // to the view model and puts back the default label.
        mViewBiding.tvCategoryFilterCancel.setOnClickListener {
            mActivityCategoryItems.forEach {
                it.isCheck = false
            }
            mActivityCategoryAdapter.notifyDataSetChanged()
        }
        mViewBiding.tvCategoryFilterCommit.setOnClickListener {
            // Takes the first checked item; with single selection there is at most one. Saving it
            // as the snapshot keeps later restores on this choice.
            val category = mActivityCategoryItems.firstOrNull {
                it.isCheck
            }
            mViewBiding.tvCategoryRangeFilter.text = category?.itemName ?: "活动项目"
            mCurrentActivityCategory = category
            hideFilterView()
            mViewModel.onActivityCategoryChange(category)
        }
        mViewBiding.tvDistanceFilterCancel.setOnClickListener {
            mDistanceItems.forEach {
                it.isCheck = false
            }
            mDistanceAdapter.notifyDataSetChanged()
        }
        mViewBiding.tvDistanceFilterCommit.setOnClickListener {
            // Same commit flow as for categories: label, snapshot, close, then notify the view
            // model.
            val distance = mDistanceItems.firstOrNull {
                it.isCheck
            }
            mViewBiding.tvCityRangeFilter.text = distance?.name ?: "活动距离"
            mCurrentChooseDistanceRangeEntity = distance
            hideFilterView()
            mViewModel.onDistanceChange(distance)
        }
        // 拦截点击，避免穿透到下层视图
        mViewBiding.tabLayoutMasker.setOnClickListener { }
        mViewBiding.clFilter.setOnClickListener { }
    }

    /**
     * Each fix is forwarded to the view model unchanged.
     */
    override fun onAMapLocationChanged(location: Location) {
        mViewModel.onLocationChange(location)
    }

    override fun onClickActivityCategory(activityCategoryEntity: ActivityCategoryEntity) {
        // Single selection: only items equal to the tapped entity (by its equals) stay checked,
        // and all others are cleared.
        for (item in mActivityCategoryItems) {
            item.isCheck = item == activityCategoryEntity
        }
        mActivityCategoryAdapter.notifyDataSetChanged()
    }

    override fun onClickDistance(distanceDataEntity: DistanceRangeEntity) {
        // Same single-selection rule as for categories, applied to the distance list.
        for (item in mDistanceItems) {
            item.isCheck = item == distanceDataEntity
        }
        mDistanceAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that requestLocations added, so the service stops calling back into
        // this activity after it is destroyed.
        DRouter.build(IDTLocationManager::class.java).getService().removeLocationListener(this)
    }
}
