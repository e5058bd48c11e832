/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public final class PotionEffect implements ConfigurationSerializable {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffect(Map<String, Object> map) {
        this(PotionEffectType.getByName((String) map.get("effect")), ((Number) map.get("duration")).intValue(), ((Number) map.get("amplifier")).intValue());
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> data = new LinkedHashMap<>();
        // Stored by name here; Bukkit stores the type's numeric id under effect and adds ambient,
        // particle and icon flags.
        data.put("effect", type.getName());
        data.put("duration", duration);
        data.put("amplifier", amplifier);
        return data;
    }

    @Override
    public String toString() { return type.getName() + (amplifier > 0 ? "x" + (amplifier + 1) : "") + ":" + duration + "t"; }
}
