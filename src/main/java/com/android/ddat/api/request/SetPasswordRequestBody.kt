/*
 * Holds a new password and its repeat, both defaulting to empty strings.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class SetPasswordRequestBody(var password: String = "", var repeatPassword: String = "") : BaseEntity
