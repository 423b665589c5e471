/*
 * Inflates fragment_gallery, can attach it to a parent, then looks up the empty view, the
 * RecyclerView and the DTRefreshLayout in that order. A labeled block returns the binding as soon
 * as all three are found. The first null lookup breaks out of the block with id still holding that
 * view's id, and the code turns this into a NullPointerException naming the resource.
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
import androidx.viewbinding.ViewBindings;

import com.android.ddat.ui.emptyview.EmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;
import com.brileren.social.R;

public final class FragmentGalleryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final DTRefreshLayout refreshLayout;

    /**
     * The arguments put recyclerView before emptyView, which differs from both the field order and
     * the lookup order, so positional calls must follow this signature.
     */
    public FragmentGalleryBinding(@NonNull ConstraintLayout rootLayout,
                                  @NonNull RecyclerView recyclerView,
                                  @NonNull EmptyView emptyView,
                                  @NonNull DTRefreshLayout refreshLayout) {
        this.rootLayout = rootLayout;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView, before
        // any lookup runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // id is overwritten before each lookup so that after a break it names the view that was
        // missing. For example, if recyclerview is absent, id equals R.id.recyclerview when
        // control reaches the throw.
        int id;
        missingId:
        {
            id = R.id.emptyView;
            EmptyView emptyView = ViewBindings.findChildViewById(root, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.sl_refresh;
            DTRefreshLayout refreshLayout = ViewBindings.findChildViewById(root, id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new FragmentGalleryBinding((ConstraintLayout) root, recyclerView, emptyView, refreshLayout);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
