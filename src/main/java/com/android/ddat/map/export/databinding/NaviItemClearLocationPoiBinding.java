package com.android.ddat.map.export.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so nothing of its layout is reachable.
 */
public final class NaviItemClearLocationPoiBinding implements ViewBinding {
  // This binding keeps no root view.
  @Override
  public View getRoot() {
    return null;
  }
}
