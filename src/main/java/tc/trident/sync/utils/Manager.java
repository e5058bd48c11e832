/*
 * A generic map from keys to values, stored with a plugin reference for subclasses. add replaces
 * the value of an existing key, and get returns null for a key never added.
 */
package tc.trident.sync.utils;

import java.util.HashMap;
import java.util.Map;

import tc.trident.sync.TridentSync;

/**
 * A registry of values by key.
 */
public class Manager<K, V> {

    protected final TridentSync plugin;
    private final Map<K, V> registry = new HashMap<>();

    public Manager(TridentSync plugin) {
        this.plugin = plugin;
    }

    public void add(K key, V value) {
        registry.put(key, value);
    }

    public V get(K key) {
        return registry.get(key);
    }
}
