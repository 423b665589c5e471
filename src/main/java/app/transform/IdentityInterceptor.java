/*
 * A shared, stateless Interceptor2 that returns the given resource unchanged and ignores the
 * options.
 */
package app.transform;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * 转换实现，无任何转换操作。
 */
public final class IdentityInterceptor implements Interceptor2 {

    public static final IdentityInterceptor INSTANCE = new IdentityInterceptor();

    @Override
    public final Resource intercept(Resource res, Options opt) {
        return res;
    }
}
