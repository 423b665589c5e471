/*
 * Stand-in backend endpoints of the display devices (see LocalBackend.kt): the files the app has put on a device's
 * play list ("device_file" rows: userId, deviceId, num (the slot), fileName, data (base64)); a file sent again to
 * the same slot of a device takes the old one's place; the file is also kept for download ("oss_file"), its
 * address in the row's "url". The operator's firmware, rows of "soft" (productName,
 * versionNo, width, height, ledType, fileLink, isForce, supportMode, versionDescribe, createTime). Authorising a
 * device the factory made (TaskRoutes' "equipment": deviceId, ledType): the code it is to show, issued to the
 * caller ("equipment_auth_code": deviceNumber, userId, authenticationCode), and the photo of it showing the code,
 * kept to wait for review ("equipment_auth": deviceNumber, userId, authenticationCode, pic, authenticationStatus
 * in_auth, or pass_auth / no_auth once the operator decided, createTime); a device's play time is the sum of its
 * "lease_duration" rows. The caller's bound devices ("equipment_binding": deviceNumber, userId, deviceName,
 * connectionType, high, wide, equipmentTime). The operator's ad of a shop device (a device the factory made with
 * ledType "shop"), rows of "shop_ad" (deviceId, adUrl, wide, hide, playNum), and the ads put on the devices
 * ("shop_ad_renew": deviceId, adUrl).
 */
package standin.backend

