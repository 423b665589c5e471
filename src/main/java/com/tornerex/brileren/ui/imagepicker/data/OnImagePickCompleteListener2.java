/*
 * Adds a failure callback carrying a PickerError reason alongside the inherited completion
 * callback.
 */
package com.tornerex.brileren.ui.imagepicker.data;

import com.tornerex.brileren.ui.imagepicker.bean.PickerError;

/**
 * 选择完成回调, 也会收到取消与失败
 */
public interface OnImagePickCompleteListener2 extends OnImagePickCompleteListener {
    void onPickFailed(PickerError error);
}
