package com.landelix.bukkit;

import com.landelix.util.Resource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit plugin that cancels all damage to players listed in godList; the plugin itself is
 * registered as the event listener.
 */
public class ExtremelySimpleGodMod extends JavaPlugin implements Listener {

    /**
     * Cleared by any failed setup step in onLoad; onEnable then disables the plugin instead of
     * registering events.
     */
    private boolean shouldEnable = true;
    private final String configFile = "config.yml";
    private final YamlConfiguration config = new YamlConfiguration();
    private String selectedLanguage = "en";
    private final String languageDir = "languages"+File.separator;
    private YamlConfiguration lang = new YamlConfiguration();
    private final String msgPrefix = ChatColor.GOLD + "[ESGM] " + ChatColor.RESET;

    /**
     * Keyed by player name, not UUID; only presence matters, since entries are removed rather than
     * set to false.
     */
    public HashMap<String, Boolean> godList = new HashMap<String, Boolean>();


    /**
     * Called after this plugin is loaded by Bukkit, but before it is enabled.
     */
    @Override
    public void onLoad() {
        // set the filesystem path for resources to the Bukkit plugin path
        Resource.FSPath = getDataFolder() + File.separator;

        /**
         * Set up default config or revert if filesystem is non-writable
         */

        // load the config from the filesystem, falling back to the jar
        try {
            // loadResource tries the data folder first and falls back to the jar copy, so a first
            // run still gets defaults.
            config.loadFromString(Resource.loadResource(configFile));
        } catch (Exception e){
            getLogger().severe("Unable to load configuration from JARFILE or system!");
            shouldEnable = false;
            e.printStackTrace();
        }

        // if everything is still peachy, keep going
        if(shouldEnable) {
            // save the file to system if there is none
            try {
                // Writes the loaded defaults out only when no config file exists yet, then reloads
                // from disk so the filesystem copy is what gets used.
                if (!new File(getDataFolder() + File.separator + configFile).isFile())
                    config.save(new File(getDataFolder() + File.separator + configFile));
                config.loadFromString(Resource.loadFSResource(configFile));
            } catch (Exception e) {
                getLogger().severe("Unable to load or save configuration from system!");
                getLogger().severe("Please check permissions on: " + getDataFolder());
                shouldEnable = false;
                e.printStackTrace();
            }
        }



        //load up default language
        if(shouldEnable){
            // Only en.yml is copied out of the jar; other languages must already exist in the data
            // folder or the jar.
            try{
                File languageSysDir = new File(getDataFolder() + File.separator + languageDir);
                if(!languageSysDir.isDirectory()){
                    languageSysDir.mkdirs();
                }

                File languageSysFile = new File(languageSysDir + File.separator + "en.yml");
                if(!languageSysFile.isFile()){
                    YamlConfiguration languageConfig = new YamlConfiguration();
                    languageConfig.loadFromString(Resource.loadJarResource(languageDir + "en.yml"));
                    languageConfig.save(languageSysFile);
                }

            } catch (Exception e) {
                getLogger().severe("Unable to load or save default language file!");
                getLogger().severe("Please check permission on: " + getDataFolder() + File.separator + languageDir);
                shouldEnable = false;
                e.printStackTrace();
            }
        }

        // update anything that needs updating from config
        if(shouldEnable){
            // Keeps the default "en" if the config has no "language" key.
            selectedLanguage = config.getString("language", selectedLanguage);
        }
    }

