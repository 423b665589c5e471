/*
 * Each invocation returns a new empty list of preview beans, never a shared one.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.GraffitiPreviewBean

object PreviewItemsFactory : () -> ArrayList<GraffitiPreviewBean> {
    override fun invoke(): ArrayList<GraffitiPreviewBean> {
        return arrayListOf()
    }
}
