// Stand-in for a Minecraft server (stubs/): one plug-in, one player and the console.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, BukkitScheduler, ConsoleCommandSender {
    /** Every message received, as "[recipient] text"; a chat component as its JSON. */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final File folder;
    private final String version;
    private final String playerName;
    private final boolean op;
    private final Player player = new StandInPlayer();
    private final Map<String, PluginCommand> commands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Map<String, Object>> permissions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private JavaPlugin plugin;

    public StandInServer(File folder, String version, String playerName, boolean op) {
        this.folder = folder;
        this.version = version;
        this.playerName = playerName;
        this.op = op;
        Bukkit.setServer(this);
    }

    /** Arguments: the plugin jar, the player's name, whether the player is an operator. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), "1.21-R0.1-SNAPSHOT", args[1], Boolean.parseBoolean(args[2]));
        server.enable(new File(args[0]));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            server.type(in.nextLine());
        }
        server.disable();
    }

    /** Loads a plug-in jar or classes folder by its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public void enable(File file) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, command) ->
                commands.put(name, new PluginCommand(name, (String) command.get("usage"))));
        permissions.putAll((Map<String, Map<String, Object>>) yml.get("permissions"));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** A line starting with "/" is typed by the player, any other by the console. */
    public void type(String line) {
        CommandSender sender = line.startsWith("/") ? player : this;
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void print(String recipient, String message) {
        String line = "[" + recipient + "] " + message;
        messages.add(line);
        System.out.println(line);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public String getBukkitVersion() {
        return version;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Always exactly one player online.
        return List.of(player);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        // Starts a new thread per task, where Bukkit's scheduler runs asynchronous tasks on a
        // shared pool of workers.
        new Thread(task).start();
        return new BukkitTask() {
        };
    }

    @Override
    public void sendMessage(String message) {
        print(getName(), message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    private class StandInPlayer extends Player.Spigot implements Player {
        @Override
        public Spigot spigot() {
            return this;
        }

        @Override
        public void sendMessage(BaseComponent component) {
            print(playerName, ComponentSerializer.toString(component));
        }

        @Override
        public void sendMessage(String message) {
            print(playerName, message);
        }

        @Override
        public String getName() {
            return playerName;
        }

        /** By the default in plugin.yml; an undeclared permission is for operators only. */
        @Override
        public boolean hasPermission(String permission) {
            Map<String, Object> declared = permissions.get(permission);
            String grant = String.valueOf(declared == null ? "op" : declared.getOrDefault("default", "op"));
            return grant.equals("true") || grant.equals(op ? "op" : "not op");
        }
    }
}
