/*
 * Dispatches the plugin's six commands by comparing the command name, ignoring case, against the
 * *Command fields. /Discord reads prefix, link, message and linkHoverText from the plugin config
 * and passes them to Utils.sendMessageToSender. Each DP* setter writes one config key, saves at
 * once and echoes the new value. Every branch checks its own permission node first and sends the
 * same bracketed error line on refusal. All config access goes through
 * DiscordPlugin.getInstance(), so onEnable must have stored the instance before any command runs.
 */
package me.tormevan.DiscordPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles all six plugin commands; the *Command fields must match the command names declared for the
 * plugin, since onEnable looks each one up by these strings.
 */
public class Commands implements CommandExecutor {
    /**
     * Matched against the command name with equalsIgnoreCase, so "discord" and "DISCORD" both
     * reach the same branch.
     */
    public String discordCommand = "Discord";
    public String prefixCommand = "DPprefix";
    public String linkCommand = "DPlink";
    public String messageCommand = "DPmessage";
    public String helpCommand = "DPhelp";
    public String linkHoverTextCommand = "DPLinkHoverText";

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase(discordCommand)) {
            if (!sender.hasPermission("DiscordPlugin.Discord")) {
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
            } else {
                String pref = DiscordPlugin.getInstance().getConfig().getString("prefix");
                String link = DiscordPlugin.getInstance().getConfig().getString("link");
                String message = DiscordPlugin.getInstance().getConfig().getString("message");
                String linkHoverText = DiscordPlugin.getInstance().getConfig().getString("linkHoverText");
                String toSend = message + " " + link;

                // Only the prefix is coloured here; the message and link are coloured line by line
                // inside sendMessageToSender.
                Utils.sendMessageToSender(toSend, Utils.chatHex(pref), linkHoverText, sender);
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase(prefixCommand)) {
            if (!sender.hasPermission("DiscordPlugin.prefix")) {
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
            } else {
                // Arguments are rejoined with single spaces, so a multi-word prefix is kept whole;
                // with no arguments the prefix becomes the empty string.
                String newPrefix = String.join(" ", args);
                DiscordPlugin.getInstance().getConfig().set("prefix", newPrefix);
                // Saving right after set writes the change to the config file, so the new value is
                // still there after a restart.
                DiscordPlugin.getInstance().saveConfig();
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Prefix has been set to " + Utils.chatHex(newPrefix));
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase(linkCommand)) {
            if (!sender.hasPermission("DiscordPlugin.link")) {
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
            } else {
                // A link containing a space arrives as more than one argument, so any count above
                // one is refused and nothing is saved.
                if (args.length > 1) {
                    sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "Link cannot have spaces!");
                } else if (args.length == 0) {
                    // no link given: let Bukkit show the command usage
                    return false;
                } else {
                    DiscordPlugin.getInstance().getConfig().set("link", args[0]);
                    DiscordPlugin.getInstance().saveConfig();
                    sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Link has been set to " + Utils.chatHex(args[0]));
                }
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase(messageCommand)) {
            if (!sender.hasPermission("DiscordPlugin.message")) {
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
            } else {
                // The stored message may hold "-n" line breaks, '&' codes and #RRGGBB colours;
                // these are only interpreted when /Discord sends it.
                String newMessage = String.join(" ", args);
                DiscordPlugin.getInstance().getConfig().set("message", newMessage);
                DiscordPlugin.getInstance().saveConfig();
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Message has been set to:" + Utils.chatHex(newMessage));
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase(helpCommand)) {
            if (!sender.hasPermission("DiscordPlugin.help")) {
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
            } else {
                // One message with embedded "\n" breaks, so the whole help text arrives as a
                // single chat send.
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] version 1.1 Help:" + ChatColor.AQUA + "\n/Discord " + ChatColor.YELLOW + "View the Discord information" + ChatColor.AQUA + "\n/DPprefix " + ChatColor.YELLOW + "Change the prefix before the message in /discord" + ChatColor.AQUA + "\n/DPlink " + ChatColor.YELLOW + "Change the link that appears in /discord" + ChatColor.AQUA + "\n/DPmessage " + ChatColor.YELLOW + "Change the message that appears in /discord" + ChatColor.AQUA + "\n/DPLinkHoverText " + ChatColor.YELLOW + "Change the text when hovering over the link");
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase(linkHoverTextCommand)) {
            if (!sender.hasPermission("DiscordPlugin.linkhovertext")) {
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
            } else {
                String newHoverText = String.join(" ", args);
                DiscordPlugin.getInstance().getConfig().set("linkHoverText", newHoverText);
                DiscordPlugin.getInstance().saveConfig();
                // Unlike the other setters, the hover text is echoed in white without chatHex, so
                // any colour codes in it show as typed.
                sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.LIGHT_PURPLE + "DiscordPlugin" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Link hover text has been set to:" + ChatColor.WHITE + " " + newHoverText);
            }
            return true;
        }
        // Returning true for an unmatched name means Bukkit never prints a usage message from this
        // path.
        return true;
    }
}
