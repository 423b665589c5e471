package app.transform;

import app.decode.DecodeOptions;

import app.resource.Resource;

/**
 * 转换实现，无任何转换操作。
 */
public final class IdentityInterceptor implements Interceptor2 {

    /**
     * Shared stateless instance; intercept returns the resource unchanged.
     */
    public static final IdentityInterceptor INSTANCE = new IdentityInterceptor();

    @Override
    public final Resource intercept(Resource res, DecodeOptions opt) {
        return res;
    }
}
