/*
 * A bottom dialog with two share choices. Each choice sends a fixed code to the listener passed to
 * the constructor and then closes the dialog. Showing the dialog slides the whole content area up.
 */
package com.tornerex.brileren.ui.share

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tornerex.module_graffiti.business.speech.view.dialog.BaseBottomDialog
import com.brileren.social.R

class ShareDialog(context: Context, var onShareSelectedListener: OnShareSelectedListener) :
    BaseBottomDialog(context) {

    lateinit var clParent: ConstraintLayout

    /**
     * 自定义布局时，重写onCreate方法需要先调用[setContentView]方法加载进去，再实例化布局中的对象;
     * 否则会报找不到id的问题
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // The non-null assertion throws at creation if the layout has no view with this id.
        clParent = findViewById(R.id.cl_parent)!!
        findViewById<TextView>(R.id.tv_wechat_friends).setOnClickListener {
            //微信好友
            onShareSelectedListener.onShareSelected(0)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_wechat_moments).setOnClickListener {
            //微信朋友圈
            onShareSelectedListener.onShareSelected(1)
            dismiss()
        }
    }

    /**
     * 向上滑出 滑动整个内容区域
     */
    override fun show() {
        // super.show() creates the dialog and runs onCreate on the first show, so clParent is
        // already assigned when the slide-up animation reads it.
        super.show()
        animateUp(clParent)
    }

    /**
     * 分享选择回调接口
     */
    interface OnShareSelectedListener {
        /**
         * 分享时点击回调方法
         * @param type  0：好友  1：朋友圈
         */
        fun onShareSelected(type: Int)
    }
}
