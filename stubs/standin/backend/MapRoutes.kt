/*
 * Stand-in backend endpoints of the map (see LocalBackend.kt): "locate/ip" answers where the caller's address is
 * (IPResponse {area, cityCode, cityName}) from the rows of table "ip_location" {ip, area, cityCode, cityName},
 * the backend's address book; the stand-in listens on loopback only, so every caller is 127.0.0.1. An address it
 * doesn't know is refused.
 */
package standin.backend

import com.google.gson.JsonObject

object MapRoutes {
    fun register() {
        LocalBackend.route("locate/ip") { call ->
            val row = call.store.find("ip_location", "ip", "127.0.0.1")
                ?: throw BackendError(500, "无法定位")
            JsonObject().apply {
                addProperty("area", row.get("area").asString)
                addProperty("cityCode", row.get("cityCode").asString)
                addProperty("cityName", row.get("cityName").asString)
            }
        }
    }
}
