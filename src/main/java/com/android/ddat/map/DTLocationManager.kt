/*
 * Keeps the last known location and relays location updates to two listener sets: permanent
 * listeners and one-shot listeners. Callers first ask for permission through
 * requestLocationPermission or requestLocationOnce. When it is granted, startRequestLocation
 * attaches the single internal mLocationListener to a provider picked by map type, and each
 * provider callback goes through saveLocation before any listener is notified. The IP lookups fill
 * in city, adCode and province from a server reply instead. All shared fields are plain vars with
 * no locking, and the IP paths write them only after switching back to Dispatchers.Main.
 */
package com.android.ddat.map

import android.Manifest
import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.location.ILocationProvider
import com.android.ddat.map.entity.IPResponse
import com.android.ddat.map.entity.Location
import com.android.ddat.toastexport.IToast
import com.tornerex.common.R
import com.tornerex.common.base.http.DtHttpResponseUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Service(function = [IDTLocationManager::class], cache = 2)
class DTLocationManager : IDTLocationManager {
    private var mCity: String? = null

    private var mProvince: String? = null

    private var mAdCode: String? = null

    private val mRepository by lazy { MapRepository() }

    private var mLatitude: Double? = null

    private var mLongitude: Double? = null

    private var mDistrict: String? = null

    private var mProvider: String? = null

    /**
     * Set to true only by the requestLocationOnce overloads after permission is granted. The next
     * provider callback then stops and releases the provider and clears the flag, so a one-time
     * request yields exactly one GPS fix.
     */
    private var isNeedLocationOnce: Boolean = false

    /**
     * The single listener registered with the provider. It saves the fields first, so listeners
     * that call getLocation see the new values. It then notifies permanent listeners, stops the
     * provider if a one-time request is pending, and finally notifies and drops one-shot
     * listeners.
     */
    private val mLocationListener = object : ILocationListener {
        override fun onAMapLocationChanged(location: Location) {
            saveLocation(
                location.latitude,
                location.longitude,
                location.district,
                location.adCode,
                location.city,
                location.province
            )
            // 非单次回调的，执行永久回调
            mLocationListenerList.forEach {
                // For permanent listeners the counter is only incremented and never read in this
                // class.
                it.time++
                it.listener.onAMapLocationChanged(location)
            }
            CLog.d("DTLocationManager", "onAMapLocationChanged location ${location}")
            CLog.d(
                "DTLocationManager",
                "onAMapLocationChanged isNeedLocationOnce $isNeedLocationOnce"
            )
            // 此处是单次定位，获取后停止并释放定位
            if (isNeedLocationOnce) {
                getLocationProvider()?.stop()
                getLocationProvider()?.release()
                isNeedLocationOnce = false
            }
            // 单次回调，执行 单次回调
            mOnceLocationListenerList.forEach {
                it.time++
                it.listener.onAMapLocationChanged(location)
            }
            // Removes every one-shot entry notified so far. For example, an entry added with time
            // 0 reaches 1 in the loop above and is removed here. Entries already counted up by
            // requestIpLocation are removed here as well.
            mOnceLocationListenerList.removeAll { data -> data.time > 0 }
        }
    }

    /**
     * LocationListenerCache is a data class, so set equality covers both the listener and time.
     * Adding the same listener twice while its entry still has time 0 keeps only one entry.
     */
    private val mLocationListenerList = ArraySet<LocationListenerCache>()

    private val mOnceLocationListenerList = ArraySet<LocationListenerCache>()

    /**
     * The provider is looked up through DRouter on every call: alias "G" when mapType is 10, "A"
     * for any other value. startRequestLocation therefore performs three lookups.
     */
    private fun getLocationProvider(): ILocationProvider? {
        val mapType = DRouter.build(IEnvConfig::class.java).getService().mapType
        return if (mapType == 10) {
            DRouter.build(ILocationProvider::class.java).run {
                setAlias("G")
                return getService()
            }
        } else {
            DRouter.build(ILocationProvider::class.java).run {
                setAlias("A")
                return getService()
            }
        }
    }

