// Stand-in for the Bukkit API: chat colours, which print as their colour codes.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), RED('c'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
