/*
 * Stand-in backend endpoints of the display devices (see LocalBackend.kt): the files the app has put on a device's
 * play list ("device_file" rows: userId, deviceId, num (the slot), fileName, data (base64)); a file sent again to
 * the same slot of a device takes the old one's place.
 */
package standin.backend

import com.google.gson.JsonObject

object DeviceRoutes {
    fun register() {
        // A play list file of a device (a form with the file, deviceId and num as query parameters)
        LocalBackend.route("device/file/save") { call ->
            val userId = call.user().get("id").asString
            val deviceId = call.require("deviceId")
            val num = call.int("num")
            val data = call.require("file")
            synchronized(call.store) {
                call.store.table("device_file").removeAll { it.get("deviceId").asString == deviceId && it.get("num").asInt == num }
                call.store.insert("device_file", JsonObject().apply {
                    addProperty("userId", userId)
                    addProperty("deviceId", deviceId)
                    addProperty("num", num)
                    addProperty("fileName", call.string("fileName"))
                    addProperty("data", data)
                })
            }
            num
        }
    }
}
