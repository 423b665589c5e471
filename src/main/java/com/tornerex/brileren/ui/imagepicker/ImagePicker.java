/*
 * Entry point of the image picker: withMulti wraps a presenter in a new MultiPickerBuilder, and
 * the constants name the result code and extra key that the picker screens return.
 */
package com.tornerex.brileren.ui.imagepicker;

import com.tornerex.brileren.ui.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器入口
 */
public class ImagePicker {
    /**
     * 结果码: 携带 "pickerResult" 选择结果
     */
    public static final int REQ_PICKER_RESULT_CODE = 1433;
    public static final String INTENT_KEY_PICKER_RESULT = "pickerResult";

    /**
     * 是否选择原图
     */
    public static boolean isOriginalImage = false;

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
