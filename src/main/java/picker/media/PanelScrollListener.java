/*
 * Moves the sliding panel in step with recycler scrolling, reading and writing the state held in
 * SlidingPanel. In autoHide mode the panel slides up by how far the list has scrolled since
 * scrollBase was recorded, and the mask darkens in proportion. Otherwise, while isExpanded is set
 * and the panel is already partly moved, the panel follows the offset until it is fully hidden.
 */
package picker.media;

import androidx.recyclerview.widget.RecyclerView;

public final class PanelScrollListener extends RecyclerView.OnScrollListener {

    public final SlidingPanel panel;

    public PanelScrollListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int moveX, int moveY) {
        super.onScrolled(recyclerView, moveX, moveY);

        // Nothing is adjusted when the list cannot scroll either way.
        if (panel.isRecyclerAtEdge()) {
            return;
        }

        int totalOffset = panel.computeScrollOffset();
        if (panel.autoHide && panel.panel.getTranslationY() != -panel.panelHeight) {
            // A value of 0 means no base yet, so the first offset seen becomes the reference
            // point.
            if (panel.scrollBase == 0) {
                panel.scrollBase = totalOffset;
            }

            int distance = totalOffset - panel.scrollBase;
            if (distance >= panel.panelHeight) {
                SlidingPanel.setMaskAlpha(panel, 1);
                panel.panel.setTranslationY(-panel.panelHeight);
                panel.setRecyclerPaddingTop(panel.topPadding);
            } else if (distance <= 0) {
                SlidingPanel.setMaskAlpha(panel, 0);
                panel.panel.setTranslationY(0);
            } else {
                // For example, panelHeight 200 and distance 50 give translationY -50 and mask
                // alpha 0.25.
                float offset = -distance;
                SlidingPanel.setMaskAlpha(panel, offset * 1f / (-panel.panelHeight * 1f));
                panel.panel.setTranslationY(offset);
            }
            return;
        }

        // A panel resting at translation 0 clears isExpanded, so the tracking below runs only for
        // a panel that is already partly moved.
        if (panel.isPanelExpanded()) {
            panel.isExpanded = false;
            SlidingPanel.setMaskAlpha(panel, 0);
        }

        if (panel.isExpanded) {
            int distance = -totalOffset;
            distance -= panel.panel.getHeight();
            if (distance <= -panel.panelHeight) {
                panel.panel.setTranslationY(-panel.panelHeight);
                panel.setRecyclerPaddingTop(panel.topPadding);
                panel.isExpanded = false;
            } else {
                // Values between -20 and 0 snap to 0, which leaves the panel fully shown for small
                // offsets.
                distance = distance < -20 ? distance : 0;
                panel.panel.setTranslationY(distance);
                float percent = panel.panel.getTranslationY() * 1f / -panel.panel.getHeight();
                SlidingPanel.setMaskAlpha(panel, percent);
            }
        }
    }
}
