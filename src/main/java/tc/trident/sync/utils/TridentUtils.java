package tc.trident.sync.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import tc.trident.sync.TridentSync;

public class TridentUtils {

    private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{6})");
    private static final Random RANDOM = new Random();

    public static void debug(String message) {
        if (TridentSync.getConfiguration().getBoolean("debug")) {
            Bukkit.getLogger().info("[Debug] " + message);
        }
    }

    /**
     * The text under "language.<key>" in config.yml, colours applied.
     */
    public static String language(String key) {
        return addColors(TridentSync.getConfiguration().getString("language." + key, key));
    }

    /**
     * Turns "&" codes and "#rrggbb" colours into Minecraft's codes; "#4cd137" becomes
     * "§x§4§c§d§1§3§7".
     */
    public static String addColors(String text) {
        Matcher matcher = HEX_COLOR.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            StringBuilder hex = new StringBuilder("&x");
            for (char c : matcher.group(1).toCharArray()) {
                hex.append('&').append(c);
            }
            matcher.appendReplacement(buffer, hex.toString());
        }
        return ChatColor.translateAlternateColorCodes('&', matcher.appendTail(buffer).toString());
    }

    public static List<String> addColors(List<String> lines) {
        List<String> colored = new ArrayList<>();
        lines.forEach(line -> colored.add(addColors(line)));
        return colored;
    }

    /**
     * Reads "world;x;y;z", e.g. "world;10.5;64;-3.5".
     */
    public static Location getLocationFromString(String location) {
        String[] parts = location.split(";");
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }

    /**
     * A JSON object's text as a map of strings. "{}" gives an empty map, and so does "", which a
     * row holds after a server change wrote it without player data.
     */
    public static Map<String, String> getJsonStringAsMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json.isEmpty()) return map;
        try {
            JSONObject object = (JSONObject) new JSONParser().parse(json);
            for (Object key : object.keySet()) {
                map.put(String.valueOf(key), String.valueOf(object.get(key)));
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
        return map;
    }

    /**
     * Green from 3 seconds up, yellow at 2, red below.
     */
    public static String secondColor(int seconds) {
        return addColors(seconds >= 3 ? "&a" : seconds == 2 ? "&e" : "&c");
    }

    /**
     * Red under 25%, gold under 50%, yellow under 75%, green above.
     */
    public static String percentColor(int percent) {
        return addColors(percent < 25 ? "&c" : percent < 50 ? "&6" : percent < 75 ? "&e" : "&a");
    }

    public static double randDouble(double min, double max) {
        return min + (max - min) * RANDOM.nextDouble();
    }

    /**
     * totalBars symbols, the share current/max of them in completedColor and the rest in
     * notCompletedColor: 35 of 100 over 20 bars gives 7 and 13.
     */
    public static String getProgressBar(int current, int max, int totalBars, char symbol, String completedColor, String notCompletedColor) {
        int completed = totalBars * current / max;
        return completedColor + StringUtils.repeat(String.valueOf(symbol), completed) + notCompletedColor + StringUtils.repeat(String.valueOf(symbol), totalBars - completed);
    }

    /**
     * Thousands grouped: 25000 gives "25,000".
     */
    public static String formatNumber(int number) {
        return String.format(Locale.ROOT, "%,d", number);
    }
}
