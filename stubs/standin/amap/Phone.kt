package standin.amap

import com.amap.api.maps.model.LatLng
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the phone's position that AMap's native host (GPS through its navigation engine) reads: a test or run
 * puts the phone somewhere with [moveTo]; the navigation stand-in (com.amap.api.navi.AMapNavi) plans from there and
 * follows each move.
 */
object Phone {
    @Volatile
    var latLng: LatLng? = null
        private set

    private val listeners = CopyOnWriteArrayList<(LatLng) -> Unit>()

    fun moveTo(latitude: Double, longitude: Double) {
        val at = LatLng(latitude, longitude)
        latLng = at
        listeners.forEach { it(at) }
    }

    fun listen(listener: (LatLng) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun unlisten(listener: (LatLng) -> Unit) {
        listeners.remove(listener)
    }
}
