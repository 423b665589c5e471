/*
 * Shows a city picker: a list of cities grouped under pinyin title rows, a side index of first
 * letters, and an optional header entry for recent and located cities. initData registers
 * observers on the view model, then starts a location request and the city load. The observers
 * fill cityItems and mPinyinIndexItems. A scroll listener keeps the index highlight and the sticky
 * letter in step with the list, and index clicks scroll the list to that title. Taps in the list
 * or header, and a search result, all go through onChooseCity, which returns the city to the
 * caller and finishes.
 */
package com.android.ddat.activity.city

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.databinding.ActivityActivityChooseCityBinding
import com.android.ddat.activity.entity.CityHistoryLabelEntity
import com.android.ddat.activity.entity.CityPinyinEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.CityEntity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.Location
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items

class CityChooseActivity : BaseActivity<ActivityActivityChooseCityBinding>(),
    CityPinyinIndexViewBinder.IPinyinIndexClickListener, ILocationListener,
    CityEntityViewBinder.ICityClickListener, CityHistoryLabelEntityViewBinder.IRecentCityClickListener {

    /**
     * Null only when intent is null; callers compare with == true, so null counts as false.
     */
    private val mNeedCallback:Boolean? by lazy {
        intent?.getBooleanExtra(NEED_CALLBACK,false)
    }
    /**
     * Backing list shared with cityAdapter: an optional CityHistoryLabelEntity at index 0, then
     * each group's CityPinyinEntity title followed by its CityEntity rows. It is mutated directly,
     * so every change needs a matching notify call.
     */
    private val cityItems by lazy { Items() }

    /**
     * Each element type in cityItems needs a registered binder; the activity is passed as the
     * click listener for the header and city rows.
     */
    private val cityAdapter by lazy {
        MultiTypeAdapter()
            .apply {
                register(CityHistoryLabelEntity::class.java, CityHistoryLabelEntityViewBinder(this@CityChooseActivity))
                register(CityPinyinEntity::class.java, CityPinyinTitleViewBinder())
                register(CityEntity::class.java, CityEntityViewBinder(this@CityChooseActivity))
                items = cityItems
            }
    }

    /**
     * One entry per non-empty city group, in group order; isCheck marks the highlighted letter.
     */
    private val mPinyinIndexItems by lazy { arrayListOf<CityPinyinEntity>() }

    private val mPinyinIndexAdapter by lazy {
        MultiTypeAdapter()
            .apply {
                register(CityPinyinEntity::class.java, CityPinyinIndexViewBinder(this@CityChooseActivity))
                items =
                    mPinyinIndexItems
            }
    }

    private val mViewModel by lazy {
        getViewModel(CityChooseViewModel::class.java)
    }

    override fun getViewBiding(): ActivityActivityChooseCityBinding =
        ActivityActivityChooseCityBinding.inflate(layoutInflater)

    /**
     * Compares by pinyinFirstChar rather than identity, so a title from cityItems can highlight
     * the matching index entry.
     */
    private fun checkPinyin(pinyinEntity: CityPinyinEntity) {
        mPinyinIndexItems.forEach {
            it.isCheck = it.pinyinFirstChar == pinyinEntity.pinyinFirstChar
        }
        mPinyinIndexAdapter.notifyDataSetChanged()
    }

    private fun initObserver() {
        // The header goes in at position 0, while city groups are appended, so the header stays
        // first whichever callback fires first.
        mViewModel.cityHistoryLabelCallback.observe(this) { cityHistoryLabelEntity ->
            cityItems.add(0, cityHistoryLabelEntity)
            cityAdapter.notifyItemInserted(0)
            mViewBiding.rvCityList.scrollToPosition(0)
        }
        mViewModel.cityListCallback.observe(this) {
            // Only the index list is cleared here; cityItems is appended to.
            mPinyinIndexItems.clear()
            it.forEachIndexed { index, cityGroupEntityItem ->
                val data = cityGroupEntityItem.data
                // Groups with null or empty data get no title row and no index entry.
                if (data.isNullOrEmpty()) {
                    return@forEachIndexed
                }
                val pinyin = cityGroupEntityItem.pinyin.orEmpty()
                cityItems.add(CityPinyinEntity(pinyin))
                cityItems.addAll(data)
                // Only the group at original position 0 starts checked. If that group is empty it
                // is skipped, so no entry starts checked; for example [A(empty), B(...)] gives B
                // with isCheck false.
                mPinyinIndexItems.add(CityPinyinEntity(pinyin,index == 0))
            }
            cityAdapter.notifyDataSetChanged()
            mPinyinIndexAdapter.notifyDataSetChanged()
        }
    }

    private fun onSearchClick(view: View) {
        DRouter.build(IActivityPageManager::class.java).getService()
            .startSearchCityActivity(this,REQUEST_CODE_SEARCH_CITY)
    }

    /**
     * Records the choice in the view model and notifies the cache manager only when the caller
     * asked for it. It then returns the city under the "city" extra with RESULT_OK and closes.
     */
    private fun onChooseCity(city:CityEntity){
        mViewModel.onChooseCity(city)
        if (mNeedCallback == true){
            DRouter.build(ICityCacheManager::class.java).getService().onChooseCity(city)
        }
        val intent = Intent()
        intent.putExtra("city",city)
        setResult(RESULT_OK,intent)
        finish()
    }

    /**
     * The located result is handed to the view model's getRecentCities.
     */
    private fun requestLocation() {
        DRouter.build(IDTLocationManager::class.java).getService()
            .requestLocationOnce(this) {
                mViewModel.getRecentCities(it)
            }
    }

    private fun scrollToPinyinIndex(pinyinEntity: CityPinyinEntity){
        val targetIndex = cityItems.indexOfFirst {
            it is CityPinyinEntity && it.pinyinFirstChar == pinyinEntity.pinyinFirstChar
        }
        // The letter has no title row in cityItems, so nothing scrolls.
        if (targetIndex == -1){
            return
        }
        val smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START // 将目标位置滚动到屏幕的顶部
            }

            override fun calculateSpeedPerPixel(display: DisplayMetrics?): Float {
                // 控制滚动速度，数值越小，滚动越快
                return 12f / (display?.densityDpi ?: 3)
            }
        }
        smoothScroller.targetPosition = targetIndex
        mViewBiding.rvCityList.layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun initData() {
        // Observers are registered before the loads start, so the first results reach them. The
        // listener added here is removed in onDestroy.
        initObserver()
        DRouter.build(IDTLocationManager::class.java).getService()
            .addLocationListener(this)
        requestLocation()
        mViewModel.getCities(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to a fixed name when the extra is missing; the "市" suffix is dropped for the
        // title.
        val currentCity = intent.getStringExtra(CURRENT_CITY)?:"广州"
        mViewBiding.actionBarLayoutView.setTitle(currentCity.replace("市",""))
        mViewBiding.tvSearchCity.setOnClickListener { onSearchClick(it) }
        mViewBiding.rvCityList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvCityList.adapter = cityAdapter
        mViewBiding.rvPinyinIndexList.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mViewBiding.rvPinyinIndexList.adapter =
            mPinyinIndexAdapter
        mViewBiding.rvCityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItem != RecyclerView.NO_POSITION) {
                    // The last title row at or above the first visible row names the current
                    // section. For [header, A, a1, a2, B, b1] with first visible 3, the sublist
                    // 0..3 ends at title A. minOf keeps the end within size.
                    val subData = cityItems.subList(0, minOf(firstVisibleItem + 1, cityItems.size))
                    val firstVisibleCity = subData.filterIsInstance<CityPinyinEntity>().lastOrNull()
                    if (firstVisibleCity != null) {
                        checkPinyin(firstVisibleCity)
                        mViewBiding.tvPinyinSticky.text = firstVisibleCity.pinyinFirstChar.uppercase()
                    }
                    val currentItem = cityItems.getOrNull(firstVisibleItem)
                    // The sticky letter is hidden at the very top and while the header row is
                    // first visible.
                    mViewBiding.tvPinyinSticky.showOrHide(firstVisibleItem > 0 && currentItem !is CityHistoryLabelEntity)
                }
            }
        })
    }

    /**
     * Does nothing until the header exists and the location has a non-empty city name.
     */
    override fun onAMapLocationChanged(location: Location) {
        val cityHistoryLabelEntity = cityItems.find { it is CityHistoryLabelEntity } as? CityHistoryLabelEntity
        val locationCityName = location.city?.replace("市","").orEmpty()
        CLog.d(TAG,"locationCityName $locationCityName")
        if (cityHistoryLabelEntity != null && locationCityName.isNotEmpty()) {
            // Takes the first CityEntity whose name contains the located name, so a partial match
            // can win; cacheCity is null when nothing matches.
            val cacheCity = cityItems.filterIsInstance<CityEntity>()
                .find { it.name?.contains(locationCityName) == true }
            CLog.d(TAG,"cacheCity $cacheCity")
            cityHistoryLabelEntity.locationCity = cacheCity
            cityHistoryLabelEntity.hasLocationPermission = true
            cityHistoryLabelEntity.mapEnable = DRouter.build(IEnvConfig::class.java)
                .getService().isMapEnable
            // Removes the located city from the header's recent list by code so it is not shown
            // twice. Position 0 is refreshed because the header is inserted there.
            cityHistoryLabelEntity.cityList = ArrayList(cityHistoryLabelEntity.cityList.filter {
                it.code != cacheCity?.code
            })
            cityAdapter.notifyItemChanged(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Search results go through onChooseCity, so they get the same cache notification and
        // result as list taps.
        if (requestCode == REQUEST_CODE_SEARCH_CITY && resultCode == RESULT_OK){
            data?.getParcelableExtra<CityEntity>("city")?.let {
                onChooseCity(it)
            }

        }
    }

    override fun onCityClick(cityEntity: CityEntity) {
        onChooseCity(cityEntity)
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IDTLocationManager::class.java).getService()
            .removeLocationListener(this)
    }

    /**
     * Highlights the tapped letter at once; the scroll listener then updates it from the list
     * position as the list moves.
     */
    override fun onPinyinIndexClick(pinyinEntity: CityPinyinEntity) {
        checkPinyin(pinyinEntity)
        scrollToPinyinIndex(pinyinEntity)
    }

    override fun onRecentCityClick(cityEntity: CityEntity) {
        onChooseCity(cityEntity)
    }

    companion object {
        const val CURRENT_CITY = "current_city"
        const val NEED_CALLBACK = "NEED_CALLBACK"
        const val TAG = "CityChooseActivity"
        private const val REQUEST_CODE_SEARCH_CITY = 1001
    }
}
