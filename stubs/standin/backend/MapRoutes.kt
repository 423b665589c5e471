/*
 * Stand-in backend endpoints of the map (see LocalBackend.kt): "locate/ip" answers where the caller's address is
 * (IPResponse {area, cityCode, cityName}) from the rows of table "ip_location" {ip, area, cityCode, cityName},
 * the backend's address book; the stand-in listens on loopback only, so every caller is 127.0.0.1. An address it
 * doesn't know is refused. "platform/ad/maps/list" answers where an ad task's ad plays (TaskLocationEntity {id,
 * coordinate, userAdStatus}): the rows of "ad_device" playing that task ("taskId"), each with the ad played
 * ("adId", what "platform/ad/device/detail" looks up), where the device is ("deviceCoordinate" {lat, lng}) and
 * its status ("deviceStatus", IN_PROGRESS while playing).
 */
package standin.backend

import com.google.gson.JsonArray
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
        // IdRequest {id: task id}: TaskLocationEntity list
        LocalBackend.route("platform/ad/maps/list") { call ->
            call.user()
            val taskId = call.require("id")
            JsonArray().apply {
                call.store.table("ad_device").filter { it.get("taskId")?.asString == taskId }.forEach { device ->
                    add(JsonObject().apply {
                        addProperty("id", device.get("adId")?.asString)
                        add("coordinate", device.get("deviceCoordinate")?.deepCopy())
                        addProperty("userAdStatus", device.get("deviceStatus")?.asString)
                    })
                }
            }
        }
    }
}
