/*
 * Extends the Material AppBarLayout behavior so that a non-touch nested scroll, such as a fling,
 * is stopped once the app bar reaches either end of its range. Both the pre-scroll and the
 * post-scroll hooks run the default handling first. They then compare the current offset with 0
 * (fully expanded) and with minus the total scroll range (fully collapsed).
 */
package com.android.ddat.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    // Stops a non-touch (fling) nested scroll once the app bar is fully expanded or collapsed.
    @Override // com.google.android.material.appbar.AppBarLayout.BaseBehavior
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
        // Touch scrolls (ViewCompat.TYPE_TOUCH) are never stopped here.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Read after super so it reflects any move the default handling just applied.
            int topAndBottomOffset = getTopAndBottomOffset();
            // dy < 0 moves toward expanded, and at offset 0 nothing is left to expand. With a
            // total scroll range of 300, dy > 0 at offset -300 means the bar is fully collapsed.
            if ((dy < 0 && topAndBottomOffset == 0) || (dy > 0 && topAndBottomOffset == -appBarLayout.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // com.google.android.material.appbar.AppBarLayout.BaseBehavior
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topAndBottomOffset = getTopAndBottomOffset();
            // Uses the unconsumed distance, so the fling is stopped when the scrolling child had
            // movement left over and the app bar already sits at the matching edge.
            if ((dyUnconsumed < 0 && topAndBottomOffset == 0) || (dyUnconsumed > 0 && topAndBottomOffset == -appBarLayout.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
