/*
 * Holds a ConstraintLayout root and a FrameLayout container that the caller supplies already
 * inflated, with getRoot returning that root.
 */
package com.android.ddat.chat.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ChatFragmentConversationBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout container;

    /**
     * Stores the views as given, with no lookup or null check.
     */
    public ChatFragmentConversationBinding(ConstraintLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
