/*
 * Stand-in for the backend's money endpoints of events (IActivityService): an event's bill (submitted by its
 * organiser, seen by each participant, the difference paid through a WeChat prepay order) and the user's account
 * (balance, money flows, withdrawal applications within the daily limits, which the backend's staff review, and
 * the reviewed ones received through WeChat's merchant transfer).
 * Also the top-up of points (ChargeFragment): tiers in "pay_card", each paid tier adds its points to the user's "integral",
 * paid through a WeChat prepay order or an Alipay order ("alipay_order"; paid when Alipay reports it, AlipayApp.onPaid).
 * Kept in LocalBackend.store: tables "activity_bill", "activity_settlement", "wx_order" (prepay orders; paid when WeChat reports them,
 * WeChatApp.onPaid) and "account_flow" (a withdrawal is received when WeChat reports it, WeChatApp.onReceived).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.alipay.AlipayApp
import standin.wechat.WeChatApp

/**
 * Registers the payment callbacks (WeChatApp.onPaid, AlipayApp.onPaid, WeChatApp.onReceived) and
 * the money routes on LocalBackend, so a payment reported before register runs changes nothing
 * here. A WeChat payment is a "wx_order" row made by prepay and marked paid when onPaid finds its
 * prepayid; an Alipay payment is an "alipay_order" row found by the out_trade_no in the reported
 * order string. addTierPoints then adds points only for orders that carry chargeOf, while orders
 * carrying billOf or signUpOf are counted by billDetail and billAmount. A withdrawal takes its
 * cents from the balance at once and writes an IN_REVIEW flow; transfer needs that flow in status
 * PASS and gives it the packageInfo that onReceived later matches to set SUCCESS.
 */
