/*
 * Shows a menu of actions for one graffiti layer and reports the chosen action to a listener. The
 * constructor keeps the tapped row's adapter position, the layer count and two optional flags.
 * onCreate inflates the layout, relabels or hides rows from those flags, and hides the rows that
 * cannot apply to the top or bottom layer. Each remaining row calls one listener method with the
 * adapter position and then dismisses. The adapter position is reversed with size - 1 - position,
 * and the code treats reversed index 0 as the top layer.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tornerex.module_graffiti.business.graffiti.view.dialog.GraffitiModeDialog
import com.brileren.social.R

/**
 * @desc   : 图层操作窗口
 */
class GraffitiLayerOperationDialog(
    context: Context,
    absoluteAdapterPosition: Int,
    size: Int,
    isVisiable: Boolean? = true,
    isFromAnim: Boolean? = false,
    dialogLayerOperationListener: OnDialogLayerOperationListener
) : GraffitiModeDialog(context) {

    /**
     * Row index in the layer list; every callback gets this value unchanged, not the reversed one.
     */
    private val absoluteAdapterPosition: Int//图层下标
    /**
     * Layer count; used both to reverse the position and to detect the bottom layer.
     */
    private val size: Int
    /**
     * Null keeps the layout's default label, and the show/hide callback then treats the layer as
     * visible.
     */
    private val isVisiable: Boolean?
    private val isFromAnim: Boolean?

    private val dialogLayerOperationListener: OnDialogLayerOperationListener

    //位置反转
    private fun revertPositionToReal(position: Int): Int {
        //(图层size-1-position)
        return size - 1 - position
    }

    /**
     * The constructor parameters are not declared as properties, so they are copied into the
     * private fields here.
     */
    init {
        this.absoluteAdapterPosition = absoluteAdapterPosition
        this.size = size
        this.isVisiable = isVisiable
        this.isFromAnim = isFromAnim
        this.dialogLayerOperationListener = dialogLayerOperationListener
    }

    /**
     * The views must be looked up after setContentView, because the listeners below close over
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, or each findViewById below would find nothing and the
        // first use of a view would fail.
        setContentView(R.layout.dialog_layer_operation)

        //取得界面上的视图
        val alpha = findViewById<TextView>(R.id.tv_alpha)//透明度
        // The alpha row is hidden, though a click listener is still attached to it further down.
        alpha.visibility = View.GONE//不需要透明度
        val alphaLine = findViewById<View>(R.id.v_alpha_line)//透明度横线
        alphaLine.visibility = View.GONE//不需要透明度横线
        val clear = findViewById<TextView>(R.id.tv_clear)//清空
        val clearLine = findViewById<View>(R.id.v_clear_line)//清空横线
        val visible = findViewById<TextView>(R.id.tv_visible)//显示隐藏
        val visibleLine = findViewById<View>(R.id.v_visible_line)//显示隐藏横线
        val copy = findViewById<TextView>(R.id.tv_copy)//复制
        val copyLine = findViewById<View>(R.id.v_copy_line)//复制横线
        val copy2Frame = findViewById<TextView>(R.id.tv_copy2frame)//复制到帧
        val copy2FrameLine = findViewById<View>(R.id.v_copy2frame_line)//复制到帧横线
        val delete = findViewById<TextView>(R.id.tv_delete)//删除
        val deleteLine = findViewById<View>(R.id.v_delete_line)//删除横线
        val moveNext = findViewById<TextView>(R.id.tv_move_next)//下移
        val moveNextLine = findViewById<View>(R.id.v_movenext_line)//下移横线
        val moveLast = findViewById<TextView>(R.id.tv_move_last)//上移
        val moveLastLine = findViewById<View>(R.id.v_movelast_line)//上移横线
        val mergeNext = findViewById<TextView>(R.id.tv_merge_next)//向下合并
        val mergeNextLine = findViewById<View>(R.id.v_mergelast_line)//向下合并横线
        val mergeLast = findViewById<TextView>(R.id.tv_merge_last)//向上合并
        val horizontalFlip = findViewById<TextView>(R.id.tv_horizontal_flip)//水平翻转
        val verticalFlip = findViewById<TextView>(R.id.tv_vertical_flip)//垂直翻转
        val horizontalFlipLine = findViewById<View>(R.id.v_horizontal_flip_line)//水平翻转横线
        val verticalFlipLine = findViewById<View>(R.id.v_vertical_flip_line)//垂直翻转横线
        val gotoTopLine = findViewById<View>(R.id.v_goto_top_line)//移至顶部横线
        val gotoTopFlipLine = findViewById<View>(R.id.tv_goto_top_flip)//移至顶部
        val gotoBottomLine = findViewById<View>(R.id.v_goto_bottom_line)//移至底部横线
        val gotoBottomFlipLine = findViewById<View>(R.id.tv_goto_bottom_flip)//移至底部
        //取得其他视图

        val cancel = findViewById<TextView>(R.id.tv_cancel)//取消

        //注册监听器
        cancel.setOnClickListener {
            dismiss()//关闭对话框
        }
        horizontalFlip.setOnClickListener {
            dialogLayerOperationListener.onClickHorizontalFlip(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        verticalFlip.setOnClickListener {
            dialogLayerOperationListener.onClickVerticalFlip(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        // Null skips relabeling, so the layout's own text stays.
        if (isVisiable != null) {
            // A visible layer offers "hide" and a hidden one offers "show"; the click handler
            // sends the opposite of this flag.
            if (isVisiable!!) {
                visible.setText(R.string.hide_layer)
            } else {
                visible.setText(R.string.show_layer)
            }
        }
        // Copy-to-frame appears only when the flag is true; null leaves the layout's default
        // visibility.
        if (isFromAnim != null) {
            if (isFromAnim!!) {//来自动画
                copy2Frame.visibility = View.VISIBLE
                copy2FrameLine.visibility = View.VISIBLE
            } else {
                copy2Frame.visibility = View.GONE
                copy2FrameLine.visibility = View.GONE
            }
        }
        // For example, with size 5, adapter position 4 gives 0 (top layer) and adapter position 0
        // gives 4, which equals size - 1 (bottom layer).
        val reversePosition: Int = revertPositionToReal(absoluteAdapterPosition)
        //如果是最上层
        if (reversePosition == 0) {
            moveLast.visibility = View.GONE
            moveLastLine.visibility = View.GONE
            mergeLast.visibility = View.GONE
            mergeNextLine.visibility = View.GONE
            deleteLine.visibility = View.GONE
            gotoTopLine.visibility = View.GONE
            gotoTopFlipLine.visibility = View.GONE
        }
        //如果是最下层
        if (reversePosition == size - 1) {
            moveNext.visibility = View.GONE
            moveNextLine.visibility = View.GONE
            mergeNext.visibility = View.GONE
            mergeNextLine.visibility = View.GONE
            gotoBottomLine.visibility = View.GONE
            gotoBottomFlipLine.visibility = View.GONE
        }
        // This restores the delete separator that the top-layer block hid, when a move-down row
        // still follows. For example, with size 3 the top layer keeps it. With size 1, moveNext is
        // gone, so the separator stays hidden.
        if (moveNext.visibility == View.VISIBLE) {
            deleteLine.visibility = View.VISIBLE
        }

        //透明度
        alpha.setOnClickListener {
            dismiss()//关闭对话框
        }
        //清空
        clear.setOnClickListener {
            dialogLayerOperationListener.onClickClearLayer(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //显示/隐藏
        visible.setOnClickListener {
            // The flag is negated: a visible layer (true) or an unknown one (null) requests false,
            // and a hidden layer requests true.
            dialogLayerOperationListener.onClickShowOrHideLayer(
                absoluteAdapterPosition,
                !(isVisiable ?: true)
            )
            dismiss()//关闭对话框
        }
        //复制图层
        copy.setOnClickListener {
            dialogLayerOperationListener.onClickCopyLayer(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //复制到帧
        copy2Frame.setOnClickListener {
            dialogLayerOperationListener.onClickCopy2Frame(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //删除图层
        delete.setOnClickListener {
            dialogLayerOperationListener.onClickDeleteLayer(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //下移图层
        moveNext.setOnClickListener {
            dialogLayerOperationListener.onClickMoveToNext(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //上移图层
        moveLast.setOnClickListener {
            dialogLayerOperationListener.onClickMoveToLast(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //向下合并
        mergeNext.setOnClickListener {
            dialogLayerOperationListener.onClickMergeNextLayer(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //向上合并
        mergeLast.setOnClickListener {
            dialogLayerOperationListener.onClickMergeLastLayer(absoluteAdapterPosition)
            dismiss()//关闭对话框
        }
        //到达顶部
        gotoTopFlipLine.setOnClickListener {
            // The listener gets both the adapter position and the reversed layer index, so it does
            // not have to reverse the position itself.
            dialogLayerOperationListener.onClickGoToTop(
                absoluteAdapterPosition,
                revertPositionToReal(absoluteAdapterPosition)
            )
            dismiss()//关闭对话框
        }
        //到达底部
        gotoBottomFlipLine.setOnClickListener {
            // Same two arguments as go-to-top; this row is hidden when the layer is already at the
            // bottom.
            dialogLayerOperationListener.onClickGoToBottom(
                absoluteAdapterPosition,
                revertPositionToReal(absoluteAdapterPosition)
            )
            dismiss()//关闭对话框
        }
    }

    //声明菜单项点击监听接口
    interface OnDialogLayerOperationListener {
        //清空图层
        fun onClickClearLayer(absoluteAdapterPosition: Int)

        //隐藏/显示图层
        fun onClickShowOrHideLayer(absoluteAdapterPosition: Int, isShow: Boolean)

        //复制图层
        fun onClickCopyLayer(absoluteAdapterPosition: Int)

        //复制到帧
        fun onClickCopy2Frame(absoluteAdapterPosition: Int)

        //删除图层
        fun onClickDeleteLayer(absoluteAdapterPosition: Int)

        //下移图层
        fun onClickMoveToNext(absoluteAdapterPosition: Int)

        //上移图层
        fun onClickMoveToLast(absoluteAdapterPosition: Int)

        //向下合并
        fun onClickMergeNextLayer(absoluteAdapterPosition: Int)

        //向上合并
        fun onClickMergeLastLayer(absoluteAdapterPosition: Int)

        //到达顶部
        fun onClickGoToTop(absoluteAdapterPosition: Int, revertPositionToReal: Int)

        //到达底部
        fun onClickGoToBottom(absoluteAdapterPosition: Int, revertPositionToReal: Int)

        //水平翻转
        fun onClickHorizontalFlip(absoluteAdapterPosition: Int)

        //垂直翻转
        fun onClickVerticalFlip(absoluteAdapterPosition: Int)
    }

}
