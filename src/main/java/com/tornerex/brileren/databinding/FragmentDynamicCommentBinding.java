package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentDynamicCommentBinding implements ViewBinding {
    @NonNull
    public final RecyclerView commentList;
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The constructor takes the root first and the RecyclerView second, the reverse of the field
     * declaration order.
     */
    public FragmentDynamicCommentBinding(@NonNull ConstraintLayout rootLayout,
                                         @NonNull RecyclerView commentList) {
        this.rootLayout = rootLayout;
        this.commentList = commentList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
