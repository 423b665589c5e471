/*
 * Reads pixel sizes from the context's resources: dimension resources and the display's width and
 * height.
 */
package com.tornerex.library.commondialog;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DisplayUtil {

    /** 读取 dimen 资源的像素值 */
    public static int getXmlDimens(Context context, int dimenId) {
        // Rounded to whole pixels; a nonzero dimension never becomes 0.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
