// Stand-in for FastBle's BleLruHashMap (com.clj.fastble, not served): a map that keeps at most the
// given number of entries, dropping the least recently used one.
package com.clj.fastble.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class BleLruHashMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public BleLruHashMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
