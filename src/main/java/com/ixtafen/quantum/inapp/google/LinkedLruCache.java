package com.ixtafen.quantum.inapp.google;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 每次插入新条目后都会移除最旧的条目。
 */
final class LinkedLruCache<K, V> extends LinkedHashMap<K, V> {
    /**
     * The value only sizes the initial table and sets no entry limit.
     */
    public LinkedLruCache(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return true;
    }
}