import com.google.gson.JsonArray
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
                // kept for download as the storage keeps uploads, so that the play list can show it
                val key = "device/$deviceId/$num"
                call.store.table("oss_file").removeAll { it.get("key").asString == key }
                call.store.insert("oss_file", JsonObject().apply {
                    addProperty("key", key)
                    addProperty("url", UploadRoutes.fileUrl() + key)
                    addProperty("data", data)
                })
                call.store.insert("device_file", JsonObject().apply {
                    addProperty("userId", userId)
                    addProperty("deviceId", deviceId)
                    addProperty("num", num)
                    addProperty("fileName", call.string("fileName"))
                    addProperty("data", data)
                    addProperty("url", UploadRoutes.fileUrl() + key)
                })
            }
            num
        }
        // DeviceFileListRequestBody {deviceId, numList}: DeviceFileListResponse of each of those slots of the device
        // that holds a file, with the file's address
        LocalBackend.route("device/file/list") { call ->
            val deviceId = call.require("deviceId")
            val nums = call.body.getAsJsonArray("numList")?.map { it.asInt }.orEmpty()
            call.store.table("device_file").filter { it.get("deviceId").asString == deviceId && it.get("num").asInt in nums }.map {
                JsonObject().apply {
                    addProperty("id", it.get("id").asString)
                    addProperty("deviceId", deviceId)
                    addProperty("num", it.get("num").asInt)
                    addProperty("url", it.get("url").asString)
                }
            }
        }
        // DeviceNumberRequest {deviceNumber}: EquipmentBindingCheckResponse of a device the factory made: isEquipment 2
        // when the caller has bound it, else 1; its ledType and its latest authorisation state (no_auth when none)
        LocalBackend.route("equipment/binding/check") { call ->
            val userId = call.user().get("id").asString
            val number = call.require("deviceNumber")
            val made = call.store.find("equipment", "deviceId", number) ?: throw BackendError(500, "设备不存在")
            val bound = call.store.table("equipment_binding").any {
                it.get("deviceNumber").asString == number && it.get("userId").asString == userId
            }
            JsonObject().apply {
                addProperty("isEquipment", if (bound) 2 else 1)
                addProperty("ledType", made.get("ledType")?.asString ?: "common")
                addProperty("authenticationStatus", call.store.table("equipment_auth")
                    .lastOrNull { it.get("deviceNumber").asString == number }?.get("authenticationStatus")?.asString ?: "no_auth")
            }
        }
        // DeviceAdRequest {deviceId, wide, high}: DeviceAdResponse, the operator's ad of a shop device (the latest row of
        // "shop_ad"), isShop YES when the factory made it a shop device, renew YES while the ad is not yet on the device
        LocalBackend.route("shop/device/ad") { call ->
            call.user()
            val deviceId = call.require("deviceId")
            val shop = call.store.find("equipment", "deviceId", deviceId)?.get("ledType")?.asString == "shop"
            val ad = call.store.table("shop_ad").lastOrNull { it.get("deviceId").asString == deviceId }
            val adUrl = ad?.get("adUrl")?.asString ?: ""
            JsonObject().apply {
                addProperty("deviceId", deviceId)
                addProperty("isShop", if (shop) "YES" else "NO")
                addProperty("adUrl", adUrl)
                addProperty("wide", ad?.get("wide")?.asInt ?: 0)
                addProperty("hide", ad?.get("hide")?.asInt ?: 0)
                addProperty("playNum", ad?.get("playNum")?.asInt ?: 0)
                addProperty("renew", if (ad != null && call.store.table("shop_ad_renew").none {
                        it.get("deviceId").asString == deviceId && it.get("adUrl").asString == adUrl
                    }) "YES" else "NO")
            }
        }
        // AdRenewRequest {adUrl, deviceId}: the ad is now on the device
        LocalBackend.route("shop/device/ad/renew") { call ->
            call.user()
            call.store.insert("shop_ad_renew", JsonObject().apply {
                addProperty("deviceId", call.require("deviceId"))
                addProperty("adUrl", call.require("adUrl"))
            })
            null
        }
        // EquipmentBindingSaveRequest {connectionType, deviceName, deviceNumber, high, wide, ledType}: the caller binds a
        // device the factory made ("equipment_binding" rows, the time kept as equipmentTime); TaskFinishResponse: binding
        // finishes the newbie task that opens the device list (secType 6)
        LocalBackend.route("equipment/binding/save") { call ->
            val userId = call.user().get("id").asString
            val number = call.require("deviceNumber")
            call.store.find("equipment", "deviceId", number) ?: throw BackendError(500, "设备不存在")
            replaceCallersRow(call.store, "equipment_binding", number, userId) {
                addProperty("deviceName", call.string("deviceName"))
                addProperty("connectionType", call.string("connectionType"))
                addProperty("high", call.int("high"))
                addProperty("wide", call.int("wide"))
                addProperty("equipmentTime", PersonalRoutes.now())
            }
            TaskRoutes.finishNewbieTask(call, 6)
        }
        // PaggingRequestBody {pageNum, pageSize}: a page of the caller's bound devices (Record), newest first
        LocalBackend.route("equipment/binding/list") { call ->
            val userId = call.user().get("id").asString
            PersonalRoutes.page(call, call.store.table("equipment_binding").filter { it.get("userId").asString == userId }.reversed().map {
                JsonObject().apply {
                    addProperty("deviceName", it.get("deviceName")?.asString)
                    addProperty("number", it.get("deviceNumber").asString)
                    addProperty("high", it.get("high")?.asInt)
                    addProperty("wide", it.get("wide")?.asInt)
                    addProperty("connectionType", it.get("connectionType")?.asString)
                    addProperty("equipmentTime", it.get("equipmentTime")?.asString)
                }
            })
        }
        // SoftNewestRequest {productName, versionNo, width, height, ledType}: SoftNewestResponse, the newest firmware
        // of the product for that screen above the version given; none is answered with code 500
        LocalBackend.route("product/soft/newest") { call ->
            val current = call.require("versionNo")
            call.store.table("soft").filter {
                it.get("productName").asString == call.string("productName") && it.get("width").asString == call.string("width") &&
                    it.get("height").asString == call.string("height") && it.get("ledType").asString == call.string("ledType") &&
                    newer(it.get("versionNo").asString, current)
            }.reduceOrNull { a, b -> if (newer(b.get("versionNo").asString, a.get("versionNo").asString)) b else a }
                ?: throw BackendError(500, "已是最新版本")
        }
        // DeviceAuthRequestEntity {deviceNumber: numbers joined by ","}: DeviceAuthResponseEntity of each the factory
        // made, with its latest authorisation state (no_auth when none) and its play time in seconds
        LocalBackend.route("equipment/list") { call ->
            call.user()
            JsonArray().apply {
                call.require("deviceNumber").split(",").forEach { number ->
                    val made = call.store.find("equipment", "deviceId", number) ?: return@forEach
                    add(JsonObject().apply {
                        addProperty("deviceNumber", number)
                        addProperty("ledType", made.get("ledType")?.asString ?: "common")
                        addProperty("authenticationStatus", call.store.table("equipment_auth")
                            .lastOrNull { it.get("deviceNumber").asString == number }?.get("authenticationStatus")?.asString ?: "no_auth")
                        addProperty("useDuration", call.store.table("lease_duration")
                            .filter { it.get("deviceNumber").asString == number }.sumOf { it.get("useDuration").asInt })
                    })
                }
            }
        }
        // DeviceAuthCodeRequest {deviceNumber}: DeviceAuthCodeResponse {deviceNumber, authenticationCode}, a new code
        // for the device to show, replacing one issued to the caller before
        LocalBackend.route("equipment/authentication/code") { call ->
            val userId = call.user().get("id").asString
            val number = call.require("deviceNumber")
            call.store.find("equipment", "deviceId", number) ?: throw BackendError(500, "设备不存在")
            val code = (100000..999999).random().toString()
            replaceCallersRow(call.store, "equipment_auth_code", number, userId) {
                addProperty("authenticationCode", code)
            }
            JsonObject().apply {
                addProperty("deviceNumber", number)
                addProperty("authenticationCode", code)
            }
        }
        // DeviceAuthRequest {deviceNumber, deviceRandom, pic}: the photo of the device showing the code issued to the
        // caller, waiting for review; refused without a code, or while the device is in review or passed
        LocalBackend.route("equipment/authentication/add") { call ->
            val userId = call.user().get("id").asString
            val number = call.require("deviceNumber")
            val pic = call.require("pic")
            synchronized(call.store) {
                val code = call.store.table("equipment_auth_code").lastOrNull {
                    it.get("deviceNumber").asString == number && it.get("userId").asString == userId
                } ?: throw BackendError(500, "请先获取认证码")
                val state = call.store.table("equipment_auth").lastOrNull { it.get("deviceNumber").asString == number }
                    ?.get("authenticationStatus")?.asString
                if (state == "in_auth" || state == "pass_auth") throw BackendError(500, "设备已提交认证")
                call.store.insert("equipment_auth", JsonObject().apply {
                    addProperty("deviceNumber", number)
                    addProperty("userId", userId)
                    addProperty("authenticationCode", code.get("authenticationCode").asString)
                    addProperty("pic", pic)
                    addProperty("authenticationStatus", "in_auth")
                    addProperty("createTime", PersonalRoutes.now())
                })
            }
            null
        }
    }

    /** The caller's row of a device in [table] (deviceNumber, userId and [fields]), in place of one they had there. */
    private fun replaceCallersRow(store: Store, table: String, number: String, userId: String, fields: JsonObject.() -> Unit) {
        synchronized(store) {
            store.table(table).removeAll { it.get("deviceNumber").asString == number && it.get("userId").asString == userId }
            store.insert(table, JsonObject().apply {
                addProperty("deviceNumber", number)
                addProperty("userId", userId)
                fields()
            })
        }
    }

    /** Whether version [a] ("1.2.10") comes after [b], part by part. */
    private fun newer(a: String, b: String): Boolean {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }
}
