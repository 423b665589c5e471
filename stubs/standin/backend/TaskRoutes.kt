/*
 * Stand-in backend endpoints of ad tasks (see LocalBackend.kt): the ad picture's pixel size (a backend setting,
 * table "ad_pixel"), publishing a task (TaskCreateRequest; its budget, the price of one play times the number of
 * plays, leaves the publisher's diamonds, the "integral" of the account row in table "user", and a short balance
 * is answered with code 201), the publisher's own tasks, paged, a task's detail and the users who signed up for
 * it or finished it. Tasks are rows of table "ad_task" in the shape of the app's TaskEntity; a new one waits for
 * review (adStatus IN_REVIEW); it may be kept to one of the publisher's clubs (clubId). Sign-ups are rows of table "ad_task_signup" (adId, userId, deviceNumber, finished,
 * finishTime): a user takes a task (platform/ad/check, then platform/ad/sign/up once the device took the picture)
 * and the play ends with platform/ad/finish. Ad devices on the
 * map are rows of "ad_device" (deviceId, userId, carNumber, deviceStatus, adId); a device is reported for one of the
 * operator's reasons ("report_reason": id, title, reason, groupId, groupName), kept in "device_report".
 * The task center lists the tasks in progress (platform/ad/list) under the operator's announcements ("publicize").
 * Partners: rows of "partner" (id, partnerName, integral: the partner's balance), their users "partner_user"
 * (partnerId, userId, type admin or member), the devices the factory made "equipment" (deviceId, ledType), a
 * partner's devices "partner_device" (partnerId, deviceId, type code or manualInput, createTime) and its bills
 * "partner_bill" (partnerId, type income or pay, integral, businessName, deviceId, createTime).
 * Rentals: the renters' orders "lease_order" (orderNo, userId, orderStatus unpaid/success/in_refund/refund/cancel,
 * payPrice in fen, orderDescription, deviceNumber, payTime, createTime ...) and what happened to their refunds
 * "lease_refund" (orderNo, type, price, remark, title, userName, createTime). What a partner rents out is its row of
 * "lease_product" (id, partnerId, productName, productPrice in fen, productPic, leaseAgreementName/Url); its rental QR
 * reads "lease&" and the partner's id. A new order is unpaid until its WeChat prepay order (PayRoutes' "wx_order",
 * leaseOrder) is paid; it is then renting (success). A device's play time per day is the rows of "lease_duration"
 * (deviceNumber, useTime, useDuration in seconds); the operator's texts are "lease_duration_rule" (title) and
 * "partner_rule" (title, content: the divide rules, HTML).
 * Newbie tasks, the operator's "task" rows of type 2, are finished by their actions (finishNewbieTask), kept in
 * "task_record".
 */
package standin.backend

