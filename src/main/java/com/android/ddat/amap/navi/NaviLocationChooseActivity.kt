/*
 * Lets the user pick a navigation point by searching places with the AMap POI search, and shows
 * saved history while the search box is empty. Text edits and the keyboard search action call
 * searchPoiByName, which builds a paged query around the caller's coordinates and runs it
 * asynchronously. onPoiSearched turns the results into PoiEntity rows in the shared mPoiItems
 * list, which the view-model observers also rewrite. Tapping a row saves it through the view
 * model, and the savePoiResult observer returns it to the caller and finishes. mPage decides
 * whether results replace the list (page 1) or are appended to it.
 */
package com.android.ddat.amap.navi

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.NaviActivityChooseLocationBinding
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.navi.adapter.ClearPoiHistoryViewBinder
import com.android.ddat.navi.adapter.PoiEntityViewBinder
import com.android.ddat.navi.export.entity.ClearHistory
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter

import com.didi.drouter.api.DRouter

import me.drakeet.multitype.Items

class NaviLocationChooseActivity : BaseActivity<NaviActivityChooseLocationBinding>(),
    PoiSearch.OnPoiSearchListener, PoiEntityViewBinder.IPoiClickListener,
    ClearPoiHistoryViewBinder.IItemClickListener {

    /**
     * View model that supplies the history list, the saved-POI result and the history-deletion
     * callback.
     */
    private val mViewModel by lazy { getViewModel(NaviLocationChooseViewModel::class.java) }
    /**
     * Caller's latitude and longitude, defaulting to 0.0 when missing; searchPoiByName sets them
     * as the query location for distance sorting.
     */
    private val myLat by lazy { intent.getDoubleExtra(MY_LOCATION_LAT, 0.0) }
    private val myLng by lazy { intent.getDoubleExtra(MY_LOCATION_LNG, 0.0) }

    /**
     * One backing list for both history and search results; every writer clears or adds to it and
     * then notifies the adapter.
     */
    private val mPoiItems by lazy { Items() }
    /**
     * Holds two row types: PoiEntity rows and one trailing ClearHistory row, and this activity
     * handles clicks for both.
     */
    private val mPoiAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PoiEntity::class.java, PoiEntityViewBinder(this@NaviLocationChooseActivity))
            register(ClearHistory::class.java, ClearPoiHistoryViewBinder(this@NaviLocationChooseActivity))
            items = mPoiItems
        }
    }
    /**
     * The listener is registered here so every async result arrives in onPoiSearched.
     */
    private val mPoiSearch by lazy {
        PoiSearch(this, null).apply {
            setOnPoiSearchListener(this@NaviLocationChooseActivity)
        }
    }
    /**
     * One-based page of the current search; new searches reset it to 1 and load-more increments
     * it.
     */
    private var mPage = 1

    private fun initObserver() {
        mViewModel.run {
            // History replaces the whole list, and a clear-history row is added only when history
            // exists, e.g. 3 entries become 4 rows.
            poiList.observe(this@NaviLocationChooseActivity) {
                mPoiItems.clear()
                mPoiItems.addAll(it)
                if (it.isNotEmpty()) {
                    mPoiItems.add(ClearHistory())
                }
                mPoiAdapter.notifyDataSetChanged()
            }
            // Fires once a tapped POI has been saved; the type and index read from the launching
            // intent (default 0) are sent back so the caller knows which point was chosen.
            savePoiResult.observe(this@NaviLocationChooseActivity) {
                val intent = Intent().apply {
                    putExtra(CHOOSE_POINT_TYPE, getIntent().getIntExtra(CHOOSE_POINT_TYPE, 0))
                    putExtra(CHOOSE_POINT_INDEX, getIntent().getIntExtra(CHOOSE_POINT_INDEX, 0))
                    putExtra(CHOOSE_POINT_POI_ENTITY, it)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
            deletePoiCallback.observe(this@NaviLocationChooseActivity) {
                mPoiItems.clear()
                mPoiAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * With an empty box there is no query to page, so the footer spinner is just stopped.
     */
    private fun onLoadMore() {
        val name = mViewBiding.etPoiSearch.text.toString()
        if (name.isEmpty()) {
            mViewBiding.refreshLayout.finishLoadMore()
            return
        }
        mPage++
        searchPoiByName(name)
    }

    /**
     * Restarts at page 1 and turns load-more back on, since an earlier end of results may have
     * turned it off; returns true for every action.
     */
    private fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            mPage = 1
            mViewBiding.refreshLayout.setEnableLoadMore(true)
            searchPoiByName(view.text.toString())
        }
        return true
    }

    private fun requestSearchFocus() {
        mViewBiding.etPoiSearch.requestFocus()
        KeyboardUtils.showSoftInput(mViewBiding.etPoiSearch)
    }

    /**
     * An empty name returns before any query is built, so the list keeps its current rows.
     */
    private fun searchPoiByName(name: String) {
        CLog.d("ChooseLocationActivity", "searchPoiByName $name")
        if (name.isEmpty() || name == "") {
            CLog.d("ChooseLocationActivity", "清空 $name")
            return
        }
        // Uses the city of the current location from the routed location service, or a fixed city
        // name when it is null.
        val city =
            DRouter.build(IDTLocationManager::class.java).getService().getLocation().city ?: "广州"
        CLog.d("ChooseLocationActivity", "city $city")
        // The empty second argument leaves the POI type unfiltered.
        val query = PoiSearch.Query(name, "", city).apply {
            this.pageNum = mPage
            this.pageSize = PAGE_SIZE
            this.isDistanceSort = true
            this.isSpecial = true
        }
        query.setLocation(LatLonPoint(myLat, myLng))
        // The bound is cleared so no earlier bound limits the search, and the stored query is what
        // onPoiSearched compares against.
        mPoiSearch.bound = null
        mPoiSearch.query = query
        mPoiSearch.searchPOIAsyn()
    }

    /**
     * Observers are registered before queryHistory so the first history result is seen. Type 0
     * gets the start hint, 2 the end hint, and any other value the pass-point hint.
     */
    override fun initData() {
        initObserver()
        mViewModel.queryHistory()
        val hint = when (intent.getIntExtra(CHOOSE_POINT_TYPE, 0)) {
            0 -> getString(R.string.amap_input_start_point)
            2 -> getString(R.string.amap_input_end_point)
            else -> getString(R.string.amap_input_pass_point)
        }
        mViewBiding.etPoiSearch.hint = hint
    }

    override fun initView(savedInstanceState: Bundle?) {

        mViewBiding.rvPoi.layoutManager = LinearLayoutManager(this@NaviLocationChooseActivity)
        mViewBiding.rvPoi.adapter = mPoiAdapter
        // Only load-more paging is used; pull-to-refresh stays off.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener { onLoadMore() }
        mViewBiding.etPoiSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every non-empty edit starts a fresh page-1 search; clearing the box brings history
            // back.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isEmpty()) {
                    mViewModel.queryHistory()
                } else {
                    mPage = 1
                    mViewBiding.refreshLayout.setEnableLoadMore(true)
                    searchPoiByName(s.toString())
                }
            }

        })
        mViewBiding.etPoiSearch.setOnEditorActionListener { view, actionId, event ->
            onEditorAction(view, actionId, event)
        }
        // The 100 ms delay lets the view lay out before taking focus and opening the keyboard.
        mViewBiding.etPoiSearch.postDelayed({ requestSearchFocus() }, 100)
    }

    override fun getViewBiding(): NaviActivityChooseLocationBinding {
        return NaviActivityChooseLocationBinding.inflate(layoutInflater)
    }

    /**
     * The result and finish happen in the savePoiResult observer once the view model reports the
     * save.
     */
    override fun onPoiClick(poiEntity: PoiEntity, position: Int) {
        mViewModel.savePoiHistory(poiEntity)
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

    }

    /**
     * A result whose query is no longer the current one is dropped, so a slow earlier search
     * cannot overwrite newer rows; a null result becomes an empty list.
     */
    override fun onPoiSearched(poiResult: PoiResult?, code: Int) {
        if (poiResult != null && poiResult.query != mPoiSearch.query) {
            return
        }
        val list = (poiResult?.pois)?.map {
                PoiEntity(
                    it.title,
                    null,
                    it.snippet,
                    it.latLonPoint.latitude,
                    it.latLonPoint.longitude,
                    it.provinceName,
                    it.cityName,
                    null,
                    it.direction
                )
            }?.toList() ?: emptyList()
        // Example: page 2 returns a first item with the same formatted address as the last
        // PoiEntity on screen, so load-more is turned off and the shown rows stay.
        val item = list.firstOrNull()
        val lastItem = mPoiItems.filterIsInstance<PoiEntity>().lastOrNull()
        mViewBiding.refreshLayout.finishLoadMore()
        // An empty page or a repeat of the last shown address means there is nothing more to load
        if (list.isEmpty() || (mPage > 1 && item?.formatAddress() == lastItem?.formatAddress())) {
            mViewBiding.refreshLayout.setEnableLoadMore(false)
            // On page 1 an empty result clears the list so no earlier history or results remain.
            if (mPage == 1) {
                mPoiItems.clear()
                mPoiAdapter.notifyDataSetChanged()
            }
            return
        }
        // Page 1 replaces the rows, and later pages append after them.
        if (mPage == 1) {
            mPoiItems.clear()
        }
        mPoiItems.addAll(list)
        mPoiAdapter.notifyDataSetChanged()
    }


    /**
     * The list is emptied later by the deletePoiCallback observer.
     */
    override fun onClickClearHistory() {
        mViewModel.clearSearchHistory()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    companion object {
        /**
         * Results requested per page; the keys below name the intent extras exchanged with the
         * caller.
         */
        private const val PAGE_SIZE = 20
        const val CHOOSE_POINT_TYPE = "CHOOSE_POINT_TYPE"
        const val CHOOSE_POINT_POI_ENTITY = "CHOOSE_POINT_POI_ENTITY"
        const val CHOOSE_POINT_INDEX = "CHOOSE_POINT_INDEX"
        const val MY_LOCATION_LAT = "MY_LOCATION_LAT"
        const val MY_LOCATION_LNG = "MY_LOCATION_LNG"
    }


}
