/*
 * Wraps a list layout with a DTRefreshLayout, a RecyclerView and an EmptyView. inflate creates the
 * tree, looks up the children in the order empty view, refresh layout, list, and passes them to
 * the constructor only after all three are found; a missing one ends in a NullPointerException
 * naming it.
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

public final class ActivityFragmentClubPostBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmptyView emptyViewClubPostList;

  @NonNull
  public final DTRefreshLayout refreshLayoutClubPostList;

  @NonNull
  public final RecyclerView rvClubPostList;

  /**
   * Argument order is list, empty view, refresh layout; since their types differ, a reordered call
   * fails at compile time.
   */
  public ActivityFragmentClubPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvClubPostList, @NonNull EmptyView emptyViewClubPostList,
      @NonNull DTRefreshLayout refreshLayoutClubPostList) {
    this.rootLayout = rootView;
    this.emptyViewClubPostList = emptyViewClubPostList;
    this.refreshLayoutClubPostList = refreshLayoutClubPostList;
    this.rvClubPostList = rvClubPostList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityFragmentClubPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params; the optional addView after it
    // is the only attach step and requires a non-null parent.
    View rootView = inflater.inflate(R.layout.activity_fragment_club_post, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // id is written just before each lookup, so whichever break fires, the message below reports
    // the exact child that was absent.
    missingId: {
      id = R.id.emptyViewClubPostList;
      EmptyView emptyViewClubPostList = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewClubPostList == null) {
        break missingId;
      }

      id = R.id.refreshLayoutClubPostList;
      DTRefreshLayout refreshLayoutClubPostList = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutClubPostList == null) {
        break missingId;
      }

      id = R.id.rvClubPostList;
      RecyclerView rvClubPostList = ViewBindings.findChildViewById(rootView, id);
      if (rvClubPostList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityFragmentClubPostBinding((ConstraintLayout) rootView, rvClubPostList,
          emptyViewClubPostList, refreshLayoutClubPostList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
