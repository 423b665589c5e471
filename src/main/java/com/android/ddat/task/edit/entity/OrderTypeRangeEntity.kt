/*
 * Pairs a name with a number; wheel pickers display only the name.
 */
package com.android.ddat.task.edit.entity

import com.github.gzuliyujiang.wheelview.contract.TextProvider

data class OrderTypeRangeEntity(val name:String,val num:Int): TextProvider {
    override fun provideText(): String {
        return name
    }
}
