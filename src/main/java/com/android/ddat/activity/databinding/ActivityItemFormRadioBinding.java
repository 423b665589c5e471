/*
 * Binds no views; calling getRoot on it always returns null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemFormRadioBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
