/*
 * Stand-in backend endpoints of ad tasks (see LocalBackend.kt): the ad picture's pixel size (a backend setting,
 * table "ad_pixel"), publishing a task (TaskCreateRequest; its budget, the price of one play times the number of
 * plays, leaves the publisher's diamonds, the "integral" of the account row in table "user", and a short balance
 * is answered with code 201), the publisher's own tasks, paged, a task's detail and the users who signed up for
 * it or finished it. Tasks are rows of table "ad_task" in the shape of the app's TaskEntity; a new one waits for
 * review (adStatus IN_REVIEW). Sign-ups are rows of table "ad_task_signup" (adId, userId, finished). Ad devices on the
 * map are rows of "ad_device" (deviceId, userId, carNumber, deviceStatus, adId); a device is reported for one of the
 * operator's reasons ("report_reason": id, title, reason, groupId, groupName), kept in "device_report".
 */
package standin.backend

import com.google.gson.JsonObject

object TaskRoutes {
    fun register() {
        // EmptyRequest: AdMaxHeightAndWidthResponse {scrawlPixel "WxH"}
        LocalBackend.route("parameter/ad/pixel") { call ->
            call.store.table("ad_pixel").firstOrNull()
                ?: call.store.insert("ad_pixel", JsonObject().apply { addProperty("scrawlPixel", "96x24") })
        }
        // TaskCreateRequest: the new task's id
        LocalBackend.route("platform/ad/add") { call ->
            val me = call.user()
            val title = call.require("adTitle")
            val price = call.require("adIntegral").toInt()
            val num = call.require("adNum").toInt()
            if (price <= 0 || num <= 0) throw BackendError(500, "预算不正确")
            val budget = price.toLong() * num
            val balance = me.get("integral")?.asLong ?: 0L
            if (balance < budget) throw BackendError(201, "钻石余额不足")
            me.addProperty("integral", balance - budget)
            call.store.insert("ad_task", call.body.deepCopy().apply {
                remove("sign")
                addProperty("adTitle", title)
                // the entity's play times are full date-times: the first day with the start, the last with the end
                addProperty("adStartTime", "${call.require("adStartDay")} ${call.require("adStartTime")}:00")
                addProperty("adEndTime", "${call.require("adEndDay")} ${call.require("adEndTime")}:00")
                addProperty("userId", me.get("id").asString)
                addProperty("createBy", me.get("id").asString)
                addProperty("nickname", me.get("nickname")?.asString ?: "")
                addProperty("avatar", me.get("avatar")?.asString ?: "")
                addProperty("adStatus", "IN_REVIEW")
                addProperty("totalIntegral", budget)
                addProperty("residualIntegral", budget)
                addProperty("signUpNum", 0)
                addProperty("finishNum", 0)
                addProperty("createTime", PersonalRoutes.now())
            }).get("id").asString
        }
        // ListRequest {pageNo, pageSize}: ListResponse of TaskEntity, the caller's own tasks, newest first
        LocalBackend.route("platform/ad/publish") { call ->
            val me = call.user().get("id").asString
            PersonalRoutes.page(call, call.store.table("ad_task").filter { it.get("userId").asString == me }.reversed(), "pageNo")
        }
        // TaskDetailRequest {id}: the task as TaskEntity
        LocalBackend.route("platform/ad/publish/detail") { call ->
            call.user()
            val task = call.store.find("ad_task", "id", call.require("id")) ?: throw BackendError(500, "任务不存在")
            val owner = task.get("userId").asString
            task.deepCopy().apply {
                // the publisher's card: where they are and how many tasks they have published
                addProperty("ipBelong", call.store.find("user", "id", owner)?.get("ipBelong")?.asString ?: "")
                addProperty("userPublishNum", call.store.table("ad_task").count { it.get("userId").asString == owner }.toString())
            }
        }
        // TaskOrderUserListRequest {pageNo, pageSize, id}: ListResponse of TaskOrderUser, everyone signed up
        LocalBackend.route("platform/ad/sign/up/user") { call -> orderUsers(call) { true } }
        // the same for the owner: those who finished their plays
        LocalBackend.route("platform/ad/finish/list") { call -> orderUsers(call) { it.get("finished")?.asBoolean == true } }
        // IdRequest {id: deviceId}: AdDeviceDetailEntity of a device on the map
        LocalBackend.route("coordinate/device/detail") { call ->
            call.user()
            deviceDetail(call, call.store.find("ad_device", "deviceId", call.require("id")))
        }
        // IdRequest {id: adId}: AdDeviceDetailEntity of the device that plays that ad
        LocalBackend.route("platform/ad/device/detail") { call ->
            call.user()
            deviceDetail(call, call.store.find("ad_device", "adId", call.require("id")))
        }
        // EmptyRequest: ReportReasonResponse list, the operator's rows of "report_reason" grouped by groupId
        LocalBackend.route("device/report/reason") { call ->
            call.user()
            call.store.table("report_reason").groupBy { it.get("groupId").asString }.map { (groupId, rows) ->
                JsonObject().apply {
                    addProperty("groupId", groupId)
                    addProperty("groupName", rows.first().get("groupName").asString)
                    add("reasonList", com.google.gson.JsonArray().apply { rows.forEach { add(it.deepCopy()) } })
                }
            }
        }
        // AdDeviceReport {deviceId, reasonId, remark, pics, adId}: the report's id
        LocalBackend.route("device/report/submit") { call ->
            val me = call.user()
            val deviceId = call.require("deviceId")
            call.store.find("report_reason", "id", call.require("reasonId")) ?: throw BackendError(500, "举报理由不存在")
            call.store.insert("device_report", call.body.deepCopy().apply {
                remove("sign")
                addProperty("deviceId", deviceId)
                addProperty("userId", me.get("id").asString)
                addProperty("createTime", PersonalRoutes.now())
            }).get("id").asString
        }
    }

    /** A row of "ad_device" (deviceId, userId, carNumber, deviceStatus, adId) with its owner's nickname. */
    private fun deviceDetail(call: Call, device: JsonObject?): JsonObject {
        device ?: throw BackendError(500, "设备不存在")
        return device.deepCopy().apply {
            addProperty("userName", call.store.find("user", "id", device.get("userId")?.asString)?.get("nickname")?.asString ?: "")
        }
    }

    private fun orderUsers(call: Call, which: (JsonObject) -> Boolean): JsonObject {
        call.user()
        val adId = call.require("id")
        val rows = call.store.table("ad_task_signup").filter { it.get("adId").asString == adId && which(it) }.map { row ->
            val user = call.store.find("user", "id", row.get("userId").asString)
            JsonObject().apply {
                addProperty("userId", row.get("userId").asString)
                addProperty("avatar", user?.get("avatar")?.asString ?: "")
                addProperty("nickname", user?.get("nickname")?.asString ?: "")
                addProperty("adId", adId)
            }
        }
        return PersonalRoutes.page(call, rows, "pageNo")
    }
}
