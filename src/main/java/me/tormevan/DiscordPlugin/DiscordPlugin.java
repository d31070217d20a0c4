/*
 * Plugin entry point. onEnable stores the static instance that Commands reads through getInstance
 * and starts an update check whose callback compares the reported version with this plugin's
 * declared version. It then makes sure the config file exists with its defaults and registers one
 * shared Commands executor for each command name.
 */
package me.tormevan.DiscordPlugin;

import java.util.Arrays;
import java.util.Objects;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.plugin.java.JavaPlugin;

public class DiscordPlugin extends JavaPlugin
{
    private final Commands commands = new Commands();
    /**
     * Set only in onEnable; getInstance returns null until then.
     */
    public static DiscordPlugin plugin;

    @Override
    public void onEnable()
    {
        plugin = this;

        new UpdateChecker(this, 74981).getVersion(version -> {
            // The callback compares versions ignoring case, so any difference at all, even a newer
            // local build, is reported as not up to date.
            if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
                this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "DiscordPlugin is up to date!");
            } else {
                this.getServer().getConsoleSender().sendMessage(ChatColor.DARK_RED + "DiscordPlugin is NOT up to date!" + ChatColor.YELLOW + "\nPlease update at: " + ChatColor.AQUA + "https://www.spigotmc.org/resources/discordplugin.74981/");
            }
        });

        this.getServer().getConsoleSender().sendMessage(org.bukkit.ChatColor.GREEN + "\n\nDiscordPlugin 1.1 Enabled\n");

        // saveDefaultConfig writes the bundled config only when no file exists yet, so edits made
        // through the DP* commands are not overwritten.
        this.saveDefaultConfig();
        getConfig().options().copyDefaults(true);

        // requireNonNull makes enable fail with a NullPointerException if any of these names is
        // not declared for the plugin, rather than leaving that command without an executor.
        Arrays.asList(
                this.commands.discordCommand,
                this.commands.prefixCommand,
                this.commands.linkCommand,
                this.commands.messageCommand,
                this.commands.helpCommand,
                this.commands.linkHoverTextCommand
        ).forEach(s -> Objects.requireNonNull(getCommand(s)).setExecutor(commands));
    }

    @Override
    public void onDisable() {
        this.getServer().getConsoleSender().sendMessage(org.bukkit.ChatColor.RED + "\n\nDiscordPlugin 1.1 Disabled\n");
    }

    public static DiscordPlugin getInstance() {
        return plugin;
    }
}
