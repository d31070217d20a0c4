// Bukkit API stand-in (stubs/).
package org.bukkit;

public enum ChatColor {
    /**
     * Holds only seven of Bukkit's colours.
     */
    GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), DARK_RED('4');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
