/*
 * A single callback that receives the picked items once selection finishes.
 */
package com.tornerex.brileren.ui.imagepicker.data;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * 选择完成回调
 */
public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
