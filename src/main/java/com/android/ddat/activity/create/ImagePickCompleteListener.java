/*
 * Delivers the list of images returned by the image picker to one of eight activities. The code
 * set at construction chooses the static handler, and the stored AppCompatActivity is cast back to
 * that handler's class.
 */
package com.android.ddat.activity.create;

import androidx.appcompat.app.AppCompatActivity;

import com.android.ddat.device.ui.auth.TakePhotoForAuthActivity;
import com.android.ddat.task.partner.QRCodeScanActivity;
import com.android.ddat.task.scan.DeviceCodeScanActivity;
import com.tornerex.brileren.ui.founds.carlife.circle.create.CreateCarCircleActivity;
import com.tornerex.brileren.ui.founds.scrawl.complain.ComplainActivity;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;
import com.tornerex.brileren.ui.personal.advice.AdviceActivity;
import com.tornerex.brileren.ui.personal.custom.CustomServiceActvity;

import java.io.Serializable;
import java.util.ArrayList;

public final class ImagePickCompleteListener implements OnImagePickCompleteListener, Serializable {
    /**
     * Must match the runtime class of activity: for example, 0 needs a CreateActivity and 1 a
     * TakePhotoForAuthActivity.
     */
    public final int action;

    public final AppCompatActivity activity;

    public ImagePickCompleteListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onImagePickComplete(ArrayList arrayList) {
        // Codes 0 to 6 each name one activity; every other value falls to CustomServiceActvity,
        // whose cast then requires activity to be that class.
        switch (this.action) {
            case 0:
                CreateActivity.onImagesPicked((CreateActivity) this.activity, arrayList);
                return;
            case 1:
                TakePhotoForAuthActivity.onPhotosTaken((TakePhotoForAuthActivity) this.activity, arrayList);
                return;
            case 2:
                QRCodeScanActivity.onImagesPicked((QRCodeScanActivity) this.activity, arrayList);
                return;
            case 3:
                DeviceCodeScanActivity.onImagesPicked((DeviceCodeScanActivity) this.activity, arrayList);
                return;
            case 4:
                CreateCarCircleActivity.onImagePicked((CreateCarCircleActivity) this.activity, arrayList);
                return;
            case 5:
                ComplainActivity.onImagesSelected((ComplainActivity) this.activity, arrayList);
                return;
            case 6:
                AdviceActivity.onImagesSelected((AdviceActivity) this.activity, arrayList);
                return;
            default:
                CustomServiceActvity.onImagesPicked((CustomServiceActvity) this.activity, arrayList);
                return;
        }
    }
}
