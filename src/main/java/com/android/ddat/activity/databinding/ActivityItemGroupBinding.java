/*
 * Keeps no view state; the getRoot override always returns null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemGroupBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
