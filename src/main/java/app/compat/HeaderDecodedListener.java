/*
 * Configures an ImageDecoder once the image header is known, using options captured at
 * construction: the requested width and height, a decode format, a color space preference, a
 * scaling object and a hardware flag. In onHeaderDecoded it picks the allocator, may switch to a
 * low-memory policy and attaches a PartialImageListener. It then computes the target size from the
 * source size and sets the target color space.
 */
package app.compat;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import cynetix.m_2;
import cynetix.o_2;
import cynetix.v_2;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;

import u2.i_2;
import u2.j_2;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
   public final boolean allowHardware;
   public final v_2 cacheStrategy;
   public final DecodeFormat decodeFormat;
   public final int height;
   public final PreferredColorSpace colorSpace;
   public final m_2 scaleCalculator;
   public final int width;

   public HeaderDecodedListener(int width, int height, j_2 options) {
      this.cacheStrategy = v_2.a();
      this.width = width;
      this.height = height;
      this.decodeFormat = (DecodeFormat) options.a(o_2.f);
      this.scaleCalculator = (m_2) options.a(m_2.f);
      i_2 hardwareOption = o_2.j;
      boolean defaultValue = false;
      boolean allowed = defaultValue;
      // The hardware flag is true only when the option is present and set to true; a missing
      // option leaves it false.
      if (options.a(hardwareOption) != null) {
         allowed = defaultValue;
         if ((Boolean) options.a(hardwareOption)) {
            allowed = true;
         }
      }

      this.allowHardware = allowed;
      this.colorSpace = (PreferredColorSpace) options.a(o_2.g);
   }

   public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
      if (this.cacheStrategy.c(this.width, this.height, this.allowHardware, false)) {
         NotificationCompat.useHardwareAllocator(decoder);
      } else {
         NotificationCompat.useSoftwareAllocator(decoder);
      }

      if (this.decodeFormat == DecodeFormat.PREFER_RGB_565) {
         NotificationCompat.setLowMemoryPolicy(decoder);
      }

      decoder.setOnPartialImageListener(new PartialImageListener(this));
      Size size = info.getSize();
      int requested = this.width;
      int targetWidth = requested;
      // Integer.MIN_VALUE means the source dimension is used instead. For example, a 4000x3000
      // source with requested width 1000 and height MIN_VALUE gives a 1000x3000 target.
      if (requested == Integer.MIN_VALUE) {
         targetWidth = size.getWidth();
      }

      requested = this.height;
      int targetHeight = requested;
      if (requested == Integer.MIN_VALUE) {
         targetHeight = size.getHeight();
      }

      // The returned factor scales both source sides, and each result is rounded, so the aspect
      // ratio is kept. If the factor for that example were 0.25, the decoder target would be
      // 1000x750.
      float scale = this.scaleCalculator.b(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
      int scaledWidth = Math.round((float)size.getWidth() * scale);
      int scaledHeight = Math.round((float)size.getHeight() * scale);
      if (Log.isLoggable("ImageDecoder", 2)) {
         // only reads the source size, nothing is logged
         size.getWidth();
         size.getHeight();
      }

      decoder.setTargetSize(scaledWidth, scaledHeight);
      PreferredColorSpace preferred = this.colorSpace;
      // With no preference the decoder's own color space is left in place. From API 28, Display P3
      // is chosen only when it was asked for and the source reports a wide-gamut space; otherwise
      // sRGB is used. API 26 and 27 always get sRGB, and older levels set nothing.
      if (preferred != null) {
         if (Build.VERSION.SDK_INT >= 28) {
            ColorSpace.Named named = ColorSpace.Named.SRGB;
            if (preferred == PreferredColorSpace.DISPLAY_P3 && info.getColorSpace() != null && info.getColorSpace().isWideGamut()) {
               named = ColorSpace.Named.DISPLAY_P3;
            }

            decoder.setTargetColorSpace(ColorSpace.get(named));
         } else if (Build.VERSION.SDK_INT >= 26) {
            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
         }
      }

   }
}