object PayRoutes {
    fun register() {
        WeChatApp.onPaid = { prepayId ->
            val order = LocalBackend.store.find("wx_order", "prepayid", prepayId)
            order?.addProperty("paid", true)
            addTierPoints(order)
        }
        // the top-up tiers (PayGoods) are the operator's, put in the table "pay_card"
        LocalBackend.route("card/list") { call -> call.store.table("pay_card") }
        // ChargeOrderRequest {id, appid}: a WeChat prepay order for one tier
        LocalBackend.route("wx/v3/appPay") { call ->
            val card = call.store.find("pay_card", "id", call.require("id")) ?: throw BackendError(500, "商品不存在")
            prepay(call, JsonObject().apply {
                addProperty("chargeOf", card.get("id").asString)
                addProperty("userId", call.user().get("id").asString)
                addProperty("total", card.get("price").asInt)
            })
        }
        // ChargeOrderRequest {id}: an Alipay order for one tier, handed to Alipay as its order string
        LocalBackend.route("aliPay/appPay") { call ->
            val card = call.store.find("pay_card", "id", call.require("id")) ?: throw BackendError(500, "商品不存在")
            val order = call.store.insert("alipay_order", JsonObject().apply {
                addProperty("chargeOf", card.get("id").asString)
                addProperty("userId", call.user().get("id").asString)
            })
            JsonObject().apply {
                // The order string holds only method, out_trade_no, total_amount and a fixed sign,
                // whereas an Alipay app order string carries the app id, the business content and
                // a signature made with the merchant's key.
                addProperty("orderStr", "method=alipay.trade.app.pay&out_trade_no=${order.get("id").asString}" +
                    "&total_amount=${card.get("price").asString}&sign=stand-in")
            }
        }
        AlipayApp.onPaid = { orderStr ->
            val id = orderStr.split("&").firstOrNull { it.startsWith("out_trade_no=") }?.removePrefix("out_trade_no=")
            val order = LocalBackend.store.find("alipay_order", "id", id)
            order?.addProperty("paid", true)
            addTierPoints(order)
        }
        WeChatApp.onReceived = { query ->
            val pkg = query.split("&").firstOrNull { it.startsWith("package=") }
                ?.removePrefix("package=")?.let { java.net.URLDecoder.decode(it, "UTF-8") }
            LocalBackend.store.find("account_flow", "packageInfo", pkg)?.addProperty("status", "SUCCESS")
        }
        LocalBackend.route("club/activity/bill/submit") { call -> submitBill(call) }
        LocalBackend.route("club/activity/bill/detail") { call -> billDetail(call) }
        LocalBackend.route("club/activity/bill/pay") { call -> payBill(call) }
        LocalBackend.route("club/activity/bill/amount") { call -> billAmount(call) }
        LocalBackend.route("club/activity/settlement/list") { call ->
            call.store.table("activity_settlement").filter { it.get("activityId").asString == call.require("id") }
        }
        LocalBackend.route("account/balance") { call ->
            JsonObject().apply { addProperty("balance", call.user().get("balance")?.asString ?: "0") }
        }
        LocalBackend.route("account/flow/page") { call ->
            val userId = call.user().get("id").asString
            page(call, call.store.table("account_flow").filter {
                it.get("userId").asString == userId && it.get("flowType").asString == call.require("flowType")
            }.reversed())
        }
        LocalBackend.route("account/withdraw/limit") { call -> withdrawLimit(call) }
        LocalBackend.route("account/withdraw/apply") { call ->
            val user = call.user()
            val limit = withdrawLimit(call)
            val cent = call.require("account").toInt()
            val balance = user.get("balance")?.asString?.toInt() ?: 0
            when {
                cent > balance -> throw BackendError(500, "余额不足")
                cent < limit.get("minAccount").asInt || cent > limit.get("maxAccount").asInt -> throw BackendError(500, "提现金额超出范围")
                limit.get("daySurplusNum").asInt <= 0 || cent > limit.get("dayBalance").asInt -> throw BackendError(500, "已超出今日提现额度")
            }
            user.addProperty("balance", (balance - cent).toString())
            call.store.insert("account_flow", JsonObject().apply {
                addProperty("userId", user.get("id").asString)
                addProperty("flowType", "pay")
                addProperty("produceObjectType", "withdrawal")
                addProperty("produceTitle", "提现")
                addProperty("account", cent.toString())
                addProperty("status", "IN_REVIEW")
                addProperty("createTime", PersonalRoutes.now())
            })
            null
        }
        LocalBackend.route("account/withdraw/transfer") { call ->
            val flow = ownFlow(call)
            if (flow.get("status").asString != "PASS") throw BackendError(500, "提现未审核通过")
            flow.addProperty("packageInfo", "transfer-${flow.get("id").asString}")
            JsonObject().apply {
                addProperty("appId", "wx-merchant-app")
                addProperty("businessType", "requestMerchantTransfer")
                addProperty("mchId", "1900000001")
                addProperty("packageInfo", flow.get("packageInfo").asString)
            }
        }
        LocalBackend.route("account/withdraw/status") { call ->
            val flow = ownFlow(call)
            JsonObject().apply {
                addProperty("id", flow.get("id").asString)
                addProperty("status", flow.get("status").asString)
            }
        }
    }

    /** The backend's withdrawal settings (cents): at most DAY_NUM withdrawals and DAY_ACCOUNT a day. */
    private const val DAY_NUM = 3
    private const val DAY_ACCOUNT = 500000

    private fun withdrawLimit(call: Call): JsonObject {
        val userId = call.user().get("id").asString
        val today = PersonalRoutes.now().take(10)
        val todays = call.store.table("account_flow").filter {
            it.get("userId").asString == userId && it.get("produceObjectType")?.asString == "withdrawal" &&
                it.get("createTime")?.asString?.startsWith(today) == true
        }
        return JsonObject().apply {
            addProperty("dayNum", DAY_NUM)
            addProperty("daySurplusNum", DAY_NUM - todays.size)
            addProperty("minAccount", 100)
            addProperty("maxAccount", DAY_ACCOUNT)
            addProperty("dayAccount", DAY_ACCOUNT)
            addProperty("dayBalance", DAY_ACCOUNT - todays.sumOf { it.get("account").asString.toInt() })
        }
    }

