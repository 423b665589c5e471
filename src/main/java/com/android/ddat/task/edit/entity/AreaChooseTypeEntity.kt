/*
 * Pairs an integer type with a name that provideText hands to wheel pickers.
 */
package com.android.ddat.task.edit.entity

import com.github.gzuliyujiang.wheelview.contract.TextProvider

data class AreaChooseTypeEntity(
    val type: Int,
    val name: String,
) : TextProvider {
    override fun provideText(): String {
        return name
    }
}
