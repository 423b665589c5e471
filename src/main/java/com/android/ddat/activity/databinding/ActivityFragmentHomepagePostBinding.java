/*
 * Binds a list layout that adds a NestedScrollView to a DTRefreshLayout, a RecyclerView and an
 * EmptyView. inflate resolves the four children by ID in field order, builds the binding only when
 * all exist, and otherwise throws naming the first missing one; getRoot returns the
 * ConstraintLayout root.
 */
package com.android.ddat.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.activity.R;
import com.android.ddat.ui.emptyview.EmptyView;
import com.android.ddat.ui.refresh.DTRefreshLayout;

public final class ActivityFragmentHomepagePostBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmptyView emptyViewClubPostList;

  @NonNull
  public final DTRefreshLayout refreshLayoutClubPostList;

  @NonNull
  public final RecyclerView rvClubPostList;

  @NonNull
  public final NestedScrollView scEmptyViewParent;

  /**
   * Unlike the other list bindings in this package, the parameters follow field order, and all
   * four types differ, so a misplaced argument will not compile.
   */
  public ActivityFragmentHomepagePostBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyViewClubPostList,
      @NonNull DTRefreshLayout refreshLayoutClubPostList, @NonNull RecyclerView rvClubPostList,
      @NonNull NestedScrollView scEmptyViewParent) {
    this.rootLayout = rootView;
    this.emptyViewClubPostList = emptyViewClubPostList;
    this.refreshLayoutClubPostList = refreshLayoutClubPostList;
    this.rvClubPostList = rvClubPostList;
    this.scEmptyViewParent = scEmptyViewParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityFragmentHomepagePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent feeds layout params only; attaching is the separate addView step, taken just when
    // attachToParent is true and then needing a non-null parent.
    View rootView = inflater.inflate(R.layout.activity_fragment_homepage_post, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Four lookups run in sequence with id updated before each; e.g. if only scEmptyViewParent is
    // missing, three lookups succeed, the fourth breaks, and the message names scEmptyViewParent.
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

      id = R.id.scEmptyViewParent;
      NestedScrollView scEmptyViewParent = ViewBindings.findChildViewById(rootView, id);
      if (scEmptyViewParent == null) {
        break missingId;
      }

      // Casting assumes the layout root is a ConstraintLayout; another type throws
      // ClassCastException.
      return new ActivityFragmentHomepagePostBinding((ConstraintLayout) rootView,
          emptyViewClubPostList, refreshLayoutClubPostList, rvClubPostList, scEmptyViewParent);
    }
    // getResourceName converts the numeric ID into package:type/name text, so the
    // NullPointerException message shows the resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
