/*
 * Turns the inflated warning dialog layout into a typed holder: inflate builds the view tree,
 * finds each required child by ID and hands them to the constructor, whose final fields callers
 * then read, with getRoot giving back the top view.
 */
package com.android.ddat.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.activity.R;

/**
 * Binds activity_create_club_warning_dialog: the root layout, the warning text and the cancel
 * button.
 */
public final class ActivityCreateClubWarningDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final TextView tvCancel;

  public ActivityCreateClubWarningDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView warningText, @NonNull TextView tvCancel) {
    this.rootLayout = rootView;
    this.warningText = warningText;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityCreateClubWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens next and only on request, so
    // parent must be non-null whenever attachToParent is true.
    View rootView = inflater.inflate(R.layout.activity_create_club_warning_dialog, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing child, which the
    // exception then reports.
    missingId: {
      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityCreateClubWarningDialogBinding((LinearLayout) rootView, warningText,
          tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
