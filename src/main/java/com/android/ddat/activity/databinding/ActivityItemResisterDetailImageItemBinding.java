/*
 * Implements ViewBinding with no state, and getRoot always returns null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemResisterDetailImageItemBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
