/*
 * Computes once, at class load, the package of d_2 plus a trailing dot; for a class named
 * com.bumptech.glide.d_2 that is "com.bumptech.glide.".
 */
package app.glide.util;

import com.bumptech.glide.d_2;

/**
 * <p>GlidePackageNames class. 用于获取Glide包名</p>
 *
 */
public abstract class GlidePackageNames {
    public static final String packagePrefix;

    static {

        String clzName = d_2.class.getName();
        packagePrefix = clzName.substring(/* beginIndex= */ 0, clzName.lastIndexOf('.') + 1);
    }
}
