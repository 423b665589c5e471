/*
 * Exposes a layout's DTRefreshLayout, RecyclerView and EmptyView as final fields. inflate inflates
 * the layout, looks the three children up by ID and either returns a fully populated binding or
 * throws naming the first child it could not find.
 */
package com.android.ddat.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.activity.R;
import com.android.ddat.ui.emptyview.EmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;

public final class ActivityFragmentClubListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmptyView emptyViewActivityList;

  @NonNull
  public final DTRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvActivityList;

  /**
   * The RecyclerView comes first among the parameters although it is the last field; all three
   * types differ, so callers cannot swap them silently.
   */
  public ActivityFragmentClubListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvActivityList, @NonNull EmptyView emptyViewActivityList,
      @NonNull DTRefreshLayout refreshLayout) {
    this.rootLayout = rootView;
    this.emptyViewActivityList = emptyViewActivityList;
    this.refreshLayout = refreshLayout;
    this.rvActivityList = rvActivityList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityFragmentClubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent governs the addView call below rather than this inflate, so the parent only
    // contributes layout params here and must be non-null if attaching.
    View rootView = inflater.inflate(R.layout.activity_fragment_club_list, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // The search stops at the first null; e.g. if emptyViewActivityList is absent, id still holds
    // its ID and neither later child is looked up.
    missingId: {
      id = R.id.emptyViewActivityList;
      EmptyView emptyViewActivityList = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewActivityList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      DTRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvActivityList;
      RecyclerView rvActivityList = ViewBindings.findChildViewById(rootView, id);
      if (rvActivityList == null) {
        break missingId;
      }

      return new ActivityFragmentClubListBinding((ConstraintLayout) rootView, rvActivityList,
          emptyViewActivityList, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
