/*
 * Turns an activity result from the image picker route into a call on the listener it was created
 * with. A success code carrying the pickerResult extra delivers the picked list. Any other result
 * is reported as a PickerError, but only to listeners that implement OnImagePickCompleteListener2;
 * plain listeners hear nothing on failure.
 */
package imagepick;

import android.app.Activity;
import android.content.Intent;

import com.tornerex.brileren.ui.imagepicker.ImagePicker;
import com.tornerex.brileren.ui.imagepicker.bean.PickerError;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener2;
import com.tornerex.brileren.ui.imagepicker.helper.launcher.PRouter;

import java.util.ArrayList;

public final class PickerResultHandler implements PRouter.Callback {
    public final OnImagePickCompleteListener mImagePickCompleteListener;

    @Override
    public final void onActivityResult(int resultCode, Intent data) {
        // With a null listener the result is dropped.
        if (mImagePickCompleteListener != null) {
            // The result code that carries the picked items
            if (resultCode == ImagePicker.REQ_PICKER_RESULT_CODE && data.hasExtra("pickerResult")) {
                mImagePickCompleteListener.onImagePickComplete((ArrayList) data.getSerializableExtra("pickerResult"));
            } else {
                if (mImagePickCompleteListener instanceof OnImagePickCompleteListener2) {
                    // A plain cancel is translated to the picker's CANCEL code before
                    // PickerError.valueOf maps it.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        resultCode = PickerError.CANCEL.getCode();
                    }
                    ((OnImagePickCompleteListener2) mImagePickCompleteListener).onPickFailed(PickerError.valueOf(resultCode));
                }
            }
        }
    }

    private PickerResultHandler(OnImagePickCompleteListener listener) {
        mImagePickCompleteListener = listener;
    }

    /**
     * Wraps the private constructor; the listener may be null, in which case every result is
     * ignored.
     */
    public static PickerResultHandler create(OnImagePickCompleteListener listener) {
        return new PickerResultHandler(listener);
    }
}
