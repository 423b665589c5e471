/*
 * Binds the empty-data layout to typed references for its root ConstraintLayout, its error image
 * and its tips text. Callers either inflate the layout through this class or pass an
 * already-inflated root to bind. Both routes end in bind, which finds the two child views by id
 * and throws if either is absent.
 */
package com.tornerex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerex.common.R;

/**
 * 默认空数据界面
 */
public final class EmptyViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivNetworkError;

    @NonNull
    public final TextView tvEmptyTips;

    private EmptyViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNetworkError, @NonNull TextView tvEmptyTips) {
        this.rootView = rootView;
        this.ivNetworkError = ivNetworkError;
        this.tvEmptyTips = tvEmptyTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyViewBinding bind(@NonNull View rootView) {
        // id is reused so the exception message names the first view found missing; if the image
        // is absent, the text view is never searched.
        int id = R.id.ivNetworkError;
        ImageView _ivNetworkError = ViewBindings.findChildViewById(rootView, id);
        if (_ivNetworkError != null) {
            id = R.id.tvEmptyTips;
            TextView _tvEmptyTips = ViewBindings.findChildViewById(rootView, id);
            if (_tvEmptyTips != null) {
                // The cast assumes the root is a ConstraintLayout; any other root type throws
                // ClassCastException.
                return new EmptyViewBinding((ConstraintLayout) rootView, _ivNetworkError, _tvEmptyTips);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the view is added only once, by hand, below; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
