package com.android.ddat.map.emptymap.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so no view of its layout is reachable through it.
 */
public final class MapActivityTaskAdInfoListBinding implements ViewBinding {
  // This binding keeps no root view.
  @Override
  public View getRoot() {
    return null;
  }
}
