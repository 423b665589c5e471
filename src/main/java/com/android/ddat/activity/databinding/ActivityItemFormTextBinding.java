/*
 * Empty ViewBinding implementation whose root view lookup always returns null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemFormTextBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
