/*
 * Implements ViewBinding with only getRoot, which returns null and exposes no child views.
 */
package com.android.ddat.chat.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ChatFragmentContactBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
