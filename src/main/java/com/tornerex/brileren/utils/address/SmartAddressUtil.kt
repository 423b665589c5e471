/*
 * Parses free text into an AddressBean on every change of the watched EditText and passes it to
 * the subclass via onAddressResult. parse() takes the first mobile number and strips it and the
 * field labels. It splits the rest on spaces and punctuation and picks the longest piece with an
 * ADDRESS_MARK character as the address. The first short, digit-free other piece becomes the name,
 * and REGION then cuts the address into four parts.
 */
package com.tornerex.brileren.utils.address

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 智能识别地址: 输入框里粘贴的一段文字(姓名、电话、地址)拆成收货信息, 每次内容变化都识别一次
 */
abstract class SmartAddressUtil(context: Context, editText: EditText) {

    class AddressBean(
        var name: String? = null,
        var mobile: String? = null,
        var p: String? = null,
        var c: String? = null,
        var a: String? = null,
        var address: String? = null
    )

    init {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onAddressResult(parse(s?.toString().orEmpty()))
            }
        })
    }

    /**
     * null when the text holds neither a phone number nor an address.
     */
    abstract fun onAddressResult(addressBean: AddressBean?)

    companion object {
        // A 1, then a digit from 3 to 9, then nine digits: 11 digits in all, and find keeps only
        // the first such run.
        private val MOBILE = Regex("1[3-9]\\d{9}")
        private val SEPARATORS = Regex("[\\s,，;；、:：]+")
        private val REGION = Regex(
            "^(.*?(?:省|自治区|特别行政区|北京市|天津市|上海市|重庆市))?" +
                "(.*?(?:市|自治州|地区|盟))?(.*?(?:区|县|市|旗))?(.*)$"
        )
        private val ADDRESS_MARK = Regex("省|市|区|县|镇|乡|街|路|道|号|村|旗|盟")

        fun parse(text: String): AddressBean? {
            val mobile = MOBILE.find(text)?.value
            val tokens = text.replace(mobile ?: "", " ")
                .replace(Regex("(收货人|收件人|姓名|联系电话|电话|手机|手机号|所在地区|详细地址|地址)[:：]?"), " ")
                .split(SEPARATORS).filter { it.isNotBlank() }
            // The longest piece that reads like an address is the address; the name is a short
            // piece without digits.
            val addressText = tokens.filter { ADDRESS_MARK.containsMatchIn(it) }.maxByOrNull { it.length }
            val name = tokens.firstOrNull { it != addressText && it.length <= 6 && it.none(Char::isDigit) }
            if (mobile == null && addressText == null) return null
            val bean = AddressBean(name = name, mobile = mobile)
            addressText?.let {
                // This always matches: every group before the last is optional, (.*)$ takes the
                // rest, and the tokens hold no whitespace.
                val match = REGION.find(it)!!
                // For 张三，13812345678，广东省深圳市南山区科技路1号 the four groups are 广东省, 深圳市, 南山区 and 科技路1号,
                // and the name is 张三; a group the address lacks comes out empty.
                bean.p = match.groupValues[1]
                bean.c = match.groupValues[2]
                bean.a = match.groupValues[3]
                bean.address = match.groupValues[4]
            }
            return bean
        }
    }
}
