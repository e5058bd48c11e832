/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (!(obj instanceof Serializable) && obj instanceof ConfigurationSerializable) {
            LinkedHashMap<String, Object> data = new LinkedHashMap<>();
            data.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(((ConfigurationSerializable) obj).getClass()));
            data.putAll(((ConfigurationSerializable) obj).serialize());
            // Bukkit wraps an immutable map in its own Wrapper class, so bytes written by this
            // stub do not read back in Bukkit.
            return new Wrapper(data);
        }
        return super.replaceObject(obj);
    }

    /** A serialized ConfigurationSerializable: its map, with the "==" alias. */
    static final class Wrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> map;

        Wrapper(Map<String, Object> map) { this.map = map; }
    }
}
