/*
 * Wraps a non-null list of medal categories as one object.
 */
package com.android.ddat.social.entity

import androidx.annotation.Keep

@Keep
data class MyMedalMiddleEntity(
    val titleList:List<MedalCategoryEntity>

)
