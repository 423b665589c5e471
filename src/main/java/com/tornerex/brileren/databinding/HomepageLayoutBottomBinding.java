/*
 * Binding type holding no views, and getRoot always returns null.
 */
package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class HomepageLayoutBottomBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
