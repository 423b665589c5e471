// Stand-in for EasyPopup (not served): a PopupWindow shown next to an anchor view, placed by a
// vertical and a horizontal gravity.
package com.zyyoona7.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final PopupWindow popupWindow = new PopupWindow();
    private View contentView;
    private View anchorView;
    private int yGravity;
    private int xGravity;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EasyPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    /** 0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned, 4 bottom edges aligned. */
    public EasyPopup setYGravity(int yGravity) {
        this.yGravity = yGravity;
        return this;
    }

    /** 0 centred on the anchor, 1 left of it, 2 right of it, 3 left edges aligned, 4 right edges aligned. */
    public EasyPopup setXGravity(int xGravity) {
        this.xGravity = xGravity;
        return this;
    }

    /** Focusable, and a touch outside dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup apply() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public void showAtAnchorView() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        // Offsets from the anchor's bottom-left corner, where a drop-down starts.
        int y;
        switch (yGravity) {
            case 1: y = -(anchorHeight + height); break;
            case 2: y = 0; break;
            case 3: y = -anchorHeight; break;
            case 4: y = -height; break;
            default: y = -(anchorHeight + height) / 2; break;
        }
        int x;
        switch (xGravity) {
            case 1: x = -width; break;
            case 2: x = anchorWidth; break;
            case 3: x = 0; break;
            case 4: x = anchorWidth - width; break;
            default: x = (anchorWidth - width) / 2; break;
        }
        popupWindow.showAsDropDown(anchorView, x, y, Gravity.NO_GRAVITY);
    }
}
