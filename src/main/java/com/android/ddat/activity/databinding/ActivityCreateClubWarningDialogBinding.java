package com.android.ddat.activity.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds an already-found root layout and warning text. There is no inflate method, so the caller
 * must pass in both views.
 */
public final class ActivityCreateClubWarningDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView warningText;

  public ActivityCreateClubWarningDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView warningText) {
    this.rootLayout = rootView;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
