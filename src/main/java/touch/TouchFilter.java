/*
 * Chains touch filters so that a hit test is answered by the last filter in the chain, using that
 * filter's point and strict flag.
 */
package touch;

import android.graphics.PointF;
import android.view.View;

import gesture.TouchRule;

import gestureutil.ViewHitUtils;

public final class TouchFilter implements TouchRule {
  public TouchRule next;
  public PointF point;
  public boolean strict;

  public final boolean hitTest(View view) {
    if (next != null) {
      // next is cast to TouchFilter, so any other TouchRule in the chain throws
      // ClassCastException.
      return ((TouchFilter) next).hitTest(view);
    }
    return ViewHitUtils.checkHit(view, point, strict);
  }

  public final boolean hitTestFull(View view) {
    if (next != null) {
      return ((TouchFilter) next).hitTestFull(view);
    }
    return ViewHitUtils.checkHitFull(view, point);
  }
}
