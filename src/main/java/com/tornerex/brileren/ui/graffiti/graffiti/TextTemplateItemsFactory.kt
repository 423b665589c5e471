/*
 * Each invocation returns a new empty list of text templates, never a shared one.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.response.TextTemplateEntity

object TextTemplateItemsFactory : () -> ArrayList<TextTemplateEntity> {
    override fun invoke(): ArrayList<TextTemplateEntity> {
        return arrayListOf()
    }
}