import com.google.gson.JsonArray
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
        // no body: MyClubResponse, the clubs a new task may be kept to, the caller's circles by role
        LocalBackend.route("club/my/active/join") { call -> FoundsRoutes.myClubs(call) }
        // ListRequest {pageNo, pageSize}: ListResponse of TaskEntity, the caller's own tasks, newest first
        LocalBackend.route("platform/ad/publish") { call ->
            val me = call.user().get("id").asString
            PersonalRoutes.page(call, call.store.table("ad_task").filter { it.get("userId").asString == me }.reversed()
                .map { withFinishNum(call, it) }, "pageNo")
        }
        // TaskDetailRequest {id}: the task as TaskEntity
        LocalBackend.route("platform/ad/publish/detail") { call ->
            call.user()
            val task = call.store.find("ad_task", "id", call.require("id")) ?: throw BackendError(500, "任务不存在")
            val owner = task.get("userId").asString
            withFinishNum(call, task).apply {
                // the publisher's card: where they are and how many tasks they have published
                addProperty("ipBelong", call.store.find("user", "id", owner)?.get("ipBelong")?.asString ?: "")
                addProperty("userPublishNum", call.store.table("ad_task").count { it.get("userId").asString == owner }.toString())
            }
        }
        // TaskDetailRequest {id}: the task as the caller sees it, with the caller's own state (userAdStatus) and, for
        // a task of a club, whether the caller is in that club (joinClub)
        LocalBackend.route("platform/ad/detail") { call ->
            val me = call.user().get("id").asString
            val task = call.store.find("ad_task", "id", call.require("id")) ?: throw BackendError(500, "任务不存在")
            val adId = task.get("id").asString
            val signUp = call.store.table("ad_task_signup").firstOrNull { it.get("adId").asString == adId && it.get("userId").asString == me }
            val owner = task.get("userId").asString
            task.deepCopy().apply {
                addProperty("ipBelong", call.store.find("user", "id", owner)?.get("ipBelong")?.asString ?: "")
                addProperty("userPublishNum", call.store.table("ad_task").count { it.get("userId").asString == owner }.toString())
                addProperty("signUpNum", call.store.table("ad_task_signup").count { it.get("adId").asString == adId })
                addProperty("userAdStatus", when {
                    signUp != null -> if (signUp.get("finished")?.asBoolean == true) "FINISH" else "IN_PROGRESS"
                    task.get("adStatus")?.asString == "IN_PROGRESS" -> "SIGN_UP"
                    else -> task.get("adStatus")?.asString ?: ""
                })
                val clubId = task.get("clubId")?.asString
                if (!clubId.isNullOrEmpty()) {
                    addProperty("clubName", call.store.find("club", "id", clubId)?.get("clubName")?.asString ?: "")
                    addProperty("joinClub", if (call.store.table("club_member").any {
                            it.get("clubId")?.asString == clubId && it.get("userId")?.asString == me }) "YES" else "NO")
                }
            }
        }
        // CheckRequest {id, coordinateX, coordinateY, district, deviceNumber}: whether the caller may take the task on
        // that device now: a task in progress with plays left, none of the caller's plays of it still going, and for
        // a club's task, a member of the club (else code 203)
        LocalBackend.route("platform/ad/check") { call ->
            val me = call.user().get("id").asString
            val task = call.store.find("ad_task", "id", call.require("id")) ?: throw BackendError(500, "任务不存在")
            val adId = task.get("id").asString
            if (task.get("adStatus")?.asString != "IN_PROGRESS") throw BackendError(500, "任务未在进行中")
            val clubId = task.get("clubId")?.asString
            if (!clubId.isNullOrEmpty() && call.store.table("club_member").none {
                    it.get("clubId")?.asString == clubId && it.get("userId")?.asString == me }) throw BackendError(203, "请先加入社圈")
            val plays = call.store.table("ad_task_signup").filter { it.get("adId").asString == adId }
            if (plays.any { it.get("userId").asString == me && it.get("finished")?.asBoolean != true }) throw BackendError(500, "该任务正在播放中")
            if (plays.size >= (task.get("adNum")?.asInt ?: 0)) throw BackendError(500, "任务名额已满")
            call.require("deviceNumber")
            null
        }
        // EnrollRequest {id, coordinateX, coordinateY, deviceNumber}: the caller's play of the task on that device, once
        // the device took the picture (a row of "ad_task_signup", not finished yet)
        LocalBackend.route("platform/ad/sign/up") { call ->
            val me = call.user().get("id").asString
            val task = call.store.find("ad_task", "id", call.require("id")) ?: throw BackendError(500, "任务不存在")
            call.store.insert("ad_task_signup", JsonObject().apply {
                addProperty("adId", task.get("id").asString)
                addProperty("userId", me)
                addProperty("deviceNumber", call.require("deviceNumber"))
                addProperty("coordinateX", call.string("coordinateX"))
                addProperty("coordinateY", call.string("coordinateY"))
                addProperty("finished", false)
                addProperty("createTime", PersonalRoutes.now())
            }).get("id").asString
        }
        // AdFinishRequest {id, userId, finishType LED or APP}: the caller's play of the task still going has ended
        LocalBackend.route("platform/ad/finish") { call ->
            val me = call.user().get("id").asString
            val adId = call.require("id")
            val play = call.store.table("ad_task_signup").firstOrNull {
                it.get("adId").asString == adId && it.get("userId").asString == me && it.get("finished")?.asBoolean != true
            } ?: throw BackendError(500, "没有正在播放的任务")
            play.addProperty("finished", true)
            play.addProperty("finishType", call.require("finishType"))
            play.addProperty("finishTime", PersonalRoutes.now())
            null
        }
        // ListRequest {pageNo, pageSize}: ListResponse of MyEnrollTaskEntity, the tasks the caller signed up for, newest
        // first, each with the caller's state and how many of its plays finished
        LocalBackend.route("platform/ad/sign/up/list") { call ->
            val me = call.user().get("id").asString
            val mine = call.store.table("ad_task_signup").filter { it.get("userId").asString == me }
            val rows = mine.map { it.get("adId").asString }.distinct().mapNotNull { adId ->
                val task = call.store.find("ad_task", "id", adId) ?: return@mapNotNull null
                val finished = mine.count { it.get("adId").asString == adId && it.get("finished")?.asBoolean == true }
                val playing = mine.any { it.get("adId").asString == adId && it.get("finished")?.asBoolean != true }
                JsonObject().apply {
                    addProperty("id", mine.last { it.get("adId").asString == adId }.get("id").asString)
                    addProperty("adId", adId)
                    addProperty("userId", me)
                    listOf("adTitle", "adPic", "adStartTime", "adEndTime", "createBy").forEach { f ->
                        task.get(f)?.let { add(f, it) }
                    }
                    addProperty("adIntegral", task.get("adIntegral")?.asInt ?: 0)
                    addProperty("totalNum", finished)
                    addProperty("integral", finished * (task.get("adIntegral")?.asInt ?: 0))
                    addProperty("userAdStatus", if (playing) "IN_PROGRESS" else "FINISH")
                }
            }.reversed()
            PersonalRoutes.page(call, rows, "pageNo")
        }
        // TaskListRequest {pageNo, pageSize, district, coordinateX, coordinateY}: ListResponse of TaskEntity, the task
        // center's tasks in progress (of the caller's district where both name one), newest first, each with the
        // caller's status: 2 the caller's own, 1 a play of it still going, 0 open to take
        LocalBackend.route("platform/ad/list") { call ->
            val me = call.user().get("id").asString
            val district = call.string("district")
            val open = call.store.table("ad_task").filter {
                it.get("adStatus")?.asString == "IN_PROGRESS" &&
                    (district.isNullOrEmpty() || it.get("district")?.asString.isNullOrEmpty() || it.get("district").asString == district)
            }.reversed().map { task ->
                val adId = task.get("id").asString
                task.deepCopy().apply {
                    addProperty("status", when {
                        task.get("userId").asString == me -> 2
                        call.store.table("ad_task_signup").any {
                            it.get("adId").asString == adId && it.get("userId").asString == me && it.get("finished")?.asBoolean != true
                        } -> 1
                        else -> 0
                    })
                }
            }
            PersonalRoutes.page(call, open, "pageNo")
        }
        // EmptyRequest: the operator's announcements the task center rolls, rows of "publicize" (id, title, content,
        // url) as AdAnnouncementEntity
        LocalBackend.route("publicize/list") { call ->
            call.user()
            JsonArray().apply { call.store.table("publicize").forEach { add(it) } }
        }
        // EmptyRequest: UserIncomeResponse, the diamonds the caller's finished plays earned (each its task's
        // adIntegral) today and in all, and on how many devices they played
        LocalBackend.route("platform/ad/user/info") { call ->
            val me = call.user().get("id").asString
            val plays = call.store.table("ad_task_signup").filter { it.get("userId").asString == me && it.get("finished")?.asBoolean == true }
            fun earned(rows: List<JsonObject>) = rows.sumOf { call.store.find("ad_task", "id", it.get("adId").asString)?.get("adIntegral")?.asInt ?: 0 }
            val today = PersonalRoutes.now().take(10)
            JsonObject().apply {
                addProperty("dayIntegral", earned(plays.filter { it.get("finishTime")?.asString?.startsWith(today) == true }).toString())
                addProperty("totalIntegral", earned(plays).toString())
                addProperty("deviceCount", plays.mapNotNull { it.get("deviceNumber")?.asString }.distinct().size)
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
        // PartnerDeviceListRequest {pageNo, pageSize, partnerId, searchKeyword}: ListResponse of PartnerDeviceEntity,
        // newest first, those whose number holds the keyword (any case)
        LocalBackend.route("ad/partner/device/list") { call ->
            val partnerId = partnerUser(call).get("partnerId").asString
            val keyword = call.string("searchKeyword")?.uppercase() ?: ""
            PersonalRoutes.page(call, call.store.table("partner_device").filter {
                it.get("partnerId").asString == partnerId && it.get("deviceId").asString.uppercase().contains(keyword)
            }.reversed(), "pageNo")
        }
        // AddDeviceRequest {deviceId, partnerId, type}: a device the factory made, not yet with any partner
        LocalBackend.route("ad/partner/device/add") { call ->
            val partnerId = partnerUser(call).get("partnerId").asString
            val deviceId = call.require("deviceId")
            val made = call.store.find("equipment", "deviceId", deviceId) ?: throw BackendError(500, "设备不存在")
            if (call.store.find("partner_device", "deviceId", deviceId) != null) throw BackendError(500, "设备已被录入")
            call.store.insert("partner_device", JsonObject().apply {
                addProperty("partnerId", partnerId)
                addProperty("deviceId", deviceId)
                addProperty("type", call.require("type"))
                addProperty("ledType", made.get("ledType")?.asString ?: "common")
                addProperty("createTime", PersonalRoutes.now())
            }).get("id").asString
        }
        // PartnerQrCodeRequest {partnerId}: RentQrCodeResponse, the partner's rental QR and what it rents out
        LocalBackend.route("lease/qr") { call ->
            val partnerId = partnerUser(call).get("partnerId").asString
            val product = call.store.find("lease_product", "partnerId", partnerId) ?: throw BackendError(500, "暂无可租赁商品")
            JsonObject().apply {
                addProperty("qr", "lease&$partnerId")
                addProperty("leaseTitle", "扫码租赁${product.get("productName").asString}")
                addProperty("priceTitle", "押金${product.get("productPrice").asInt / 100}元，归还后可申请退款")
            }
        }
        // RentProductDetailRequest {qr}: RentProductDetailResponse, what the QR's partner rents out
        LocalBackend.route("lease/product/detail") { call ->
            call.user()
            leaseProduct(call)
        }
        // DeviceCheckRequest {deviceNumber}: a device the factory made
        LocalBackend.route("equipment/has/exist") { call ->
            call.user()
            call.store.find("equipment", "deviceId", call.require("deviceNumber")) ?: throw BackendError(500, "设备不存在")
            JsonObject()
        }
        // CreateRentOrderRequest {qr, productId, deviceNumber}: CreateRentOrderResponse {orderNo}, an unpaid order for
        // one of the QR partner's devices
        LocalBackend.route("lease/create/order") { call ->
            val me = call.user()
            val product = leaseProduct(call)
            if (product.get("id").asString != call.require("productId")) throw BackendError(500, "商品不存在")
            val device = call.require("deviceNumber")
            call.store.table("partner_device").firstOrNull {
                it.get("deviceId").asString == device && it.get("partnerId").asString == product.get("partnerId").asString
            } ?: throw BackendError(500, "该设备不可租赁")
            val order = call.store.insert("lease_order", JsonObject().apply {
                addProperty("userId", me.get("id").asString)
                addProperty("productId", product.get("id").asString)
                addProperty("deviceNumber", device)
                addProperty("orderStatus", "unpaid")
                addProperty("payStatus", "unpaid")
                addProperty("orderPrice", product.get("productPrice").asInt)
                addProperty("payPrice", product.get("productPrice").asInt)
                addProperty("orderDescription", product.get("productName").asString)
                addProperty("productPic", product.get("productPic")?.asString ?: "")
                addProperty("leaseAgreementName", product.get("leaseAgreementName")?.asString ?: "")
                addProperty("leaseAgreementUrl", product.get("leaseAgreementUrl")?.asString ?: "")
                addProperty("createTime", PersonalRoutes.now())
            })
            order.addProperty("orderNo", "L${order.get("id").asString}")
            JsonObject().apply { addProperty("orderNo", order.get("orderNo").asString) }
        }
        // PayOrderRequest {orderNo, appid}: a WeChat prepay order for an unpaid rent order
        LocalBackend.route("wx/v3/pay/order") { call ->
            val order = leaseOrder(call)
            if (order.get("orderStatus").asString != "unpaid") throw BackendError(500, "订单无需支付")
            order.addProperty("payType", "wxV3")
            PayRoutes.prepay(call, JsonObject().apply {
                addProperty("leaseOrder", order.get("orderNo").asString)
                addProperty("userId", order.get("userId").asString)
                addProperty("total", order.get("payPrice").asInt)
            })
        }
        // DeviceDuringStatisticRequest {deviceNumber, pageNo, pageSize}: ListResponse of DeviceDuringStatisticEntity, the
        // device's play time by day, newest first, for its renter or its partner's users
        LocalBackend.route("lease/duration/list") { call ->
            val me = call.user().get("id").asString
            val device = call.require("deviceNumber")
            val renter = call.store.table("lease_order").any { it.get("deviceNumber").asString == device && it.get("userId").asString == me }
            val partner = call.store.table("partner_device").filter { it.get("deviceId").asString == device }.any { d ->
                call.store.table("partner_user").any { it.get("partnerId").asString == d.get("partnerId").asString && it.get("userId").asString == me }
            }
            if (!renter && !partner) throw BackendError(500, "无权查看该设备")
            PersonalRoutes.page(call, call.store.table("lease_duration").filter { it.get("deviceNumber").asString == device }.reversed(), "pageNo")
        }
        // EmptyRequest: DuringRulesResponse {title}, how play time is counted
        LocalBackend.route("lease/duration/rule") { call ->
            call.user()
            call.store.table("lease_duration_rule").firstOrNull() ?: throw BackendError(500, "暂无规则")
        }
        // PartnerQrCodeRequest {partnerId}: PartnerRuleResponse {title, content}, the divide rules, for the partner's users
        LocalBackend.route("ad/partner/ratio") { call ->
            partnerUser(call)
            call.store.table("partner_rule").firstOrNull() ?: throw BackendError(500, "暂无规则")
        }
        // RentOrderListRequest {pageNo, pageSize}: ListResponse of RentOrderEntity, the caller's orders, newest first
        LocalBackend.route("lease/order/list") { call ->
            val me = call.user().get("id").asString
            PersonalRoutes.page(call, call.store.table("lease_order").filter { it.get("userId").asString == me }.onEach { paid(call, it) }.reversed(), "pageNo")
        }
        // RentOrderDetailRequest {orderNo}: RentOrderDetailResponse, with how long the device has been used since it
        // was paid and how many refund steps there were
        LocalBackend.route("lease/order/detail") { call ->
            val order = leaseOrder(call)
            order.deepCopy().apply {
                order.get("payTime")?.asString?.let { paid ->
                    val since = PersonalRoutes.clock("yyyy-MM-dd HH:mm:ss").parse(paid)!!.time
                    addProperty("useDuration", ((System.currentTimeMillis() - since) / 1000).coerceAtLeast(0))
                }
                addProperty("refundNum", refunds(call, order).size)
            }
        }
        // ApplyRefundRentOrderRequest {applyPrice (fen), orderNo, reason}: a renting order asks for up to what was paid
        LocalBackend.route("lease/order/refund") { call ->
            val order = leaseOrder(call)
            if (order.get("orderStatus").asString != "success") throw BackendError(500, "订单当前不可退款")
            val price = call.require("applyPrice").toInt()
            if (price <= 0 || price > order.get("payPrice").asInt) throw BackendError(500, "退款金额不正确")
            order.addProperty("orderStatus", "in_refund")
            refund(call, order, "user", "发起退款申请", price, call.string("reason") ?: "")
        }
        // RentOrderDetailRequest {orderNo}: the refund asked for is withdrawn, the order is renting again
        LocalBackend.route("lease/order/cancel/refund") { call ->
            val order = leaseOrder(call)
            if (order.get("orderStatus").asString != "in_refund") throw BackendError(500, "订单未在退款中")
            order.addProperty("orderStatus", "success")
            refund(call, order, "userCancel", "取消退款申请", null, null)
        }
        // RentRefundRecordListRequest {orderNo, pageNo, pageSize}: ListResponse of RefundHistoryEntity, newest first
        LocalBackend.route("lease/lease/order/refund/history") { call ->
            PersonalRoutes.page(call, refunds(call, leaseOrder(call)).reversed(), "pageNo")
        }
        // PartnerBalanceRequest {partnerId}: Partner {integral}, the partner's balance
        LocalBackend.route("ad/partner/integral") { call ->
            val partnerId = partnerUser(call).get("partnerId").asString
            JsonObject().apply { addProperty("integral", call.store.find("partner", "id", partnerId)?.get("integral")?.asString ?: "0") }
        }
        // PartnerBillListRequest {pageNo, pageSize, partnerId, type}: ListResponse of PartnerBillEntity of that type
        LocalBackend.route("ad/partner/integral/list") { call ->
            val partnerId = partnerUser(call).get("partnerId").asString
            val type = call.require("type")
            PersonalRoutes.page(call, call.store.table("partner_bill").filter {
                it.get("partnerId").asString == partnerId && it.get("type").asString == type
            }.reversed(), "pageNo")
        }
    }

    /**
     * The caller has done the action of the newbie tasks (table "task", type 2) of these secTypes, the ones whose
     * button in the task list opens where that action is done. The first time, the task is finished for the caller (a
     * "task_record" row with its taskId, as task/list reads it) and its score goes to the caller's energy
     * (upgradeExp); the answer is then a TaskFinishResponse {newbieTask, score}, else empty.
     */
    fun finishNewbieTask(call: Call, vararg secTypes: Int): JsonObject = synchronized(call.store) {
        val me = call.user()
        val userId = me.get("id").asString
        val done = finishedTaskIds(call, userId)
        val task = call.store.table("task").firstOrNull {
            it.get("type")?.asInt == 2 && it.get("secType")?.asInt in secTypes.toList() && it.get("id").asString !in done
        } ?: return JsonObject()
        val score = task.get("score")?.asInt ?: 0
        call.store.insert("task_record", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("taskId", task.get("id").asString)
            addProperty("taskSecType", task.get("secType").asInt)
            addProperty("taskSecTypeName", task.get("title")?.asString)
            addProperty("score", score)
            addProperty("createTime", PersonalRoutes.now())
        })
        me.addProperty("upgradeExp", (me.get("upgradeExp")?.asInt ?: 0) + score)
        JsonObject().apply {
            addProperty("newbieTask", task.get("title")?.asString)
            addProperty("score", score)
        }
    }

    /** The ids of the tasks [userId] finished ("task_record" rows). */
    fun finishedTaskIds(call: Call, userId: String?): List<String> =
        call.store.table("task_record").filter { it.get("userId").asString == userId }.mapNotNull { it.get("taskId")?.asString }

    /** The caller's own order of the request's orderNo. */
    private fun leaseOrder(call: Call): JsonObject {
        val me = call.user().get("id").asString
        return call.store.table("lease_order").firstOrNull { it.get("orderNo").asString == call.require("orderNo") && it.get("userId").asString == me }
            ?.also { paid(call, it) } ?: throw BackendError(500, "订单不存在")
    }

    /** An unpaid order whose WeChat prepay order has been paid is renting from then on. */
    private fun paid(call: Call, order: JsonObject) {
        if (order.get("orderStatus").asString != "unpaid") return
        val pay = call.store.table("wx_order").firstOrNull { it.get("leaseOrder")?.asString == order.get("orderNo").asString && it.get("paid")?.asBoolean == true }
            ?: return
        order.addProperty("orderStatus", "success")
        order.addProperty("payStatus", "success")
        order.addProperty("payTime", PersonalRoutes.now())
        order.addProperty("transactionId", pay.get("prepayid").asString)
    }

    /** The product of the partner whose rental QR the request carries. */
    private fun leaseProduct(call: Call): JsonObject {
        val qr = call.require("qr")
        if (!qr.startsWith("lease&")) throw BackendError(500, "二维码无效")
        return call.store.find("lease_product", "partnerId", qr.removePrefix("lease&")) ?: throw BackendError(500, "二维码无效")
    }

    private fun refunds(call: Call, order: JsonObject) =
        call.store.table("lease_refund").filter { it.get("orderNo").asString == order.get("orderNo").asString }

    private fun refund(call: Call, order: JsonObject, type: String, title: String, price: Int?, remark: String?): String {
        val me = call.user()
        return call.store.insert("lease_refund", JsonObject().apply {
            addProperty("orderNo", order.get("orderNo").asString)
            addProperty("type", type)
            addProperty("title", title)
            price?.let { addProperty("price", it) }
            remark?.let { addProperty("remark", it) }
            addProperty("userId", me.get("id").asString)
            addProperty("userName", me.get("nickname")?.asString ?: "")
            addProperty("createTime", PersonalRoutes.now())
        }).get("id").asString
    }

    /** The caller's "partner_user" row of the partner the request names; other users are refused. */
    private fun partnerUser(call: Call): JsonObject {
        val me = call.user().get("id").asString
        val partnerId = call.require("partnerId")
        return call.store.table("partner_user").firstOrNull { it.get("partnerId").asString == partnerId && it.get("userId").asString == me }
            ?: throw BackendError(500, "您不是该合作方成员")
    }

    /** A row of "ad_device" (deviceId, userId, carNumber, deviceStatus, adId) with its owner's nickname. */
    private fun deviceDetail(call: Call, device: JsonObject?): JsonObject {
        device ?: throw BackendError(500, "设备不存在")
        return device.deepCopy().apply {
            addProperty("userName", call.store.find("user", "id", device.get("userId")?.asString)?.get("nickname")?.asString ?: "")
        }
    }

    /** A copy of the task with its finishNum: how many of its plays have finished so far. */
    private fun withFinishNum(call: Call, task: JsonObject): JsonObject = task.deepCopy().apply {
        val adId = task.get("id").asString
        addProperty("finishNum", call.store.table("ad_task_signup").count { it.get("adId").asString == adId && it.get("finished")?.asBoolean == true })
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
