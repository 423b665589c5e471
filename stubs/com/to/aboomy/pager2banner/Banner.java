// Stand-in for Pager2Banner (not served): a ViewPager2 that, once turning has started
// (setAutoPlay(true) or startTurning()), moves to the next page every autoTurningTime ms and wraps
// from the last page to the first; an Indicator set on it follows the page count and the current page.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * This stub has no touch handling, so turning stops only through stopTurning, setAutoPlay(false)
 * or detaching; the library's Banner also pauses turning while a finger is down and resumes it on
 * release.
 */
public class Banner extends FrameLayout {
    private final ViewPager2 viewPager2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = this::turnPage;
    private boolean autoPlay = true;
    private boolean turning;
    private long autoTurningTime = 3000;
    private Indicator indicator;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager2 = new ViewPager2(context);
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
    }

    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        viewPager2.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    countChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    countChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    countChanged();
                }
            });
        }
        countChanged();
    }

    /** The indicator hears of the page count and of each page that becomes current. */
    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        countChanged();
    }

    private void countChanged() {
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        if (indicator != null) {
            indicator.onPageCountChanged(adapter != null ? adapter.getItemCount() : 0);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return viewPager2.getAdapter();
    }

    /** Turning on also starts turning; turning off stops it. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startTurning();
        } else {
            stopTurning();
        }
    }

    public void setAutoTurningTime(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
    }

    public void startTurning() {
        stopTurning();
        if (autoPlay) {
            turning = true;
            handler.postDelayed(turn, autoTurningTime);
        }
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    private void turnPage() {
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count > 1) {
            // At the last page this sets page 0 directly, so the pager scrolls back across every
            // page; the library's Banner loops by default, so it keeps moving forward.
            viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % count);
        }
        if (turning) {
            handler.postDelayed(turn, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.postDelayed(turn, autoTurningTime);
        }
    }
}
