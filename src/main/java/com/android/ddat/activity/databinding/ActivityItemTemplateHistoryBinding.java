/*
 * Implements ViewBinding without state, so getRoot always returns null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemTemplateHistoryBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
