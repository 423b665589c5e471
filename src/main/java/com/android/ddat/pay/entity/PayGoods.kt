/*
 * Holds one purchasable goods item. Its price is stored as a string in cents and turned into yuan
 * only when formatted for display.
 */
package com.android.ddat.pay.entity

import java.math.BigDecimal

data class PayGoods(
    val id: String? = null,//商品id
    val name: String? = null,//商品名称
    val price: String? = null,//商品价格(分)
    val integral: String? = null,//赠送积分
    var check: Boolean? = false,//是否被选中
    var unitTextSize: Float? = null,//单位文本字号
    var numberTextSize: Float? = null//数字文本字号

) {
    /**
     * 返回格式化后的价格字符串，举例：¥2
     */


    fun formatPrice(): String {
        // A null price throws here. The division keeps only the decimals it needs, so "250" gives
        // ¥2.5 and "200" gives ¥2.
        return "¥" + BigDecimal(price!!).divide(BigDecimal("100"))
    }
}
