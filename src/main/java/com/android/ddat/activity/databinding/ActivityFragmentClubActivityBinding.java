/*
 * Binds a list layout whose children are a DTRefreshLayout, a RecyclerView and a NestEmptyView.
 * inflate resolves them by ID, stops at the first absent one and otherwise constructs the binding,
 * whose final fields and getRoot expose the views.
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
import com.android.ddat.ui.emptyview.NestEmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;

public final class ActivityFragmentClubActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final NestEmptyView emptyViewClubActivityList;

  @NonNull
  public final DTRefreshLayout refreshLayoutClubActivityList;

  @NonNull
  public final RecyclerView rvClubActivityList;

  /**
   * Parameters put the RecyclerView before the NestEmptyView and DTRefreshLayout, differing from
   * field order; distinct types keep a misordered call from compiling.
   */
  public ActivityFragmentClubActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvClubActivityList,
      @NonNull NestEmptyView emptyViewClubActivityList,
      @NonNull DTRefreshLayout refreshLayoutClubActivityList) {
    this.rootLayout = rootView;
    this.emptyViewClubActivityList = emptyViewClubActivityList;
    this.refreshLayoutClubActivityList = refreshLayoutClubActivityList;
    this.rvClubActivityList = rvClubActivityList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityFragmentClubActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation; it is dereferenced below when
    // attachToParent is true, so it may be null only when that flag is false.
    View rootView = inflater.inflate(R.layout.activity_fragment_club_activity, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Because id is assigned before every lookup, breaking out tells the code below which ID to
    // name; the checks run empty view, refresh layout, list.
    missingId: {
      id = R.id.emptyViewClubActivityList;
      NestEmptyView emptyViewClubActivityList = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewClubActivityList == null) {
        break missingId;
      }

      id = R.id.refreshLayoutClubActivityList;
      DTRefreshLayout refreshLayoutClubActivityList = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutClubActivityList == null) {
        break missingId;
      }

      id = R.id.rvClubActivityList;
      RecyclerView rvClubActivityList = ViewBindings.findChildViewById(rootView, id);
      if (rvClubActivityList == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException at this cast.
      return new ActivityFragmentClubActivityBinding((ConstraintLayout) rootView,
          rvClubActivityList, emptyViewClubActivityList, refreshLayoutClubActivityList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
