/*
 * Stand-in for the Alipay app, a host that isn't here, which the served Alipay SDK's PayTask (its stand-in in
 * stubs/com/alipay/sdk/app) hands an order to. It answers unpaid (resultStatus 6001: the user left without paying)
 * unless a test sets userPays; a paid order (resultStatus 9000) is reported to onPaid (the merchant backend, as
 * Alipay's server notifies it) with the order string the app passed. Every order string is kept in orders.
 */
package standin.alipay

import org.json.JSONObject
import java.util.Collections

object AlipayApp {
    /** Test-only: whether the user pays an order in Alipay. Payments answer unpaid unless a test sets this. */
    @Volatile
    var userPays = false

    /** Told the order string of each paid order (set by the backend stand-in). */
    @Volatile
    var onPaid: ((String) -> Unit)? = null

    /** The order strings handed to Alipay, oldest first. */
    val orders: MutableList<String?> = Collections.synchronizedList(ArrayList())

    fun pay(orderInfo: String?): Map<String, String> {
        orders.add(orderInfo)
        if (orderInfo.isNullOrEmpty()) {
            return mapOf("resultStatus" to "4000", "result" to "", "memo" to "订单信息错误")
        }
        if (!userPays) {
            return mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")
        }
        onPaid?.invoke(orderInfo)
        val result = JSONObject().put("alipay_trade_app_pay_response", JSONObject().put("code", "10000").put("msg", "Success"))
        return mapOf("resultStatus" to "9000", "result" to result.toString(), "memo" to "")
    }
}
