/*
 * Shared state and helpers for a header panel that sits above a media grid and slides up out of
 * view. The scroll and animator listeners read and write its public fields directly. The panel's
 * translation runs from 0 (fully shown) to -panelHeight (fully hidden), and the mask alpha and the
 * recycler's top padding follow it. computeScrollOffset estimates how far the grid has scrolled,
 * and animatePanel settles a partly moved panel at one end.
 */
package picker.media;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tornerex.brileren.ui.imagepicker.widget.TouchRecyclerView;

import app.display.DisplayUtils;

public final class SlidingPanel {
    public View panel;
    public TouchRecyclerView recycler;
    public View mask;
    public int topPadding;
    public int spanCount;
    public boolean isExpanded;
    public boolean autoHide;
    /**
     * Distance the panel moves up to hide; a hidden panel has translationY of -panelHeight.
     */
    public int panelHeight;
    /**
     * Scroll offset at which autoHide tracking began; 0 means it is not yet set.
     */
    public int scrollBase;

    /**
     * Clamps the value to 0..1 and hides the mask entirely at 0: 1.4 becomes 1, and -0.2 becomes 0
     * with the mask GONE.
     */
    public static void setMaskAlpha(SlidingPanel panel1, float percent) {
        panel1.mask.setVisibility(View.VISIBLE);
        percent = percent <= 0 ? 0 : percent >= 1 ? 1 : percent;
        if (percent == 0) {
            panel1.mask.setVisibility(View.GONE);
        }
        panel1.mask.setAlpha(percent);
    }

    public int computeScrollOffset() {
        TouchRecyclerView view = this.recycler;
        if (!(view.getLayoutManager() instanceof GridLayoutManager)) {
            return 0;
        } else {
            GridLayoutManager layout = (GridLayoutManager) view.getLayoutManager();
            int firstVisiblePosition = layout.findFirstVisibleItemPosition();
            // NO_POSITION (-1), as from an empty layout, is treated as position 0.
            if (firstVisiblePosition < 0) {
                firstVisiblePosition = 0;
            }

            View firstView = layout.findViewByPosition(firstVisiblePosition);
            if (firstView == null) {
                return 0;
            } else {
                int itemHeight = firstView.getHeight();
                int height = DisplayUtils.dpToPx(view.getContext(), 2.0F) + itemHeight;
                // The offset is the row index times the row height (item plus 2 dp spacing), minus
                // the first view's top. With 4 spans, position 9, 100 px items, 2 dp equal to 4 px
                // and a top of -30, this gives 2 * 104 + 30 = 238.
                return firstVisiblePosition / this.getSpanCount() * height - firstView.getTop();
            }
        }
    }

    public final int getSpanCount() {
        // A non-zero spanCount is cached after the first lookup.
        if (this.spanCount != 0) {
            return this.spanCount;
        } else {
            GridLayoutManager mLayoutManager2 = (GridLayoutManager) this.recycler.getLayoutManager();
            if (mLayoutManager2 != null) {
                this.spanCount = mLayoutManager2.getSpanCount();
                return this.spanCount;
            } else {
                return 0;
            }
        }
    }

    public final boolean isRecyclerAtEdge() {
        View view = this.recycler;
        // True only when the list can scroll neither up nor down, that is, when its content fits.
        return !view.canScrollVertically(1) && !view.canScrollVertically(-1);
    }

    public final boolean isPanelExpanded() {
        return this.panel.getTranslationY() == 0.0F;
    }

    public final void setRecyclerPaddingTop(int top) {
        View view = this.recycler;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public final void animatePanel(int needScrollTo, boolean forceExpanded, boolean smoothScroll) {
        if (!smoothScroll) {
            return;
        }
        // A panel already at translation 0 needs no animation.
        if ((this.isPanelExpanded())) {
            return;
        }
        int startTranslationY = (int) this.panel.getTranslationY();
        // Unless forced open, a panel moved up by at least half of topPadding hides; with
        // topPadding 100, a start of -60 hides and -30 reopens.
        int targetTranslationY = !forceExpanded && startTranslationY <= -this.topPadding / 2 ? -this.panelHeight : 0;
        int paddingRecycleStart = this.recycler.getPaddingTop();
        float startAlpha = this.mask.getAlpha();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new SlideAnimatorListener(this, targetTranslationY, startTranslationY, startAlpha, paddingRecycleStart, needScrollTo));
        animator.start();
    }
}
