/*
 * Shows a centered dialog that lays out each non-space character of a text in a six-column grid,
 * so the user can mark which characters to highlight. The arguments set in newInstance supply the
 * text, the colors and any existing highlights, and the lazy fields read them on first use.
 * onViewCreated wires the grid and buttons first, then initData builds one entity per character,
 * pre-checked when its index is in the existing list. Reset unchecks every entity, and confirm
 * sends the checked ones to the listener before dismissing.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.databinding.GraffitiDialogHighlightTextEditBinding
import com.tornerex.brileren.ui.graffiti.adapter.HighLightTextEntityViewBinder
import com.tornerex.brileren.ui.graffiti.entity.HighLightTextEntity
import ui.WindowHelper
import com.drakeet.multitype.MultiTypeAdapter

class HighLightTextEditDialogFragment : DialogFragment(),
    HighLightTextEntityViewBinder.IHighLightTextEntityClickListener {
    private var mViewBinding: GraffitiDialogHighlightTextEditBinding? = null
    private val mText: String by lazy {
        arguments?.getString(TEXT) ?: ""
    }
    private val mDefaultColor: String by lazy {
        arguments?.getString(DEFAULT_TEXT_COLOR) ?: "#333333"
    }
    private val mDefaultHighlightColor: String by lazy {
        // A null defaultHighlightTextColor is stored as null in the bundle, so it falls back to
        // #FFD336 here.
        arguments?.getString(DEFAULT_HIGHLIGHT_TEXT_COLOR) ?: "#FFD336"
    }
    private val mHighLightTextList: ArrayList<HighlightText> by lazy {
        arguments?.getParcelableArrayList(HIGH_LIGHT_TEXT_LIST) ?: arrayListOf()
    }
    private val mHighLightTextItems: ArrayList<HighLightTextEntity> by lazy {
        arrayListOf()
    }
    /**
     * The adapter holds the same list object as mHighLightTextItems, so changes made to that list
     * show only after a notifyDataSetChanged call.
     */
    private val mHighLightTextAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(HighLightTextEntity::class.java, HighLightTextEntityViewBinder(this@HighLightTextEditDialogFragment))
            items = mHighLightTextItems
        }
    }

    /**
     * Set only by newInstance and not kept in the arguments; when it is null, confirm still
     * dismisses but reports nothing.
     */
    private var mHighLightTextEditDialogListener: IHighLightTextEditDialogListener? = null
    private fun initData() {
        // Clearing first means a second call rebuilds the list instead of adding duplicate
        // entries.
        mHighLightTextItems.clear()
        mText.forEachIndexed { index, c ->
            if (c.toString() != " ") {
                // The index is the position in the full text, spaces included: "a b" gives 'a' at
                // 0 and 'b' at 2, which matches how HighlightText.index is compared.
                mHighLightTextItems.add(HighLightTextEntity(c.toString(), index, mDefaultHighlightColor, mHighLightTextList.any { it.index == index }))
            }
        }
        mHighLightTextAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = GraffitiDialogHighlightTextEditBinding.inflate(inflater, container, false)
        mViewBinding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // Six characters per row.
        mViewBinding?.rvHighLight?.layoutManager = GridLayoutManager(context, 6)
        mViewBinding?.rvHighLight?.adapter = mHighLightTextAdapter

        mViewBinding?.tvHighLightReset?.setOnClickListener {
            for (item in mHighLightTextItems) {
                item.isCheck = false
            }
            mHighLightTextAdapter.notifyDataSetChanged()
        }

        mViewBinding?.tvHighLightConfirm?.setOnClickListener {
            // filter keeps text order, so the result lists highlights from left to right.
            mHighLightTextEditDialogListener?.onConfirmSetHighLightText(mHighLightTextItems.filter { it.isCheck }.map {
                // Each confirmed highlight takes the dialog's default highlight color, even if the
                // incoming list had another color at that index.
                HighlightText(it.char, it.index, mDefaultHighlightColor)
            })
            dismiss()
        }
    }

    override fun onHighLightTextEntityClick(highLightTextEntity: HighLightTextEntity) {

    }

    /**
     * Receives the full set of checked characters each time confirm is pressed.
     */
    interface IHighLightTextEditDialogListener {
        fun onConfirmSetHighLightText(highLightTextList: List<HighlightText>)
    }

    companion object {
        private const val TEXT = "TEXT"
        private const val DEFAULT_TEXT_COLOR = "DEFAULT_TEXT_COLOR"
        private const val DEFAULT_HIGHLIGHT_TEXT_COLOR = "DEFAULT_HIGHLIGHT_TEXT_COLOR"
        private const val HIGH_LIGHT_TEXT_LIST = "HIGH_LIGHT_TEXT_LIST"
        const val TAG = "HighLightTextEditDialogFragment"

        /**
         * The listener is assigned straight to the new instance, while the other values go into
         * its arguments bundle.
         */
        fun newInstance(text: String, defaultTextColor: String, defaultHighlightTextColor: String?, highlightList: List<HighlightText>, listener: IHighLightTextEditDialogListener) =
            HighLightTextEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TEXT, text)
                    putString(DEFAULT_TEXT_COLOR, defaultTextColor)
                    putString(DEFAULT_HIGHLIGHT_TEXT_COLOR, defaultHighlightTextColor)
                    // Copied into an ArrayList because the bundle stores parcelable lists only as
                    // ArrayList.
                    putParcelableArrayList(HIGH_LIGHT_TEXT_LIST, ArrayList(highlightList))
                }
                mHighLightTextEditDialogListener = listener
            }
    }
}
