/*
 * Defines a keyed cache of closeable values, each stored with a millisecond timeout, with lookup,
 * removal, release and closing.
 */
package cache;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;

public interface ObjectCache<K, V extends Closeable> {

    void put(K key, V value, long timeoutInMillisecond);

    V get(K key);

    V remove(K key) throws IOException;

    void release(K key);

    Collection<V> values();

    void close() throws IOException;

}
