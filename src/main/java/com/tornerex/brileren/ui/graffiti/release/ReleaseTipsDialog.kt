/*
 * Shows a dismissible dialog with six lines of publishing tips and one confirm button. onCreate
 * first sets the cancel behavior and styles the window, then inflates dialog_release_tips. It then
 * wires tv_commit to dismiss and fills tv_content1 to tv_content6 from release_tips through
 * release_tips5.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.brileren.social.R

/**
 * Release tips dialog
 * 发布提示的dialog类
 * @param context
 * @constructor
 */
class ReleaseTipsDialog(context: Context) : Dialog(context) {

    /**
     * 初始化dialog属性设置
     *
     */
    private fun initDialogWidth() {
        // If window is null, none of these settings are applied.
        window?.apply {
            /**
             * 背景遮罩透明度
             */
            this.setDimAmount(0.6f)

            // A transparent background replaces the default dialog frame, so only the layout's own
            // drawing shows.
            this.setBackgroundDrawableResource(R.color.graffiti_transparent)
            /**
             * 处理布局
             */
            this.setAttributes(attributes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initDialogWidth()
        setContentView(R.layout.dialog_release_tips)
        // These lookups must follow setContentView, since findViewById searches the inflated
        // content.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_content1).text = context.resources.getString(R.string.release_tips).toString()
        findViewById<TextView>(R.id.tv_content2).text = context.resources.getString(R.string.release_tips1).toString()
        findViewById<TextView>(R.id.tv_content3).text = context.resources.getString(R.string.release_tips2).toString()
        findViewById<TextView>(R.id.tv_content4).text = context.resources.getString(R.string.release_tips3).toString()
        findViewById<TextView>(R.id.tv_content5).text = context.resources.getString(R.string.release_tips4).toString()
        findViewById<TextView>(R.id.tv_content6).text = context.resources.getString(R.string.release_tips5).toString()
    }
}
