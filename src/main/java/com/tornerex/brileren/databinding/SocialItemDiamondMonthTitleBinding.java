package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * No fields, constructor or inflate exist, so getRoot is null for every instance.
 */
public final class SocialItemDiamondMonthTitleBinding implements ViewBinding {
  // This binding carries no root view.
  @Override
  public final View getRoot() {
    return null;
  }
}
