/*
 * Keeps the preview activity in step with its pager: each selected page becomes currentIndex and
 * is passed to the controller view with the list size and the item at that index.
 */
package app.picker.listeners;

import androidx.viewpager.widget.ViewPager;

import com.tornerex.brileren.ui.imagepicker.activity.preview.MultiImagePreviewActivity;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

public final class PreviewPageListener implements ViewPager.OnPageChangeListener {
    public final MultiImagePreviewActivity activity;

    public PreviewPageListener(MultiImagePreviewActivity multiImagePreviewActivity) {
        this.activity = multiImagePreviewActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        MultiImagePreviewActivity multiImagePreviewActivity = this.activity;
        multiImagePreviewActivity.currentIndex = i;
        // The pager must not have more pages than previewList has items; a position past the list
        // throws here.
        ImageItem item = (ImageItem) multiImagePreviewActivity.previewList.get(i);
        // Example: selecting page 2 of a 5-item list calls onPageSelected(2, 5, item 2).
        multiImagePreviewActivity.controllerView.onPageSelected(multiImagePreviewActivity.currentIndex, multiImagePreviewActivity.previewList.size(), item);
    }
}
