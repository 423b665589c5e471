/*
 * Request body that pairs a username with a password and is typed as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class LoginReqBody(val username: String, val password: String): BaseEntity
