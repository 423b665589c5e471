/*
 * Callbacks from text rows: edit an entity's highlight, or edit text by position and text type.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

interface ITextEditClickListener {
    /**
     * 编辑高亮文案
     */
    fun onEditHighlightText(bindingAdapterPosition: Int, wrapTextDataEntity: WrapTextDataEntity)

    /**
     * 编辑文案
     */
    fun onTextEditClick(position: Int, textType: Int)
}
