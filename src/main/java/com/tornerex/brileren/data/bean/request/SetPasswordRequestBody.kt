/*
 * Holds password and repeatPassword, both empty by default; nothing here compares them.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SetPasswordRequestBody(
    var password: String = "",
    var repeatPassword: String = ""
) : BaseEntity
