/*
 * Dialog action that, when clicked, asks the holder's fragment for a runtime permission chosen by
 * the holder's code. Codes 0 and 1 request the camera, and any other code requests external
 * storage write access.
 */
package app.media;

import androidx.fragment.app.Fragment;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

import permission.PermissionCallback;

public final class PermissionDialogListener implements HisignDialogAction.ActionListener {
    /**
     * Stored as a PermissionCallback, but the constructor accepts only a PickerCallbackHolder, so
     * the cast in onClick always succeeds.
     */
    public final PermissionCallback holder;

    public PermissionDialogListener(PickerCallbackHolder pickerCallbackHolder) {
        this.holder = pickerCallbackHolder;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        PickerCallbackHolder pickerCallbackHolder = (PickerCallbackHolder) this.holder;
        int i2 = pickerCallbackHolder.requestCode;
        Fragment fragment = pickerCallbackHolder.fragment;
        switch (i2) {
            case 0:
                // The request code given here, 1431 for camera and 1432 for storage, is handed
                // back with the fragment's permission result.
                fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1431);
                return;
            case 1:
                fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1431);
                return;
            default:
                fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1432);
                return;
        }
    }
}
