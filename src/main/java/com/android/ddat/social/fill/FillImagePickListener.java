/*
 * Receives the list of picked images and forwards it, with the stored extra value, to one of four
 * static handlers chosen by the action code. The stored target is cast to the handler's owner type
 * before the call. The extra value and the raw list pass through untouched, so their meaning is
 * decided by the handler.
 */
package com.android.ddat.social.fill;

import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;
import com.tornerex.brileren.ui.personal.account.AccountActivity;
import com.tornerex.brileren.ui.personal.account.AiTuAccountActivity;

import java.io.Serializable;
import java.util.ArrayList;

public final class FillImagePickListener implements OnImagePickCompleteListener, Serializable {
    public final int action;
    public final int extra;
    /**
     * The fields are not transient, so serializing this listener also serializes the target object
     * it refers to.
     */
    public final Object target;

    /**
     * The argument order is extra, then code, then target; swapping the first two ints still
     * compiles but routes to the wrong handler.
     */
    public FillImagePickListener(int extra, int i, Object target) {
        this.action = i;
        this.extra = extra;
        this.target = target;
    }

    @Override 
    public final void onImagePickComplete(ArrayList list) {
        int i = this.action;
        int extra = this.extra;
        Object target = this.target;
        switch (i) {
            case 0:
                FillUserInfoActivity.onImagesSelected(extra, (FillUserInfoActivity) target, list);
                return;
            case 1:
                GraffitiFragment.showSelectImage2(extra, (GraffitiFragment) target, list);
                return;
            case 2:
                AccountActivity.onImageSelected(extra, (AccountActivity) target, list);
                return;
            // Code 3 and every unlisted code, for example 7, cast the target to
            // AiTuAccountActivity, so a wrong code surfaces as a ClassCastException.
            default:
                AiTuAccountActivity.onImageSelected(extra, (AiTuAccountActivity) target, list);
                return;
        }
    }
}
