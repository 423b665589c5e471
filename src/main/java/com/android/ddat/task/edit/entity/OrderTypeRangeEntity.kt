package com.android.ddat.task.edit.entity

import picker.DialogActionListener

data class OrderTypeRangeEntity(val name:String,val num:Int): DialogActionListener {
    /**
     * Picker rows show name only; num is not part of the text.
     */
    override fun provideText(): String {
        return name
    }
}
