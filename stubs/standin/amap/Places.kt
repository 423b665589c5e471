package standin.amap

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the places that AMap's search servers know: a test or run puts places on the map with [add]; the poi
 * search stand-in (com.amap.api.services.poisearch.PoiSearch) answers from them.
 */
object Places {
    val all = CopyOnWriteArrayList<PoiItem>()

    fun add(title: String, address: String, latitude: Double, longitude: Double, province: String, city: String, adName: String = ""): PoiItem =
        PoiItem("P${all.size + 1}", LatLonPoint(latitude, longitude), title, address).apply {
            provinceName = province
            cityName = city
            this.adName = adName
            all.add(this)
        }

    fun clear() = all.clear()
}
