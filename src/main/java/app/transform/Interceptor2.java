package app.transform;

import app.decode.DecodeOptions;

import app.resource.Resource;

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
    Resource intercept(Resource res, DecodeOptions opt);
}
