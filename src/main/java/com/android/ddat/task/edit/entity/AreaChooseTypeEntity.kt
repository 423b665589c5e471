package com.android.ddat.task.edit.entity

import picker.DialogActionListener

data class AreaChooseTypeEntity(
    val type: Int,
    val name: String,
) : DialogActionListener {
    /**
     * The picker shows name as the row text; type is not displayed.
     */
    override fun provideText(): String {
        return name
    }
}
