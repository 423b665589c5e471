/*
 * Partial-image callback that ignores its constructor argument and returns false, so an incomplete
 * or corrupt image aborts the decode with the exception.
 */
package app.compat;

import android.graphics.ImageDecoder;

public final class PartialImageListener implements ImageDecoder.OnPartialImageListener {
   public PartialImageListener(final HeaderDecodedListener headerListener) {
   }

   public final boolean onPartialImage(ImageDecoder.DecodeException exception) {
      return false;
   }
}