    /**
     * Called after this plugin is enabled by Bukkit.
     */
    @Override
    public void onEnable() {
        // if the plugin cannot do what it needs to do, disable it right now!
        if (!shouldEnable) {
            // Disabling here stops registerEvents below, so no damage is ever cancelled by a
            // half-set-up plugin.
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        getServer().getPluginManager().registerEvents(this, this);
    }

    /**
     * Called after this plugin is disabled by Bukkit.
     */
    @Override
    public void onDisable() {
        try{
            // After a failed onLoad the config may be empty, so it is not saved over the user's file.
            if(shouldEnable)
                config.save(new File(getDataFolder() + File.separator + configFile));
        } catch (IOException e) {
            getLogger().severe("Unable to save configuration file to system!");
            getLogger().severe("Please check permissions on: " + getDataFolder());
            getLogger().severe("--");
            getLogger().severe("To prevent data loss, the file to be saved is:");
            // Dumps the whole config to the log so its contents are not lost when the save fails.
            getLogger().severe(config.saveToString());
            getLogger().severe("--");
            getLogger().severe("You should copy the above into " + configFile + " manually!");
            e.printStackTrace();
        }

        // Later calls to t() after disable would throw, since lang is null.
        selectedLanguage = null;
        lang = null;
    }

    private void loadLanguage(String lang){
        try {
            this.lang.loadFromString(Resource.loadResource(languageDir + lang + ".yml"));
        } catch (Exception e) {
            getLogger().severe("Unable to load plugin language file selected in config: " + lang);
            getLogger().severe("Make sure it exists: " + getDataFolder() + File.separator + languageDir + lang + ".yml");
            e.printStackTrace();
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Loads the language file lazily, on the first key missing from the current translations, so a
     * missing key also causes a reload attempt each time it is asked for.
     */
    private String t(String langKey){
        if(!lang.isString(langKey))
            loadLanguage(selectedLanguage);
        // Returns null if the key is missing even after reload; the one-argument overload then
        // throws on replace.
        return lang.getString(langKey);
    }

    /**
     * Replaces every "{1}" with tokenContents, e.g. "{1} is now a god" with "Steve" gives "Steve
     * is now a god".
     */
    private String t(String langKey, CharSequence tokenContents){
        return t(langKey).replace("{1}", tokenContents);
    }

    private void setGod(Player player, boolean set){
        if(set){
            player.sendMessage(msgPrefix + t("GOD"));
            godList.put(player.getName(), true);
        } else {
            player.sendMessage(msgPrefix + t("NOTGOD"));
            if(godList.containsKey(player.getName()))
                godList.remove(player.getName());
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        if(event.getPlayer().hasPermission("esgm.autoGod"))
            setGod(event.getPlayer(), true);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event){
        // Respects cancellations made by earlier listeners and does nothing more for them.
        if(event.isCancelled()) return;

        if(event.getEntity() instanceof Player){
            Player eventPlayer = (Player) event.getEntity();
            if(godList.containsKey(eventPlayer.getName()))
                event.setCancelled(true);
        }
    }

    /**
     * Called on a command action from any source.
     *
     * @param sender
     * @param command
     * @param label
     * @param args
     * @return false to display usage stored in plugin.yml
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Stays null when permission is missing, no target is given from the console, or the named
        // player is offline; usage is then shown.
        Player godTarget = null;

        // was another target player specified
        if(args.length == 1){
            // Exactly one argument means a target; any other count falls back to the sender.
            if(sender.hasPermission("esgm.godOthers")){
                godTarget = Bukkit.getPlayer(args[0]);
            } else {
                sender.sendMessage(msgPrefix + ChatColor.RED + t("NOPERMISSION"));
            }
        } else { // no target player specified, default to sender
            if(sender instanceof Player){
                godTarget = (Player) sender;
            } else {
                sender.sendMessage(msgPrefix + ChatColor.RED + t("NOTARGET"));
            }
        }

        // null check for godTarget
        if(godTarget == null) return false;

        // process the /command
        if(command.getName().equalsIgnoreCase("god")){
            // notify the sender when toggling someone else
            if(!godTarget.getName().equals(sender.getName()))
                sender.sendMessage(msgPrefix + t("GODTOGGLE", godTarget.getName()));

            // throw the switch
            setGod(godTarget, !godList.containsKey(godTarget.getName()));
        } else return false;

        // The toggle checks membership, so a player on the list is removed and any other is added.
        return true;
    }
}
