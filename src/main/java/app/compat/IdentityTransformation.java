/*
 * A transformation that returns the resource it is given unchanged at any size and adds nothing to
 * the disk cache key digest. One shared static instance is provided.
 */
package app.compat;

import android.content.Context;

import java.security.MessageDigest;

import u2.m_2;

import w2.k0_2;

public final class IdentityTransformation implements m_2 {
   public static final IdentityTransformation instance = new IdentityTransformation();

   @Override
   public final void updateDiskCacheKey(MessageDigest digest) {
   }

   @Override
   public final k0_2 transform(Context context, k0_2 resource, int width, int height) {
      return resource;
   }
}
