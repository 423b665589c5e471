/*
 * Holds three typed view references for one layout; bind checks both child views before building,
 * and getRoot returns the root passed to bind.
 */
package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Pairs a ConstraintLayout root with its top info image and the "my graffiti" entry. bind looks
 * both up in layout_found_top_info.
 */
public final class LayoutFoundTopInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView topInfoImage;

  @NonNull
  public final TextView ivMyGraffiti;

  public LayoutFoundTopInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView topInfoImage, @NonNull TextView ivMyGraffiti) {
    this.rootView = rootView;
    this.topInfoImage = topInfoImage;
    this.ivMyGraffiti = ivMyGraffiti;
  }

  @NonNull
  public static LayoutFoundTopInfoBinding bind(@NonNull View rootView) {
    // findViewById searches the root and its descendants and returns the first match, or null when
    // none is found.
    ImageView topInfoImage = rootView.findViewById(com.brileren.social.R.id.topInfoImage);
    TextView ivMyGraffiti = rootView.findViewById(com.brileren.social.R.id.ivMyGraffiti);
    // Both null checks share one message, so the exception does not say which id is absent; the
    // root cast below throws ClassCastException if the root is not a ConstraintLayout.
    if (topInfoImage == null || ivMyGraffiti == null) {
      throw new NullPointerException("Missing required view in layout_found_top_info");
    }
    return new LayoutFoundTopInfoBinding((ConstraintLayout) rootView, topInfoImage, ivMyGraffiti);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
