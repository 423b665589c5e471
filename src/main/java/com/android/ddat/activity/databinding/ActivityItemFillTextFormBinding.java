/*
 * Implements ViewBinding without holding any views; getRoot always returns null to callers.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemFillTextFormBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
