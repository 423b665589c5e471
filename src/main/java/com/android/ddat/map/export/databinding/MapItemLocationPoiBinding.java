package com.android.ddat.map.export.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * No view fields are declared; only getRoot is offered, returning null.
 */
public final class MapItemLocationPoiBinding implements ViewBinding {
  // This binding keeps no root view.
  @Override
  public View getRoot() {
    return null;
  }
}
