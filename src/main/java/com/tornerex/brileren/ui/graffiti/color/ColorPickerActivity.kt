/*
 * Lets the user pick a color with a picker view and its alpha and brightness sliders, keep a row
 * of saved colors stored in the app database, and hand the chosen color back to the caller. The
 * picker listener and a tap on a saved swatch both write currentColor, so whichever ran last is
 * what commit returns and what the add entry saves. Adding or deleting a saved color writes to the
 * database and posts a refresh_color event. The edit button switches every entry's isEdit flag, so
 * taps delete entries instead of selecting them.
 */
package com.tornerex.brileren.ui.graffiti.color

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.databinding.ActivityColorpickerBinding
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.skydoves.colorpickerview.listeners.ColorListener
import java.util.Locale

class ColorPickerActivity : BaseActivity<ActivityColorpickerBinding>() {
    /**
     * Starts at 0 until the picker listener or a swatch tap sets it.
     */
    private var currentColor = 0
    lateinit var colorPickerHoriazontalAdapter: ColorPickerHoriazontalAdapter

    override fun initData() {
        // Seeds the picker from the caller's "currentColor" extra, or white when that extra is
        // absent.
        mViewBiding.colorPickerView.setInitialColor(intent.getIntExtra("currentColor", Color.WHITE))
    }

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        mViewBiding.ivBack.setOnClickListener(onClick)
        mViewBiding.colorPickerView.attachAlphaSlider(mViewBiding.alphaSlideBar)
        mViewBiding.colorPickerView.attachBrightnessSlider(mViewBiding.brightnessSlideBar)
        // Mirrors each new color into the preview and into the four channel texts, each from 0 to
        // 255. For example, 0x80FF0000 shows A=128, R=255, G=0, B=0. fromUser is ignored.
        mViewBiding.colorPickerView.setColorListener(ColorListener { color, fromUser ->
            currentColor = color
            mViewBiding.vColor.setBackgroundColor(color)
            val alpha = Color.alpha(color)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            mViewBiding.tvAValue.text = alpha.toString()
            mViewBiding.tvRValue.text = red.toString()
            mViewBiding.tvGValue.text = green.toString()
            mViewBiding.tvBValue.text = blue.toString()
        })
        mViewBiding.tvCommit.setOnClickListener(onClick)

        mViewBiding.rvMyColor.apply {
            layoutManager = LinearLayoutManager(this@ColorPickerActivity, LinearLayoutManager.HORIZONTAL, false)
            colorPickerHoriazontalAdapter = ColorPickerHoriazontalAdapter()
            adapter = colorPickerHoriazontalAdapter
            // A null or empty result leaves only the add placeholder in the row.
            val all = AppDatabase.getInstance(this@ColorPickerActivity).colorDao.getAll()
            if (all != null && all.size > 0) {
                colorPickerHoriazontalAdapter.addAll(all)
            }
            // trailing placeholder entry that shows the "add" button
            colorPickerHoriazontalAdapter.add(ColorEntity(color = -123456))
            // The last position is always the placeholder, because it is appended after the loaded
            // colors and new colors are inserted at index 0.
            colorPickerHoriazontalAdapter.setOnItemClickListener { adapter, view, position ->
                if (position == colorPickerHoriazontalAdapter.itemCount - 1) {
                    val colorEntity = ColorEntity(color = currentColor)
                    // insert returns the new row id as a Long. It is narrowed to Int and put on a
                    // copy, so the adapter item carries the stored id.
                    val id = AppDatabase.getInstance(this@ColorPickerActivity).colorDao.insert(colorEntity)
                    colorPickerHoriazontalAdapter.add(0, colorEntity.copy(id = id.toInt()))
                    mViewBiding.rvMyColor.scrollToPosition(0)
                    LiveEventBus.get<String>("refresh_color").post("refresh_color")
                } else {
                    val item = adapter.getItem(position)
                    item?.let {
                        // In edit mode a tap removes the entry from both the database and the row.
                        if (it.isEdit) {
                            AppDatabase.getInstance(this@ColorPickerActivity).colorDao.delete(it)
                            colorPickerHoriazontalAdapter.remove(it)
                            LiveEventBus.get<String>("refresh_color").post("refresh_color")
                        } else {
                            // Single selection: every check is cleared and every row is redrawn
                            // before the tapped entry is marked.
                            for (colorEntity in colorPickerHoriazontalAdapter.items) {
                                colorEntity.isCheck = false
                            }
                            colorPickerHoriazontalAdapter.notifyItemRangeChanged(0, colorPickerHoriazontalAdapter.items.size)
                            colorPickerHoriazontalAdapter.getItem(position)?.apply {
                                isCheck = true
                                // The tapped swatch's color becomes currentColor, so commit
                                // returns it.
                                colorPickerHoriazontalAdapter[position] = this
                                colorPickerHoriazontalAdapter.notifyItemChanged(position)
                                currentColor = color
                            }
                        }
                    }
                }
            }
        }
        mViewBiding.tvEdit.setOnClickListener(onClick)
    }

    override fun getViewBiding(): ActivityColorpickerBinding =
        ActivityColorpickerBinding.inflate(layoutInflater)

    /**
     * Formats as uppercase #AARRGGBB. For example, opaque red 0xFFFF0000 gives "#FFFF0000".
     */
    private fun colorHex(color: Int) = String.format(
        Locale.getDefault(), "#%02X%02X%02X%02X", Color.alpha(color),
        Color.red(color),
        Color.green(color),
        Color.blue(color)
    )

    private val onClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_back -> {
                // Back returns result code 0 (RESULT_CANCELED) with only the refresh extra and no
                // color.
                setResult(0, Intent().putExtra("refresh", "refresh"))
                finish()
            }

            // Returns currentColor as an Int extra under "color" with RESULT_OK.
            R.id.tv_commit -> {
                setResult(
                    RESULT_OK,
                    Intent().putExtra("color", currentColor)
                        .putExtra("refresh", "refresh")
                )
                finish()
            }

            R.id.tv_edit -> {
                val tvEdit = v as TextView
                // Edit mode is tracked only by the button label, which toggles between the edit
                // and close strings.
                if (tvEdit.text.equals(resources.getString(R.string.edit))) {
                    tvEdit.setText(R.string.close)
                    // This also flags the placeholder, but its row ignores isEdit and a tap on it
                    // is handled as "add" before isEdit is checked.
                    for (colorEntity in colorPickerHoriazontalAdapter.items) {
                        colorEntity.isEdit = true
                    }
                } else {
                    tvEdit.text = resources.getString(R.string.edit)
                    for (colorEntity in colorPickerHoriazontalAdapter.items) {
                        colorEntity.isEdit = false
                    }
                }
                colorPickerHoriazontalAdapter.notifyItemRangeChanged(0, colorPickerHoriazontalAdapter.itemCount)
            }
        }
    }
}
