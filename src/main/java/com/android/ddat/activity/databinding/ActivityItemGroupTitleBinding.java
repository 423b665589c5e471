/*
 * Stores nothing and answers every getRoot call with null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemGroupTitleBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
