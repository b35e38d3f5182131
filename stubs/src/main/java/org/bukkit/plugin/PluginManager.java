// Stand-in for the Bukkit API: enables and disables plugins and calls their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Set<Plugin> enabled = new HashSet<>();
    private final Map<Plugin, Map<Method, Listener>> handlers = new LinkedHashMap<>();

    /** Registers each @EventHandler method of the listener under the type of its one parameter. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // A plugin that is not enabled is accepted here; Bukkit throws
        // IllegalPluginAccessException.
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                handlers.computeIfAbsent(plugin, p -> new LinkedHashMap<>()).put(method, listener);
    }

    /** Runs every registered handler whose parameter type the event is; a failure is logged. */
    public void callEvent(Event event) {
        for (Map<Method, Listener> registered : new ArrayList<>(handlers.values()))
            registered.forEach((method, listener) -> {
                if (!method.getParameterTypes()[0].isInstance(event)) return;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event to " + method, e.getCause());
                }
            });
    }

    /** The plugin counts as enabled from just before its onEnable runs. */
    public void enablePlugin(Plugin plugin) {
        enabled.add(plugin);
        // An exception from onEnable propagates here; Bukkit logs it.
        plugin.onEnable();
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    /** Runs an enabled plugin's onDisable once and drops its handlers. */
    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) return;
        handlers.remove(plugin);
        plugin.onDisable();
    }
}
