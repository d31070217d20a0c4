/*
 * Drives the plugin through StandInServer: start roots a server in the JUnit temporary folder and
 * enables the plugin compiled in target/classes, and type runs one command line and returns the
 * newest message. Saved settings are read from plugins/DiscordPlugin/config.yml under that folder
 * and compared with the bundled target/classes/config.yml. Update tests point the
 * discordplugin.updateUrl property at a local HttpServer and poll, since UpdateChecker answers on
 * another thread.
 */
package me.tormevan.DiscordPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.UpdateEndpoint;

class DiscordPluginTest {
    /**
     * Held in a static field because java.util.logging references loggers weakly, so an added
     * handler could otherwise vanish; it is the logger JavaPlugin gives the plugin.
     */
    static final Logger LOG = Logger.getLogger("DiscordPlugin");
    @TempDir
    Path folder;
    StandInServer server;

    /**
     * Each call makes a fresh server that replaces Bukkit's static one, so calling it twice
     * re-enables the plugin over the same folder.
     */
    void start(boolean op) throws Exception {
        server = new StandInServer(folder.toFile(), "1.21-R0.1-SNAPSHOT", "Steve", op);
        server.enable(new File("target/classes"));
    }

    Path configFile() {
        return folder.resolve("plugins/DiscordPlugin/config.yml");
    }

    String config() throws Exception {
        return Files.readString(configFile());
    }

    String defaults() throws Exception {
        return Files.readString(Path.of("target/classes/config.yml"));
    }

    String type(String line) {
        server.type(line);
        // A command that prints nothing returns the message before it.
        return server.messages.get(server.messages.size() - 1);
    }

    /**
     * echo must end the reply, stored must appear in the saved file, and shown must appear in the
     * next /discord output.
     */
    void assertSet(String line, String echo, String stored, String shown) throws Exception {
        assertTrue(type(line).endsWith(echo));
        assertTrue(config().contains(stored), config());
        assertTrue(type("/discord").contains(shown));
    }

