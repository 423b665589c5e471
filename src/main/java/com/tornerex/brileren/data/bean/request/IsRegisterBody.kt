/*
 * Request body that holds only a username and is typed as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class IsRegisterBody(val username: String): BaseEntity
