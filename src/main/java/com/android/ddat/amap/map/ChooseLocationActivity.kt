/*
 * Lets the user pick either a place from a POI list around the map centre or the city of the
 * current location, and returns that pick to the caller as an activity result. It overrides
 * base-class members to supply the search radius, the search text and the map view. The base-class
 * callbacks onPoiSearched and onAMapLocationChanged fill the shared mPoiItems list that
 * mPoiAdapter shows. Every change to that list here is followed by notifyDataSetChanged. The first
 * checked row is what onConfirmClick returns, and setContentView must run before any view access
 * because it assigns the lateinit mViewBiding.
 */
package com.android.ddat.amap.map

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ResponseHelper
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.ActivityChooseLocationBinding
import com.android.ddat.map.entity.IPoiEntity
import com.android.ddat.map.entity.Location
import com.android.ddat.map.entity.PoiCityEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.navi.adapter.PoiCityViewBinder
import com.android.ddat.navi.adapter.PoiEntityViewBinder
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import layout.LayoutListenerHolder

/**
 * Serves as the click listener for both row binders and as the POI search and location listener,
 * so list taps, search results and location fixes all land in this one class.
 */
class ChooseLocationActivity : BaseLocationActivity(), PoiEntityViewBinder.IPoiClickListener,
    PoiSearch.OnPoiSearchListener, ILocationListener, PoiCityViewBinder.IPoiClickListener {


    /**
     * Read from the launching intent on first access and false when the extra is absent; when
     * false, initView hides the range selector, and showRange reports this value.
     */
    private val mShowRange by lazy {
        intent.getBooleanExtra("SHOW_RANGE", false)
    }

    /**
     * When true, onAMapLocationChanged and page-1 results put a city row at the head of the list;
     * false when the extra is absent.
     */
    private val mShowCity by lazy {
        intent.getBooleanExtra("SHOW_CITY", false)
    }

    companion object {
        private const val TAG = "ChooseLocationActivity"

    }


    /**
     * Holds mixed city and POI rows; when a city row is present it is at index 0.
     */
    private val mPoiItems by lazy {
        arrayListOf<IPoiEntity>()
    }

    /**
     * Each row type gets its own binder, and both call back into this activity. The adapter is
     * given mPoiItems itself, so the code edits that list in place and then calls
     * notifyDataSetChanged.
     */
    private val mPoiAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PoiCityEntity::class.java, PoiCityViewBinder(this@ChooseLocationActivity))
            register(PoiEntity::class.java, PoiEntityViewBinder(this@ChooseLocationActivity))
            items = mPoiItems

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        if (!mShowRange) {
            mViewBiding.clPoiRange.hide()
        }

        // Pull-to-refresh is off; only load-more is active, and it requests the next page through
        // onRefreshLoadMore.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener(::onRefreshLoadMore)

        mViewBiding.rvPoi.layoutManager = LinearLayoutManager(this)

        mViewBiding.rvPoi.adapter = mPoiAdapter

        mViewBiding.ivBack.setOnClickListener(::onBackClick)
        mViewBiding.tvConfirm.setOnClickListener(::onConfirmClick)
        mViewBiding.tvCancel.setOnClickListener(::onCancelSearchClick)

        mViewBiding.ivIconClear.setOnClickListener(::onClearTextClick)
        mViewBiding.edtMask.setOnClickListener(::onSearchInputClick)
        mViewBiding.etPoiSearch.setOnEditorActionListener(::onSearchEditorAction)
        mViewBiding.etPoiSearch.onFocusChangeListener = View.OnFocusChangeListener(::onSearchFocusChange)

        mViewBiding.cbPoiRange1.setOnClickListener(::onRange1kClick)
        mViewBiding.cbPoiRange3.setOnClickListener(::onRange3kClick)
        mViewBiding.cbPoiRange5.setOnClickListener(::onRange5kClick)
        mViewBiding.cbPoiRange10.setOnClickListener(::onRange10kClick)

        // Touching the map drops the keyboard and brings the mask back over the search field.
        mViewBiding.mapView.map.setOnMapTouchListener {
            hideSoftKeyboard()
        }

        // afterTextChanged searches on every edit, including the setText("") calls in the cancel
        // and clear handlers. Those calls therefore reach searchPoiByName with an empty string,
        // which empties the list.
        mViewBiding.etPoiSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val searchContent = s?.toString() ?: ""
                searchPoiByName(searchContent)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isNotEmpty() == true) {
                    showClearTextView()
                } else {
                    hideClearTextView()
                }
            }
        })
        // Registers this activity so LayoutListenerHolder passes heights to moveContentUp.
        LayoutListenerHolder.register(this, ::moveContentUp)
        // Keep the bottom space as tall as the POI panel once it has been measured
        mViewBiding.clPoi.post {
            val height = mViewBiding.clPoi.measuredHeight
            mViewBiding.spaceBottom.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = height
            }
        }
    }

    // Lifts the POI panel by the given height and toggles the cancel button accordingly
    private fun moveContentUp(height: Int) {
        mViewBiding.clPoi.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = height
        }
        // A positive height shows the cancel button. At zero, cancel is hidden only when the
        // search text is empty, so a typed query keeps cancel visible after the panel drops back.
        if (height > 0) {
            mViewBiding.tvCancel.show()
        } else if (mViewBiding.etPoiSearch.text.isNullOrEmpty()) {
            mViewBiding.tvCancel.hide()
        }

    }

    /**
     * The visibility check skips the hide call when the icon is already not visible.
     */
    private fun hideClearTextView() {
        if (mViewBiding.ivIconClear.visibility == View.VISIBLE) {
            mViewBiding.ivIconClear.hide()
        }
    }

    private fun showClearTextView() {
        if (mViewBiding.ivIconClear.visibility != View.VISIBLE) {
            mViewBiding.ivIconClear.show()
        }
    }

    /**
     * Returns to the masked state. Resetting the text also clears the list through the text
     * watcher. The camera moves back to locationBeforeSearch when that is set, and a missing
     * coordinate becomes 0.0.
     */
    private fun onCancelSearchClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.tvCancel.hide()
        mViewBiding.edtMask.show()
        mViewBiding.etPoiSearch.setText("")
        hideClearTextView()
        KeyboardUtils.hideSoftInput(mViewBiding.etPoiSearch)

        locationBeforeSearch?.let {
            moveLocationToMapCenter(it.latitude ?: 0.0, it.longitude ?: 0.0)
        }
    }

    /**
     * Empties the text and the list but leaves focus and the keyboard as they are.
     */
    private fun onClearTextClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.etPoiSearch.setText("")
        hideClearTextView()
        mPoiItems.clear()
        mPoiAdapter.notifyDataSetChanged()
    }

    /**
     * Putting the mask back means the next tap on the field goes through onSearchInputClick again.
     */
    private fun hideSoftKeyboard() {
        mViewBiding.edtMask.show()
        KeyboardUtils.hideSoftInput(mViewBiding.etPoiSearch)
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    /**
     * needSearchAfterMove is cleared before the camera move below. The scroll is posted so it runs
     * after the current layout pass. A null coordinate becomes 0.0.
     */
    override fun onPoiClick(poiEntity: PoiEntity, position: Int) {
        needSearchAfterMove = false
        mViewBiding.rvPoi.post {
            mViewBiding.rvPoi.smoothScrollToPosition(position)
        }

        moveLocationToMapCenter(poiEntity.lat ?: 0.0, poiEntity.lng ?: 0.0)
        hideSoftKeyboard()
    }

    override fun onPoiClick(poiCityEntity: PoiCityEntity, position: Int) {
        hideSoftKeyboard()
    }

    /**
     * Jumps without animation, always at zoom 20.
     */
    private fun moveLocationToMapCenter(latitude: Double, longitude: Double) {
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder()
                .target(LatLng(latitude, longitude)).zoom(20f).build()
        )
        mViewBiding.mapView.map.moveCamera(cameraUpdate)
    }

    private lateinit var mViewBiding: ActivityChooseLocationBinding


    override fun needSearchPoiAfterMove(): Boolean {
        return true
    }

    /**
     * Reads the live field text on each access.
     */
    override val searchName: String? get() {
        return mViewBiding.etPoiSearch.text?.toString()
    }

    /**
     * The first checked box wins, in the order 1, 3, 5, 10, and the value is in metres. For
     * example, with only cbPoiRange5 checked the result is 5000. With no box checked it falls back
     * to 1000.
     */
    override val radius: Int get() {
        var range = 1000

        if (mViewBiding.cbPoiRange1.isChecked) {
            range = 1000
        } else if (mViewBiding.cbPoiRange3.isChecked) {
            range = 3000
        } else if (mViewBiding.cbPoiRange5.isChecked) {
            range = 5000
        } else if (mViewBiding.cbPoiRange10.isChecked) {
            range = 10000
        }

        return range
    }

    override val mapView: MapView get() {
        return mViewBiding.mapView
    }

    override fun showRange(): Boolean {
        return mShowRange
    }

    /**
     * A city row built from a location fix is kept here so that a page-1 search result, which
     * clears the list, can put it back at the head.
     */
    private var mCacheCity: PoiCityEntity? = null

    /**
     * Adds a city row only when mShowCity is set, no city row is already listed and the fix has a
     * non-empty city. The new row is checked and all others are unchecked, so onConfirmClick
     * returns it until another row is checked. While a city row is present, later fixes change
     * neither the list nor mCacheCity.
     */
    override fun onAMapLocationChanged(location: Location) {
        super.onAMapLocationChanged(location)
        CLog.d(TAG, "onAMapLocationChanged $location")
        val hasCity = mPoiItems.any {
            it is PoiCityEntity
        }
        CLog.d(TAG, "onAMapLocationChanged hasCity $hasCity")

        if (mShowCity && !hasCity) {
            if (!location.city.isNullOrEmpty()) {
                val cityPoiEntity = PoiCityEntity(
                    location.latitude,
                    location.longitude,
                    location.province,
                    location.city,
                    location.trickCityCode(),
                    true
                )
                mCacheCity = cityPoiEntity;
                CLog.d(TAG, "onAMapLocationChanged add cityPoiEntity $cityPoiEntity")

                for (poiEntity in mPoiItems) {
                    poiEntity.setCheck(false)
                }

                mPoiItems.add(0, cityPoiEntity)
                mPoiAdapter.notifyDataSetChanged()

                mViewBiding.rvPoi.scrollToPosition(0)
            }
        }
    }

    override fun initData() {
    }

    /**
     * Assigns the lateinit binding, so it must run before anything reads mViewBiding.
     */
    override fun setContentView() {
        mViewBiding = ActivityChooseLocationBinding.inflate(layoutInflater)
        setContentView(mViewBiding.root)
    }

    /**
     * Maps each result item to a PoiEntity, taking cityCode from adCode and district from adName.
     * A null result or a null pois list gives an empty list.
     */
    override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {
        super.onPoiSearched(poiResult, p1)
        CLog.d(TAG, "onPoiSearched $poiResult p1 $p1")
        val poiList = poiResult?.pois?.map { poiItem ->

            CLog.d(
                TAG,
                "onPoiSearched cityName ${poiItem.cityName} adCode ${poiItem.adCode} cityCode ${poiItem.cityCode}"
            )
            CLog.d(
                TAG,
                "onPoiSearched $poiItem"
            )
            PoiEntity(
                name = poiItem.title,
                address = poiItem.snippet,
                lat = poiItem.latLonPoint.latitude,
                lng = poiItem.latLonPoint.longitude,
                province = poiItem.provinceName,
                city = poiItem.cityName,
                cityCode = poiItem.adCode,
                district = poiItem.adName,
            )
        } ?: listOf()

        // Page 1 replaces the list, and later pages append to it. After the clear, the cached city
        // is put back at index 0 and the first row is checked. That happens before addAll, so with
        // no cached city the list is still empty and no row is pre-checked. Example: page 1 with a
        // city and 10 results gives 11 rows with the city checked; page 2 with 10 more gives 21
        // rows, and the city stays checked.
        if (getQueryPageNum() == 1) {
            mPoiItems.clear()

            val city = mCacheCity
            CLog.d(TAG, "onPoiSearched mShowCity $mShowCity city $city")
            if (mShowCity && city != null) {
                mPoiItems.add(
                    0, city
                )
            }

            mPoiItems.firstOrNull()?.setCheck(true)

        }
        mPoiItems.addAll(poiList)
        mPoiAdapter.notifyDataSetChanged()
        // Ends the load-more indicator for first and later pages alike.
        mViewBiding.refreshLayout.finishLoadMore()
    }

    /**
     * An empty name clears the list here; a non-empty name is handled only by the base search.
     */
    override fun searchPoiByName(name: String) {
        super.searchPoiByName(name)
        CLog.d(TAG, "searchPoiByName $name")
        if (name.isEmpty() || name == "") {
            ResponseHelper.logConcatPair("清空 ", name, TAG)
            mPoiItems.clear()
            mPoiAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Takes the first checked row. With none checked, a toast is shown and the screen stays open.
     * A city row returns its name and code. A POI row returns the entity plus the current radius
     * in metres. Any other row type finishes without setting a result.
     */
    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val checkedPoi = mPoiItems.firstOrNull {
            it.isCheck()
        }

        if (checkedPoi == null) {
            showToast(getString(R.string.amap_choose_location))
            return
        }

        when (checkedPoi) {
            is PoiCityEntity -> {
                val intent = Intent()
                intent.putExtra("SELECT_TYPE", "SELECT_TYPE_CITY")
                intent.putExtra("SELECT_DATA_CITY_NAME", checkedPoi.city)
                intent.putExtra("SELECT_DATA_CITY_CODE", checkedPoi.cityCode)
                setResult(RESULT_OK, intent)
            }

            is PoiEntity -> {
                val intent = Intent()
                intent.putExtra("SELECT_TYPE", "SELECT_TYPE_POI")
                intent.putExtra("POI_ENTITY", checkedPoi)
                intent.putExtra("RANGE", radius)
                setResult(RESULT_OK, intent)
            }
        }
        finish()
    }

    /**
     * Moves focus into the field, removes the mask and shows the keyboard. An empty field also
     * clears stale results.
     */
    private fun onSearchInputClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.etPoiSearch.requestFocus()
        mViewBiding.edtMask.hide()
        KeyboardUtils.showSoftInput(mViewBiding.etPoiSearch)

        if (mViewBiding.etPoiSearch.text?.length == 0) {
            mPoiItems.clear()
            mPoiAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Looks up the IToast service through DRouter on each call.
     */
    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * Only the search action runs a search and hides the keyboard; the method returns true for
     * every action.
     */
    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val searchContent = view.text.toString()
            searchPoiByName(searchContent)
            hideSoftKeyboard()
        }

        return true
    }

    /**
     * Gaining focus shows cancel, and losing focus leaves it as it is. moveContentUp and
     * onCancelSearchClick are what hide it.
     */
    private fun onSearchFocusChange(view: View, focus: Boolean) {
        CLog.d(TAG, "setOnFocusChangeListener $focus")
        if (focus) {
            mViewBiding.tvCancel.show()
        }
    }

    /**
     * Each range handler checks its own box and unchecks the other three, so radius sees a single
     * checked box.
     */
    private fun onRange5kClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.cbPoiRange1.isChecked = false
        mViewBiding.cbPoiRange3.isChecked = false
        mViewBiding.cbPoiRange5.isChecked = true
        mViewBiding.cbPoiRange10.isChecked = false
        onRangeChange()
        hideSoftKeyboard()
    }

    private fun onRange1kClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.cbPoiRange1.isChecked = true
        mViewBiding.cbPoiRange3.isChecked = false
        mViewBiding.cbPoiRange5.isChecked = false
        mViewBiding.cbPoiRange10.isChecked = false
        onRangeChange()
        hideSoftKeyboard()
    }

    private fun onRange3kClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.cbPoiRange1.isChecked = false
        mViewBiding.cbPoiRange3.isChecked = true
        mViewBiding.cbPoiRange5.isChecked = false
        mViewBiding.cbPoiRange10.isChecked = false
        onRangeChange()
        hideSoftKeyboard()
    }

    private fun onRange10kClick(@Suppress("UNUSED_PARAMETER") view: View) {
        mViewBiding.cbPoiRange1.isChecked = false
        mViewBiding.cbPoiRange3.isChecked = false
        mViewBiding.cbPoiRange5.isChecked = false
        mViewBiding.cbPoiRange10.isChecked = true
        onRangeChange()
        hideSoftKeyboard()
    }

    /**
     * The overlay call is skipped unless currentMapCenterLocation gives both a latitude and a
     * longitude.
     */
    private fun onRangeChange() {
        val latitude = currentMapCenterLocation?.latitude
        val longitude = currentMapCenterLocation?.longitude
        if (latitude != null && longitude != null) {
            addOverlayCircle(latitude, longitude)
        }
    }

    /**
     * Results arrive through onPoiSearched, which appends them unless getQueryPageNum() returns 1.
     */
    private fun onRefreshLoadMore(refreshLayout: RefreshLayout) {
        searchNextPage()
    }


}
