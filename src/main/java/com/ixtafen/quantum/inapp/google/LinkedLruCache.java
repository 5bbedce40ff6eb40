package com.ixtafen.quantum.inapp.google;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超过容量时移除最久未使用的条目。
 */
final class LinkedLruCache<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    /**
     * The value sizes the initial table and is the entry limit.
     */
    public LinkedLruCache(int initialCapacity) {
        super(initialCapacity, 0.75f, true);
        maxSize = initialCapacity;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
