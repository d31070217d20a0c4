/*
 * Turns config strings into coloured chat. chatHex replaces #RRGGBB codes with colours on servers
 * from 1.16 upward, then translates '&' codes. sendMessageToSender splits a message on "-n",
 * colours each line, puts the prefix on the first line only, and makes http(s) URLs underlined and
 * clickable with hover text. Each line goes only to the online player whose name equals the
 * sender's, so a sender without such a player receives nothing.
 */
package me.tormevan.DiscordPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {

    //HexColor Pattern
    private static final Pattern hexPattern = Pattern.compile("#[a-fA-F0-9]{6}");

    @Deprecated
    public static String chat(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static String chatHex(String s){

        if(isHexColorSupported()){
            Matcher match = hexPattern.matcher(s);

            while (match.find()){
                String color = s.substring(match.start(), match.end());
                // replace swaps every occurrence of that code at once, and the matcher is rebuilt
                // because s has changed; the loop ends when no code remains.
                s = s.replace(color, ChatColor.of(color) + "");
                match = hexPattern.matcher(s);
            }
        }
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    private static boolean isHexColorSupported() {
        final String version = Bukkit.getBukkitVersion();
        try {
            // versions look like "1.20.1-R0.1-SNAPSHOT" or "1.21-R0.1-SNAPSHOT"
            final String[] parts = version.split("[.\\-]");
            // "1.20.1-R0.1-SNAPSHOT" splits into 1, 20, 1, R0, 1, SNAPSHOT, so minor is 20 and the
            // check passes; "1.12.2" gives minor 12 and fails.
            final int minor = Integer.parseInt(parts[1]);
            final int major = Integer.parseInt(parts[0]);

            return major > 1 || major == 1 && minor >= 16;
        } catch (Exception e) {
            // Any version string that cannot be parsed turns hex colours off, leaving only '&'
            // translation.
            return false;
        }
    }

    public static void sendMessageToSender(String rawMessage, String prefix, String hoverText, CommandSender sender) {
        // "-n" is a literal line marker, so "Hi-nJoin" becomes two chat lines.
        String[] lines = rawMessage.split("-n");

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String coloredLine = Utils.chatHex(line);
            String fullLine = (i == 0 ? prefix + " " : "") + coloredLine;

            TextComponent component = new TextComponent();
            // A URL runs to the next whitespace, so punctuation written right after it becomes
            // part of the link.
            Pattern urlPattern = Pattern.compile("(https?://\\S+)");
            Matcher matcher = urlPattern.matcher(fullLine);

            int lastEnd = 0;
            while (matcher.find()) {
                // add text before the link
                String before = fullLine.substring(lastEnd, matcher.start());
                // fromLegacy keeps the colour codes already applied by chatHex in the plain text
                // around links.
                component.addExtra(TextComponent.fromLegacy(before));

                // create link component
                String url = matcher.group(1);
                TextComponent linkComponent = new TextComponent(url);
                linkComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
                linkComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverText).create()));
                linkComponent.setUnderlined(true);
                component.addExtra(linkComponent);

                lastEnd = matcher.end();
            }

            // add text after the last link
            if (lastEnd < fullLine.length()) {
                String after = fullLine.substring(lastEnd);
                component.addExtra(TextComponent.fromLegacy(after));
            }

            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().equals(sender.getName())) {
                    player.spigot().sendMessage(component);
                }
            }
        }
    }
}