    private fun activity(call: Call, id: String): JsonObject =
        call.store.find("activity", "id", id) ?: throw BackendError(500, "活动不存在")

    private fun ownFlow(call: Call): JsonObject {
        val flow = call.store.find("account_flow", "id", call.require("id")) ?: throw BackendError(500, "记录不存在")
        if (flow.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "记录不存在")
        return flow
    }

    /**
     * The organiser's bill; a second submission is an edit, two edits at most. The first sets the settlement (type,
     * difference and who pays it); an edit changes the receipts and the remark.
     */
    private fun submitBill(call: Call): Any? {
        val row = activity(call, call.require("activityId"))
        if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以提交账单")
        val old = call.store.find("activity_bill", "activityId", row.get("id").asString)
        if (old != null && old.get("editNum").asInt <= 0) throw BackendError(500, "修改次数已用完")
        val bill = old ?: call.store.insert("activity_bill", JsonObject().apply {
            addProperty("activityId", row.get("id").asString)
            addProperty("editNum", 3)
        })
        bill.addProperty("editNum", bill.get("editNum").asInt - 1)
        listOf("url", "remark").forEach { bill.addProperty(it, call.string(it)) }
        if (old == null) {
            listOf("type", "userId").forEach { bill.addProperty(it, call.string(it)) }
            bill.addProperty("price", call.int("price"))
        }
        return null
    }

    /** The bill as the viewer sees it: whether the viewer still has to pay the difference. */
    private fun billDetail(call: Call): JsonObject? {
        val viewerId = call.user().get("id").asString
        val row = activity(call, call.require("id"))
        val bill = call.store.find("activity_bill", "activityId", row.get("id").asString) ?: return null
        val payers = bill.get("userId")?.takeUnless { it.isJsonNull }?.asString?.split(",") ?: emptyList()
        val paid = call.store.table("wx_order").any {
            it.get("billOf")?.asString == row.get("id").asString && it.get("userId")?.asString == viewerId &&
                it.get("paid")?.asBoolean == true
        }
        return JsonObject().apply {
            addProperty("activityId", row.get("id").asString)
            addProperty("url", bill.get("url")?.takeUnless { it.isJsonNull }?.asString)
            addProperty("remark", bill.get("remark")?.takeUnless { it.isJsonNull }?.asString)
            addProperty("editNum", bill.get("editNum").asInt)
            addProperty("userId", row.get("userId").asString)
            addProperty("payType", row.get("payType")?.takeUnless { it.isJsonNull }?.asString)
            addProperty("type", bill.get("type")?.takeUnless { it.isJsonNull }?.asString)
            addProperty("price", bill.get("price").asInt)
            addProperty("activityPrice", row.get("price")?.takeUnless { it.isJsonNull }?.asInt ?: 0)
            addProperty("billStatus", when {
                bill.get("type")?.asString != "notEnough" || viewerId !in payers -> "noPay"
                paid -> "hasPay"
                else -> "waitPay"
            })
        }
    }

