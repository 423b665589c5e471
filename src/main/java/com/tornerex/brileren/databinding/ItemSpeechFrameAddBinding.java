/*
 * A ViewBinding with no view fields; its getRoot always returns null.
 */
package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ItemSpeechFrameAddBinding implements ViewBinding {

  @Override
  public final View getRoot() {
    return null;
  }

}
