package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;

import java.util.Map;

/**
 * The host's router table, which DRouter's RouterStore loads beside ServiceLoader. The app declares
 * no @Router class, so the table is empty.
 */
public class RouterLoader extends MetaLoader {
    @Override
    public void load(Map map) {
    }
}