    @Test
    void enableWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
        start(true);
        assertEquals(List.of("[CONSOLE] §a\n\nDiscordPlugin 1.1 Enabled\n"), server.messages);
        assertEquals(defaults(), config());
        // Enabling again must keep an existing config.yml as it is.
        Files.writeString(configFile(), "prefix: Old\n");
        start(true);
        assertEquals("prefix: Old\n", config());
    }

    @Test
    void disableTellsTheConsole() throws Exception {
        start(true);
        server.disable();
        // Index 0 holds the enable notice.
        assertEquals("[CONSOLE] §c\n\nDiscordPlugin 1.1 Disabled\n", server.messages.get(1));
    }

    @Test
    void discordSendsColouredLinesAndAClickableLinkToThePlayerOnly() throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), "prefix: '&bP'\nmessage: '#ff0000Hi -nJoin'\nlink: https://x.org/a\nlinkHoverText: Hover");
        start(true);
        // Without a slash the console runs it, and it receives nothing.
        server.type("discord");
        server.type("/discord");
        // Each -n starts a new player message; the prefix leads the first, the link with its hover
        // text follows the last, and every piece ends in a space.
        assertEquals(List.of("""
                [Steve] {"extra":[{"extra":[{"color":"aqua","text":"P "},{"color":"#ff0000","text":"Hi "}],"text":""}],"text":""}""", """
                [Steve] {"extra":[{"extra":[{"text":"Join "}],"text":""},{"underlined":true,"clickEvent":{"action":"open_url",\
                "value":"https://x.org/a"},"hoverEvent":{"action":"show_text","value":[{"text":"Hover"}]},"text":"https://x.org/a"}],"text":""}"""),
                server.messages.subList(1, server.messages.size()));
    }

    @Test
    void setCommandsAreSavedAndShownOnTheNextDiscord() throws Exception {
        start(true);
        assertSet("dpprefix &aMy Server", "Prefix has been set to §aMy Server", "prefix: '&aMy Server'", "\"green\",\"text\":\"My Server ");
        assertSet("/dplink https://example.org/x", "Link has been set to https://example.org/x", "link: https://example.org/x", "\"https://example.org/x\"}");
        assertSet("dpmessage One -nTwo", "Message has been set to:One -nTwo", "message: One -nTwo", "{\"text\":\"Two \"}");
        assertSet("dplinkhovertext &cJoin", "Link hover text has been set to:§f &cJoin", "linkHoverText: '&cJoin'", "[{\"text\":\"\\u0026cJoin\"}]");
    }

    @Test
    void linkWithSpacesOrNoneIsRefused() throws Exception {
        start(true);
        assertEquals("[Steve] §b[§dDiscordPlugin§b] §4Link cannot have spaces!", type("/dplink a b"));
        // False from the executor makes PluginCommand send the plugin.yml usage with the label as
        // typed; command lookup ignores case.
        assertEquals("[Steve] /DPlink <link>", type("/DPlink"));
        assertEquals(defaults(), config());
    }

    @Test
    void helpListsTheCommands() throws Exception {
        start(false);
        assertTrue(type("/dphelp").endsWith("\n/DPLinkHoverText §eChange the text when hovering over the link"));
    }

    @Test
    void setCommandsNeedPermission() throws Exception {
        start(false);
        for (String command : List.of("/dpprefix x", "/dplink x", "/dpmessage x", "/dplinkhovertext x")) {
            assertEquals("[Steve] §b[§dDiscordPlugin§b] §4ERROR: You do not have permission!", type(command));
        }
        // Refused commands leave the config untouched.
        assertEquals(defaults(), config());
        assertTrue(type("/discord").contains("Join our Discord server: "));
    }

    @Test
    void hexColoursNeedBukkit116OrNewer() {
        for (String version : List.of("1.12.2-R0.1-SNAPSHOT", "unknown", "1.16.5-R0.1-SNAPSHOT")) {
            // Each new server replaces Bukkit's, so chatHex sees its version: only 1.16.5 here
            // gives the §x form, and & always becomes §.
            new StandInServer(folder.toFile(), version, "Steve", true);
            assertEquals(version.startsWith("1.16") ? "§x§f§f§0§0§0§0§aX" : "#ff0000§aX", Utils.chatHex("#ff0000&aX"));
        }
        // chat translates & codes but leaves hex as written.
        assertEquals("#ff0000§aX", Utils.chat("#ff0000&aX"));
    }

    String updateCheckAgainst(String version) throws Exception {
        // Port 0 picks a free port; only resource 74981, which the plugin requests, gets a
        // version.
        HttpServer endpoint = UpdateEndpoint.start(0, "74981=" + version);
        System.setProperty("discordplugin.updateUrl", "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/legacy/update.php?resource=");
        start(true);
        // Waits at most 100 × 50 ms, five seconds, for the update result.
        for (int i = 0; i < 100 && server.messages.size() < 2; i++) {
            Thread.sleep(50);
        }
        endpoint.stop(0);
        return server.messages.get(1);
    }

    @Test
    void updateCheckComparesTheFetchedVersion() throws Exception {
        assertEquals("[CONSOLE] §aDiscordPlugin is up to date!", updateCheckAgainst("1.1"));
        assertTrue(updateCheckAgainst("1.2").startsWith("[CONSOLE] §4DiscordPlugin is NOT up to date!§e\nPlease update at: "));
    }

    @Test
    void unreachableUpdateEndpointIsLoggedAndCommandsWork() throws Exception {
        List<String> logged = new CopyOnWriteArrayList<>();
        LOG.addHandler(new StreamHandler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
        });
        start(true);
        for (int i = 0; i < 100 && logged.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("Unable to check for updates: Connection refused", logged.get(0));
        // Commands still answer after the failed check.
        assertTrue(type("/discord").contains("Join our Discord server: "));
    }
}
