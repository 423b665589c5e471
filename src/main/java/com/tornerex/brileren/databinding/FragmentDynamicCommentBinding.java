/*
 * Inflates fragment_dynamic_comment and can add it to a parent. It binds the ConstraintLayout root
 * together with the rvComment RecyclerView, and getRoot returns that root.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentDynamicCommentBinding implements ViewBinding {
    @NonNull
    public final RecyclerView rvComment;
    @NonNull
    public final ConstraintLayout rootLayout;

    public FragmentDynamicCommentBinding(@NonNull ConstraintLayout rootLayout,
                                         @NonNull RecyclerView rvComment) {
        this.rootLayout = rootLayout;
        this.rvComment = rvComment;
    }

    @NonNull
    public static FragmentDynamicCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build layout params from
        // the parent, while the adding itself is left to the next step.
        View root = inflater.inflate(com.brileren.social.R.layout.fragment_dynamic_comment, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentDynamicCommentBinding((ConstraintLayout) root,
                root.findViewById(com.brileren.social.R.id.rvComment));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
