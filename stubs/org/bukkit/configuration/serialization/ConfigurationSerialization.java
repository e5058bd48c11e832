/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.configuration.serialization;

import java.util.Map;

/** Aliases are class names; a class is rebuilt by its static deserialize(Map) or its Map constructor. */
public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";

    protected ConfigurationSerialization() {}

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) { return clazz.getName(); }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        try {
            Class<?> clazz = Class.forName(String.valueOf(args.get(SERIALIZED_TYPE_KEY)));
            try {
                return (ConfigurationSerializable) clazz.getMethod("deserialize", Map.class).invoke(null, args);
            } catch (NoSuchMethodException e) {
                return (ConfigurationSerializable) clazz.getConstructor(Map.class).newInstance(args);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + args.get(SERIALIZED_TYPE_KEY), e);
        }
    }
}
