/*
 * Moves a refresh layout's content by the pull offset and scrolls its inner scrollable view during
 * animations. setupFixedViews runs first: it finds the view to scroll, configures a
 * CoordinatorLayout if there is one, and, when fixed top or bottom views are given, wraps the
 * content in a FrameLayout that hosts them, leaving Space placeholders in their old parents.
 * moveContent then translates content, header, footer and fixed views for each offset. tryScroll
 * records the starting offset in lastOffset, and onAnimationUpdate scrolls scrollTarget by the
 * change between successive animated values, so tryScroll must come before the animation starts.
 */
package app.refresh.fixed;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.kernel.R;
import com.scwang.smart.refresh.layout.m_2;

import java.util.LinkedList;
import java.util.Queue;

import refresh.DialogActionListener;
import refresh.HolderClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import touch.TouchFilter;
import util.AppBarOffsetListener;
import util.ViewUtils;

/**
 * Wraps the refresh layout's content view and moves it, together with optional
 * fixed top and bottom views, by the refresh offset.
 */
public final class FixedViewBehavior implements DialogActionListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Starts as the content view and is replaced by the wrapping FrameLayout once fixed views are
     * set up. canRefresh and canLoadMore test this view.
     */
    public View wrapperView;
    /**
     * Base for the deltas in onAnimationUpdate, set by tryScroll and then updated after every
     * frame.
     */
    public int lastOffset = 0;
    /**
     * The view that animation deltas scroll. It defaults to the content view until setupFixedViews
     * finds a scrollable descendant.
     */
    public View scrollTarget;
    public final View contentView;
    public View topFixedView;
    public View bottomFixedView;

    public TouchFilter contentChecker;

    public boolean loadMoreEnabled = true;
    public boolean refreshEnabled = true;

    public FixedViewBehavior(View contentView) {
        TouchFilter filter = new TouchFilter();
        filter.strict = true;
        contentChecker = filter;
        scrollTarget = contentView;
        this.contentView = contentView;
        wrapperView = contentView;
    }

    /**
     * Checks children from last to first, so the one drawn on top wins. A hit ViewPager or
     * non-scrollable child is searched recursively with point shifted by the offset written into
     * relativePoint, then point is restored. A hit scrollable child is returned directly. If there
     * is no hit, or touchTarget is not a ViewGroup, the result is defaultValue.
     */
    public static View findTouchTarget(View touchTarget, PointF point, View defaultValue) {
        if (touchTarget instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) touchTarget;
            PointF relativePoint = new PointF();
            int i = group.getChildCount();
            while (i > 0) {
                View childAtIndex = group.getChildAt(--i);
                if (ViewUtils.isTouchPointInView(group, childAtIndex, point.x, point.y, relativePoint)) {
                    touchTarget = childAtIndex;
                    if (childAtIndex instanceof ViewPager || !ViewUtils.isScrollableView(childAtIndex)) {
                        point.offset(relativePoint.x, relativePoint.y);
                        touchTarget = findTouchTarget(touchTarget, point, defaultValue);
                        point.offset(-relativePoint.x, -relativePoint.y);
                    }
                    return touchTarget;
                }
            }
        }
        return defaultValue;
    }

    public final boolean canRefresh() {
        return refreshEnabled && contentChecker.hitTest(wrapperView);
    }

    public final boolean canLoadMore() {
        return loadMoreEnabled && contentChecker.hitTestFull(wrapperView);
    }

    /**
     * Example with both ids found: offset 50 moves the header and the top fixed view by 50 and
     * keeps the content at 0. Offset -30 moves the footer and the bottom fixed view by -30 and
     * keeps the content at 0. With neither view found, the content itself moves by the offset. A
     * header or footer left translated from an earlier call is reset to 0 once the sign flips.
     */
    public final void moveContent(int offset, int headerId, int footerId) {
        boolean headerMoved = false;
        if (headerId != View.NO_ID) {
            View headerView = contentView.findViewById(headerId);
            if (headerView != null) {
                if (offset > 0) {
                    headerMoved = true;
                    headerView.setTranslationY(offset);
                } else if (headerView.getTranslationY() > 0) {
                    headerView.setTranslationY(0);
                }
            }
        }
        boolean footerMoved = false;
        if (footerId != View.NO_ID) {
            View footerView = contentView.findViewById(footerId);
            if (footerView != null) {
                if (offset < 0) {
                    footerMoved = true;
                    footerView.setTranslationY(offset);
                    contentView.setTranslationY(0);
                } else if (footerView.getTranslationY() < 0) {
                    footerView.setTranslationY(0);
                }
            }
        }
        if (!footerMoved) {
            if (!headerMoved) {
                contentView.setTranslationY(offset);
            } else {
                contentView.setTranslationY(0);
            }
        }
        if (topFixedView != null) {
            topFixedView.setTranslationY(Math.max(0, offset));
        }
        if (bottomFixedView != null) {
            bottomFixedView.setTranslationY(Math.min(0, offset));
        }
    }

    /**
     * A negative offset needs room to scroll down and a positive one needs room to scroll up.
     * Returning this signals that scrolling can start. A zero offset, a null target or no room
     * returns null and leaves lastOffset unchanged.
     */
    public final FixedViewBehavior tryScroll(int offset) {
        if (scrollTarget != null && offset != 0) {
            if (offset < 0 && scrollTarget.canScrollVertically(1) || offset > 0 && scrollTarget.canScrollVertically(-1)) {
                lastOffset = offset;
                return this;
            }
        }
        return null;
    }

    public final void setupFixedViews(HolderClickListener holder_, View top, View bottom) {
        View contentChild = wrapperView;
        boolean preview = contentChild.isInEditMode();
        View target = null;
        // Keeps descending while the chosen view is a nested-scrolling parent but not a child,
        // since such a container would take nested scrolls without scrolling itself.
        while (target == null || (target instanceof NestedScrollingParent && !(target instanceof NestedScrollingChild))) {
            boolean first = target == null;
            Queue<View> viewQueue = new LinkedList<>();
            viewQueue.add(contentChild);
            View found = null;
            while (viewQueue.size() > 0 && found == null) {
                View pool = viewQueue.poll();
                if (pool != null) {
                    // On the first pass the root itself may be chosen if it is scrollable. Later
                    // passes skip the current view, so only its descendants are searched
                    // breadth-first, nearest ones first.
                    if ((!first && pool == contentChild) || !ViewUtils.isScrollableView(pool)) {
                        if (pool instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) pool;
                            for (int i = 0; i < group.getChildCount(); i++) {
                                viewQueue.add(group.getChildAt(i));
                            }
                        }
                        continue;
                    }
                    found = pool;
                }
            }
            if (found != null) {
                contentChild = found;
            }
            // No new scrollable view was found, so the loop would repeat forever without this
            // exit.
            if (contentChild == target) {
                //找不到可滚动的视图
                break;
            }
            try {
                // Skipped in editor preview. Nested scrolling on the RefreshLayout obtained from
                // holder_ is switched off, and each AppBarLayout child gets an
                // AppBarOffsetListener. Any failure is only printed, so the scroll-target search
                // still completes.
                if (!preview && contentChild instanceof CoordinatorLayout) {
                    ((m_2) holder_).a.setEnableNestedScroll(false);
                    ViewGroup group = (ViewGroup) contentChild;
                    for (int i = group.getChildCount() - 1; i >= 0; i--) {
                        View child = group.getChildAt(i);
                        if (child instanceof AppBarLayout) {
                            ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarOffsetListener(this));
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            target = contentChild;
        }
        if (target != null) {
            scrollTarget = target;
        }
        if (top == null && bottom == null) {
            return;
        }
        topFixedView = top;
        bottomFixedView = bottom;
        ViewGroup oldContent = new FrameLayout(wrapperView.getContext());
        //noinspection ConstantConditions
        int index = ((m_2) holder_).a.getLayout().indexOfChild(wrapperView);
        RefreshLayout layout = ((m_2) holder_).a;
        layout.getLayout().removeView(wrapperView);
        oldContent.addView(wrapperView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams params = wrapperView.getLayoutParams();
        layout.getLayout().addView(oldContent, index, params);
        //替换wrapView
        wrapperView = oldContent;

        ViewGroup.LayoutParams topLayoutParams;
        if (top != null) {
            top.setTag(R.id.srl_tag, "fixed-top");
            topLayoutParams = top.getLayoutParams();
            ViewGroup parent = (ViewGroup) top.getParent();
            index = parent.indexOfChild(top);
            parent.removeView(top);
            // topLayoutParams is the same object shared by the Space and the fixed view, so the
            // measured height applies to both. The placeholder keeps the old parent's layout
            // unchanged.
            topLayoutParams.height = ViewUtils.measureViewHeight(top);
            parent.addView(new Space(wrapperView.getContext()), index, topLayoutParams);
            oldContent.addView(top, 1, topLayoutParams);
        }
        ViewGroup.LayoutParams bottomLayoutParams;
        if (bottom != null) {
            bottom.setTag(R.id.srl_tag, "fixed-bottom");
            bottomLayoutParams = bottom.getLayoutParams();
            ViewGroup parent = (ViewGroup) bottom.getParent();
            index = parent.indexOfChild(bottom);
            parent.removeView(bottom);
            // The copy is made before the height is changed, so the bottom view keeps its own
            // height inside the frame while the Space takes the measured one.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bottomLayoutParams);
            bottomLayoutParams.height = ViewUtils.measureViewHeight(bottom);
            parent.addView(new Space(wrapperView.getContext()), index, bottomLayoutParams);
            layoutParams.gravity = Gravity.BOTTOM;
            // Index 1 places the view above the content. When both fixed views exist, the bottom
            // one goes in after the top and pushes it to index 2.
            oldContent.addView(bottom, 1, layoutParams);
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, because this cast sits outside the try block.
        int currentOffset = (int) animation.getAnimatedValue();
        try {
            // Example: lastOffset 100 and an animated value of 60 give dy -40, which a scaleY of 1
            // turns into a scroll of -40 pixels. The cast to int drops fractions.
            int dy = currentOffset - lastOffset;
            float temp = dy * scrollTarget.getScaleY();
            if (scrollTarget instanceof AbsListView) {
                float density = ViewUtils.density;
                ((AbsListView) scrollTarget).scrollListBy((int) temp);
            } else {
                scrollTarget.scrollBy(0, (int) temp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Updated even when scrolling threw, so the next frame scrolls only its own delta.
        lastOffset = currentOffset;
    }
}
