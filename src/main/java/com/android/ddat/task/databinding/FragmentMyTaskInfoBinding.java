/*
 * Binds the fragment_my_task_info layout. inflate builds the view tree, finds the empty view,
 * refresh layout and RecyclerView by ID, and wraps them with the ConstraintLayout root in one
 * binding. The constructor sets the final fields once, so a binding keeps the views found when it
 * was inflated. If a required child is missing, inflate throws rather than return a partial
 * binding.
 */
package com.android.ddat.task.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.task.R;
import com.android.ddat.ui.emptyview.EmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;

/** @noinspection ALL*/
public final class FragmentMyTaskInfoBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final EmptyView emptyView;

    public final DTRefreshLayout refreshLayout;

    public final RecyclerView rvTaskCenter;

    public FragmentMyTaskInfoBinding(
            ConstraintLayout rootView, RecyclerView rvTaskCenter,
            EmptyView emptyView, DTRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.refreshLayout = refreshLayout;
        this.rvTaskCenter = rvTaskCenter;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static FragmentMyTaskInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false and then added by hand below, so parent
        // must be non-null when attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.fragment_my_task_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id;
        // Each lookup stores its ID in id before the null check, so a break leaves id naming the
        // first missing child.
        missingId: {
            id = R.id.emptyView;
            EmptyView emptyView = ViewBindings.findChildViewById(root, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            DTRefreshLayout refreshLayout = ViewBindings.findChildViewById(root, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.rvTaskCenter;
            RecyclerView rvTaskCenter = ViewBindings.findChildViewById(root, id);
            if (rvTaskCenter == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout's top element must be one or the
            // cast throws.
            return new FragmentMyTaskInfoBinding((ConstraintLayout) root, rvTaskCenter, emptyView, refreshLayout);
        }
        // Turns the numeric ID into its resource name for the exception message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
