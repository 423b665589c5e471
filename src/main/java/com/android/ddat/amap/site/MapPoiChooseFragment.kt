/*
 * Lets the user pick a place on a map or from a paged search list, then returns the choice to the
 * hosting activity as a result Intent and finishes it. Typing and the keyboard's search action go
 * through search(name), which calls the base class search(); results come back in onPoiSearched,
 * become PoiEntity rows in mPoiItems, and drive the list, the empty view and the map marker.
 * Keyboard height from the activity-scoped BridgeViewModel switches between a search mode and a
 * map mode, tracked in mIsKeyboardShow. The view binding is only valid after onCreateView.
 */
package com.android.ddat.amap.site

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.MapView
import com.amap.api.services.poisearch.PoiResult
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.AmapLayoutSearchByMapPoiBinding
import com.android.ddat.map.entity.IPoiEntity
import com.android.ddat.map.entity.PoiCityEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.navi.adapter.PoiEntityV2ViewBinder
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter

import com.didi.drouter.api.DRouter

/**
 * Implements the row click listener so taps on PoiEntity rows arrive in onPoiClick.
 */
class MapPoiChooseFragment : BaseLocationFragment(), PoiEntityV2ViewBinder.IPoiClickListener {
    companion object {
        fun getInstance(): MapPoiChooseFragment {
            return MapPoiChooseFragment()
        }

        private const val TAG = "MapPoiChooseFragment"
    }

