/*
 * Keeps no view references and always answers getRoot with null.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityItemRecentContactsFullBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
