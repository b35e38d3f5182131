// Stand-in for the Bukkit API: a command that a plugin names in its plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {
    private final String name;
    /** The usage from plugin.yml and the plugin that runs the command, read by the stand-in server. */
    public final String usage;
    public final Plugin plugin;

    public Command(String name, String usage, Plugin plugin) {
        this.name = name;
        this.usage = usage;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }
}
