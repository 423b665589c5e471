/*
 * Gives typed access to a dialog layout holding an EditText, two TextViews and a plain View:
 * inflate builds the tree, checks that every required child exists, and passes the found views to
 * the constructor. inflate takes no attach flag, so the returned root is never added to a parent
 * here.
 */
package com.android.ddat.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.activity.R;

public final class ActivityDialogInputSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EditText etInputPrice;

  @NonNull
  public final TextView tvCancelInputPrice;

  @NonNull
  public final TextView tvSureInputPrice;

  @NonNull
  public final View vInputPriceBg;

  public ActivityDialogInputSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etInputPrice, @NonNull TextView tvCancelInputPrice,
      @NonNull TextView tvSureInputPrice, @NonNull View vInputPriceBg) {
    this.rootLayout = rootView;
    this.etInputPrice = etInputPrice;
    this.tvCancelInputPrice = tvCancelInputPrice;
    this.tvSureInputPrice = tvSureInputPrice;
    this.vInputPriceBg = vInputPriceBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityDialogInputSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing the parent with attach set to false only lets the parent's type shape the root's
    // layout params; the caller must add getRoot to a parent itself.
    View rootView = inflater.inflate(R.layout.activity_dialog_input_setting, parent, false);
    int id;
    // Lookups run in this fixed order with id overwritten before each, so the first null breaks
    // out with id naming that child, even if later children are missing too.
    missingId: {
      id = R.id.etInputPrice;
      EditText etInputPrice = ViewBindings.findChildViewById(rootView, id);
      if (etInputPrice == null) {
        break missingId;
      }

      // This lookup only enforces that the Space exists: without it inflate throws, yet no field
      // keeps it.
      id = R.id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.tvCancelInputPrice;
      TextView tvCancelInputPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelInputPrice == null) {
        break missingId;
      }

      id = R.id.tvSureInputPrice;
      TextView tvSureInputPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSureInputPrice == null) {
        break missingId;
      }

      id = R.id.vInputPriceBg;
      View vInputPriceBg = ViewBindings.findChildViewById(rootView, id);
      if (vInputPriceBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityDialogInputSettingBinding((ConstraintLayout) rootView, etInputPrice,
          tvCancelInputPrice, tvSureInputPrice, vInputPriceBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
