/*
 * Serves as one click listener for many widgets. type chooses the branch, and target holds the
 * object that branch acts on; target must be of the class the branch casts to, or the click throws
 * ClassCastException. The branches cover a web page window, the picker preview and crop screens,
 * the picker grid, and a video holder. They also cover three title or controller bars, three tab
 * layouts, a player error view and a player title view. Types 0 through 11 each have their own
 * branch, and every other value falls to the TitleView branch.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alipay.sdk.m.y.d_2;
import com.alipay.sdk.m.y.e_2;
import com.tornerex.brileren.ui.imagepicker.activity.preview.MultiImagePreviewActivity;
import com.tornerex.brileren.ui.imagepicker.activity.singlecrop.SingleCropActivity;
import com.tornerex.brileren.ui.imagepicker.adapter.PickerItemAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageSet;
import com.tornerex.brileren.ui.imagepicker.data.ProgressSceneEnum;
import com.tornerex.brileren.ui.imagepicker.views.redbook.RedBookTitleBar;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXSingleCropControllerView;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXTitleBar;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.SlidingTabLayout;

import app.picker.PickerItemListener;
import app.media.MediaHolder;
import app.tasks.CameraHolder;
import app.util.DisplayUtils;

import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public final class ViewClickDispatcher implements View.OnClickListener {

    public final int type;

    public final Object target;

    /**
     * The arguments come target first, then type, and nothing checks that the two match.
     */
    public ViewClickDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Nothing happens unless the window's i callback is set.
                PageCallback callback = ((e_2) obj).i;
                if (callback != null) {
                    // The view is disabled before it is matched, so it is disabled even when it is
                    // neither a nor c_3. The task posted on e_2.k runs 256 ms later with this
                    // listener and the view.
                    view.setEnabled(false);
                    e_2.k.postDelayed(new CameraHolder(this, view, 4), 256L);
                    e_2 window = (e_2) obj;
                    if (view == window.a) {
                        d_2 page = (d_2) callback;
                        // Both actions hold the callback object's lock while they run.
                        synchronized (page) {
                            page.i();
                        }
                        return;
                    } else if (view == window.c_3) {
                        d_2 page = (d_2) callback;
                        synchronized (page) {
                            window.getWebView().reload();
                            // 4 is View.INVISIBLE, so the refresh button is hidden but keeps its
                            // space.
                            window.getRefreshButton().setVisibility(4);
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                // A click is ignored while DisplayUtils.isFastClick() returns true; the crop
                // branch uses the same guard.
                if (!DisplayUtils.isFastClick()) {
                    MultiImagePreviewActivity multiImagePreviewActivity = (MultiImagePreviewActivity) obj;
                    ImageSet imageSet = MultiImagePreviewActivity.currentImageSet;
                    multiImagePreviewActivity.getClass();
                    Intent intent = new Intent();
                    // This is the same "pickerResult" key that PickerResultHandler reads, and it
                    // holds the preview's selectedList.
                    intent.putExtra("pickerResult", multiImagePreviewActivity.selectedList);
                    // Result code 1433 and the intent are set before finish(), so the caller
                    // receives both.
                    multiImagePreviewActivity.setResult(1433, intent);
                    multiImagePreviewActivity.finish();
                    return;
                }
                return;
            case 2:
                if (!DisplayUtils.isFastClick()) {
                    SingleCropActivity singleCropActivity = (SingleCropActivity) obj;
                    // Example: a currentTimeMillis of 12345 gives the name "crop_12345", which
                    // becomes the item's display name.
                    String str = "crop_" + System.currentTimeMillis();
                    // The progress dialog is shown before the work thread starts.
                    singleCropActivity.progressDialog = singleCropActivity.presenter.showProgressDialog(singleCropActivity, ProgressSceneEnum.crop);
                    // The gap background colour is applied only for gap crops that are not
                    // circular.
                    if (singleCropActivity.cropConfig.isGap() && !singleCropActivity.cropConfig.isCircle()) {
                        singleCropActivity.cropView.setBackgroundColor(singleCropActivity.cropConfig.getCropGapBackgroundColor());
                    }
                    singleCropActivity.currentImageItem.displayName = str;
                    // The crop work runs on a new plain Thread; the display name is set first, and
                    // Thread.start makes that write visible to the new thread.
                    new Thread(new CameraHolder(singleCropActivity, str, 7)).start();
                    return;
                }
                return;
            case 3:
                PickerItemAdapter pickerItemAdapter = (PickerItemAdapter) obj;
                PickerItemListener pickerItemListener = pickerItemAdapter.itemListener;
                if (pickerItemListener != null) {
                    // previewClicked is set before the listener runs, and only when a listener
                    // exists.
                    pickerItemAdapter.previewClicked = true;
                    // Index -1 and a null item are passed instead of a real grid position.
                    pickerItemListener.onPreviewClick(-1, 0, null);
                    return;
                }
                return;
            case 4:
                MediaHolder mediaHolder = (MediaHolder) obj;
                // A tap while playing pauses the video and shows the primary ImageView again; a
                // tap while stopped calls startVideo().
                if (((VideoView) mediaHolder.secondary).isPlaying()) {
                    VideoView videoView = (VideoView) mediaHolder.secondary;
                    if (videoView != null && (ImageView) mediaHolder.primary != null) {
                        videoView.pause();
                        ((ImageView) mediaHolder.primary).setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                mediaHolder.startVideo();
                return;
            case 5:
                ((RedBookTitleBar) obj).handleClick();
                return;
            case 6:
                ((WXSingleCropControllerView) obj).handleClick();
                return;
            case 7:
                ((WXTitleBar) obj).handleClick();
                return;
            case 8:
                // The tab's tag must be an Integer index; any other tag type throws here.
                int intValue = ((Integer) view.getTag()).intValue();
                CommonTabLayout commonTabLayout = (CommonTabLayout) obj;
                // A tap on the current tab only reports onTabReselect; a tap on another tab
                // selects it first and then reports onTabSelect. Both reports are skipped when no
                // listener is set.
                if (commonTabLayout.mCurrentTab != intValue) {
                    commonTabLayout.setCurrentTab(intValue);
                    if (commonTabLayout.mListener != null) {
                        commonTabLayout.mListener.onTabSelect(intValue);
                        return;
                    }
                    return;
                }
                if (commonTabLayout.mListener != null) {
                    commonTabLayout.mListener.onTabReselect(intValue);
                    return;
                }
                return;
            // Follows the same select and reselect rule as the common tab layout, here for
            // SegmentTabLayout.
            case 9:
                int intValue2 = ((Integer) view.getTag()).intValue();
                SegmentTabLayout segmentTabLayout = (SegmentTabLayout) obj;
                if (segmentTabLayout.mCurrentTab != intValue2) {
                    segmentTabLayout.setCurrentTab(intValue2);
                    if (segmentTabLayout.mListener != null) {
                        segmentTabLayout.mListener.onTabSelect(intValue2);
                        return;
                    }
                    return;
                }
                if (segmentTabLayout.mListener != null) {
                    segmentTabLayout.mListener.onTabReselect(intValue2);
                    return;
                }
                return;
            case 10:
                SlidingTabLayout slidingTabLayout = (SlidingTabLayout) obj;
                // The tab index is the clicked view's position among the container's children; -1
                // means the view is not one of them, and the click is ignored.
                int indexOfChild = slidingTabLayout.mTabsContainer.indexOfChild(view);
                if (indexOfChild != -1) {
                    if (slidingTabLayout.mViewPager.getCurrentItem() != indexOfChild) {
                        // With mSnapOnTabClick, the pager jumps without smooth scrolling;
                        // otherwise it uses its default scrolling.
                        if (slidingTabLayout.mSnapOnTabClick) {
                            slidingTabLayout.mViewPager.setCurrentItem(indexOfChild, false);
                        } else {
                            slidingTabLayout.mViewPager.setCurrentItem(indexOfChild);
                        }
                        // onTabSelect fires as soon as setCurrentItem returns, not when a scroll
                        // finishes.
                        if (slidingTabLayout.mListener != null) {
                            slidingTabLayout.mListener.onTabSelect(indexOfChild);
                            return;
                        }
                        return;
                    }
                    if (slidingTabLayout.mListener != null) {
                        slidingTabLayout.mListener.onTabReselect(indexOfChild);
                        return;
                    }
                    return;
                }
                return;
            case 11:
                ErrorView errorView = (ErrorView) obj;
                // 8 is View.GONE, so the error view is hidden and gives up its space before
                // replay(false) is called on its c.
                errorView.setVisibility(8);
                errorView.c.replay(false);
                return;
            default:
                TitleView titleView = (TitleView) obj;
                Activity scanForActivity = PlayerUtils.scanForActivity(titleView.getContext());
                // When no Activity is found or the player is not full screen, the click does
                // nothing.
                if (scanForActivity != null && titleView.a.isFullScreen()) {
                    // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, and the orientation is set
                    // before full screen is left.
                    scanForActivity.setRequestedOrientation(1);
                    titleView.a.stopFullScreen();
                    return;
                }
                return;
        }
    }
}
