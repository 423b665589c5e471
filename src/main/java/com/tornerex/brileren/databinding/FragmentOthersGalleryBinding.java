/*
 * Inflates the others-gallery fragment layout and holds its ConstraintLayout root plus three child
 * views found by ID: an empty-state view, a RecyclerView and a refresh layout. The static inflate
 * method looks each child up in a fixed order. It builds the binding only when all three are
 * found. Otherwise it throws a NullPointerException naming the first ID not found.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.ui.emptyview.NestEmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;
import com.brileren.social.R;

public final class FragmentOthersGalleryBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final NestEmptyView emptyView;

  public final RecyclerView recyclerView;

  public final DTRefreshLayout refreshLayout;

  /**
   * The parameters take the RecyclerView before the empty view, unlike the field order, so
   * positional callers must follow this signature.
   */
  public FragmentOthersGalleryBinding(ConstraintLayout rootView, RecyclerView recyclerView,
      NestEmptyView emptyView, DTRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FragmentOthersGalleryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than the parent, which
    // the ConstraintLayout cast below relies on. Attaching is then done by hand, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_others_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Leaving this block early means a required view is missing.
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID that failed.
      id = R.id.empty_view_user_scrawl_list;
      NestEmptyView emptyView = ViewBindings.findChildViewById(root, id);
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

      return new FragmentOthersGalleryBinding((ConstraintLayout) root, recyclerView, emptyView,
          refreshLayout);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
