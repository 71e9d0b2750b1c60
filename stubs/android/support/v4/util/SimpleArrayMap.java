// Stand-in for the support library's SimpleArrayMap, which no reachable registry serves. Glide keeps
// its options in it; the work is handed on to the platform's android.util.ArrayMap.
package android.support.v4.util;

public class SimpleArrayMap<K, V> {
    final android.util.ArrayMap<K, V> map = new android.util.ArrayMap<>();

    public V get(Object key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> other) {
        map.putAll(other.map);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public K keyAt(int index) {
        return map.keyAt(index);
    }

    public V valueAt(int index) {
        return map.valueAt(index);
    }

    public V setValueAt(int index, V value) {
        return map.setValueAt(index, value);
    }

    public V removeAt(int index) {
        return map.removeAt(index);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SimpleArrayMap && map.equals(((SimpleArrayMap<?, ?>) other).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
