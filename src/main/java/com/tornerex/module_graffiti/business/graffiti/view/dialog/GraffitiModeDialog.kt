/*
 * A cancelable base dialog that dims the screen behind it to 60 percent and gives its window a
 * transparent background; subclasses get this styling by calling super.onCreate.
 */
package com.tornerex.module_graffiti.business.graffiti.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.brileren.social.R

/**
 * 涂鸦模式下的弹框，设置了背景灰度和透明背景色
 */
open class GraffitiModeDialog(context: Context) : Dialog(context) {

    private fun initDialogWidth() {
        window?.let {
            //背景灰度值。值的范围是0.0-1.0；0.0完全不暗，即背景是原来的亮度  1.0时背景是全黑
            it.setDimAmount(0.6f)
            //设置背景色
            it.setBackgroundDrawableResource(R.color.graffiti_transparent)
            // Hands the window's current attribute object back to it so the window applies its
            // layout parameters again.
            it.setAttributes(it.attributes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initDialogWidth()
    }
}
