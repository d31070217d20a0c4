// Bukkit API stand-in (stubs/).
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only four of Bukkit's Server methods.
 */
public interface Server {
    ConsoleCommandSender getConsoleSender();

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    BukkitScheduler getScheduler();
}
