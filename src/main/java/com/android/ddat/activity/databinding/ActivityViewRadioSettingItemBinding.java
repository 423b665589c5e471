/*
 * Carries no view state; each getRoot call returns null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityViewRadioSettingItemBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
