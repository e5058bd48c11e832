/* Paper 1.16.5 stand-in (README: stubs): finds plugins by plugin.yml on the class path, enables them, dispatches events. */
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginLoader implements PluginManager {
    private static Description loading;
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** What a plugin.yml says, and where the plugin keeps its files. */
    public static final class Description {
        public final String name;
        public final URL base;
        public final File dataFolder;
        public final Map<String, PluginCommand> commands = new HashMap<>();
        final Map<String, Object> yaml;

        Description(URL base, Map<String, Object> yaml, File pluginsFolder) {
            this.base = base;
            this.yaml = yaml;
            this.name = (String) yaml.get("name");
            this.dataFolder = new File(pluginsFolder, name);
        }

        List<String> list(String key) {
            Object value = yaml.get(key);
            return value instanceof List ? strings((List<?>) value) : Collections.emptyList();
        }
    }

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler info;
        final Plugin plugin;

        Handler(Listener listener, Method method, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.info = method.getAnnotation(EventHandler.class);
            this.plugin = plugin;
        }
    }

    PluginLoader(File pluginsFolder) { this.pluginsFolder = pluginsFolder; }

    /** Read by JavaPlugin's constructor: the description of the plugin being created. */
    public static Description describe(Class<?> clazz) {
        if (loading == null) throw new IllegalStateException(clazz + " is created outside the plugin loader");
        return loading;
    }

    public static Logger logger(String name) {
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage("[" + name + "] " + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(Logger.getLogger(""));
        return logger;
    }

    public static JavaPlugin providing(Class<?> clazz) {
        CodeSource source = clazz.getProtectionDomain().getCodeSource();
        PluginLoader loader = ((StandInServer) Bukkit.getServer()).plugins;
        for (JavaPlugin plugin : loader.plugins) {
            String base = loader.description(plugin).base.toString().replaceFirst("^jar:(.*)!/$", "$1");
            if (source != null && base.equals(source.getLocation().toString())) return plugin;
        }
        return null;
    }

    private final Map<JavaPlugin, Description> descriptions = new HashMap<>();

    Description description(JavaPlugin plugin) { return descriptions.get(plugin); }

    /** Loads and enables the named plugins, each after the plugins it depends on. */
    @SuppressWarnings("unchecked")
    void enable(List<String> names) throws Exception {
        Map<String, Description> found = new HashMap<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                Description description = new Description(new URL(url, "."), (Map<String, Object>) new Yaml().load(in), pluginsFolder);
                found.putIfAbsent(description.name, description);
            }
        }
        Set<String> order = new LinkedHashSet<>();
        for (String name : names) addWithDependencies(name, found, order);
        for (String name : order) load(found.get(name));
    }

    /**
     * Only depend is followed here. Bukkit also orders by softdepend and loadbefore, and when a
     * dependency is missing it logs this and skips that one plugin, while here it throws before
     * any plugin is loaded.
     */
    private void addWithDependencies(String name, Map<String, Description> found, Set<String> order) {
        Description description = found.get(name);
        if (description == null) throw new IllegalArgumentException("No plugin.yml on the class path names " + name);
        for (String dependency : description.list("depend")) addWithDependencies(dependency, found, order);
        order.add(name);
    }

    @SuppressWarnings("unchecked")
    private void load(Description description) {
        Logger log = Logger.getLogger("");
        try {
            loading = description;
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.yaml.get("main")).getDeclaredConstructor().newInstance();
            loading = null;
            Object commands = description.yaml.get("commands");
            // Only the command names are taken; Bukkit also registers the aliases listed in
            // plugin.yml.
            if (commands instanceof Map) {
                ((Map<String, Object>) commands).keySet().forEach(name -> description.commands.put(name.toLowerCase(), new PluginCommand(name, plugin)));
            }
            descriptions.put(plugin, description);
            plugins.add(plugin);
            log.info("Enabling " + description.name + " v" + description.yaml.get("version"));
            // onLoad and enabling run back to back for each plugin. Bukkit calls onLoad for all
            // plugins first and enables them later, and it disables a plugin whose enabling fails,
            // while here that plugin stays listed.
            plugin.onLoad();
            plugin.setEnabled(true);
        } catch (Throwable e) {
            log.log(Level.SEVERE, "Error occurred while enabling " + description.name, e);
        } finally {
            loading = null;
        }
    }

    void disableAll() {
        List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        for (JavaPlugin plugin : reversed) {
            Logger.getLogger("").info("Disabling " + plugin.getName());
            try {
                plugin.setEnabled(false);
            } catch (Throwable e) {
                Logger.getLogger("").log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            callEvent(new PluginDisableEvent(plugin));
            handlers.removeIf(handler -> handler.plugin == plugin);
            ((StandInServer) Bukkit.getServer()).scheduler.cancelTasks(plugin);
        }
    }

    PluginCommand command(String name) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.isEnabled() ? descriptions.get(plugin).commands.get(name.toLowerCase()) : null;
            if (command != null) return command;
        }
        return null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // This registers for any plugin and silently skips methods with a bad signature, unlike
        // Bukkit, which throws when the plugin is not enabled and logs each bad handler method.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            if (method.getAnnotation(EventHandler.class) == null || method.isBridge() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, plugin));
        }
    }

    /** Every handler whose parameter the event is an instance of, by priority, then in the order of registration. */
    @Override
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                // A handler gets every event that is an instance of its parameter type, while
                // Bukkit goes by the HandlerList that the parameter type resolves to.
                if (handler.info.priority() != priority || !handler.method.getParameterTypes()[0].isInstance(event)) continue;
                if (handler.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    Logger.getLogger("").log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static List<String> strings(List<?> list) {
        List<String> strings = new ArrayList<>();
        list.forEach(o -> strings.add(String.valueOf(o)));
        return strings;
    }
}