    /**
     * Scoped to the activity, so its keyboard height LiveData is shared with whatever else in that
     * activity uses BridgeViewModel.
     */
    private val mBridgeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BridgeViewModel::class.java)
    }

    /**
     * Set after the first accepted search result; needSearchPoiAfterMove reads it to stop map
     * moves from searching while a keyword is typed.
     */
    private var mHasSearchPoi: Boolean = false

    /**
     * Assigned in onCreateView; reading mapView or searchName before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewBiding: AmapLayoutSearchByMapPoiBinding

    override val mapView: MapView get() = mViewBiding.mapView

    private var mIsKeyboardShow = false

    /**
     * The adapter holds this same list, so it is changed in place and every change is followed by
     * notifyDataSetChanged.
     */
    private val mPoiItems by lazy {
        ArrayList<IPoiEntity>()
    }

    /**
     * Only PoiEntity has a row binder registered here.
     */
    private val mPoiAdapter by lazy {
        MultiTypeAdapter(this.mPoiItems).apply {
            register(PoiEntity::class.java, PoiEntityV2ViewBinder(this@MapPoiChooseFragment))
        }
    }

    override val searchName: String?
        get() = mViewBiding.etPoiSearch.text?.toString()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and listeners are wired before the keyboard observer is registered.
        initView(savedInstanceState)
        initData()
    }

    private fun initData() {
        initObserver()
    }

    private fun initObserver() {
        mBridgeViewModel.getKeyboardHeight().observe(viewLifecycleOwner) {
            // A null height counts as 0, meaning the keyboard is hidden.
            moveContentUp(it ?: 0)
        }
    }

    /**
     * Height 300 puts the guideline at 0.15 and enters search mode; height 0 puts it at 0.45 and
     * returns to map mode. The percent checks make repeated heights no-ops, and negative heights
     * change nothing.
     */
    private fun moveContentUp(height: Int) {
        val layoutParams = mViewBiding.guideLine.layoutParams as ConstraintLayout.LayoutParams
        if (height > 0) {
            if (layoutParams.guidePercent != 0.15f) {// 锚点位置不对才需要矫正
                layoutParams.guidePercent = 0.15f
                mViewBiding.vKeyboardMask.show()
                mIsKeyboardShow = true
                if (searchName.isNullOrEmpty()) {
                    mPoiItems.clear()
                    mPoiAdapter.notifyDataSetChanged()
                    hideAllMarker()
                }
            }
        } else if (height == 0) {
            if (layoutParams.guidePercent != 0.45f) {
                layoutParams.guidePercent = 0.45f
                mViewBiding.vKeyboardMask.hide()
                mIsKeyboardShow = false
                mViewBiding.etPoiSearch.clearFocus()
                // Closing the keyboard runs a search with whatever text remains.
                search(searchName ?: "")
            }
        }
        // The params must be assigned back for the new guidePercent to take effect.
        mViewBiding.guideLine.layoutParams = layoutParams
    }

    private fun initView(savedInstanceState: Bundle?) {
        mViewBiding.vKeyboardMask.setOnTouchListener { _, _ ->
            // 消费触摸事件并收起软键盘
            hideSoftKeyboard()
            // Returning true consumes the touch so it never reaches the views below the mask.
            true
        }
        // Only load-more paging is enabled; pull-to-refresh is off.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            searchNextPage()
        }
        mViewBiding.rvPoi.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvPoi.adapter = mPoiAdapter
        mViewBiding.tvConfirmChoosePoi.setOnClickListener {
            // The first checked item is the one returned.
            val filter = mPoiItems.firstOrNull { it.isCheck() }
            if (filter == null) {
                showToast("请选择地点")
                return@setOnClickListener
            }
            requireActivity().let {
                if (filter is PoiCityEntity) {
                    val data = Intent()
                    // 提示：是采用选择城市还是Poi
                    data.putExtra("SELECT_TYPE", "SELECT_TYPE_CITY")
                    data.putExtra("SELECT_DATA_CITY_NAME", filter.city)
                    data.putExtra("SELECT_DATA_CITY_CODE", filter.cityCode)
                    it.setResult(Activity.RESULT_OK, data)
                } else if (filter is PoiEntity) {
                    val data = Intent()
                    data.putExtra("SELECT_TYPE", "SELECT_TYPE_POI")
                    // The cast picks the Parcelable overload of putExtra.
                    data.putExtra("POI_ENTITY", filter as Parcelable)// 传递强转为Parcelable 类型
                    it.setResult(Activity.RESULT_OK, data)
                }
                // finish() runs after either branch.
                it.finish()
            }

        }

        mViewBiding.ivIconClear.setOnClickListener {
            if (!mIsKeyboardShow) {// 非搜索模式下才回到当前位置
                moveToCurrentLocation()
            }
            // Clearing the text also fires afterTextChanged, so search("") runs next.
            mViewBiding.etPoiSearch.setText("")
            hideClearTextView()
        }

        mViewBiding.vSearchMask.setOnClickListener {
            // 点击遮罩时让输入框获取焦点并弹出软键盘
            mViewBiding.etPoiSearch.requestFocus()
            mViewBiding.vSearchMask.hide()
            KeyboardUtils.showSoftInput(mViewBiding.etPoiSearch)
        }
        mViewBiding.etPoiSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val name = mViewBiding.etPoiSearch.text?.toString() ?: ""
                    search(name)
                }
            }
            // Returning false leaves the event to the editor's default handling.
            false
        }
        // Each edit searches with the new text, and the clear icon follows whether the text is
        // empty.
        mViewBiding.etPoiSearch.addTextChangedListener(
            afterTextChanged = {
                val name = it?.toString() ?: ""
                CLog.d(TAG, "afterTextChanged name $name")
                search(name)
            },
            onTextChanged = { text: CharSequence?, start: Int, before: Int, count: Int ->
                if (text != null && text.isNotEmpty()) {
                    showClearTextView()
                } else {
                    hideClearTextView()
                }
            })
    }

    /**
     * In search mode an empty name clears the list and any other name searches. In map mode an
     * empty name recentres on the current location, and a search runs only if the list is empty,
     * so existing results are not fetched again.
     */
    private fun search(name: String) {
        if (mIsKeyboardShow) {
            hideAllMarker()
            if (name.isEmpty()) {
                mPoiItems.clear()
                mPoiAdapter.notifyDataSetChanged()
            } else {
                search()
            }
        } else {
            if (name.isEmpty()) {
                moveToCurrentLocation()
            }
            if (mPoiItems.isEmpty()) {
                search()
            }
        }
    }

    private fun hideAllMarker() {
        mViewBiding.ivCenterMarker.hide()
        removeMarker()
    }

    private fun showClearTextView() {
        // Checking visibility first skips redundant show calls.
        if (mViewBiding.ivIconClear.visibility != View.VISIBLE) {
            mViewBiding.ivIconClear.show()
        }
    }

    private fun hideClearTextView() {
        if (mViewBiding.ivIconClear.visibility == View.VISIBLE) {
            mViewBiding.ivIconClear.hide()
        }
    }

    private fun hideSoftKeyboard() {
        // Showing the search mask means the next tap on it refocuses the field and reopens the
        // keyboard.
        mViewBiding.vSearchMask.show()
        KeyboardUtils.hideSoftInput(mViewBiding.etPoiSearch)
    }

    override fun onPoiClick(poiEntity: PoiEntity, position: Int) {
        clickPoi(poiEntity)
        hideSoftKeyboard()
    }

    private fun clickPoi(entity: PoiEntity) {
        // A missing coordinate falls back to 0.0.
        val lng = entity.lng ?: 0.0
        val lat = entity.lat ?: 0.0
        needSearchAfterMove = false// 先设置不需要查询，因为改变了下面的地图状态，会触发查询
        moveLocationToMapCenter(lat, lng, mapView.map.cameraPosition.zoom)
        changeMarker(entity)
    }

    private fun changeMarker(entity: PoiEntity) {
        val lng = entity.lng ?: 0.0
        val lat = entity.lat ?: 0.0
        val name = searchName
        if (!name.isNullOrEmpty()) {// 有搜索关键字时，隐藏中心图标转为添加一个麦点
            mViewBiding.ivCenterMarker.hide()
            addMarker(lat, lng, R.drawable.map_icon_point_mark)
        } else {
            mViewBiding.ivCenterMarker.show()
            removeMarker()
        }
    }

    private fun reset() {
        search()
    }

    /**
     * The base class is told not to show a range and is given a radius of 0.
     */
    override fun showRange(): Boolean {
        return false
    }

    override val radius: Int
        get() = 0

    /**
     * Returns false only when a result has already arrived and the box has text. For example, the
     * first load with an empty box returns true.
     */
    override fun needSearchPoiAfterMove(): Boolean {
        if (mHasSearchPoi && !searchName.isNullOrEmpty()) {
            return false
        }
        return true
    }

    override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {
        super.onPoiSearched(poiResult, p1)
        // A result for an older query is dropped. If the text is now "ab", a reply for "a" only
        // ends the load-more spinner.
        if (poiResult?.query?.queryString != searchName) {
            CLog.d(TAG, "搜索结果失效")
            mViewBiding.refreshLayout.finishLoadMore()
            return
        }
        CLog.d(TAG, "onPoiSearched $poiResult p1 $p1")
        mHasSearchPoi = true
        // A null pois list becomes empty, so on page 1 it shows the empty view and removes the
        // marker.
        val map =
            poiResult?.pois?.map {
                PoiEntity(
                    it.title, null, it.snippet, it.latLonPoint.latitude, it.latLonPoint.longitude, it.provinceName, it.cityName, it.adCode, it.adName
                )
            } ?: arrayListOf()
        val queryPageNum = getQueryPageNum()
        CLog.d(TAG, "onPoiSearch queryPageNum $queryPageNum")
        // Page 1 replaces the list and later pages append, so paging grows one list.
        if (queryPageNum == 1) {
            mPoiItems.clear()
        }
        mPoiItems.addAll(map)
        mPoiAdapter.notifyDataSetChanged()
        mViewBiding.refreshLayout.finishRefresh()
        mViewBiding.refreshLayout.finishLoadMore()
        if (queryPageNum == 1) {
            // The empty view and marker are only updated for the first page; appended pages leave
            // them as they are.
            val firstOrNull = map.firstOrNull()
            if (firstOrNull != null) {
                mViewBiding.emptyView.hide()
                if (searchName
                        .isNullOrEmpty()
                ) {// 无关键字时默认选中第一个
                    selectPoi(firstOrNull)
                    changeMarker(firstOrNull)
                } else {
                    hideAllMarker()
                }
                mViewBiding.rvPoi.scrollToPosition(0)
            } else {
                removeMarker()
                mViewBiding.emptyView.show()
            }
        }
    }

    /**
     * Keeps a single selection: all rows are unchecked before this one is checked, which is what
     * the confirm button's firstOrNull relies on.
     */
    private fun selectPoi(poiEntity: PoiEntity) {
        mPoiItems.filterIsInstance<PoiEntity>().forEach {
            it.setCheck(false)
        }
        poiEntity.setCheck(true)
        mPoiAdapter.notifyDataSetChanged()
    }

    private fun showToast(msg: String) {
        // The toast service is looked up through DRouter on each call.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The false argument leaves attaching the view to the fragment framework.
        mViewBiding = AmapLayoutSearchByMapPoiBinding.inflate(inflater, container, false)
        return mViewBiding.root
    }

    /**
     * Supplies this fragment's tag to the base class.
     */
    override val clazzTag: String get() = TAG
}
