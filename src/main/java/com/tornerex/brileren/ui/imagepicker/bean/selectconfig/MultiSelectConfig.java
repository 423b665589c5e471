/*
 * Extends the shared picker settings with the select mode, the original-size checkbox options, the
 * previously picked items and one embedded CropConfig. The crop setters here only forward to that
 * CropConfig, which is created with the config and never replaced. Crop options set here or
 * through getCropConfig therefore reach the same object.
 */
package com.tornerex.brileren.ui.imagepicker.bean.selectconfig;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选配置; 裁剪参数只在裁剪选择(单张)时使用
 */
public class MultiSelectConfig extends BaseSelectConfig {
    /**
     * 单选
     */
    public static final int MODE_SINGLE = 0;
    /**
     * 多选
     */
    public static final int MODE_MULTI = 1;

    /**
     * Stored separately from maxCount, so setting one does not change the other.
     */
    private int selectMode = MODE_MULTI;
    private boolean showOriginalCheckBox = false;
    private boolean defaultOriginal = false;
    /**
     * Final, so getCropConfig and the forwarding setters below always address the same instance.
     */
    private final CropConfig cropConfig = new CropConfig();
    private ArrayList<ImageItem> lastImageList = new ArrayList<>();

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isShowOriginalCheckBox() {
        return showOriginalCheckBox;
    }

    public void setShowOriginalCheckBox(boolean showOriginalCheckBox) {
        this.showOriginalCheckBox = showOriginalCheckBox;
    }

    public boolean isDefaultOriginal() {
        return defaultOriginal;
    }

    public void setDefaultOriginal(boolean defaultOriginal) {
        this.defaultOriginal = defaultOriginal;
    }

    /**
     * 上次选中的图片, 再次打开时保持选中
     */
    public ArrayList<ImageItem> getLastImageList() {
        // Hands out the stored list itself, so edits by the caller change the config.
        return lastImageList;
    }

    public void setLastImageList(List<ImageItem> lastImageList) {
        // Copies into a new list and turns null into an empty one, so the field is never null and
        // never shares the caller's list.
        this.lastImageList = lastImageList == null ? new ArrayList<>() : new ArrayList<>(lastImageList);
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropRatio(int x, int y) {
        cropConfig.setCropRatio(x, y);
    }

    public void setCropRectMargin(int margin) {
        cropConfig.setCropRectMargin(margin);
    }

    public void setCropStyle(int style) {
        cropConfig.setCropStyle(style);
    }

    public void setCropGapBackgroundColor(int color) {
        cropConfig.setCropGapBackgroundColor(color);
    }

    public void setCircle(boolean circle) {
        cropConfig.setCircle(circle);
    }

    public void setSaveInDCIM(boolean saveInDCIM) {
        cropConfig.setSaveInDCIM(saveInDCIM);
    }
}
