/* NBT-API stand-in (README: stubs): the members TridentSync calls; tags live in standin.StandInItemMeta. */
package de.tr7zw.nbtapi;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.Gson;

public class NBTCompound {
    private static final Gson GSON = new Gson();
    private final NBTCompound parent;
    private final String name;

    NBTCompound(NBTCompound parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** This compound's tags (null if absent); read only. */
    @SuppressWarnings("unchecked")
    Map<String, Object> read() {
        Map<String, Object> tags = parent.read();
        Object value = tags == null ? null : tags.get(name);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /** Changes the tags and writes them back through the parents to the item. */
    @SuppressWarnings("unchecked")
    void write(Consumer<Map<String, Object>> change) {
        parent.write(tags -> {
            Object value = tags.get(name);
            if (!(value instanceof Map)) tags.put(name, value = new LinkedHashMap<String, Object>());
            change.accept((Map<String, Object>) value);
        });
    }

    private Object get(String key) {
        Map<String, Object> tags = read();
        return tags == null ? null : tags.get(key);
    }

    private void set(String key, Object value) {
        write(tags -> {
            if (value == null) tags.remove(key);
            else tags.put(key, value);
        });
    }

    public Set<String> getKeys() {
        Map<String, Object> tags = read();
        return tags == null ? new LinkedHashSet<>() : new LinkedHashSet<>(tags.keySet());
    }

    public Boolean hasKey(String key) { return get(key) != null; }

    /**
     * Here and in getDouble, a missing or non-numeric tag gives null; NBT-API reads through
     * Minecraft's compound, which gives 0.
     */
    public Integer getInteger(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public void setInteger(String key, Integer value) { set(key, value); }

    public void setBoolean(String key, Boolean value) { set(key, value); }

    public Double getDouble(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public void setDouble(String key, Double value) { set(key, value); }

    public void setString(String key, String value) { set(key, value); }

    public NBTCompound getCompound(String name) { return get(name) instanceof Map ? new NBTCompound(this, name) : null; }

    public NBTCompound addCompound(String name) {
        if (!(get(name) instanceof Map)) set(name, new LinkedHashMap<String, Object>());
        return new NBTCompound(this, name);
    }

    public <T> T getObject(String key, Class<T> type) {
        Object value = get(key);
        return value instanceof String ? GSON.fromJson((String) value, type) : null;
    }

    public void setObject(String key, Object value) { set(key, value == null ? null : GSON.toJson(value)); }
}
