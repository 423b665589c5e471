/*
 * Wraps a single bindingPwd string, which is empty by default.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class BindingPwdResponse(
    var bindingPwd: String = ""
):BaseEntity
