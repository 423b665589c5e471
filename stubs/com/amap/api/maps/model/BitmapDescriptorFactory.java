package com.amap.api.maps.model;

import android.app.AppGlobals;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AMap's marker icon factory (BitmapDescriptorFactory: its view icons are drawn through the map
 * SDK's context and drawing cache, which it only has once the native map is up; under Robolectric it answers
 * null): draws the view, or decodes the app's resource, into the icon's bitmap.
 */
public final class BitmapDescriptorFactory {
    private static int next;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : 1;
        int height = params != null && params.height > 0 ? params.height : 1;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap, "view" + (next++));
    }

    public static BitmapDescriptor fromResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppGlobals.getInitialApplication().getResources(), resId);
        return new BitmapDescriptor(bitmap, "resource" + resId);
    }
}
