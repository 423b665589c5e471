/*
 * ViewBinding implementation with no view fields and no inflate factory; getRoot is its only
 * member.
 */
package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAuthDeviceRemindBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
