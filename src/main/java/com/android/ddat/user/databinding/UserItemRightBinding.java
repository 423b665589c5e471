/*
 * Implements ViewBinding with only the required root accessor, and no view fields or inflate or
 * bind factories.
 */
package com.android.ddat.user.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UserItemRightBinding implements ViewBinding {

    @Override
    public final View getRoot() {
        return null;
    }
}
