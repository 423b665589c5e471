/*
 * Hosts two site-picking screens behind a pair of text tabs, each in its own container filled with
 * a fragment when the view is set up. Tapping a tab runs onTabSelect, which restyles both labels
 * and calls hide() on one container and show() on the other, so the two pickers are toggled as a
 * pair. Keyboard height values from LayoutListenerHolder are logged and forwarded to
 * BridgeViewModel.
 */
package com.android.ddat.amap.site

import android.graphics.Typeface
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.android.ddat.library.ui.R
import com.android.ddat.map.amap.databinding.ActivityChoosePoiAndLocationBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog

import layout.LayoutListenerHolder

class ChoosePoiAndLocationActivity :
    BaseActivity<ActivityChoosePoiAndLocationBinding>() {

    /**
     * Created on first access; ViewModelProvider scopes it to this activity, so it survives
     * configuration changes and any caller using this activity as the owner gets the same
     * instance.
     */
    private val mBridgeViewModel: BridgeViewModel by lazy {
        ViewModelProvider(this).get(BridgeViewModel::class.java)
    }

    /**
     * 当前tab
     */
    private var mSelectTabType = TAB_TYPE_DT_POI

    override fun getViewBiding(): ActivityChoosePoiAndLocationBinding = ActivityChoosePoiAndLocationBinding.inflate(layoutInflater)

    override fun initData() {
    }

    /**
     * The selected label gets 16f bold in c_1a1a1a and the other gets 14f regular in c_888888. Any
     * value other than TAB_TYPE_DT_POI is handled as the map tab, and the else branch stores
     * TAB_TYPE_MAP_POI, so passing 5 leaves mSelectTabType at 1.
     */
    private fun onTabSelect(tabType: Int) {
        mSelectTabType = tabType
        if (mSelectTabType == TAB_TYPE_DT_POI) {
            mViewBiding.tvChooseByPoi.textSize = 16f
            mViewBiding.tvChooseByPoi.setTextColor(ContextCompat.getColor(this, R.color.c_1a1a1a))
            mViewBiding.tvChooseByPoi.typeface = Typeface.DEFAULT_BOLD

            mViewBiding.tvChooseByMap.textSize = 14f
            mViewBiding.tvChooseByMap.setTextColor(
                ContextCompat.getColor(this, R.color.c_888888)
            )
            mViewBiding.tvChooseByMap.typeface = Typeface.DEFAULT

            mViewBiding.flMapPoiSearchLayout.hide()
            mViewBiding.flDTPoiSearchLayout.show()
        } else {
            mSelectTabType = TAB_TYPE_MAP_POI
            mViewBiding.tvChooseByMap.textSize = 16f
            mViewBiding.tvChooseByMap.setTextColor(ContextCompat.getColor(this, R.color.c_1a1a1a))
            mViewBiding.tvChooseByMap.typeface = Typeface.DEFAULT_BOLD

            mViewBiding.tvChooseByPoi.textSize = 14f
            mViewBiding.tvChooseByPoi.setTextColor(
                ContextCompat.getColor(this, R.color.c_888888)
            )
            mViewBiding.tvChooseByPoi.typeface = Typeface.DEFAULT

            mViewBiding.flMapPoiSearchLayout.show()
            mViewBiding.flDTPoiSearchLayout.hide()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {

        mViewBiding.tvChooseByPoi.setOnClickListener {
            onTabSelect(TAB_TYPE_DT_POI)
        }
        mViewBiding.tvChooseByMap.setOnClickListener {
            onTabSelect(TAB_TYPE_MAP_POI)
        }


        // Both fragments are placed in one transaction, so both pickers exist from the start and a
        // tab switch only toggles their containers without recreating them. commit() is
        // asynchronous, so the fragments attach after this method returns; the tags let them be
        // looked up later with findFragmentByTag.
        val dtPoiSearchFragment = LSiteChooseFragment()
        val mapPoiSearchFragment = MapPoiChooseFragment.getInstance()
        supportFragmentManager.beginTransaction()
            .replace(
                mViewBiding.flDTPoiSearchLayout.id,
                dtPoiSearchFragment,
                "dtPoiSearchFragment"
            )
            .replace(
                mViewBiding.flMapPoiSearchLayout.id,
                mapPoiSearchFragment,
                "mapPoiSearchFragment"
            )
            .commit()

        // 监听软键盘高度
        LayoutListenerHolder.register(this) {
            CLog.d(TAG, "registerKeyboardHeightListener $it")
            mBridgeViewModel.onKeyboardHeightChange(it)
        }
    }

    companion object {
        /**
         * 选点tab
         */
        private const val TAB_TYPE_DT_POI = 0

        /**
         * 选点tab
         */
        private const val TAB_TYPE_MAP_POI = 1

        private const val TAG = "ChoosePoiAndLocationActivity"
    }

}
