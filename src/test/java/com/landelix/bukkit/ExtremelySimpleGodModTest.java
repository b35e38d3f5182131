/*
 * Loads the plugin from the test classpath into a fresh server with a temporary plugins folder,
 * and checks it only through the text that console lines print. start() must run before run().
 * Each call to start builds a new Server, which the static Bukkit accessor then points at, and a
 * new plugin instance over the same data folder. Tests that prepare files do so before start, so
 * the plugin finds them when it is enabled. State such as god mode carries over between run calls
 * on the same server.
 */
package com.landelix.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin as the stand-in server loads it, from its plugin.yml, with a temporary plugins
 * folder, and drives it with console lines.
 */
class ExtremelySimpleGodModTest {
    /**
     * The gold and then the reset colour codes, as ChatColor prints GOLD and RESET; every plugin
     * message checked here begins with them.
     */
    private static final String PREFIX = "\u00a76[ESGM] \u00a7r";

    /**
     * JUnit gives each test a new empty folder, so no test sees another's config or language
     * files.
     */
    @TempDir
    File plugins;
    /**
     * Collects every console and player message the server prints; autoflush makes each println
     * visible at once.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * Builds a path inside the data folder that load gives the plugin, plugins/<plugin name>.
     * data("") is that folder itself, because File drops the trailing separator.
     */
    private File data(String name) {
        return new File(plugins, "ExtremelySimpleGodMod" + File.separator + name);
    }

    private void start() throws Exception {
        server = new Server(new PrintStream(out, true));
        server.load(getClass().getClassLoader(), plugins);
        server.enable();
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        // Dropping earlier output makes the result hold only what these lines printed.
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString();
    }

    @Test
    void loadCopiesResourcesAndEnables() throws Exception {
        start();
        assertEquals("language: en\n", Files.readString(data("config.yml").toPath()));
        assertTrue(Files.readString(data("languages/en.yml").toPath()).contains("GOD: You are now a god."));
        // The console names no player, so the plugin sends the red error and returns false, which
        // makes the server add the usage line.
        assertEquals(PREFIX + "\u00a7cName the player to toggle god mode for.\n/god [player]\n", run("god"));
    }

    @Test
    void unwritableDataFolderLeavesPluginDisabled() throws Exception {
        // A plain file where the data folder belongs makes setup fail. The plugin is then not
        // enabled, so join and damage reach no handler and god is an unknown command.
        Files.writeString(data("").toPath(), "");
        start();
        assertEquals("Steve took damage\nUnknown command: god\n", run("join Steve esgm.autoGod", "damage Steve", "god"));
    }

    @Test
    void godTogglesForThePlayer() throws Exception {
        start();
        assertEquals("[to Steve] " + PREFIX + "You are now a god.\ndamage to Steve was cancelled\n",
                run("join Steve", "as Steve god", "damage Steve"));
        assertEquals("[to Steve] " + PREFIX + "You are no longer a god.\nSteve took damage\n",
                run("as Steve god", "damage Steve"));
    }

    @Test
    void godOthersNeedsPermissionAndAnOnlineTarget() throws Exception {
        start();
        run("join Op esgm.godOthers", "join Steve");
        assertEquals("[to Op] " + PREFIX + "Toggled god mode for Steve.\n[to Steve] " + PREFIX + "You are now a god.\n"
                + "damage to Steve was cancelled\n", run("as Op god Steve", "damage Steve"));
        // Steve lacks esgm.godOthers, so he gets the refusal and the usage, and Op is left
        // unprotected.
        assertEquals("[to Steve] " + PREFIX + "\u00a7cYou may not toggle god mode for others.\n[to Steve] /god [player]\n"
                + "Op took damage\n", run("as Steve god Op", "damage Op"));
        // Alex never joined, so the player lookup gives null and only the usage is sent.
        assertEquals("[to Op] /god [player]\n", run("as Op god Alex"));
    }

    @Test
    void autoGodOnJoin() throws Exception {
        start();
        assertEquals("[to Steve] " + PREFIX + "You are now a god.\ndamage to Steve was cancelled\nAlex took damage\n",
                run("join Steve esgm.autoGod", "join Alex", "damage Steve", "damage Alex"));
    }

    @Test
    void languageFromTheDataFolder() throws Exception {
        // The files are written before start, so the plugin keeps this config and reads the
        // language from the data folder.
        Files.createDirectories(data("languages").toPath());
        Files.writeString(data("config.yml").toPath(), "language: xx\n");
        Files.writeString(data("languages/xx.yml").toPath(), "GOD: Xx god\n");
        start();
        assertEquals("[to Steve] " + PREFIX + "Xx god\n", run("join Steve", "as Steve god"));

        // The language zz has no file, so the new plugin stays disabled, and even the console's
        // god is unknown.
        Files.writeString(data("config.yml").toPath(), "language: zz\n");
        start();
        assertEquals("Unknown command: god\n", run("join Steve", "as Steve god", "god"));
    }

    @Test
    void disableSavesConfig() throws Exception {
        start();
        // Deleting the file while the plugin runs proves that stop writes back the config held in
        // memory.
        Files.delete(data("config.yml").toPath());
        server.stop();
        assertEquals("language: en\n", Files.readString(data("config.yml").toPath()));

        // An unclosed flow sequence is not valid YAML; the assertion checks that stop leaves such
        // a file untouched.
        Files.writeString(data("config.yml").toPath(), "language: [en\n");
        start();
        server.stop();
        assertEquals("language: [en\n", Files.readString(data("config.yml").toPath()));
    }
}
