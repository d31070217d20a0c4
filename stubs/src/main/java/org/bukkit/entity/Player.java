// Bukkit API stand-in (stubs/).
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    Spigot spigot();

    class Spigot {
        /**
         * Does nothing; Spigot's default throws.
         */
        public void sendMessage(BaseComponent component) {
        }
    }
}
