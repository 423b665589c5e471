package app.transform;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * 资源转换接口。
 */
public interface Interceptor2 {
    /**
     * 转换接口
     *
     * @param res 资源
     * @param opt 参数
     * @return 处理过，或者未处理的 资源
     */
    Resource intercept(Resource res, Options opt);
}
