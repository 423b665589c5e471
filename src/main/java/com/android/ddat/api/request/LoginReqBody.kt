/*
 * Login request body pairing a username with a password, as a BaseEntity.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class LoginReqBody(val username:String,val password:String): BaseEntity {
}
