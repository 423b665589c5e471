/*
 * Receives the picker's completed selection and hands it to the fragment held since construction,
 * with the route id choosing how. Routes 0 and 1 deliver a single image, and any other route
 * replaces the whole selection of a multi-picker.
 */
package app.media;

import com.tornerex.brileren.ui.imagepicker.activity.PBaseLoaderFragment;
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerFragment;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;

import imagepick.ImageSelectCallback;

import java.util.ArrayList;

public final class ImagePickCallback implements OnImagePickCompleteListener {
    public final int routeId;
    public final PBaseLoaderFragment fragment;

    public ImagePickCallback(PBaseLoaderFragment pBaseLoaderFragment, int i) {
        this.routeId = i;
        this.fragment = pBaseLoaderFragment;
    }

    @Override // com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener
    public final void onImagePickComplete(ArrayList arrayList) {
        int i = this.routeId;
        ImageSelectCallback imageSelectCallback = this.fragment;
        switch (i) {
            // Routes 0 and 1 behave the same way. A null or empty list, or a null first entry, is
            // ignored, and only the first item is delivered.
            case 0:
                if (arrayList == null || arrayList.size() <= 0 || arrayList.get(0) == null) {
                    return;
                }
                imageSelectCallback.onImageSelected((ImageItem) arrayList.get(0));
                return;
            case 1:
                if (arrayList == null || arrayList.size() <= 0 || arrayList.get(0) == null) {
                    return;
                }
                imageSelectCallback.onImageSelected((ImageItem) arrayList.get(0));
                return;
            default:
                // Any other route requires the fragment to be a MultiImagePickerFragment. Clearing
                // before addAll makes the selection exactly equal to the picked list, so an empty
                // list leaves nothing selected. The adapter is refreshed before completion is
                // reported.
                MultiImagePickerFragment multiImagePickerFragment = (MultiImagePickerFragment) imageSelectCallback;
                int i2 = MultiImagePickerFragment.PREVIEW_REQUEST_CODE;
                multiImagePickerFragment.selectList.clear();
                multiImagePickerFragment.selectList.addAll(arrayList);
                multiImagePickerFragment.adapter.notifyDataSetChanged();
                multiImagePickerFragment.notifyPickerComplete();
                return;
        }
    }
}
