/*
 * Implements ViewBinding with no view fields and a single getRoot override.
 */
package com.android.ddat.redenvelope.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class RedItemRedEnvelopeReceivedBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
