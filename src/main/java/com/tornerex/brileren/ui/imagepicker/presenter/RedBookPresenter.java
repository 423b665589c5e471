/*
 * Implements the picker presenter with Glide thumbnails, short toasts and a fixed theme colour
 * parsed from a hex string.
 */
package com.tornerex.brileren.ui.imagepicker.presenter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

import java.io.File;

/**
 * 小红书样式: 红色完成按钮
 */
public class RedBookPresenter implements IPickerPresenter {

    @Override
    public void displayImage(ImageView imageView, ImageItem item, int size) {
        // A readable file is loaded by path, anything else through its content uri.
        Object model = item.path != null && new File(item.path).canRead() ? item.path : item.getUri();
        // override(size) asks Glide for a square image size pixels wide, and centerCrop fills it
        // while keeping the aspect ratio by trimming the overflow.
        Glide.with(imageView.getContext()).load(model).override(size).centerCrop().into(imageView);
    }

    @Override
    public void tip(Context context, String msg) {
        // The application context keeps the toast from holding on to the calling activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getThemeColor() {
        return Color.parseColor("#FF2442");
    }
}
