package com.android.ddat.chat.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout rooted in a ConstraintLayout that holds the list's RecyclerView.
 */
public final class ChatFragmentFunTeamChooseBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final RecyclerView recyclerView;

    /**
     * Both views are stored as passed in, with no lookup or check here.
     */
    public ChatFragmentFunTeamChooseBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
