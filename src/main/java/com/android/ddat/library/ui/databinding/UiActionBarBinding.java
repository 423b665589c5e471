/*
 * Implements ViewBinding without any fields, so getRoot has no view and returns null.
 */
package com.android.ddat.library.ui.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UiActionBarBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}
