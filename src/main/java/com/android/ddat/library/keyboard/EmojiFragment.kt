/*
 * Shows an emoji keyboard as a seven-column grid. The rows come from EmojiViewModel's emojiList.
 * Taps on an emoji, delete and send are forwarded to an outside listener that is supplied only
 * through getInstance. The observer copies each emitted list into mEmojiItems, the same list the
 * adapter holds, and then refreshes the adapter. The host reports edited text through
 * onTextChange, which switches the delete and send buttons between enabled and dimmed.
 */
package com.android.ddat.library.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.android.ddat.library.keyboard.databinding.KeyboardLayoutEmojiKeyboardBinding
import com.android.ddat.library.keyboard.entity.DtEmojiEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

class EmojiFragment: BaseFragment<KeyboardLayoutEmojiKeyboardBinding>(), DtEmojiEntityViewBinder.IEmojiListener {
    interface IEmojiListener{
        fun onEmojiClick(emoji: DtEmojiEntity)
        fun onEmojiSendClick()
        fun onEmojiDeleteClick()
    }
    /**
     * This is null unless getInstance set it. When it is null, the safe calls below make every tap
     * do nothing.
     */
    private  var mEmojiListener: IEmojiListener?= null
    private val mEmojiViewModel:EmojiViewModel by lazy {
        getViewModel(EmojiViewModel::class.java)
    }
    private val mEmojiItems:ArrayList<DtEmojiEntity> by lazy {
        ArrayList<DtEmojiEntity>()
    }
    private val mAdapter by lazy {
        val adapter = MultiTypeAdapter()
        adapter.register(DtEmojiEntity::class.java, DtEmojiEntityViewBinder(this))
        // The adapter holds this exact list instance, so the observer updates it in place rather
        // than replacing it.
        adapter.items = mEmojiItems
        adapter
    }

    companion object{
        fun  getInstance(listener: IEmojiListener): EmojiFragment {
            return EmojiFragment().apply {
                mEmojiListener = listener
            }
        }
    }

    private fun enableSendButton(isEnable: Boolean){
        mViewBiding.ivDelete.isEnabled = isEnable
        mViewBiding.tvSend.isEnabled = isEnable
        mViewBiding.ivDelete.alpha = if (isEnable) 1.0f else 0.5f
        mViewBiding.tvSend.alpha = if (isEnable) 1.0f else 0.5f
    }

    private fun initObserver(){
        mEmojiViewModel.emojiList.observe(viewLifecycleOwner) {
            // Clearing first means the new emission replaces the old rows instead of adding to
            // them, and notifyDataSetChanged then redraws the whole grid.
            mEmojiItems.clear()
            mEmojiItems.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        // The observer is tied to viewLifecycleOwner, so it stops receiving updates once the view
        // is destroyed.
        initObserver()
        mEmojiViewModel.getEmojis()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvEmojiList.let {
            it.layoutManager = GridLayoutManager(context, 7)
            it.adapter = mAdapter
        }
        mViewBiding.ivDelete.setOnClickListener { mEmojiListener?.onEmojiDeleteClick() }
        mViewBiding.tvSend.setOnClickListener { mEmojiListener?.onEmojiSendClick() }
        // Both buttons start disabled at half alpha until onTextChange reports non-empty text.
        this.enableSendButton(false)
    }

    override fun onEmojiClick(emoji: DtEmojiEntity) {
        mEmojiListener?.onEmojiClick(emoji)
    }

    /**
     * Null or "" disables the buttons, and any text such as "a" enables them.
     */
    public fun onTextChange(text: String?){
        this.enableSendButton(!text.isNullOrEmpty())
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): KeyboardLayoutEmojiKeyboardBinding = KeyboardLayoutEmojiKeyboardBinding.inflate(inflater, container, false)
}
