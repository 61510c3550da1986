/*
 * A ConcurrentHashMap that tolerates nulls instead of throwing. Null queries answer false, and
 * writes that involve a null are dropped, returning null or false. get and remove are not
 * overridden, so a null key passed to them still throws NullPointerException.
 */
package com.brirotro.sdk.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NullableConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {


    @Override
    public boolean containsKey(Object key) {
        if (key == null) {
            return false;
        }
        return super.containsKey(key);
    }


    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            return false;
        }
        return super.containsValue(value);
    }

    @Override
    public V put(K key, V value) {
        // A dropped write returns null, the same as a put to an absent key, so the return value
        // cannot tell the two apart.
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Null-keyed or null-valued entries are removed from the caller's map through its
        // iterator, so the argument is modified and must support removal.
        Iterator<? extends Entry<? extends K, ? extends V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<? extends K, ? extends V> next = iterator.next();
            if (next.getKey() == null || next.getValue() == null) {
                iterator.remove();
            }
        }

        super.putAll(map);
    }

    @Override
    public V putIfAbsent(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return super.putIfAbsent(key, value);
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        if (key == null || newValue == null || oldValue == null) {
            return false;
        }
        return super.replace(key, oldValue, newValue);
    }

    @Override
    public V replace(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return super.replace(key, value);
    }
}
