// Bukkit API stand-in (stubs/).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server that loads the plugin, before onEnable. */
    public void init(Server server, PluginDescriptionFile description, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.description = description;
        this.configFile = new File(dataFolder, "config.yml");
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            config.load(getClass().getClassLoader().getResourceAsStream("config.yml"), true);
            try (InputStream in = Files.newInputStream(configFile.toPath())) {
                config.load(in, false);
            } catch (IOException e) {
                // Logs even a missing file, which Bukkit's loader passes over silently.
                getLogger().info("Cannot load " + configFile + ": " + e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // Throws here, where Bukkit's saveConfig logs the failure and returns.
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        configFile.getParentFile().mkdirs();
        try {
            if (!configFile.exists()) {
                Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), configFile.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        // A plain java.util.logging logger named after the plugin, where Bukkit gives a
        // PluginLogger created once per plugin.
        return Logger.getLogger(description.getName());
    }
}
