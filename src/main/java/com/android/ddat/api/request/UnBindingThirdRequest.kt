/*
 * Carries a single integer thirdType for a third-party unbinding request.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class UnBindingThirdRequest(
    val thirdType: Int,
) : BaseEntity