    /** The organiser's view of the event's money: who paid ahead, who has paid the bill's difference and who not. */
    private fun billAmount(call: Call): JsonObject {
        val row = activity(call, call.require("id"))
        if (row.get("userId").asString != call.user().get("id").asString) throw BackendError(500, "只有发起人可以查看")
        val id = row.get("id").asString
        val paidOrders = call.store.table("wx_order").filter { it.get("paid")?.asBoolean == true }
        fun billUser(userId: String, price: Int?) = JsonObject().apply {
            val user = call.store.find("user", "id", userId) ?: JsonObject()
            addProperty("userId", userId)
            addProperty("avatar", user.get("avatar")?.asString)
            addProperty("nickname", user.get("nickname")?.asString)
            addProperty("price", price?.toString())
        }
        val prepaid = paidOrders.filter { it.get("signUpOf")?.asString == id }
        val bill = call.store.find("activity_bill", "activityId", id)
        val payers = bill?.get("userId")?.takeUnless { it.isJsonNull }?.asString?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
        val billPaid = paidOrders.filter { it.get("billOf")?.asString == id }
        val (paid, unpaid) = payers.partition { p -> billPaid.any { it.get("userId").asString == p } }
        val price = bill?.get("price")?.asInt
        val type = bill?.get("type")?.asString
        return JsonObject().apply {
            addProperty("status", if (bill != null && (type != "notEnough" || unpaid.isEmpty())) "YES" else "NO")
            addProperty("type", type)
            addProperty("payAmount", prepaid.sumOf { it.get("total").asInt }.toString())
            addProperty("amount", (prepaid + billPaid).sumOf { it.get("total").asInt }.toString())
            add("payList", JsonArray().apply { prepaid.forEach { add(billUser(it.get("userId").asString, it.get("total").asInt)) } })
            if (type == "notEnough") {
                add("hasNotEnoughList", JsonArray().apply { paid.forEach { add(billUser(it, price)) } })
                add("noNotEnoughList", JsonArray().apply { unpaid.forEach { add(billUser(it, price)) } })
            } else if (type == "surplus") {
                add("noSurplusList", JsonArray().apply { payers.forEach { add(billUser(it, price)) } })
            }
        }
    }

    /** A WeChat prepay order for the viewer's share of a bill that falls short. */
    private fun payBill(call: Call): JsonObject {
        val detail = billDetail(call) ?: throw BackendError(500, "账单不存在")
        if (detail.get("billStatus").asString != "waitPay") throw BackendError(500, "无需支付")
        return prepay(call, JsonObject().apply {
            addProperty("billOf", detail.get("activityId").asString)
            addProperty("userId", call.user().get("id").asString)
            addProperty("total", detail.get("price").asInt)
        })
    }

    /** A paid top-up adds its tier's points to the user's. */
    private fun addTierPoints(order: JsonObject?) {
        val card = order?.get("chargeOf")?.let { LocalBackend.store.find("pay_card", "id", it.asString) }
        val user = card?.let { LocalBackend.store.find("user", "id", order.get("userId").asString) }
        user?.addProperty("integral", (user.get("integral")?.asInt ?: 0) + card.get("integral").asInt)
    }

    /** Keeps [row] as a WeChat prepay order and answers what the app hands to WeChat to pay it. */
    fun prepay(call: Call, row: JsonObject): JsonObject {
        val order = call.store.insert("wx_order", row)
        order.addProperty("prepayid", "wx-prepay-${order.get("id").asString}")
        return JsonObject().apply {
            addProperty("appid", call.require("appid"))
            addProperty("partnerid", "1900000001")
            addProperty("prepayid", order.get("prepayid").asString)
            addProperty("appPackage", "Sign=WXPay")
            addProperty("noncestr", "n${order.get("id").asString}")
            addProperty("timestamp", (System.currentTimeMillis() / 1000).toString())
            // The sign is fixed text rather than computed, whereas in WeChat Pay's app payment the
            // merchant's backend signs the appid, timestamp, noncestr and prepayid with its key.
            addProperty("sign", "stand-in")
        }
    }

    private fun page(call: Call, rows: List<JsonObject>): JsonObject {
        val size = call.int("pageSize", 10).coerceAtLeast(1)
        val pageNo = call.int("pageNo", 1).coerceAtLeast(1)
        return JsonObject().apply {
            addProperty("current", pageNo)
            addProperty("size", size)
            addProperty("total", rows.size)
            addProperty("pages", (rows.size + size - 1) / size)
            add("records", JsonArray().apply { rows.drop((pageNo - 1) * size).take(size).forEach { add(it) } })
        }
    }
}
