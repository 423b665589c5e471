/*
 * Pairs a loader fragment with an integer code and serves as both a permission and a picker
 * callback. PermissionDialogListener reads both fields to choose which permission to request.
 */
package app.media;

import com.tornerex.brileren.ui.imagepicker.activity.PBaseLoaderFragment;

import imagepick.PickerCallback;
import permission.PermissionCallback;

public final class PickerCallbackHolder implements PermissionCallback, PickerCallback {
    public final int requestCode;
    public final PBaseLoaderFragment fragment;

    public PickerCallbackHolder(PBaseLoaderFragment pBaseLoaderFragment, int i) {
        this.requestCode = i;
        this.fragment = pBaseLoaderFragment;
    }
}
