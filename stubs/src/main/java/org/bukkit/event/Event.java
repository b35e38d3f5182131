// Stand-in for the Bukkit API: something that the server tells its listeners of.
package org.bukkit.event;

public abstract class Event {
}
