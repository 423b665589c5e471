// Stand-in for AndroidPicker (WheelPicker), not served: three linked wheels (for example province,
// city and county) fed by a LinkageProvider, with a loading indicator over them.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

public class LinkageWheelLayout extends FrameLayout {
    private final WheelView firstWheelView;
    private final WheelView secondWheelView;
    private final WheelView thirdWheelView;
    private final ProgressBar loadingView;
    private LinkageProvider provider;
    private Object firstValue;
    private Object secondValue;
    private Object thirdValue;

    public LinkageWheelLayout(Context context) {
        this(context, null);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout wheels = new LinearLayout(context);
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        firstWheelView = new WheelView(context);
        secondWheelView = new WheelView(context);
        thirdWheelView = new WheelView(context);
        for (WheelView wheel : new WheelView[]{firstWheelView, secondWheelView, thirdWheelView}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        firstWheelView.setOnWheelChangedListener((view, position) -> {
            fillSecond(0);
            fillThird(0);
        });
        secondWheelView.setOnWheelChangedListener((view, position) -> fillThird(0));
    }

    public void setData(LinkageProvider provider) {
        this.provider = provider;
        applyDefaultValue();
    }

    /** Selects the given values (items or their texts) now, or once data is set. */
    public void setDefaultValue(Object first, Object second, Object third) {
        firstValue = first;
        secondValue = second;
        thirdValue = third;
        if (provider != null) {
            applyDefaultValue();
        }
    }

    private void applyDefaultValue() {
        // All three wheels are always filled and shown in this stub; AndroidPicker's layout hides
        // the first or third wheel when the provider's firstLevelVisible or thirdLevelVisible says
        // so.
        firstWheelView.setData(provider.provideFirstData(),
                Math.max(0, provider.findFirstIndex(firstValue)));
        int firstIndex = firstWheelView.getCurrentPosition();
        fillSecond(Math.max(0, provider.findSecondIndex(firstIndex, secondValue)));
        fillThird(Math.max(0, provider.findThirdIndex(firstIndex,
                secondWheelView.getCurrentPosition(), thirdValue)));
    }

    private void fillSecond(int position) {
        secondWheelView.setData(provider.linkageSecondData(firstWheelView.getCurrentPosition()), position);
    }

    private void fillThird(int position) {
        thirdWheelView.setData(provider.linkageThirdData(firstWheelView.getCurrentPosition(),
                secondWheelView.getCurrentPosition()), position);
    }

    public WheelView getFirstWheelView() {
        return firstWheelView;
    }

    public WheelView getSecondWheelView() {
        return secondWheelView;
    }

    public WheelView getThirdWheelView() {
        return thirdWheelView;
    }

    public ProgressBar getLoadingView() {
        return loadingView;
    }
}
