/*
 * Carries the crop settings: the frame's aspect ratio and margin, circle or rectangle shape, fill
 * or gap style with its gap colour, and the save-to-gallery flag. The defaults give a square,
 * rectangular, filling crop with a black gap colour and saving switched on.
 */
package com.tornerex.brileren.ui.imagepicker.bean.selectconfig;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 裁剪配置
 */
public class CropConfig implements Serializable {
    /**
     * 充满
     */
    public static final int STYLE_FILL = 1;
    /**
     * 留白
     */
    public static final int STYLE_GAP = 2;

    /**
     * The ratio is kept as two integers rather than a fraction: 1 and 1 give a square frame, and
     * 16 and 9 give a wide one.
     */
    private int cropRatioX = 1;
    private int cropRatioY = 1;
    private int cropRectMargin = 0;
    private boolean circle = false;
    private int cropStyle = STYLE_FILL;
    private int cropGapBackgroundColor = Color.BLACK;
    private boolean saveInDCIM = true;

    public void setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    public int getCropRectMargin() {
        return cropRectMargin;
    }

    public void setCropRectMargin(int cropRectMargin) {
        this.cropRectMargin = cropRectMargin;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public int getCropStyle() {
        return cropStyle;
    }

    public void setCropStyle(int cropStyle) {
        // Any int is accepted, and isGap is true only for STYLE_GAP, so wherever isGap decides, an
        // unknown value behaves like STYLE_FILL.
        this.cropStyle = cropStyle;
    }

    public boolean isGap() {
        return cropStyle == STYLE_GAP;
    }

    public int getCropGapBackgroundColor() {
        return cropGapBackgroundColor;
    }

    public void setCropGapBackgroundColor(int cropGapBackgroundColor) {
        this.cropGapBackgroundColor = cropGapBackgroundColor;
    }

    /**
     * 裁剪结果是否另存到相册
     */
    public boolean isSaveInDCIM() {
        return saveInDCIM;
    }

    public void setSaveInDCIM(boolean saveInDCIM) {
        this.saveInDCIM = saveInDCIM;
    }
}
