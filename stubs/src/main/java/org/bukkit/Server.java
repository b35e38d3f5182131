// Stand-in for the Bukkit API's Server, and a plain stand-in server that does the host's part and
// no more: it loads the plugin jars in plugins/, enables them and runs the lines typed at its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Logger logger = Logger.getLogger("Server");
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            // Grants every permission, unlike Bukkit, where the console counts as an operator yet
            // still lacks permissions whose default is false.
            return true;
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        // Each new Server replaces the static one, so a test can start several in turn; Bukkit's
        // own setServer throws once a server is already set.
        Bukkit.server = this;
    }

    /** Starts the server in the folder given as the argument, else the working directory. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        File pluginsDir = new File(args.length > 0 ? args[0] : ".", "plugins");
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), pluginsDir);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (line != null && server.run(line));
        server.stop();
    }

    /** Loads the plugin whose plugin.yml and classes the loader holds, and calls its onLoad. */
    public void load(ClassLoader loader, File pluginsDir) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsDir, name), Logger.getLogger(name));
        Map<String, Map<String, String>> described = (Map<String, Map<String, String>>) description.get("commands");
        if (described != null)
            described.forEach((command, options) -> commands.put(command, new Command(command, options.get("usage"), plugin)));
        plugins.add(plugin);
        plugin.onLoad();
    }

    public void enable() {
        for (Plugin plugin : plugins) pluginManager.enablePlugin(plugin);
    }

    public void stop() {
        for (Plugin plugin : plugins) pluginManager.disablePlugin(plugin);
    }

    /** Runs one console line; returns false on stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        if (words[0].equals("stop")) return false;
        if (words[0].equals("join") && words.length > 1) {
            player = new StandInPlayer(words[1], Arrays.asList(words).subList(2, words.length));
            players.put(words[1], player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("as") || words[0].equals("damage")) {
            if (player == null) {
                out.println("no player online is named " + (words.length > 1 ? words[1] : ""));
            } else if (words[0].equals("as")) {
                dispatch(player, Arrays.copyOfRange(words, 2, words.length));
            } else {
                EntityDamageEvent event = new EntityDamageEvent(player);
                pluginManager.callEvent(event);
                out.println(event.isCancelled() ? "damage to " + words[1] + " was cancelled" : words[1] + " took damage");
            }
        } else if (!words[0].isEmpty()) {
            dispatch(console, words);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words) {
        Command command = commands.get(words.length > 0 ? words[0] : "");
        if (command == null || !pluginManager.isPluginEnabled(command.plugin)) {
            sender.sendMessage("Unknown command: " + String.join(" ", words));
            return;
        }
        try {
            if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
                sender.sendMessage(command.usage.replace("<command>", words[0]));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Could not run command " + words[0], e);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Looks the name up exactly and case-sensitively, unlike Bukkit, whose getPlayer also matches
     * an online name that starts with the given one, ignoring case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final List<String> permissions;

        StandInPlayer(String name, List<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }
    }
}
