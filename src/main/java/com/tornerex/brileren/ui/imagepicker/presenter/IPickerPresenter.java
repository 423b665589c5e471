package com.tornerex.brileren.ui.imagepicker.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

import java.io.Serializable;

/**
 * 选择器的样式与图片加载; 随配置一起传给选择页面, 所以可序列化
 */
public interface IPickerPresenter extends Serializable {

    /**
     * 加载图片, size 为目标宽度(像素)
     */
    void displayImage(ImageView imageView, ImageItem item, int size);

    /**
     * 提示
     */
    void tip(Context context, String msg);

    /**
     * 标题栏与完成按钮的主题色
     */
    int getThemeColor();
}
