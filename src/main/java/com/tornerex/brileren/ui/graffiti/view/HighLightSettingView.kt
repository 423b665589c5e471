package com.tornerex.brileren.ui.graffiti.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.databinding.GraffitiLayoutFontHighlightSettingBinding
import com.tornerex.brileren.ui.graffiti.adapter.HighLightChooseColorViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.HighLightTextEntityViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.ShapeDrawableFactory
import com.tornerex.brileren.ui.graffiti.entity.HighLightSingleColorEntity
import com.tornerex.brileren.ui.graffiti.entity.HighLightTextEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter

/**
 * A floating panel for choosing a highlight color and the characters to highlight. The color
 * swatches and the character cells are two RecyclerViews, each backed by its own list. Confirm and
 * reset send the checked characters, all in the chosen color, to the listener.
 */
class HighLightSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HighLightTextEntityViewBinder.IHighLightTextEntityClickListener,
    HighLightChooseColorViewBinder.IHighLightChooseColorClickListener {

    companion object {
        private const val TAG = "HighLightSettingView"
        /**
         * Starts as the checked swatch and is the target that reset restores. It is also the
         * fallback color that setText gives new character cells when no swatch is checked.
         */
        private const val DEFAULT_COLOR = "#FFD336"
    }

    interface IHighLightSettingClickListener {
        fun onHighLightSettingClick(color: String, highLightTextList: List<HighlightText>)
        fun onHighLightSettingClear()
    }

    /**
     * Stays null until setOnHighLightSettingClickListener is called. Until then, confirm, reset
     * and clear notify nobody.
     */
    private var mHighLightSettingClickListener: IHighLightSettingClickListener? = null

    /**
     * The adapter holds this same list as its items, so any change to it shows up only after
     * notifyDataSetChanged is called.
     */
    private val mHighLightColorItems: ArrayList<HighLightSingleColorEntity> by lazy {
        ArrayList()
    }

    private val mHighLightColorAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(HighLightSingleColorEntity::class.java, HighLightChooseColorViewBinder(this@HighLightSettingView))
            items = mHighLightColorItems
        }
    }

    /**
     * Holds one entry per non-space character passed to setText. Each entry keeps its index in the
     * original string.
     */
    private val mHighLightTextItems: ArrayList<HighLightTextEntity> by lazy {
        ArrayList()
    }

    private val mHighLightTextAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(HighLightTextEntity::class.java, HighLightTextEntityViewBinder(this@HighLightSettingView))
            items = mHighLightTextItems
        }
    }

    /**
     * This must stay above the init block, because property initializers and init blocks run in
     * source order and initView needs the binding. The binding is inflated straight into this
     * FrameLayout.
     */
    private val mViewBinding = GraffitiLayoutFontHighlightSettingBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * initView attaches the adapters first. initColor then fills the swatch list and notifies the
     * adapter that is already attached.
     */
    init {
        initView()
        initColor()
    }

    private fun initColor() {
        // Only the first swatch starts checked. onConfirmChangeHighLight uses first { isCheck },
        // which throws if no swatch is checked.
        mHighLightColorItems.add(HighLightSingleColorEntity(DEFAULT_COLOR, true))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FFFF0000"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FFFF7D00"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FFFFFF00"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FF00FF00"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FF0000FF"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FF00FFFF"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FFFF00FF"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#000000"))
        mHighLightColorItems.add(HighLightSingleColorEntity("#FFFFFF"))

        mHighLightColorAdapter.notifyDataSetChanged()

        val drawable = ShapeDrawableFactory.createDrawable(Color.parseColor(DEFAULT_COLOR))
        mViewBinding.vSelectHighLightColor.background = drawable
    }

    private fun initView() {
        // Swallow clicks so they do not reach views underneath this panel
        mViewBinding.root.setOnClickListener { }
        mViewBinding.rvHighLightColor.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mViewBinding.rvHighLightColor.adapter = mHighLightColorAdapter

        // Shows the character cells five per row.
        mViewBinding.rvHighLightText.layoutManager = GridLayoutManager(context, 5)
        mViewBinding.rvHighLightText.adapter = mHighLightTextAdapter

        mViewBinding.tvConfirmHighLight.setOnClickListener {
            onConfirmChangeHighLight()

            hide()
        }

        // Reset checks the swatch whose color still equals DEFAULT_COLOR, then routes it through
        // onHighLightChooseColorClick so the preview and cell colors follow. It then unchecks
        // every character and reports. The result is onHighLightSettingClick(color, emptyList()).
        mViewBinding.tvResetHighLight.setOnClickListener {
            mHighLightColorItems.forEach {
                it.isCheck = it.color == DEFAULT_COLOR
            }
            // setDefaultColor can recolor unchecked swatches; if none still equals DEFAULT_COLOR,
            // the first swatch is selected instead.
            val currentSelect = mHighLightColorItems.firstOrNull { it.isCheck } ?: mHighLightColorItems.first()
            onHighLightChooseColorClick(currentSelect)

            mHighLightTextItems.forEach {
                it.isCheck = false
                // This runs after onHighLightChooseColorClick. Even when the fallback swatch has
                // another color, the cells end up in DEFAULT_COLOR.
                it.color = DEFAULT_COLOR
            }
            mHighLightTextAdapter.notifyDataSetChanged()
            onConfirmChangeHighLight()
        }
    }

    private fun onConfirmChangeHighLight() {
        // Every reported HighlightText takes this single color, whatever color each cell showed
        // before.
        val targetColor = mHighLightColorItems.first { it.isCheck }.color
        val highLightTextList = mHighLightTextItems.filter { it.isCheck }.map { textEntity ->
            HighlightText(
                text = textEntity.char,
                index = textEntity.index,
                colorHex = targetColor
            )
        }
        CLog.d(TAG, "highLightTextList = $highLightTextList")
        mHighLightSettingClickListener?.onHighLightSettingClick(targetColor, highLightTextList)
    }

    override fun onHighLightTextEntityClick(highLightTextEntity: HighLightTextEntity) {

    }

    /**
     * Checks only the swatches equal to the clicked one. It then redraws the preview circle and
     * recolors every character cell, checked or not.
     */
    override fun onHighLightChooseColorClick(color: HighLightSingleColorEntity) {
        mHighLightColorItems.forEach {
            it.isCheck = it == color
        }
        mHighLightColorAdapter.notifyDataSetChanged()

        val drawable = ShapeDrawableFactory.createDrawable(Color.parseColor(color.color))
        mViewBinding.vSelectHighLightColor.background = drawable

        mHighLightTextItems.forEach {
            it.color = color.color
        }
        mHighLightTextAdapter.notifyDataSetChanged()
    }

    /**
     * Matches saved entries to cells by the key "index_text". For example, a saved entry with
     * index 2 and text "b" checks only the cell at index 2 whose char is "b". The swatch selection
     * is left as it is. An empty list unchecks every cell and keeps the current preview.
     */
    fun restoreInfo(highLightTextList: List<HighlightText>) {
        CLog.d(TAG, "restoreInfo highLightTextList = $highLightTextList")
        val checkSet = highLightTextList.map { "${it.index}_${it.text}" }.toSet()
        mHighLightTextItems.forEach {
            it.isCheck = checkSet.contains("${it.index}_${it.char}")
        }
        mHighLightTextAdapter.notifyDataSetChanged()

        // The preview takes its color from the first entry only. Every entry built by
        // onConfirmChangeHighLight carries the same color.
        highLightTextList.firstOrNull()?.colorHex?.let {
            val drawable = ShapeDrawableFactory.createDrawable(Color.parseColor(it))
            mViewBinding.vSelectHighLightColor.background = drawable
        }
    }

    /**
     * Recolors every unchecked swatch to the given color. The checked swatch keeps its color,
     * which is why reset may find no swatch equal to DEFAULT_COLOR.
     */
    fun setDefaultColor(color: String) {
        mHighLightColorItems.filter { !it.isCheck }.forEach {
            it.color = color
        }
        mHighLightColorAdapter.notifyDataSetChanged()
    }

    fun setOnHighLightSettingClickListener(listener: IHighLightSettingClickListener) {
        this.mHighLightSettingClickListener = listener
    }

    /**
     * Rebuilds the cells and keeps a character checked only if the same character sits at the same
     * index. For example, if "ab" had "b" at index 1 checked, then "xb" keeps it checked, but "ba"
     * does not.
     */
    fun setText(text: String, defaultColor: String) {
        val checkList = mHighLightTextItems.filter { it.isCheck }
        val checkSet = if (checkList.isNotEmpty()) {
            checkList.map { "${it.index}_${it.char}" }.toSet()
        } else {
            setOf()
        }
        // New cells take the color of the checked swatch, so they match the preview.
        val lastColor = mHighLightColorItems.firstOrNull { it.isCheck }?.color ?: DEFAULT_COLOR

        mHighLightTextItems.clear()
        text.forEachIndexed { index: Int, s: Char ->
            val char = s.toString()
            // Spaces get no cell, but later characters keep their position in the string. "a b"
            // produces cells with index 0 and index 2.
            if (char != " ") {
                val isHighLight = checkSet.contains("${index}_${s}")
                mHighLightTextItems.add(HighLightTextEntity(char, index, lastColor, isHighLight))
            }
        }
        mHighLightTextAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps only the cells whose index is less than the length of text. A null text counts as
     * length 0 and removes every cell. Unlike clear, this does not notify the listener.
     */
    public fun clearHighLight(text: String? = null) {
        val currentList =
            mHighLightTextItems.filter { it.index < (text?.length ?: 0) }.toList()
        mHighLightTextItems.clear()
        mHighLightTextItems.addAll(currentList)
        mHighLightTextAdapter.notifyDataSetChanged()
    }

    /**
     * Removes every cell and then tells the listener to drop its highlights. The swatch selection
     * and the preview are left unchanged.
     */
    public fun clear() {
        mHighLightTextItems.clear()
        mHighLightTextAdapter.notifyDataSetChanged()
        mHighLightSettingClickListener?.onHighLightSettingClear()
    }
}
