// Stand-in for the Bukkit API: static access to the one running server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    /** The online player of that name, else null. */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