    /**
     * If the map is disabled, the callback gets false without any prompt. Both fine and coarse
     * location are requested, and the callback gets true only when all of them are granted.
     */
    private fun requestLocationPermission(
        context: FragmentActivity,
        showAlertAfterDenied: Boolean,
        callback: ((Boolean) -> Unit)?
    ) {
        if (DRouter.build(IEnvConfig::class.java).getService()
                .isMapEnable
        ) {
            val permissions = arrayListOf<String>()
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)

            val interceptor = PermissionInterceptor(
                DRouter.build(IEnvConfig::class.java).getService().isSocial()
            )
            // 上次拒绝后是否显示弹窗，true 显示，false 不显示，静默
            interceptor.setShowAlertAfterDenied(showAlertAfterDenied)

            XXPermissions.with(context).apply {
                permission(permissions)
                this.interceptor(interceptor)
                request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        if (allGranted) {
                            // This grant starts continuous updates with the flag cleared.
                            // requestLocationOnce receives this callback afterwards, sets the
                            // flag, and starts the provider again.
                            isNeedLocationOnce = false
                            startRequestLocation(context)
                            callback?.invoke(true)
                        } else {
                            callback?.invoke(false)
                        }
                    }

                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                        callback?.invoke(false)
                    }
                })
            }
        } else {
            callback?.invoke(false)
        }
    }

    /**
     * This public variant passes true, so the permission alert is shown even after an earlier
     * denial.
     */
    override fun requestLocationPermission(context: FragmentActivity, callback: ((Boolean) -> Unit)?) {
        CLog.d(TAG, "requestLocationPermission")
        requestLocationPermission(context, true, callback)
    }

    override fun requestLocationOnce(
        context: FragmentActivity,
        callback: ((Boolean) -> Unit)?
    ) {
        CLog.d("DTLocationManager", "requestLocationOnce")
        // Defaults to false, so a prior denial leads to a silent failure with no alert.
        requestLocationOnce(context, false, callback)
    }

    override fun requestLocationOnce(
        context: FragmentActivity,
        showAlertAfterDenied: Boolean,
        callback: ((Boolean) -> Unit)?
    ) {
        CLog.d("DTLocationManager", "requestLocationOnce showAlertAfterDenied $showAlertAfterDenied")
        requestLocationPermission(context, showAlertAfterDenied) {
            if (it) {
                isNeedLocationOnce = true
                startRequestLocation(context)
            }
            callback?.invoke(it)
        }
    }

    /**
     * Registers the shared listener, then initializes the provider with the application context,
     * then starts it.
     */
    private fun startRequestLocation(context: FragmentActivity) {
        CLog.d("DTLocationManager", "startRequestLocation")
        getLocationProvider()?.registerLocationListener(mLocationListener)
        getLocationProvider()?.initLocation(context.applicationContext)
        getLocationProvider()?.startLocation()
    }

    /**
     * Stops the provider only. Both listener sets and the saved fields stay, so a later start
     * resumes delivery to the same listeners.
     */
    override fun stop() {
        getLocationProvider()?.stop()
    }

    override fun addLocationListener(listener: ILocationListener) {
        mLocationListenerList.add(LocationListenerCache(listener, 0))
    }

    override fun addOnceLocationListener(listener: ILocationListener) {
        mOnceLocationListenerList.add(LocationListenerCache(listener, 0))
    }

    /**
     * Matches on the listener alone, whatever its time count, and removes at most the first match
     * from each set.
     */
    override fun removeLocationListener(listener: ILocationListener) {
        val index = mLocationListenerList.indexOfFirst { it.listener == listener }
        if (index >= 0) {
            mLocationListenerList.removeAt(index)
        }
        val indexOnce = mOnceLocationListenerList.indexOfFirst { it.listener == listener }
        if (indexOnce >= 0) {
            mOnceLocationListenerList.removeAt(indexOnce)
        }
    }

    /**
     * Saved fields are left as they are, so getLocation still returns the last values after
     * release.
     */
    override fun release() {
        mLocationListenerList.clear()
        mOnceLocationListenerList.clear()
        getLocationProvider()?.release()
    }

    /**
     * time counts how often the listener has been notified. For one-shot entries, a value above 0
     * marks them for removal.
     */
    data class LocationListenerCache(val listener: ILocationListener, var time: Int)

    /**
     * Fetches an IP-based location on the IO dispatcher. An IOException ends the job silently. A
     * 401 status, or an error body whose text contains "401", shows the login toast and produces
     * no result. A successful HTTP reply still needs the body's success flag before it is parsed.
     */
    override fun requestIpLocation() {
        CLog.d("DTLocationManager", "requestIpLocation")
        GlobalScope.launch(Dispatchers.IO) {
            // Offline or timed out: no result, as for a failed response
            val response = try { mRepository.locateIp() } catch (e: IOException) { return@launch }
            val result = if (response.isSuccessful) {
                (response.body() as BaseResponse?)?.takeIf { it.success }?.let {
                    ResponseHelper.parseResultT(it, IPResponse::class.java)
                }
            } else if (401 == response.code()) {
                DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
                null
            } else if (response.errorBody()?.let { DtHttpResponseUtils.stream2String(it) }?.contains("401") == true) {
                DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
                null
            } else {
                null
            }
            result ?: return@launch
            // This branch always overwrites city, adCode and province and marks the provider as
            // "ip". Latitude, longitude and district keep their previous values.
            withContext(Dispatchers.Main) {
                mCity = result.cityName
                mAdCode = result.cityCode
                mProvince = result.area
                mProvider = "ip"
                val locationInfo = Location(
                    null, null, null,
                    result.cityCode, result.cityName, result.cityCode, null,
                    result.area, "ip"
                )
                // Only one-shot listeners are notified here. Their counters go up, but they are
                // removed only on the next provider callback, so until then they can be notified
                // again.
                mOnceLocationListenerList.forEach {
                    it.time++
                    it.listener.onAMapLocationChanged(locationInfo)
                }
            }
        }
    }

    /**
     * Uses the same request and error handling as requestIpLocation, but fills only fields that
     * are null or empty and notifies no listener. A GPS city already saved therefore survives,
     * while mProvider still becomes "ip".
     */
    override fun queryIpLocation() {
        CLog.d("DTLocationManager", "requestIpLocation")
        GlobalScope.launch(Dispatchers.IO) {
            // Offline or timed out: no result, as for a failed response
            val response = try { mRepository.locateIp() } catch (e: IOException) { return@launch }
            val result = if (response.isSuccessful) {
                (response.body() as BaseResponse?)?.takeIf { it.success }?.let {
                    ResponseHelper.parseResultT(it, IPResponse::class.java)
                }
            } else if (401 == response.code()) {
                DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
                null
            } else if (response.errorBody()?.let { DtHttpResponseUtils.stream2String(it) }?.contains("401") == true) {
                DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
                null
            } else {
                null
            }
            result ?: return@launch
            withContext(Dispatchers.Main) {
                if (mCity.isNullOrEmpty()) {
                    mCity = result.cityName
                }
                if (mAdCode.isNullOrEmpty()) {
                    mAdCode = result.cityCode
                }
                if (mProvince.isNullOrEmpty()) {
                    mProvince = result.area
                }
                mProvider = "ip"
            }
        }
    }

    fun showOpenLocationPermissionTips() {
    }

    /**
     * 保存定位信息，记录经纬度，province/city/adCode
     */
    fun saveLocation(
        latitude: Double?,
        longitude: Double?,
        district: String?,
        adCode: String?,
        city: String?,
        province: String?
    ) {
        CLog.d("DTLocationManager", "saveLocation latitude $latitude longitude $longitude" +
            " district $district adCode $adCode city $city province $province")
        mDistrict = district
        mAdCode = adCode
        mCity = city
        mProvince = province
        mProvider = "gps"
        // Both branches assign the incoming values, so the coordinates are always replaced. A null
        // latitude or longitude therefore overwrites a stored one.
        if (mLatitude == null && mLongitude == null && latitude != null && longitude != null) {
            mLatitude = latitude
            mLongitude = longitude
        } else {
            mLatitude = latitude
            mLongitude = longitude
        }
    }

    /**
     * mAdCode fills two constructor slots, as cityCode does in the IP path. Before any save or IP
     * result, every field is null and the provider reads "none".
     */
    override fun getLocation(): Location {
        return Location(
            mLatitude, mLongitude, mDistrict, mAdCode, mCity, mAdCode, null,
            mProvince,
            mProvider ?: "none"
        )
    }

    /**
     * Unlike the other overloads, this one falls back to requestIpLocation when permission is
     * refused or the map is disabled. That fallback reaches only one-shot listeners.
     */
    override fun requestLocationOnce(context: FragmentActivity) {
        CLog.d("DTLocationManager", "requestLocationOnce")
        requestLocationPermission(context, false) {
            if (it) {
                isNeedLocationOnce = true
                startRequestLocation(context)
            } else {
                requestIpLocation()
            }
        }
    }

    companion object {
        private const val TAG = "DTLocationManager"
    }
}
