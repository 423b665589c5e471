/*
 * Inflates the emptymap_unsupport layout and keeps typed references to its root ConstraintLayout
 * and the EmptyView inside it. Callers get the whole tree through getRoot.
 */
package com.android.ddat.map.emptymap.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.android.ddat.ui.emptyview.EmptyView;

public final class EmptymapUnsupportBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final EmptyView emptyView;

  public EmptymapUnsupportBinding(ConstraintLayout rootView,
      EmptyView emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static EmptymapUnsupportBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the layout's own root unattached, so the
    // caller must add it to a window or container itself.
    View root = inflater.inflate(com.android.ddat.map.emptymap.R.layout.emptymap_unsupport, null, false);
    // The cast needs the layout's root to be a ConstraintLayout and throws ClassCastException
    // otherwise.
    return new EmptymapUnsupportBinding((ConstraintLayout) root,
        (EmptyView) root.findViewById(com.android.ddat.map.emptymap.R.id.emptyView));
  }
}
