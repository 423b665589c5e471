/*
 * Endpoints of the points shop for the backend stand-in (see LocalBackend.kt): goods, redeeming goods for points,
 * orders and delivery addresses. Goods ("goods": GoodsDetailResponse fields) are the operator's and are put in the
 * store by the test that needs them; "order" and "address" rows are what the app posts. A redemption takes the
 * goods' points times the quantity from the user's "integral" and is refused when the user has too few.
 */
package standin.backend

import com.google.gson.JsonObject

object ShopRoutes {
    fun register() {
        LocalBackend.route("shop/goods/page") { call ->
            val name = call.string("goodsName") ?: ""
            PersonalRoutes.page(call, call.store.table("goods").filter { it.get("goodsName").asString.contains(name) })
        }
        LocalBackend.route("shop/goods/detail") { call -> goods(call.store, call.require("goodsId")) }
        LocalBackend.route("shop/goods/conversion") { call ->
            val user = call.user()
            val goods = goods(call.store, call.require("goodsId"))
            val qty = call.string("qty")?.toIntOrNull()?.takeIf { it > 0 } ?: throw BackendError(500, "数量错误")
            if (call.string("address").isNullOrEmpty()) throw BackendError(500, "请填写收货地址")
            val cost = goods.get("integral").asInt * qty
            val balance = user.get("integral")?.asInt ?: 0
            if (balance < cost) throw BackendError(500, "积分不足")
            user.addProperty("integral", balance - cost)
            goods.addProperty("payNum", (goods.get("payNum")?.asInt ?: 0) + qty)
            val order = call.store.insert("order", JsonObject().apply {
                addProperty("currentLoginUserId", user.get("id").asString)
                addProperty("goodsId", goods.get("id").asString)
                addProperty("goodsName", goods.get("goodsName").asString)
                addProperty("goodsSize", goods.get("goodsSize")?.asString ?: "")
                addProperty("goodsDescription", goods.get("goodsDescription")?.asString ?: "")
                addProperty("goodsPics", goods.get("pics")?.asString ?: "")
                addProperty("pics", goods.get("pics")?.asString ?: "")
                addProperty("distributionMode", goods.get("distributionMode")?.asString ?: "")
                addProperty("isCanReturn", goods.get("isCanReturn")?.asString ?: "")
                addProperty("costIntegral", cost)
                addProperty("costCash", "0")
                addProperty("qty", qty)
                for (field in listOf("address", "area", "consignee", "phone", "remark")) addProperty(field, call.string(field) ?: "")
                addProperty("orderNo", "DH" + System.currentTimeMillis())
                addProperty("logisticsNo", "")
                addProperty("status", 1)
                addProperty("statusDescription", "待收货")
                addProperty("createTime", PersonalRoutes.now())
            })
            call.store.insert("integral", JsonObject().apply {
                addProperty("userId", user.get("id").asString)
                addProperty("integral", cost)
                addProperty("flowType", 2)
                addProperty("produceTitle", "兑换 " + goods.get("goodsName").asString)
                addProperty("verbalTrick", "兑换 " + goods.get("goodsName").asString)
                addProperty("createTime", PersonalRoutes.now())
            })
            order.get("id").asString
        }
        LocalBackend.route("shop/order/page") { call ->
            val me = call.user().get("id").asString
            val status = call.int("status")
            val name = call.string("goodsName") ?: ""
            PersonalRoutes.page(call, call.store.table("order").filter {
                it.get("currentLoginUserId").asString == me && (status == 0 || it.get("status").asInt == status) &&
                    it.get("goodsName").asString.contains(name)
            }.reversed())
        }
        LocalBackend.route("shop/order/detail") { call -> order(call) }
        LocalBackend.route("shop/order/address/edit") { call ->
            val order = order(call)
            if (order.get("status").asInt != 1) throw BackendError(500, "订单已发货，不能修改地址")
            for (field in listOf("address", "area", "consignee", "phone")) order.addProperty(field, call.require(field))
            "修改成功"
        }

        LocalBackend.route("shop/user/address/list") { call ->
            val me = call.user().get("id").asString
            call.store.table("address").filter { it.get("currentLoginUserId").asString == me }
        }
        LocalBackend.route("shop/user/address/add") { call ->
            val me = call.user().get("id").asString
            val row = call.store.insert("address", JsonObject().apply { addProperty("currentLoginUserId", me) })
            fillAddress(call, row, me)
            "添加成功"
        }
        LocalBackend.route("shop/user/address/edit") { call ->
            fillAddress(call, address(call), call.user().get("id").asString)
            "修改成功"
        }
        LocalBackend.route("shop/user/address/remove") { call ->
            call.store.table("address").remove(address(call))
            "删除成功"
        }
    }

    private fun goods(store: Store, id: String) = store.find("goods", "id", id) ?: throw BackendError(500, "商品不存在")

    private fun order(call: Call): JsonObject {
        val me = call.user().get("id").asString
        return call.store.find("order", "id", call.require("orderId"))
            ?.takeIf { it.get("currentLoginUserId").asString == me } ?: throw BackendError(500, "订单不存在")
    }

    private fun address(call: Call): JsonObject {
        val me = call.user().get("id").asString
        return call.store.find("address", "id", call.require("id"))
            ?.takeIf { it.get("currentLoginUserId").asString == me } ?: throw BackendError(500, "地址不存在")
    }

    /** Writes the posted fields; isDefaultAddress "2" makes this the user's only default (isDefault 2). */
    private fun fillAddress(call: Call, row: JsonObject, me: String) {
        for (field in listOf("address", "area", "consignee", "phone")) row.addProperty(field, call.require(field))
        val isDefault = if (call.string("isDefaultAddress") == "2") 2 else 1
        if (isDefault == 2) {
            call.store.table("address").filter { it.get("currentLoginUserId").asString == me }.forEach { it.addProperty("isDefault", 1) }
        }
        row.addProperty("isDefault", isDefault)
    }
}
