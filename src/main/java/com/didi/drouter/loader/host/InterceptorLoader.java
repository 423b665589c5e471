package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;

import java.util.Map;

/**
 * The host's interceptor table, which DRouter's RouterStore loads beside ServiceLoader. The app declares
 * no @Interceptor class, so the table is empty.
 */
public class InterceptorLoader extends MetaLoader {
    @Override
    public void load(Map map) {
    }
}
