// Stand-in for the Bukkit API: a thing in the world that can take damage.
package org.bukkit.entity;

public interface Entity {
}
