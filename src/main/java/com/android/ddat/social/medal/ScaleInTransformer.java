/*
 * Scales ViewPager2 pages between 85% and full size according to their offset from the centred
 * position, so the current page is largest. The pivot is moved so that a shrinking page stays
 * anchored on the side facing the centre.
 */
package com.android.ddat.social.medal;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class ScaleInTransformer implements ViewPager2.PageTransformer {

    /**
     * Smallest scale any page gets; pages more than one page-width away stay at this size.
     */
    public final float minScale = 0.85f;

    @Override
    public final void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // The default pivot is the page centre. Integer division truncates odd sizes, so a width
        // of 101 gives 50.
        page.setPivotX(pageWidth / 2);
        page.setPivotY(pageHeight / 2);

        // Fully off to the left: the page gets minimum size, anchored on its right edge.
        if (position < -1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // The scale grows linearly from 0.85 at -1 to 1 at 0; at -0.5 it is 0.5*0.15+0.85
                // = 0.925.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth);
            } else {
                float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // The pivot slides from the centre at 0 to the left edge at 1; at 0.5 with width
                // 400 it is 400*0.5*0.5 = 100.
                page.setPivotX(pageWidth * (1 - position) * .5f);
            }
        } else {
            // Beyond one page to the right: the page gets minimum size, anchored on its left edge.
            page.setPivotX(0);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        }
    }
}
