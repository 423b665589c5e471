/*
 * Declares launchers for map screens and a factory for a navigation dialog built from coordinates
 * and a name. It also defines string constants that callers share by name. The chooser takes a
 * plain Context here, not a FragmentActivity.
 */
package com.android.ddat.map

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import com.android.ddat.map.entity.PoiEntity

interface IMapPageManager {
    /**
     * This is nullable, so callers must handle an implementation that provides no chooser screen.
     */
    val chooseLocationClazz: Class<out Activity>?

    fun getNaviDialogFragment(
        latitude: Double,
        longitude: Double,
        name: String,
    ): DialogFragment

    fun startLocationInfoListActivity(context: Context, taskId: String)
    fun startLocationDetailActivity(context: Context, poiEntity: PoiEntity)

    /**
     * As with showCity elsewhere, requestCode comes after a defaulted parameter, so omitting
     * showCity forces requestCode to be passed by name.
     */
    fun startLocationChooseActivityForResult(
        context: Context,
        showRange: Boolean,
        showCity: Boolean = false,
        requestCode: Int
    )

    fun startDeviceAdTaskCenterActivity(context: Context)

    /**
     * Each constant's value equals its own name, which keeps the keys distinct from one another.
     */
    companion object {
        /**
         * 选择
         */
        const val SELECT_DATA_CITY_CODE = "SELECT_DATA_CITY_CODE"
        const val SELECT_DATA_CITY_NAME = "SELECT_DATA_CITY_NAME"
        const val POI_ENTITY = "POI_ENTITY"
        const val SELECT_TYPE = "SELECT_TYPE"
        const val SELECT_TYPE_POI = "SELECT_TYPE_POI"
        const val SELECT_TYPE_CITY = "SELECT_TYPE_CITY"
        const val SHOW_CITY = "SHOW_CITY"
        const val RANGE = "RANGE"
        const val SHOW_RANGE = "SHOW_RANGE"
    }
}
