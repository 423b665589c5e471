/*
 * Click listener that chooses its action from a route id, a host object and an item. Route 0
 * drives the picker's controls, and route 1 moves a preview pager to a tapped thumbnail. Any other
 * route opens a video in an external viewer or passes an image click to the preview controller.
 * The host and item types differ for each route, so the caller must pass the pair that matches the
 * id.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tornerex.brileren.ui.imagepicker.activity.PBaseLoaderFragment;
import com.tornerex.brileren.ui.imagepicker.activity.preview.MultiImagePreviewActivity;
import com.tornerex.brileren.ui.imagepicker.adapter.MultiPreviewAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.utils.PickerFileProvider;
import com.tornerex.brileren.ui.imagepicker.views.base.PickerControllerView;
import com.tornerex.brileren.ui.imagepicker.views.base.PreviewControllerView;

import java.io.File;

public final class ViewClickRouter implements View.OnClickListener {
    public final int routeId;
    public final Object host;
    public final Object item;

    public ViewClickRouter(Object obj, Object obj2, int i) {
        this.routeId = i;
        this.host = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.routeId;
        Object obj = this.host;
        Object obj2 = this.item;
        switch (i) {
            case 0:
                PickerControllerView pickerControllerView = (PickerControllerView) obj2;
                // The clicked view is compared by identity with the controller's two interactive
                // views. Any other view opens the preview at position 0.
                if (view == pickerControllerView.getCanClickToCompleteView()) {
                    ((PBaseLoaderFragment) obj).notifyPickerComplete();
                    return;
                } else if (view == pickerControllerView.getCanClickToToggleFolderListView()) {
                    ((PBaseLoaderFragment) obj).toggleFolderList();
                    return;
                } else {
                    ((PBaseLoaderFragment) obj).openPreview(0, false);
                    return;
                }
            case 1:
                Context context = ((MultiPreviewAdapter) obj).context;
                // Does nothing unless the adapter's context is the multi-preview activity. The
                // pager then jumps without smooth scrolling to the item's position in previewList.
                if (context instanceof MultiImagePreviewActivity) {
                    MultiImagePreviewActivity multiImagePreviewActivity = (MultiImagePreviewActivity) context;
                    ImageItem imageItem = (ImageItem) obj2;
                    multiImagePreviewActivity.viewPager.setCurrentItem(multiImagePreviewActivity.previewList.indexOf(imageItem), false);
                    return;
                }
                return;
            default:
                ImageItem imageItem2 = (ImageItem) obj2;
                if (imageItem2.isVideo()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(268435456);
                    intent.addFlags(1);
                    Uri uri = imageItem2.getUri();
                    if (uri == null) {
                        uri = PickerFileProvider.getUriForFile((Activity) ((PreviewControllerView) obj).getContext(), new File(imageItem2.path));
                    }
                    intent.setDataAndType(uri, "video/*");
                    ((PreviewControllerView) obj).getContext().startActivity(intent);
                    return;
                }
                ((PreviewControllerView) obj).onImageClicked();
                return;
        }
    }
}
