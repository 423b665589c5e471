/*
 * Request body carrying objectContent, objectType and useType strings, each empty by default.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SendCodeRequestBody(
    var objectContent: String = "",
    var objectType: String = "",
    var useType: String = ""
) : BaseEntity {
    /**
     * Named values for useType and objectType; the class itself never checks its fields against
     * them.
     */
    companion object {
        const val USE_TYPE_LOGIN = "login"
        const val USE_TYPE_BINDING = "binding"

        const val OBJECT_TYPE_PHONE = "phone"
        const val OBJECT_TYPE_EMAIL = "email"

    }

}
