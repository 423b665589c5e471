/*
 * A frame inflates a bar of five buttons (copy, delete, exchange, import and revoke) and gives
 * each one a MultiEditFrameClickListener whose kind index sends the click back to one of the
 * companion handlers. The copy handler sets a checked flag and reports it to the registered
 * listener. Each of the other handlers clears that flag before forwarding, so any other button
 * cancels a pending copy. The host reads the flag through copyChecked() and resets it with
 * onCopyDone(), and it can enable or disable each button one by one.
 */
package com.tornerex.brileren.ui.graffiti.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.tornerex.brileren.databinding.GraffitiLayoutMultiEditFrameBinding
import com.brileren.social.R

class MultiEditFrameView : FrameLayout {
    companion object {
        /**
         * The flag is set before the callback, so a listener that calls copyChecked() from inside
         * onMultiEditFrameClickCopy sees true. If no listener is registered, the flag is still
         * set.
         */
        @JvmStatic
        fun handleCopyClick(frameView: MultiEditFrameView, view: View?) {
            frameView.mIsCopyChecked = true
            frameView.mIMultiEditFrameClickListener?.onMultiEditFrameClickCopy(true)
        }

        @JvmStatic
        fun handleImportClick(frameView: MultiEditFrameView, view: View?) {
            // The flag is cleared first, even when no listener is registered. An import after a
            // copy therefore leaves copyChecked() false.
            frameView.clearCopy()
            frameView.mIMultiEditFrameClickListener?.onMultiEditFrameClickImport()
        }

        @JvmStatic
        fun handleExchangeClick(frameView: MultiEditFrameView, view: View?) {
            frameView.clearCopy()
            frameView.mIMultiEditFrameClickListener?.onMultiEditFrameClickExchange()
        }

        @JvmStatic
        fun handleRevokeClick(frameView: MultiEditFrameView, view: View?) {
            frameView.clearCopy()
            frameView.mIMultiEditFrameClickListener?.onMultiEditFrameClickRevoke()
        }

        @JvmStatic
        fun handleDeleteClick(frameView: MultiEditFrameView, view: View?) {
            frameView.clearCopy()
            frameView.mIMultiEditFrameClickListener?.onMultiEditFrameClickDelete()
        }
    }

    /**
     * This is assigned in the constructor before initView() runs, because initView() reads it to
     * attach the click listeners.
     */
    private val mViewBinding: GraffitiLayoutMultiEditFrameBinding
    /**
     * This stays null until setIMultiEditFrameClickListener is called. Clicks before that only
     * change mIsCopyChecked.
     */
    private var mIMultiEditFrameClickListener: IMultiEditFrameClickListener? = null
    /**
     * This is true from a copy click until onCopyDone() is called or any other button is clicked.
     */
    private var mIsCopyChecked = false

    fun copyChecked(): Boolean {
        return mIsCopyChecked
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The layout is inflated with attachToRoot false and then added by hand. The binding is
        // made on that same root view.
        val inflateView = LayoutInflater.from(context).inflate(R.layout.graffiti_layout_multi_edit_frame, this, false)
        addView(inflateView)
        mViewBinding = GraffitiLayoutMultiEditFrameBinding.bind(inflateView)
        initView()
    }

    private fun clearCopy() {
        mIsCopyChecked = false
    }

    fun initView() {
        // The integer is the kind that MultiEditFrameClickListener's when maps: 0 is copy, 1
        // delete, 2 exchange, 3 import and 4 revoke. It must stay in step with that mapping.
        mViewBinding.llMultiEditFrameCopy.setOnClickListener(MultiEditFrameClickListener(this,0))
        mViewBinding.llMultiEditFrameDelete.setOnClickListener(MultiEditFrameClickListener(this,1))
        mViewBinding.llMultiEditFrameExchange.setOnClickListener(MultiEditFrameClickListener(this,2))
        mViewBinding.llMultiEditFrameImport.setOnClickListener(MultiEditFrameClickListener(this,3))
        mViewBinding.llMultiEditFrameRevoke.setOnClickListener(MultiEditFrameClickListener(this,4))
    }

    /**
     * This has the same effect as the private clearCopy(), but it is public so the host can end a
     * copy once it has handled it.
     */
    fun onCopyDone() {
        mIsCopyChecked = false
    }

    fun setIMultiEditFrameClickListener(iMultiEditFrameClickListener: IMultiEditFrameClickListener) {
        mIMultiEditFrameClickListener = iMultiEditFrameClickListener
    }

    fun setCopyEnable(isEnable: Boolean) {
        mViewBinding.llMultiEditFrameCopy.isEnabled = isEnable
    }

    fun setDeleteEnable(isEnable: Boolean) {
        mViewBinding.llMultiEditFrameDelete.isEnabled = isEnable
    }

    fun setExchangeEnable(isEnable: Boolean) {
        mViewBinding.llMultiEditFrameExchange.isEnabled = isEnable
    }

    fun setImportEnable(isEnable: Boolean) {
        mViewBinding.llMultiEditFrameImport.isEnabled = isEnable
    }

    fun setRevokeEnable(isEnable: Boolean) {
        mViewBinding.llMultiEditFrameRevoke.isEnabled = isEnable
        // Only the revoke button is dimmed as well as disabled. Its alpha is 1 when enabled and
        // 0.5 when disabled, while the other setters change only isEnabled.
        if (isEnable) {
            mViewBinding.llMultiEditFrameRevoke.alpha = 1f
        } else {
            mViewBinding.llMultiEditFrameRevoke.alpha = 0.5f
        }
    }

    interface IMultiEditFrameClickListener {
        fun onMultiEditFrameClickCopy(copyChecked: Boolean)
        fun onMultiEditFrameClickDelete()
        fun onMultiEditFrameClickExchange()
        fun onMultiEditFrameClickImport()
        fun onMultiEditFrameClickRevoke()
    }
}
