/*
 * View-binding class for the app-info layout, giving its root view through the ViewBinding
 * contract.
 */
package com.brileren.social.share.export.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ShareIncluceAppInfoBinding
        implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
