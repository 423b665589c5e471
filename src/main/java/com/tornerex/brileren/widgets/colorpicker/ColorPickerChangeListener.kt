/*
 * Callbacks ColorPickerView sends during a drag: start on touch down, then each picked color, then
 * stop.
 */
package com.tornerex.brileren.widgets.colorpicker

/**
 * 取色条的回调：按下、颜色变化、抬起
 */
interface ColorPickerChangeListener {
    fun onColorChanged(picker: ColorPickerView?, color: Int)

    fun onStartTrackingTouch(picker: ColorPickerView?)

    fun onStopTrackingTouch(picker: ColorPickerView?)
}
